package com.peltero.xwap;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the items another user still offers (OnExchange "0" or "1"). A row opens the item's
 * detail screen. While this screen is open, OtherUserActivity.enter_times is "1", so an
 * OtherUserActivity opened from here (through an item's owner) disables its items button.
 */
public class OtherUserTreasure extends Activity {
	private String other_user, current_user;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherusertreasure);
		Bundle bundle = this.getIntent().getExtras();
		other_user = bundle.getString("other_user");
		current_user = bundle.getString("user_id");
		// OtherUserActivity compares enter_times with the literal "1" by reference, so it must be
		// set from a literal too.
		OtherUserActivity.enter_times = "1";
		setCustomActionbar("對方的寶物");
		list = (ListView) findViewById(R.id.listView1);
		getItemInformation();
	}

	/**
	 * Fetches the other user's offered items and lists them.
	 */
	public void getItemInformation() {
		String[] on_exchange = new String[] { "0", "1" };
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
		query.whereEqualTo("FBID", other_user);
		query.whereContainedIn("OnExchange", Arrays.asList(on_exchange));
		MyAdapter.show(query, list, null);
		setListView();
	}

	public void setListView() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				MyAdapter adapter = (MyAdapter) a.getAdapter();
				Intent intent = new Intent();
				intent.setClass(OtherUserTreasure.this, ItemDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("item", adapter.ItemIDList.get(i));
				bundle.putString("item_img_num", adapter.ItemImgNumList.get(i));
				bundle.putString("user_id", current_user);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public void setCustomActionbar(String title) {
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.custom_actionbar4);
		TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.matchList);
		titleTxtView.setText(title);
	}

	/**
	 * One row per item: its first image and its name. The main screen's item sections use it too.
	 */
	public static class MyAdapter extends BaseAdapter {
		private LayoutInflater myInflater;
		final ArrayList<String> ItemIDList = new ArrayList<String>();
		final ArrayList<String> ItemNameList = new ArrayList<String>();
		final ArrayList<String> ItemImgNumList = new ArrayList<String>();
		final ArrayList<Bitmap> ItemImageList = new ArrayList<Bitmap>();

		/**
		 * Finds the items, newest first, and lists them; empty (may be null) shows when none are found.
		 */
		public static void show(ParseQuery<ParseObject> query, final ListView list, final View empty) {
			query.orderByDescending("ItemID");
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> objects, ParseException e) {
					if (e == null) {
						list.setAdapter(new MyAdapter(list.getContext(), objects));
						list.setEmptyView(empty);
					} else {
						Log.d("score", "The getFirst request failed.");
					}
				}
			});
		}

		/** Decodes each item's ItemImage1 once it is downloaded. */
		public MyAdapter(Context c, List<ParseObject> objects) {
			myInflater = LayoutInflater.from(c);
			for (int i = 0; i < objects.size(); i++) {
				ParseObject item = objects.get(i);
				ItemIDList.add(item.getString("ItemID"));
				ItemNameList.add(item.getString("ItemName"));
				ItemImgNumList.add(item.getString("ItemImgNum"));
				ParseFile fileObject = (ParseFile) item.get("ItemImage1");
				final int position = i;
				if (fileObject != null) {
					fileObject.getDataInBackground(new GetDataCallback() {
						public void done(byte[] data, ParseException e1) {
							if (e1 == null) {
								ItemImageList.set(position, BitmapFactory.decodeByteArray(data, 0, data.length));
								notifyDataSetChanged();
							} else {
								e1.printStackTrace();
							}
						}
					});
				}
				ItemImageList.add(null);
			}
		}

		public int getCount() {
			return ItemIDList.size();
		}

		public Object getItem(int position) {
			return ItemIDList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = myInflater.inflate(R.layout.myxml_mytreasure, null);
			ImageView image = (ImageView) view.findViewById(R.id.imageView1);
			TextView name = (TextView) view.findViewById(R.id.ItemName);
			name.setText(ItemNameList.get(position));
			if (ItemImageList.get(position) != null) {
				image.setImageBitmap(ItemImageList.get(position));
			}
			return view;
		}
	}
}
