/*
 * Supplies a list of single strings whose rows are all enabled, recycling views through a
 * CompleteListViewHolder2 kept in each view's tag. The constructor starts a background Parse query
 * for Exchange records whose FBID_1 equals the given FBID. On success the number found goes into
 * newExchange and notifyDataSetChanged redraws the list. The row at position 3 shows that number
 * in its second text view, and every other row hides that view.
 */
package com.peltero.xwap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class CompleteListAdapter2 extends BaseAdapter{

	private LayoutInflater mLayoutInflater = null;
	private Activity mContext;
	private List<String> mList;
	private String currentUser;
	/**
	 * Holds 0 until the query returns, and keeps its previous value if the query fails.
	 */
	int newExchange = 0;
	
	
	public CompleteListAdapter2(Activity context,List<String> list, String fbid) {
		mContext = context;
		mList = list;
		currentUser = fbid;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The count is fetched in the background; the list is redrawn once it arrives.
		getExchangeNum();
	}


	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		CompleteListViewHolder2 viewHolder;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.drawer_list_item2, null);
			viewHolder = new CompleteListViewHolder2(v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (CompleteListViewHolder2) v.getTag();
		}

		viewHolder.mTVItem.setText(mList.get(position));
		// Only position 3 gets the count.
		if(position == 3){
			viewHolder.mTVItem2.setVisibility(View.VISIBLE);
			viewHolder.mTVItem2.setText(String.valueOf(newExchange));
		} else {
			// GONE is needed because a view recycled from position 3 would otherwise keep showing
			// the count.
			viewHolder.mTVItem2.setVisibility(View.GONE);
		}
		
		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	public void getExchangeNum(){
		//FBID_1に自分がいるものをカウントする
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Exchange");
		query.whereEqualTo("FBID_1", currentUser);
		query.findInBackground(new FindCallback<ParseObject>() {
	    public void done(List<ParseObject> aExchange, ParseException e) {
	    	if (e == null) {
	    		// The count is the size of the returned list, so three matching records give 3.
	    		newExchange = aExchange.size();
	    		notifyDataSetChanged();
		    } else {
		    	Log.d("score", "The getFirst request failed.");
		    }
		  }
		});
	}

}
