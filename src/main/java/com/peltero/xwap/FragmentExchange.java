/*
 * Lists the signed-in user's open exchanges with both item names, and opens the chat or rating
 * screen for a tapped row. onCreateView reads user_id and starts getExchangeInformation. Its
 * callback builds one row map per Exchange and passes every item id to getItemName. That callback
 * rewrites the ids as names in the same maps and only then attaches the adapter. The click handler
 * reads the same rows list, so a tapped row carries names once the second query has finished.
 * Nothing is listed if the Exchange query fails.
 */
package com.peltero.xwap;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交換清單: the user's matched exchanges that are not complete, each row the user's own item and the
 * other user's. A row offers the exchange's chat (問與答) and its rating (評價).
 */
public class FragmentExchange extends Fragment {
	/** Row keys, named after the extras that the chat screen reads. */
	private static final String[] NAMES = { "item_name1", "item_name2" };
	private String user_id;
	private ListView list;
	/**
	 * Filled by the Exchange callback and rewritten in place by the Item callback. The adapter and
	 * the click handler share these maps, so index i names the same exchange in both.
	 */
	private final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_exchange, container, false);
		// Read before the query is built, because both Parse queries and every started screen need
		// it.
		user_id = getArguments().getString("user_id");
		list = (ListView) v.findViewById(R.id.listView1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View view, final int i, long id) {
				// Choice 0 (問與答) opens QandAActivity; any other choice opens
				// ExchangeResultActivity.
				new AlertDialog.Builder(getActivity()).setItems(new String[] { "問與答", "評價" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The row is read when the choice is made, not when the list was
								// tapped, so it holds names if the Item query has returned by
								// then.
								open(which == 0 ? QandAActivity.class : ExchangeResultActivity.class, rows.get(i));
							}
						}).show();
			}
		});
		getExchangeInformation();
		return v;
	}

	/** Starts the screen with the row's exchange_id, other_id and item names, and user_id. */
	private void open(Class<?> screen, HashMap<String, String> row) {
		Intent intent = new Intent(getActivity(), screen);
		// Every key of the row becomes an extra: exchange_id, other_id, item_name1 and item_name2.
		// The chat screen therefore gets names, or raw ids where no Item matched.
		for (String key : row.keySet()) {
			intent.putExtra(key, row.get(key));
		}
		intent.putExtra("user_id", user_id);
		startActivity(intent);
	}

	/** ExchangeItemID1 belongs to FBID_1 and ExchangeItemID2 to FBID_2. */
	private void getExchangeInformation() {
		ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Exchange");
		query1.whereEqualTo("FBID_1", user_id);
		ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Exchange");
		query2.whereEqualTo("FBID_2", user_id);
		List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
		queries.add(query1);
		queries.add(query2);
		// The or-query matches exchanges with the user on either side. The completion filter and
		// the ordering are added to the combined query, not to the two sub-queries.
		ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
		mainQuery.whereEqualTo("ExchangeComplete", "0");
		mainQuery.orderByDescending("CreatedTime");
		mainQuery.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				// On failure the method returns before getItemName, so the list never gets an
				// adapter.
				if (e != null) {
					Log.d("score", "The getFirst request failed.");
					return;
				}
				ArrayList<String> ids = new ArrayList<String>();
				for (ParseObject exchange : objects) {
					// The row is normalised so that item_name1 is always the user's own item.
					// Example: FBID_1=B, FBID_2=A, ItemID1=x, ItemID2=y, user A gives first=false,
					// other_id B, item_name1 y and item_name2 x.
					boolean first = user_id.equals(exchange.getString("FBID_1"));
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("exchange_id", exchange.getString("ExchangeID"));
					row.put("other_id", exchange.getString(first ? "FBID_2" : "FBID_1"));
					row.put("item_name1", exchange.getString(first ? "ExchangeItemID1" : "ExchangeItemID2"));
					row.put("item_name2", exchange.getString(first ? "ExchangeItemID2" : "ExchangeItemID1"));
					// Both ids are collected for one Item lookup; duplicates across exchanges are
					// harmless to whereContainedIn.
					ids.add(row.get("item_name1"));
					ids.add(row.get("item_name2"));
					rows.add(row);
				}
				getItemName(ids);
			}
		});
	}

	/** Replaces the item ids in the rows with the items' names, then lists the rows; ids with no Item stay. */
	private void getItemName(List<String> ids) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
		query.whereContainedIn("ItemID", ids);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> items, ParseException e) {
				if (e == null) {
					for (ParseObject item : items) {
						for (HashMap<String, String> row : rows) {
							for (String key : NAMES) {
								// Each fetched item is compared with both name keys of every row,
								// so an item shared by several exchanges renames all of them.
								if (item.getString("ItemID").equals(row.get(key))) {
									row.put(key, item.getString("ItemName"));
								}
							}
						}
					}
				}
				// Runs even when the Item query failed, then showing the ids. NAMES serves both as
				// the map keys and as the columns bound to itemName1 and itemName2.
				list.setAdapter(new SimpleAdapter(list.getContext(), rows, R.layout.myxml_exchange, NAMES,
						new int[] { R.id.itemName1, R.id.itemName2 }));
			}
		});
	}
}
