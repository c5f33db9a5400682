/*
 * Feeds a list whose rows are never enabled, one row per index of mList, with the text from mList
 * and mList2 at the same index. mList3 picks each row's side: "0" puts the text on the left with
 * the other user's icon, and any other value puts it on the right with a blank image. Rows are
 * recycled through a CompleteListViewHolder kept in each view's tag. The constructor starts a
 * background Parse lookup that fills user_icon and then calls notifyDataSetChanged, so rows drawn
 * before it finishes are given a null bitmap.
 */
package com.peltero.xwap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class CompleteListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private Activity mContext;
	/**
	 * mList2 and mList3 are read at the same index as mList, so each must be at least as long as
	 * mList, because getCount uses only mList's size.
	 */
	private List<String> mList;
	private List<String> mList2;
	private List<String> mList3;
	
	/**
	 * FBID matched against the FBID field of UserProfile records to find the icon.
	 */
	private String other_user;
	/**
	 * Stays null until the background download decodes it, and is then set from the Parse
	 * callback.
	 */
	private Bitmap user_icon;

	public CompleteListAdapter(Activity context, List<String> list, List<String> list2, List<String> list3, String fbid) {
		mContext = context;
		mList = list;
		mList2 = list2;
		mList3 = list3;
		other_user = fbid;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The icon arrives in the background; the rows are redrawn with it then.
		getOtherIcon();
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
		CompleteListViewHolder viewHolder;
		// A row is inflated only when there is no view to recycle; otherwise the holder cached in
		// the tag saves repeated findViewById calls.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.myxml_qanda, null);
			viewHolder = new CompleteListViewHolder(v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (CompleteListViewHolder) v.getTag();
		}

		viewHolder.mTVItem.setText(mList.get(position));
		viewHolder.mTVItem2.setText(mList2.get(position));
		

		// Both branches set image, gravity and background, because a recycled row may still carry
		// the other branch's settings. For example, a row whose mList3 value is "0" gets the icon,
		// edit_bg and left gravity, while "1" gets blank_img, edit_bg2 and right gravity.
		if(mList3.get(position).equals("0")){
			Log.d("list3", mList3.get(position));
			viewHolder.mImg.setImageBitmap(user_icon);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewHolder.mTVItem.getLayoutParams();
			params.gravity = Gravity.LEFT;
			
			viewHolder.mTVItem.setBackgroundResource(R.drawable.edit_bg);
			viewHolder.mTVItem2.setGravity(Gravity.LEFT);
		}
		else {
			viewHolder.mImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.blank_img));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewHolder.mTVItem.getLayoutParams();
			params.gravity = Gravity.RIGHT;
			viewHolder.mTVItem.setLayoutParams(params);
			viewHolder.mTVItem.setBackgroundResource(R.drawable.edit_bg2);
			viewHolder.mTVItem2.setGravity(Gravity.RIGHT);
			
			}
		
		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself as disabled, so the list does not treat rows as clickable or
		// selectable.
		return false;
	}
	
    /**
     * Loads the UserIcon of the first UserProfile whose FBID equals other_user. If the query fails,
     * finds no match or the profile has no icon, user_icon keeps its earlier value.
     */
    public void getOtherIcon(){
 		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserProfile");
         // Look up the other user's profile by FBID
 		query.whereEqualTo("FBID", other_user);

 		query.findInBackground(new FindCallback<ParseObject>() {
 		  public void done(List<ParseObject> profiles, ParseException e) {
 			if (e != null) {
 				e.printStackTrace();
 			}
 			
 		if(profiles != null && !profiles.isEmpty()){
 			// Only the first matching profile is used, and its UserIcon field is cast to
 			// ParseFile.
 			ParseFile fileObject = (ParseFile) profiles.get(0).get("UserIcon");
        	
            if(fileObject != null) fileObject.getDataInBackground(new GetDataCallback() {
              public void done(byte[] data, ParseException e) {
                if (e == null) {
                // Once decoded, notifyDataSetChanged redraws the visible rows so that those marked
                // "0" pick up the new bitmap.
                user_icon = BitmapFactory.decodeByteArray(data, 0, data.length);
                notifyDataSetChanged();
                } else {
                e.printStackTrace();
                }
              }
            });
 		}
 		  }
 		});
    	
    }

}
