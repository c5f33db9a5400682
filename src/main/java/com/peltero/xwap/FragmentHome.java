package com.peltero.xwap;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * 附近物品: other users' items in the user's city that the user has not liked or passed yet. A row
 * opens the item on the like/pass screen; with nothing to list the section says so.
 */
public class FragmentHome extends Fragment {
	private String user_id, address;
	private ListView list;
	private View empty;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		user_id = getArguments().getString("user_id");
		list = (ListView) v.findViewById(R.id.listView1);
		empty = v.findViewById(R.id.textView1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View view, int i, long id) {
				OtherUserTreasure.MyAdapter adapter = (OtherUserTreasure.MyAdapter) a.getAdapter();
				Intent intent = new Intent(getActivity(), ItemSelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("item_id", adapter.ItemIDList.get(i));
				bundle.putString("user_id", user_id);
				bundle.putString("item_img_num", adapter.ItemImgNumList.get(i));
				bundle.putString("address", address);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		getUserAddress();
		return v;
	}

	/** The city is the Location of the user's profile; without a profile there is nothing to list. */
	private void getUserAddress() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserProfile");
		query.whereEqualTo("FBID", user_id);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject object, ParseException e) {
				if (object == null) {
					list.setEmptyView(empty);
				} else {
					address = object.getString("Location");
					OtherUserTreasure.MyAdapter.show(ItemSelectActivity.findItemQuery(user_id,
							FragmentProfile.loadArray("myList", list.getContext()), address), list, empty);
				}
			}
		});
	}
}
