/*
 * Shows a summary of one exchange: its date, the two traded items with name, state and first
 * image, and each side's star rating or a failure notice. onCreate reads the exchange id, user id
 * and a flag from the Intent, then getAssessDetail loads the Assess record. It orients that record
 * so slot 1 is always the current user's side and records the other party's id, then calls
 * getItemName, which loads both items in parallel. The button and the gotoItemDetailActivity
 * methods forward ids set by these callbacks, so before loading finishes they pass null.
 */
package com.peltero.xwap;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AssessDetailActivity extends Activity {

	// 分別紀錄兩張物品圖片；評價星星；下方留言按鈕
	// 宣告日期
	private TextView date;
	private String date_str;
	private TextView item_name1;
	private TextView item_name2;
	private ImageView  item_img1;
	private ImageView item_img2;
	private TextView item_state1;
	private TextView item_state2;
	private TextView fail;
	private ImageView item_star1;
	private ImageView item_star2;
	/**
	 * Filled by getItemName from ItemImgNum and forwarded to ItemDetailActivity with the matching
	 * item id.
	 */
	private String item1_img_num;
	private String item2_img_num;
	
	private String item_id1;
	private String item_id2;
	
	private Button gotoAssessContent;
	private String exchange_id;
	/**
	 * Set in getAssessDetail to whichever FBID is not the current user; AssessContentActivity uses
	 * it as other_id to choose which star field to show.
	 */
	private String other_user;
	private String current_user;
	private String from_user_profile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessdetail);
		
		Bundle bundle = this.getIntent().getExtras();
		exchange_id=bundle.getString("exchange_id");
		current_user=bundle.getString("user_id");
		from_user_profile=bundle.getString("fromUserProfile");
		setCustomActionbar("評價");
		
		date=(TextView) findViewById(R.id.date);
		
		item_name1=(TextView) findViewById(R.id.itemname1);
		item_name2=(TextView) findViewById(R.id.itemname2);
		
		item_state1=(TextView) findViewById(R.id.itemstate1);
		item_state2=(TextView) findViewById(R.id.itemstate2);
		
		fail=(TextView) findViewById(R.id.TextView1);
		
		item_star1=(ImageView) findViewById(R.id.itemstar1);
		item_star2=(ImageView) findViewById(R.id.itemstar2);
		
		item_img1=(ImageView) findViewById(R.id.imageView1);
		item_img2=(ImageView) findViewById(R.id.imageView2);
		
		gotoAssessContent=(Button) findViewById(R.id.upload_btn);
		
		// fromUserProfile is passed on unchanged, so AssessContentActivity opens read-only under
		// the same condition.
		gotoAssessContent.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
         		intent.setClass(AssessDetailActivity.this, AssessContentActivity.class);
         		Bundle bundle=new Bundle();
         		bundle.putString("exchange_id",exchange_id);
         		bundle.putString("user_id",current_user);
         		bundle.putString("other_id",other_user);
         		bundle.putString("fromUserProfile",from_user_profile);
         		intent.putExtras(bundle);
         		startActivity(intent);
            }
         });
		
		getAssessDetail();		
	}
	
	/**
	 * Opens the current user's side item (slot 1); gotoItemDetailActivity2 below opens the other
	 * side's item.
	 */
	public void gotoItemDetailActivity(View v)
	{
		Intent intent = new Intent();
 		intent.setClass(this, ItemDetailActivity.class);
 		Bundle bundle=new Bundle();
 		bundle.putString("item",item_id1);
 		bundle.putString("user_id",current_user);
 		bundle.putString("item_img_num",item1_img_num);						
 		intent.putExtras(bundle);
 		startActivity(intent);
	}
	
	public void gotoItemDetailActivity2(View v)
	{
		Intent intent = new Intent();
 		intent.setClass(this, ItemDetailActivity.class);
 		Bundle bundle=new Bundle();
 		bundle.putString("item",item_id2);
 		bundle.putString("user_id",current_user);
 		bundle.putString("item_img_num",item2_img_num);						
 		intent.putExtras(bundle);
 		startActivity(intent);
	}
	
	private void getAssessDetail() {
		ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Assess");
	    query1.whereEqualTo("ExchangeID", exchange_id);
	    query1.getFirstInBackground(new GetCallback<ParseObject>() {
	        public void done(ParseObject object, ParseException e) {
	          if (object == null) {
	            Log.d("score", "The getFirst request failed.");
		         
	          } else {
	            Log.d("score", "Retrieved the object.");
	           
	            String user_str=object.getString("FBID_1");
	            String star1=object.getString("Star1");
	            String star2=object.getString("Star2");	            
	            String exchange_result = object.getString("ExchangeResult");	      
	     
		        date_str=parseDate(object.getString("CreatedTime"));			        
	            // When the current user is FBID_1, the record is used as stored; otherwise the
	            // item ids and stars are swapped, so item_id1 and item_star1 always describe the
	            // current user's side.
	            if(user_str.equals(current_user))
				{
	            	item_id1=object.getString("ItemID1");
		            item_id2=object.getString("ItemID2");
		            
					date.setText(date_str);					
					setStar(star1,star2,exchange_result);
					other_user=object.getString("FBID_2");
				}
				else
				{
					item_id1=object.getString("ItemID2");
		            item_id2=object.getString("ItemID1");
		            
					date.setText(date_str);					
					setStar(star2,star1,exchange_result);
					other_user=object.getString("FBID_1");
				}
	            Log.d("otheruser",other_user);
				// Called only after both item ids are set, because its queries filter on them.
				getItemName();
	          }
	        }
	    });
	}
	
	public void getItemName()
	{
		// Both item queries start together and finish in any order; each callback writes only to
		// its own slot's views and image number.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
	    query.whereEqualTo("ItemID", item_id1);
	    query.getFirstInBackground(new GetCallback<ParseObject>(){
		          @Override
			      public void done(ParseObject object, ParseException e) {
			          if (object == null) {
			            Log.d("score", "The getFirst request failed.");			            
			          } else {
			            Log.d("score", "Retrieved the object.");
			            item_name1.setText(object.getString("ItemName"));
			            item_state1.setText(object.getString("ItemState"));
			            item1_img_num=object.getString("ItemImgNum");
			            
			            // Only the ItemImage1 file is shown; when it is missing, the image view
			            // keeps whatever the layout gives it.
			            ParseFile fileObject = (ParseFile)object.get("ItemImage1");
			            if (fileObject != null) fileObject.getDataInBackground(new GetDataCallback() {
							public void done(byte[] data, ParseException e1) {
								if (e1 == null) {
									Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
									item_img1.setImageBitmap(bmp);
								}
								else {
									e1.printStackTrace();
								}
							}
						});
			          }
			        }
	    });
		
	    ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Item");
	    query2.whereEqualTo("ItemID", item_id2);
	    query2.getFirstInBackground(new GetCallback<ParseObject>(){
		          @Override
			      public void done(ParseObject object, ParseException e) {
			          if (object == null) {
			            Log.d("score", "The getFirst request failed.");
			            
			          } else {
			            Log.d("score", "Retrieved the object.");
			            item_name2.setText(object.getString("ItemName"));
			            item_state2.setText(object.getString("ItemState"));
			            item2_img_num=object.getString("ItemImgNum");
			            
			            ParseFile fileObject = (ParseFile)object.get("ItemImage1");
			            if (fileObject != null) fileObject.getDataInBackground(new GetDataCallback() {
							public void done(byte[] data, ParseException e1) {
								if (e1 == null) {
									Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
									item_img2.setImageBitmap(bmp);
								}
								else {
									e1.printStackTrace();
								}
							}
						});
			          }
			        }
	    });
	}
	
	/**
	 * The first value is drawn into item_star1 and the second into item_star2. Each image covers a
	 * 0.5-wide band around a half-step: 3.3 falls in (3.25, 3.75] and shows star3_5, 2.0 shows
	 * star2. Values of 0.75 or below, or above 5.25, leave the image unchanged, and non-numeric
	 * strings make parseFloat throw.
	 */
	private void setStar(String star1, String star2, String exchange_result)
	{		
		Float star_str=Float.parseFloat(star1);
		Float star_str2=Float.parseFloat(star2);
		
		if(star_str>0.75&&star_str<=1.25)
		{
			item_star1.setImageResource(R.drawable.star1);
		}
		else if(star_str>1.25&&star_str<=1.75)
		{
			item_star1.setImageResource(R.drawable.star1_5);
		}
		else if(star_str>1.75&&star_str<=2.25)
		{
			item_star1.setImageResource(R.drawable.star2);
		}
		else if(star_str>2.25&&star_str<=2.75)
		{
			item_star1.setImageResource(R.drawable.star2_5);
		}
		else if(star_str>2.75&&star_str<=3.25)
		{
			item_star1.setImageResource(R.drawable.star3);
		}
		else if(star_str>3.25&&star_str<=3.75)
		{
			item_star1.setImageResource(R.drawable.star3_5);
		}
		else if(star_str>3.75&&star_str<=4.25)
		{
			item_star1.setImageResource(R.drawable.star4);
		}
		else if(star_str>4.25&&star_str<=4.75)
		{
			item_star1.setImageResource(R.drawable.star4_5);
		}
		else if(star_str>4.75&&star_str<=5.25)
		{
			item_star1.setImageResource(R.drawable.star5);
		}
		
		if(star_str2>0.75&&star_str2<=1.25)
		{
			item_star2.setImageResource(R.drawable.star1);
		}
		else if(star_str2>1.25&&star_str2<=1.75)
		{
			item_star2.setImageResource(R.drawable.star1_5);
		}
		else if(star_str2>1.75&&star_str2<=2.25)
		{
			item_star2.setImageResource(R.drawable.star2);
		}
		else if(star_str2>2.25&&star_str2<=2.75)
		{
			item_star2.setImageResource(R.drawable.star2_5);
		}
		else if(star_str2>2.75&&star_str2<=3.25)
		{
			item_star2.setImageResource(R.drawable.star3);
		}
		else if(star_str2>3.25&&star_str2<=3.75)
		{
			item_star2.setImageResource(R.drawable.star3_5);
		}
		else if(star_str2>3.75&&star_str2<=4.25)
		{
			item_star2.setImageResource(R.drawable.star4);
		}
		else if(star_str2>4.25&&star_str2<=4.75)
		{
			item_star2.setImageResource(R.drawable.star4_5);
		}
		else if(star_str2>4.75&&star_str2<=5.25)
		{
			item_star2.setImageResource(R.drawable.star5);
		}
		
		Log.d("exchange_result",exchange_result);
		
		// Only "2" hides both star images and shows the failure text; any other result keeps the
		// stars visible.
		if(exchange_result.equals("2"))
		{
			fail.setVisibility(View.VISIBLE);
			fail.setText("交易失敗");
			item_star1.setVisibility(View.INVISIBLE);
			item_star2.setVisibility(View.INVISIBLE);
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	private String parseDate(String date)
	{
		// The CreatedTime string must be in yyyyMMdd_HHmmss form; only its date part is returned,
		// as yyyy.MM.dd.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date dt = null;
		try {
				dt = sdf.parse(date);	
				} catch (java.text.ParseException e) {
				e.printStackTrace();
				}
		SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy.MM.dd");
		String convertDate = sdf5.format(dt);
		return convertDate;
	}
	
	/**
	 * Puts the custom_actionbar4 layout into the action bar and writes the title into its
	 * matchList TextView.
	 */
	public void setCustomActionbar(String title)
    {
             //開始設定ActionBar
             ActionBar bar = getActionBar();
             bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
             bar.setCustomView(R.layout.custom_actionbar4);
             
             // 取得 Layout 內的 matchList Id
             TextView titleTxtView =(TextView) getActionBar().getCustomView().findViewById(R.id.matchList);
             titleTxtView.setText(title);
    }	
}
