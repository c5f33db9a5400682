/*
 * Shows the signed-in user's own items that are not yet exchanged, and links to editing and
 * uploading. onCreate reads user_id and enables the options menu. onCreateView then builds the
 * Item query and hands it to OtherUserTreasure.MyAdapter.show, which fills the list in the
 * background. A tapped row opens EditItemActivity with the item id; the menu entry opens
 * UploadActivity with user_id.
 */
package com.peltero.xwap;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * 我的物品: the user's items not yet exchanged (OnExchange other than "3", as UploadActivity counts
 * them). A row opens the item's edit screen; the action bar's 上傳 opens the upload screen.
 */
public class FragmentMyTreasure extends Fragment {
	private String user_id;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate so it is set before onCreateView builds the query and before any menu
		// click.
		user_id = getArguments().getString("user_id");
		setHasOptionsMenu(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mytreasure, container, false);
		ListView list = (ListView) v.findViewById(R.id.listView1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View view, int i, long id) {
				Intent intent = new Intent(getActivity(), EditItemActivity.class);
				// MyAdapter.getItem returns the ItemID string, which makes this cast hold.
				intent.putExtra("item_id", (String) a.getAdapter().getItem(i));
				startActivity(intent);
			}
		});
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
		query.whereEqualTo("FBID", user_id);
		query.whereNotEqualTo("OnExchange", "3");
		// With a null empty view, an empty result shows a blank list.
		OtherUserTreasure.MyAdapter.show(query, list, null);
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_mytreasure, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only item_1 is handled here; other menu ids fall through to the default handling.
		if (item.getItemId() != R.id.item_1) {
			return super.onOptionsItemSelected(item);
		}
		Intent intent = new Intent(getActivity(), UploadActivity.class);
		intent.putExtra("user_id", user_id);
		startActivity(intent);
		return true;
	}
}
