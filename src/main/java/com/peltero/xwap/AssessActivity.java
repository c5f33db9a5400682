/*
 * Shows one user's history of exchange assessments, with a profile header above the list. onCreate
 * reads the user id, a pass-through flag and the title from the intent extras, then starts two
 * background queries that do not wait for each other: getUserInformation fills the header, and
 * getAssessInformation fills eight parallel lists with one entry per Assess record, seen from this
 * user's side. getAssessInformation then calls getItemName, which replaces item ids with item
 * names and calls setListView. setListView attaches MyAdapter, which draws row i from index i of
 * every list. Tapping a row opens AssessDetailActivity for that exchange and closes this screen.
 */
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
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssessActivity extends Activity{
	/**
	 * from_user_profile is only handed on to the detail screen, and action_bar is the title shown
	 * in the custom action bar.
	 */
	private String current_user, from_user_profile,action_bar;
	private ListView list;
	/**
	 * These lists are parallel: index i in each of them describes the same Assess record, in the
	 * order the query returned the records. The "currentUser" lists hold this user's side of the
	 * exchange, and the "otherUser" lists hold the partner's side.
	 */
	private ArrayList<String>ExchangeIDList=new ArrayList<String>();
	private ArrayList<String>currentUserItemList=new ArrayList<String>();
	private ArrayList<String>currentUserItemStarList=new ArrayList<String>();
	private ArrayList<String>currentUserTimeList=new ArrayList<String>();
	private ArrayList<String>otherUserItemList=new ArrayList<String>();
	private ArrayList<String>otherUserItemStarList=new ArrayList<String>();
	/**
	 * Holds "true" or "false" as text, as returned by compareDay, telling whether the record is
	 * from today.
	 */
	private ArrayList<String>TodayList=new ArrayList<String>();
	private ArrayList<String>ExchangeResultList=new ArrayList<String>();
	private ImageView userstar,usericon;
	private TextView username,userfail;
	/**
	 * Stays null until setListView runs at the end of the query chain.
	 */
	MyAdapter adapter=null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {            
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess);	        
        // receive bundle
        Bundle bundle=getIntent().getExtras();
        // The caller must supply these extras; getExtras() returns null when the intent carries no
        // extras at all.
        current_user=bundle.getString("user_id");
        from_user_profile=bundle.getString("fromUserProfile");
        action_bar=bundle.getString("actionbar");
        list=(ListView)findViewById(R.id.list);
        username=(TextView)findViewById(R.id.username);
        userstar=(ImageView)findViewById(R.id.userstar); 
        userfail=(TextView)findViewById(R.id.userfail); 
        usericon=(ImageView)findViewById(R.id.imageView1); 
        setCustomActionbar(action_bar);
        // Both queries run in the background, so the header and the list can fill in either order.
        getUserInformation();
        getAssessInformation();
    }
	/**
	 * Finds every Assess record where the user is either FBID_1 or FBID_2 by OR-ing two equality
	 * queries. CreatedTime is read as text in yyyyMMdd_HHmmss form, so sorting it in descending
	 * text order also puts the newest records first.
	 */
	public void getAssessInformation () {
		ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Assess");
		query1.whereEqualTo("FBID_1", current_user);
		
		ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Assess");
		query2.whereEqualTo("FBID_2", current_user);
		
	    List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
	    queries.add(query1);
	    queries.add(query2);

	    ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
	    mainQuery.orderByDescending("CreatedTime");
	    mainQuery.findInBackground(new FindCallback<ParseObject>() {
	        public void done(List<ParseObject> scoreList, ParseException e) {
	            if (e == null) {
	                for(int i=0;i<scoreList.size();i++){
	                	ParseObject assess = scoreList.get(i);
	                	String user_str=assess.getString("FBID_1");
	                	// For example, "20140305_142000" becomes "2014/03/05", and compareDay then
	                	// checks that day against the current date.
	                	String date=parseDate(assess.getString("CreatedTime"));
	                	String new_assess=compareDay(date);
	                	// Normalizes which side belongs to the user. If the user is FBID_1, the
	                	// fields ending in 1 are theirs. Otherwise the fields are swapped: for a
	                	// record with FBID_1=B and FBID_2=A, viewed as A, ItemID2 and Star2 go
	                	// into the currentUser lists.
	                	if(user_str.equals(current_user)){
	                		ExchangeIDList.add(assess.getString("ExchangeID"));
	                		currentUserItemList.add(assess.getString("ItemID1"));
	                		currentUserItemStarList.add(assess.getString("Star1"));
	                		currentUserTimeList.add(date);
	                		TodayList.add(new_assess);
	                		otherUserItemList.add(assess.getString("ItemID2"));
	                		otherUserItemStarList.add(assess.getString("Star2"));
	                		ExchangeResultList.add(assess.getString("ExchangeResult"));
	                	}
	                	else{
	                		ExchangeIDList.add(assess.getString("ExchangeID"));
	                		currentUserItemList.add(assess.getString("ItemID2"));
	                		currentUserItemStarList.add(assess.getString("Star2"));
	                		currentUserTimeList.add(date);
	                		TodayList.add(new_assess);
	                		otherUserItemList.add(assess.getString("ItemID1"));
	                		otherUserItemStarList.add(assess.getString("Star1"));
	                		ExchangeResultList.add(assess.getString("ExchangeResult"));
	                	}

	                }
	                // The name lookup starts only after all lists are filled. On a query error the
	                // chain stops here, no adapter is set, and the list stays empty.
	                getItemName();
	            } 
	            else {
	                Log.d("score", "The getFirst request failed.");
	            }
	        }
	    });
	}
	/**
	 * Fetches the Items whose ids are in the two item lists and overwrites those ids with ItemName.
	 * Ids with no matching Item stay as ids.
	 */
	public void getItemName(){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
		// Only the listed items: an unfiltered query returns just the first 100 Items.
		ArrayList<String> ids=new ArrayList<String>(currentUserItemList);
		ids.addAll(otherUserItemList);
		query.whereContainedIn("ItemID", ids);
	    query.findInBackground(new FindCallback<ParseObject>() {
	        public void done(List<ParseObject> scoreList, ParseException e) {
	            if (e == null) {
	            		for(int i=0;i<scoreList.size();i++){
	    	            ParseObject item = scoreList.get(i);
	                    // replace item ids with item names
	                    String item_id = item.getString("ItemID");
	                    // Each returned Item is checked against every row. The other-side id is
	                    // compared only when the current-side id does not match on that row.
	                    for(int j=0;j<currentUserItemList.size();j++){
		                    if(currentUserItemList.get(j).equals(item_id)){
		                    	currentUserItemList.set(j,item.getString("ItemName"));
		                    }
		                    else if(otherUserItemList.get(j).equals(item_id)){
		                    	otherUserItemList.set(j,item.getString("ItemName"));
		                    }
	                    }
	            }
	            // The adapter is created only here, after both queries have finished, so the list
	            // shows raw ids only when the names cannot be fetched.
	            setListView();
	            } 
	            else {
	                Log.d("score", "The getFirst request failed.");
	                setListView();
	            }
	        }
	    });
	}
	/**
	 * The adapter reads the lists at draw time, so it must be attached only after they are filled.
	 */
	public void setListView(){
		adapter= new MyAdapter( this);
	    list.setAdapter(adapter);
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> a, View v, int i, long id){
				Intent intent=new Intent();
				intent.setClass(AssessActivity.this, AssessDetailActivity.class);
				Bundle bundle=new Bundle();
				// Row position i maps straight to index i, because getCount is based on a list
				// that always grows together with ExchangeIDList.
				bundle.putString("exchange_id",ExchangeIDList.get(i));
				bundle.putString("user_id",current_user);
				bundle.putString("fromUserProfile",from_user_profile);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing here means Back from the detail screen does not return to this list.
				AssessActivity.this.finish();
			}
	    });		
	}
    /**
     * Loads the UserProfile row for the user and fills the name, the average-star image, the fail
     * count and the icon.
     */
    private void getUserInformation () {
    	ParseQuery<ParseObject> query1 = ParseQuery.getQuery("UserProfile");
    	query1.whereEqualTo("FBID", current_user);
    	query1.getFirstInBackground(new GetCallback<ParseObject>() {
    	  public void done(ParseObject object, ParseException e) {
    	    if (object == null) {
    	      Log.d("score", "The getFirst request failed.");
    	    } else {
    	      Log.d("score", "Retrieved the object.");
    	      // A missing field counts as "0". The average is AssessStar divided by Transactions:
    	      // for example, 14 over 4 gives 3.5, which selects star3_5.
    	      Float tran_str=Float.parseFloat(object.has("Transactions") ? object.getString("Transactions") : "0");
    	      Float star_str=Float.parseFloat(object.has("AssessStar") ? object.getString("AssessStar") : "0");
    	      star_str=star_str/tran_str;
    	      username.setText(object.getString("Name"));
    	      // Each bucket is 0.5 wide and centred on a half-star step: (0.75, 1.25] gives 1
    	      // star, and so on up to (4.75, 5.25] for 5 stars. A value outside all buckets
    	      // matches no branch, and the image is left as it is. This includes 0, and NaN from
    	      // 0/0, since NaN fails every comparison.
    	      if(star_str>0.75&&star_str<=1.25){
    	    	  userstar.setImageResource(R.drawable.star1);
    	      }
    	      else if(star_str>1.25&&star_str<=1.75){
    	    	  userstar.setImageResource(R.drawable.star1_5);
    	      }
    	      else if(star_str>1.75&&star_str<=2.25){
    	    	  userstar.setImageResource(R.drawable.star2);
    	      }
    	      else if(star_str>2.25&&star_str<=2.75){
    	    	  userstar.setImageResource(R.drawable.star2_5);
    	      }
    	      else if(star_str>2.75&&star_str<=3.25){
    	    	  userstar.setImageResource(R.drawable.star3);
    	      }
    	      else if(star_str>3.25&&star_str<=3.75){
    	    	  userstar.setImageResource(R.drawable.star3_5);
    	      }
    	      else if(star_str>3.75&&star_str<=4.25){
    	    	  userstar.setImageResource(R.drawable.star4);
    	      }
    	      else if(star_str>4.25&&star_str<=4.75){
    	    	  userstar.setImageResource(R.drawable.star4_5);
    	      }
    	      else if(star_str>4.75&&star_str<=5.25){
    	    	  userstar.setImageResource(R.drawable.star5);
    	      }
    	      // FailNum is shown as plain text, exactly as stored.
    	      userfail.setText(object.getString("FailNum"));

              // The icon bytes are fetched in the background. A missing icon or a fetch failure
              // leaves the icon as it was.
              ParseFile fileObject = (ParseFile) object.get("UserIcon");

              if (fileObject != null) fileObject.getDataInBackground(new GetDataCallback() {
                public void done(byte[] data, ParseException e1) {
                  if (e1 == null) {
                    // data.length bounds the decode to the whole byte array.
                    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    usericon.setImageBitmap(bmp);
                  } else {
                    e1.printStackTrace();
                  }
                }
              });
            }
    	  }
    	});
    }
	/**
	 * Turns a "yyyyMMdd_HHmmss" string into "yyyy/MM/dd", dropping the time. For example,
	 * "20140305_142000" becomes "2014/03/05".
	 */
	@SuppressLint("SimpleDateFormat")
	private String parseDate(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date dt = null;
		try {
			dt = sdf.parse(date);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy/MM/dd");
		String convertDate = sdf5.format(dt);  
		return convertDate;
	}
	/**
	 * Formats both the given day and today's date as yyyy/MM/dd, using the device's default time
	 * zone, and compares the two strings. Returns "true" or "false" as text for TodayList.
	 */
	private String compareDay(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date dt = null;
		try {
			dt = sdf.parse(date);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		Date current = new Date();
		String current_day = sdf.format(current);
		String input_day = sdf.format(dt);
		
		return String.valueOf(current_day.equals(input_day));
	}
    // Set Custom Action Bar
    public void setCustomActionbar(String title) {
    	ActionBar bar = getActionBar();
    	bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    	bar.setCustomView(R.layout.custom_actionbar4);
    	
    	TextView titleTxtView = (TextView)getActionBar().getCustomView().findViewById(R.id.matchList);
    	titleTxtView.setText(title);
 
      }
	/**
	 * Draws one assessment per row from the parallel lists of the enclosing activity.
	 */
	public class MyAdapter extends BaseAdapter{
	    private LayoutInflater myInflater;
	    public MyAdapter(Context c){               
	      myInflater = LayoutInflater.from(c);
		}
		public int getCount() {
			// All eight lists have the same length, so any of them could give the row count.
			return currentUserTimeList.size();
		}

		public Object getItem(int position) {
	    	return currentUserTimeList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored. So the visibility
			// and image changes made below never carry over from one row to another.
			View view = myInflater.inflate(R.layout.myxml_assess, null);
	        ImageView today = (ImageView)view.findViewById(R.id.imageView1); 	
	        ImageView assess1 = (ImageView)view.findViewById(R.id.assess1); 
	        TextView date = (TextView)view.findViewById(R.id.date);
	        ImageView assess2 = (ImageView)view.findViewById(R.id.assess2); 
	        TextView item1 = (TextView)view.findViewById(R.id.item_txt1);
	        TextView item2 = (TextView)view.findViewById(R.id.item_txt2);
	        TextView fail = (TextView)view.findViewById(R.id.fail);
	        date.setText(currentUserTimeList.get(position));
	        item1.setText(currentUserItemList.get(position));
	        item2.setText(otherUserItemList.get(position));
	        
	    	// The star text must parse as a number. The same 0.5-wide buckets as in the header
	    	// then choose the image for each side.
	    	Float star_str=Float.parseFloat(currentUserItemStarList.get(position));
		    Float star_str2=Float.parseFloat(otherUserItemStarList.get(position));

		    if(star_str>0.75&&star_str<=1.25){
		    	assess1.setImageResource(R.drawable.star1);
		    }
		    else if(star_str>1.25&&star_str<=1.75){
		    	assess1.setImageResource(R.drawable.star1_5);
		    }
		    else if(star_str>1.75&&star_str<=2.25){
		    	assess1.setImageResource(R.drawable.star2);
		    }
		    else if(star_str>2.25&&star_str<=2.75){
		    	assess1.setImageResource(R.drawable.star2_5);
		    }
		    else if(star_str>2.75&&star_str<=3.25){
		    	assess1.setImageResource(R.drawable.star3);
		    }
		    else if(star_str>3.25&&star_str<=3.75){
		    	assess1.setImageResource(R.drawable.star3_5);
		    }
		    else if(star_str>3.75&&star_str<=4.25){
		    	assess1.setImageResource(R.drawable.star4);
		    }
		    else if(star_str>4.25&&star_str<=4.75){
		    	assess1.setImageResource(R.drawable.star4_5);
		    }
		    else if(star_str>4.75&&star_str<=5.25){
		    	assess1.setImageResource(R.drawable.star5);
		    }
		        		
		    if(star_str2>0.75&&star_str2<=1.25){
		    	assess2.setImageResource(R.drawable.star1);
		    }
		    else if(star_str2>1.25&&star_str2<=1.75){
		    	assess2.setImageResource(R.drawable.star1_5);
		    }
		    else if(star_str2>1.75&&star_str2<=2.25){
		    	assess2.setImageResource(R.drawable.star2);
		    }
		    else if(star_str2>2.25&&star_str2<=2.75){
		    	assess2.setImageResource(R.drawable.star2_5);
		    }
		    else if(star_str2>2.75&&star_str2<=3.25){
		    	assess2.setImageResource(R.drawable.star3);
		    }
		    else if(star_str2>3.25&&star_str2<=3.75){
		    	assess2.setImageResource(R.drawable.star3_5);
		    }
		    else if(star_str2>3.75&&star_str2<=4.25){
		    	assess2.setImageResource(R.drawable.star4);
		    }
		    else if(star_str2>4.25&&star_str2<=4.75){
		    	assess2.setImageResource(R.drawable.star4_5);
		    }
		    else if(star_str2>4.75&&star_str2<=5.25){
		    	assess2.setImageResource(R.drawable.star5);
		    }
		    
		    // An ExchangeResult of "2" marks a failed exchange: the row shows the fixed failure
		    // text and hides both star images.
		    if(ExchangeResultList.get(position).equals("2")){
		    	fail.setVisibility(View.VISIBLE);
		    	fail.setText("交易失敗");
		    	assess1.setVisibility(View.INVISIBLE);
		    	assess2.setVisibility(View.INVISIBLE);
		    }
		    
		    // Rows not from today get blank_img, while today's rows keep the image set in the
		    // layout.
		    if(TodayList.get(position).equals("false")){
		    	today.setImageResource(R.drawable.blank_img);
		    }
			return view;
		}	
	}
}
