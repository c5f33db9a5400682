/*
 * Shows one item's details from the Parse "Item" row that matches the "item" extra, then its
 * owner's "UserProfile" row, above an image pager whose page indicator is a row of up to four
 * radio buttons. getItemInformation sets item_owner and only then calls getOwnerInformation, which
 * needs it, so the two queries run in that order. A Timer posts the Update runnable to the
 * main-thread handler every 500 ms to check the radio button for the pager's current page; onStop
 * stops this and onRestart starts it again. Tapping the owner's icon or name opens
 * OtherUserActivity, except when the owner is the viewer.
 */
package com.peltero.xwap;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Timer;
import java.util.TimerTask;

public class ItemDetailActivity extends Activity {
	private TextView itemname,textView01,itemstate,username,fail_times;
	private String item_id,item_img_num,current_user,item_owner;
	private ScrollView scrollview1;
	private ImageView user_icon,user_stars;
	Timer swipeTimer;
	public RadioGroup mRadioGroup1;
	public RadioButton mRadio0,mRadio1,mRadio2,mRadio3;
	private Handler handler;
	private Runnable Update;
	/**
	 * Empty, so the description view starts blank until the item query fills it.
	 */
	String text="";
	private int currentPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itemdetail);
		Bundle bundle=this.getIntent().getExtras();
		item_id=bundle.getString("item");
		item_img_num=bundle.getString("item_img_num");
		current_user=bundle.getString("user_id");
		setCustomActionbar("商品資訊");
		itemname=(TextView) findViewById(R.id.itemname1);
		textView01=(TextView) findViewById(R.id.itemcontent1);
		itemstate=(TextView) findViewById(R.id.itemstate1);
		scrollview1=(ScrollView) findViewById(R.id.scrollView1);
		username=(TextView) findViewById(R.id.username);
		user_icon=(ImageView) findViewById(R.id.UserIcon);
		user_stars=(ImageView) findViewById(R.id.user_stars);
		fail_times=(TextView) findViewById(R.id.fail_times);
		textView01.setText(text);
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		ImageAdapter adapter = new ImageAdapter(ItemDetailActivity.this,item_id,item_img_num);
		viewPager.setAdapter(adapter);
		mRadioGroup1 = (RadioGroup)findViewById(R.id.radioGroup1);
		mRadio0 = (RadioButton) findViewById(R.id.radio0);
		mRadio1 = (RadioButton)findViewById(R.id.radio1);
		mRadio2 = (RadioButton)findViewById(R.id.radio2);
		mRadio3 = (RadioButton)findViewById(R.id.radio3);
		handler = new Handler();
		// Radio buttons from the image count upward are hidden; for example "2" hides radio2 and
		// radio3 and leaves radio0 and radio1. Any other value, including "4", keeps all four
		// visible.
		if(item_img_num.equals("1"))
		{
			mRadio3.setVisibility(RadioGroup.GONE);
			mRadio2.setVisibility(RadioGroup.GONE);
			mRadio1.setVisibility(RadioGroup.GONE);
		}
		else if(item_img_num.equals("2"))
		{
			mRadio3.setVisibility(RadioGroup.GONE);
			mRadio2.setVisibility(RadioGroup.GONE);
		}
		else if(item_img_num.equals("3"))
		{
			mRadio3.setVisibility(RadioGroup.GONE);
		}
		Update = new Runnable() {
			public void run() {
				// Runs on the main thread through handler, so it may read the pager and change the
				// radio buttons; a page index above 3 leaves the current check unchanged.
				currentPage = viewPager.getCurrentItem();
				if(currentPage==0)
					mRadio0.setChecked(true);
				else if(currentPage==1)
					mRadio1.setChecked(true);
				else if(currentPage==2)
					mRadio2.setChecked(true);
				else if(currentPage==3)
					mRadio3.setChecked(true);
			}
		};
		handler.post(Update);
		swipeTimer = new Timer();
		// The TimerTask runs on the Timer's own thread, so it only posts Update; after a 100 ms
		// start the indicator can lag a swipe by up to 500 ms.
		swipeTimer.schedule(new TimerTask() {
			public void run() {
				
				handler.post(Update); 
			}
		}, 100, 500);
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			 @Override
			 public boolean onTouch(View v, MotionEvent event) {
				 // Stops the enclosing ScrollView from taking horizontal swipes; returning false
				 // still lets the pager handle the touch.
				 v.getParent().requestDisallowInterceptTouchEvent(true);
				 return false;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Repeated on every scroll step, because the parent may resume intercepting in a
				// later gesture.
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		user_icon.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View v)
	      {
	    	  onOtherAssess();
	      }
	    });
		username.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View v)
	      {
	    	  onOtherAssess();
	      }
	    });
		getItemInformation();

	}


	public void getItemInformation() {
		ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Item");
		query1.whereEqualTo("ItemID", item_id);
		query1.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject object, ParseException e) {
				if (object == null) {
					Log.d("score", "The getFirst request failed.");
				} else {
					Log.d("score", "Retrieved the object.");
					String text=object.getString("ItemName");
					itemname.setText(text);
					String content = object.getString("ItemDescription");
					textView01.setText(content);
					String state = object.getString("ItemState");
					itemstate.setText(state);
					item_owner=object.getString("FBID");
					// Called from here because item_owner has only just been set from the item
					// row.
					getOwnerInformation();
				}
			}
		});
	}

	public void getOwnerInformation()
	{
		ParseQuery<ParseObject> query1 = ParseQuery.getQuery("UserProfile");
        query1.whereEqualTo("FBID", item_owner);
        query1.getFirstInBackground(new GetCallback<ParseObject>() {
          public void done(ParseObject object, ParseException e) {
            if (object != null) {
            	String text = object.getString("Name");
    			username.setText(text);
    			// A missing field counts as "0".
    			Float stars =Float.parseFloat(object.has("AssessStar") ? object.getString("AssessStar") : "0");
    			Float trans =Float .parseFloat(object.has("Transactions") ? object.getString("Transactions") : "0");
    			// Average rating is total stars divided by transactions. Example: "14" over "4"
    			// gives 3.5, which falls in (3.25, 3.75] and shows star3_5. With 0 transactions
    			// the result is NaN or Infinity, and like any value of 0.75 or less it matches no
    			// band, so the star image stays unchanged.
    			stars=stars/trans;
    			if(stars >0.75 && stars <=1.25)
    				user_stars.setImageResource(R.drawable.star1);
    			else if(stars >1.25 && stars <=1.75)
    				user_stars.setImageResource(R.drawable.star1_5);
    			else if(stars >1.75 && stars <=2.25)
    				user_stars.setImageResource(R.drawable.star2);
    			else if(stars >2.25 && stars <=2.75)
    				user_stars.setImageResource(R.drawable.star2_5);
    			else if(stars >2.75 && stars <=3.25)
    				user_stars.setImageResource(R.drawable.star3);
    			else if(stars >3.25 && stars <=3.75)
    				user_stars.setImageResource(R.drawable.star3_5);
    			else if(stars >3.75 && stars <=4.25)
    				user_stars.setImageResource(R.drawable.star4);
    			else if(stars >4.25 && stars <=4.75)
    				user_stars.setImageResource(R.drawable.star4_5);
    			else if(stars >4.75 && stars <=5.25)
    				user_stars.setImageResource(R.drawable.star5);
    			String fails = object.getString("FailNum");
    			fail_times.setText(fails);
    			ParseFile fileObject = (ParseFile)object.get("UserIcon");
    			if(fileObject!=null)
    			{
					// getDataInBackground() fetches the file bytes off the main thread before they are decoded.
					fileObject.getDataInBackground(new GetDataCallback() {
						public void done(byte[] data, ParseException e1) {
							if (e1 == null) {
								Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
								user_icon.setImageBitmap(bmp);
							} else {
								e1.printStackTrace();
							}
						}
					});
    			}
    			// When the owner is the viewer, both views are disabled, so their click handlers
    			// cannot call onOtherAssess.
    			if(item_owner.equals(current_user))
    			{
    				user_icon.setEnabled(false);
    				username.setEnabled(false);
    			}
            }
          }
        });
	}
	
	public void onOtherAssess()
	{
		Intent intent=new Intent();
		intent.setClass(ItemDetailActivity.this, OtherUserActivity.class);
		Bundle bundle=new Bundle();
		// item_owner comes from getItemInformation; both click handlers send it as other_user.
		bundle.putString("other_user",item_owner);
		bundle.putString("user_id",current_user);
		bundle.putString("fromUserProfile","0");
		bundle.putString("actionbar","對方評價");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void setCustomActionbar(String title) {
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); // 此處設定為客制化的ActionBar
		bar.setCustomView(R.layout.custom_actionbar4); // 使用自訂義的Layout
		TextView titleTxtView = (TextView) getActionBar().getCustomView()
				.findViewById(R.id.matchList); // 客制化Title
		titleTxtView.setText(title);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both must stop. Otherwise the timer thread keeps posting Update after the activity is
		// hidden. A cancelled Timer cannot be rescheduled, so onRestart makes a new one.
		handler.removeCallbacks(Update);// 停止
		swipeTimer.cancel();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A cancelled Timer cannot be reused, so a new one gets the same 100 ms delay and 500 ms
		// period as in onCreate.
		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {
			public void run() {
				handler.post(Update);
			}
		}, 100, 500);
	}

}
