/*
 * Shows another member's profile. onCreate reads the member and viewer ids from the launching
 * intent's extras and wires the views. getUserInformation then fetches, in the background, the
 * first UserProfile row whose FBID equals other_user, and fills in the name, location, icon and an
 * average-star image. Tapping the rating layout opens AssessActivity for that member, and the
 * location button opens OtherUserTreasure with both ids and the viewer's address. The public
 * static enter_times flag decides at creation whether that location button can be used, and the
 * back key resets it to "0".
 */
package com.peltero.xwap;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class OtherUserActivity extends Activity implements View.OnClickListener {
	private Button button, button2, button3;
	private TextView userNameView;
	private ImageView user_icon, star_num;
	private String other_user, current_user, from_user_profile, current_user_address, address, username;
	/**
	 * Shared across instances; when it equals "1" at creation, the treasure button is disabled and
	 * greyed.
	 */
	public static String enter_times = "0";
	private LinearLayout ll1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otheruser);
        // The extras must be present, since getExtras() is used without a check; other_user is the
        // FBID used for the profile query and is also forwarded to the next screens.
        Bundle bundle = this.getIntent().getExtras();
        other_user = bundle.getString("other_user");
        from_user_profile = bundle.getString("fromUserProfile");
        current_user = bundle.getString("user_id");
        current_user_address = bundle.getString("address");
        setCustomActionbar("會員資料");
        
        button2 = (Button)findViewById(R.id.button_location);
		button3 = (Button)findViewById(R.id.onLogoutClick);
		userNameView = (TextView)findViewById(R.id.matchList);
		user_icon = (ImageView)findViewById(R.id.imageView1);
		ll1 = (LinearLayout)findViewById(R.id.Layout1);
		star_num = (ImageView)findViewById(R.id.imageView3);
		
		if(enter_times=="1"){
			button2.setEnabled(false);
			button2.setTextColor(Color.parseColor("#a1a1a1"));
		}
		
		// The query is asynchronous, so the views are filled later by its callback; button3 is
		// disabled here because it only displays the location text.
		getUserInformation();
		button3.setEnabled(false);
		
		ll1.setOnClickListener(this);
		button2.setOnClickListener(this);
    }

    public void onClick(View v){
		int id = v.getId();
		switch (id) {
		// Forwards fromUserProfile unchanged, so the rating screen receives the same context this
		// screen was opened with.
		case R.id.Layout1:
			Intent intent = new Intent();
			intent.setClass(OtherUserActivity.this, AssessActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("user_id", other_user);
			bundle2.putString("fromUserProfile", from_user_profile);
			bundle2.putString("actionbar", "對方評價");
			intent.putExtras(bundle2);
			startActivity(intent);
			break;
		// Passes the viewer's id and address along with the member id, so the treasure screen can
		// act for the viewer.
		case R.id.button_location:
			Intent intent2 = new Intent();
			intent2.setClass(OtherUserActivity.this, OtherUserTreasure.class);
			Bundle bundle = new Bundle();
			bundle.putString("other_user", other_user);
			bundle.putString("user_id", current_user);
			bundle.putString("address", current_user_address);
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
    private void getUserInformation() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserProfile");
		query.whereEqualTo("FBID", other_user);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			// A missing row leaves every view as laid out; only a log line records it.
			public void done(ParseObject object, ParseException e) {
				if (object == null) {
					Log.d("score", "The getFirst request failed.");
				} else {
					Log.d("score", "Retrieved the object.");
					userNameView.setText(object.getString("Name"));
					button3.setText("會員地點-"+object.getString("Location"));
					
					ParseFile fileObject = (ParseFile)object.get("UserIcon"); 
					// The icon is a second background download; a null file keeps the layout's
					// image, and a failed download only prints the stack trace.
					if (fileObject != null) {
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
				
					// Both counters are stored as strings; an absent field counts as "0" before
					// parsing.
					Float tran_str = Float.parseFloat(object.has("Transactions") ? object.getString("Transactions") : "0");
					Float star_str = Float.parseFloat(object.has("AssessStar") ? object.getString("AssessStar") : "0");
					// Average stars per transaction, e.g. AssessStar 14 over Transactions 4 gives
					// 3.5.
					star_str = star_str/tran_str;
					// Each band is half a star wide around a whole or half value, so 3.5 falls in
					// (3.25, 3.75] and shows star3_5; a ratio outside (0.75, 5.25], including the
					// result of zero transactions, leaves the image unchanged.
					if(star_str>0.75 && star_str<=1.25){
						star_num.setImageResource(R.drawable.star1);
					}else if(star_str>1.25 && star_str<=1.75){
						star_num.setImageResource(R.drawable.star1_5);
					}else if(star_str>1.75 && star_str<=2.25){
						star_num.setImageResource(R.drawable.star2);
					}else if(star_str>2.25 && star_str<=2.75){
						star_num.setImageResource(R.drawable.star2_5);
					}else if(star_str>2.75 && star_str<=3.25){
						star_num.setImageResource(R.drawable.star3);
					}else if(star_str>3.25 && star_str<=3.75){
						star_num.setImageResource(R.drawable.star3_5);
					}else if(star_str>3.75 && star_str<=4.25){
						star_num.setImageResource(R.drawable.star4);
					}else if(star_str>4.25 && star_str<=4.75){
						star_num.setImageResource(R.drawable.star4_5);
					}else if(star_str>4.75 && star_str<=5.25){
						star_num.setImageResource(R.drawable.star5);
					}
				}
			}
		});
	}

	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 // Reset after leaving, so the next OtherUserActivity starts with the location button
		 // enabled unless the flag is set to "1" again.
		 enter_times = "0";
	 }
	 
	 /**
	  * Replaces the action bar content with custom_actionbar4 and writes the title into its
	  * matchList text view; getActionBar() must return non-null, which needs a theme with an
	  * action bar.
	  */
	 public void setCustomActionbar(String title){
		  final ActionBar bar = getActionBar();

		  bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		  bar.setCustomView(R.layout.custom_actionbar4);
		  TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.matchList);
		  titleTxtView.setText(title);
	}

}
