/*
 * Supplies a ViewPager with one page per picture of an item, loading each picture from the backend
 * when its page is created. The constructor parses the page count from imgNum. instantiateItem
 * adds an empty ImageView at once and fills it once the Item query and the file download have both
 * returned.
 */
package com.peltero.xwap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * Pager adapter of an item's images: one page per image ("1" to "4" in imgNum), each showing
 * ItemImage1 to ItemImage4 of the Item whose ItemID is itemId.
 */
public class ImageAdapter extends PagerAdapter {
	private final Context context;
	private final String itemId;
	private final int count;

	public ImageAdapter(Context context, String itemId, String imgNum) {
		this.context = context;
		this.itemId = itemId;
		// Integer.parseInt throws NumberFormatException on null or non-numeric text; "0" gives no
		// pages.
		this.count = Integer.parseInt(imgNum);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its ImageView, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Position 0 reads ItemImage1 and position 3 reads ItemImage4.
		final String column = "ItemImage" + (position + 1);
		// Each created page runs its own query for the same Item, so the row is fetched once per
		// page.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
		query.whereEqualTo("ItemID", itemId);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject object, ParseException e) {
				// A missing Item or a missing image column leaves the page blank.
				if (object == null) {
					return;
				}
				ParseFile fileObject = (ParseFile) object.get(column);
				if (fileObject == null) {
					return;
				}
				fileObject.getDataInBackground(new GetDataCallback() {
					public void done(byte[] data, ParseException e) {
						// data is null when the download failed; the page then stays blank.
						if (data != null) {
							Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
		// The view is attached and returned before the image arrives; the callback fills it later
		// through the captured reference.
		container.addView(imageView, 0);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ImageView) object);
	}
}
