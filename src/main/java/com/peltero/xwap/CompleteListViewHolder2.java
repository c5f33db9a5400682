/*
 * Caches the two text views of one row for reuse by CompleteListAdapter2.
 */
package com.peltero.xwap;

import android.view.View;
import android.widget.TextView;

class CompleteListViewHolder2 {
	public TextView mTVItem;
    public TextView mTVItem2;

	public CompleteListViewHolder2(View base) {
		mTVItem = (TextView) base.findViewById(R.id.txtItem);
		mTVItem2 = (TextView) base.findViewById(R.id.txtItem2);
	}
}
