/*
 * Shows one item offered for swap, lets the user vote on it, and then moves straight to the next
 * candidate item. The item id, image count, user id and address arrive as intent extras. The item
 * and its owner are loaded from Parse in a chained pair of queries. A "like" (b3) re-checks the
 * item and records the like, bumps its like count and creates an Exchange row for each item of
 * this user that the owner already likes. A "pass" (b2) records a dislike and deletes the user's
 * like and exchanges for the item. Both paths end in findItem, which restarts this activity on the
 * next item or returns to MainActivity.
 */
package com.peltero.xwap;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ItemSelectActivity extends Activity {
    /**
     * Static, so it is shared by every instance. When true, the next back press finishes the
     * activity; when false, the back press only brings back the voting buttons.
     */
    public static boolean backtwice=false;
    private ViewPager viewPager;
    private Button b,b2,b3;
    private ImageView btn_bg;
    private ScrollView scrollview1;
    Timer swipeTimer;
    String text = "";
    private Handler handler;
    private TextView textView01,username,fail_times,itemname,itemaddress,itemstate;
    private LinearLayout mlinearlayout;
    private int currentPage=0;
    private ImageView user_icon,user_stars;
    /**
     * item_owner starts empty and is filled only when getItemInformation's callback runs. The
     * like, exchange and owner-profile queries all read it.
     */
    private String item_owner="",address="",item_img_num,item_id="",current_user;
    /**
     * ItemIDs of items owned by the current user that the item's owner has liked.
     * SearchItemOwnerLikeItem fills it and setExchangeList reads it.
     */
    private ArrayList<String> userItemExchange_list= new ArrayList<String>();
    /**
     * myList and myLikeList are parallel lists. Entry i of myLikeList is "1" (liked) or "0"
     * (passed) for the item id at entry i of myList. Both are persisted through saveArray and
     * loadArray.
     */
    ArrayList<String> myList = new ArrayList<String>() ;
    ArrayList<String> myLikeList = new ArrayList<String>() ;
    /**
     * Progress dialog shown by setLikeList or setDisLikeList. It is dismissed by selfRestart, by
     * findItem's empty branch, or by SearchItemOwnerLikeItem when its query fails.
     */
    ProgressDialog mDialog=null;
    public RadioButton mRadio0,mRadio1,mRadio2,mRadio3;
	public RadioGroup mRadioGroup1;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itemselect);
        
        // Every extra is read with getString. A missing item_img_num makes the equals calls
        // further down throw.
        Bundle bundle = this.getIntent().getExtras();
        item_id = bundle.getString("item_id");
        current_user = bundle.getString("user_id");
        item_img_num = bundle.getString("item_img_num");
        address = bundle.getString("address");
              
        b = (Button) findViewById(R.id.upload_btn);
        b2 = (Button) findViewById(R.id.button_NO);
        b3 = (Button) findViewById(R.id.button_OK);
        btn_bg=(ImageView) findViewById(R.id.imageView1);
        itemname = (TextView) findViewById(R.id.itemname1);
        textView01 = (TextView) findViewById(R.id.itemcontent1);
        itemstate= (TextView) findViewById(R.id.itemstate1);
        scrollview1=(ScrollView) findViewById(R.id.scrollView1_ref);
        mlinearlayout=(LinearLayout) findViewById(R.id.LinearLayout1);
        username=(TextView) findViewById(R.id.username);
        user_icon=(ImageView) findViewById(R.id.UserIcon);
        user_stars=(ImageView) findViewById(R.id.user_stars);
        fail_times=(TextView) findViewById(R.id.fail_times);
        itemaddress = (TextView) findViewById(R.id.textView1);
        
        ActionBar bar = getActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.layout.custom_actionbar3);
        
        // 70 dp converted to pixels and rounded to nearest. For example, at density 2.0 this gives
        // 70*2+0.5 = 140.5, cast to 140 px.
        int padding_in_dp =  70;
        final float scale = getResources().getDisplayMetrics().density;
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
    	// With a translucent navigation bar the window draws under the action bar area, so the
    	// scroll view is pushed down by the same 70 dp.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		Window window = this.getWindow();
    		scrollview1.setPadding(0, padding_in_px, 0, 0);	    
		    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, 
		    		WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);	    
    	} 
        mlinearlayout.setVisibility(View.GONE);
    
        // Restores the votes saved by earlier runs, so setButton can tell whether this item was
        // already voted on.
        myList = loadArray("myList", this);
        myLikeList= loadArray("myLikeList", this);
        
        // Starts in voting mode, so a back press from here finishes the activity.
        backtwice=true;
        
        // Must run after myList and myLikeList are loaded. Otherwise findListItem would search an
        // empty list and never lock the buttons.
        setButton();
        
        // Switches to detail mode: hides the vote buttons and background, shows the details
        // layout, and arms onKeyDown to restore voting mode.
        b.setOnClickListener(new Button.OnClickListener() {          
	         @Override    	         
	          public void onClick(View v) {
	         	 b.setVisibility(View.GONE);
	         	 b2.setVisibility(View.GONE);
	         	 b3.setVisibility(View.GONE);
	         	 mlinearlayout.setVisibility(View.VISIBLE);
	         	 btn_bg.setVisibility(View.GONE);
	         	 backtwice=false;
	         	}
          });
        
        
        // The pass button. It highlights itself, clears the like button, and then records or
        // overwrites this item's vote as "0".
        b2.setOnClickListener(new Button.OnClickListener() {      	         
	         @Override 
	         public void onClick(View v) {
	        	 b2.setBackgroundResource(R.drawable.circle_red);
	        	 b3.setBackgroundColor(Color.parseColor("#00000000"));
	        	 if(!item_id.matches("")){
	        	 	 // findListItem returns -1 for an unseen item, so a new pair is appended. A
	        	 	 // repeat vote overwrites the old flag, so the two lists stay the same length.
	        	 	 if(findListItem(myList)<0){
	        	 	     myList.add(item_id);
	        	 	     myLikeList.add("0");
	        	 	 }else{
	        	 		myLikeList.set(findListItem(myList), "0");
	        	 	 }
	        	 	 
	        	 	 saveArray(myList, "myList", ItemSelectActivity.this);
	        	 	 saveArray(myLikeList, "myLikeList", ItemSelectActivity.this);	        	 
		        	 // These three Parse calls are started together and are not ordered against
		        	 // each other. Only delExchangeList continues the flow, by calling findItem
		        	 // when its query returns.
		        	 setDisLikeList();	        	 
		        	 delLikeList();
		        	 delExchangeList(); 
	         	
	         	}	         
           }
        });
         
        // The like button. It mirrors b2, but stores "1" and hands off to checkItem instead of
        // updating the lists directly.
        b3.setOnClickListener(new Button.OnClickListener() {
	
	         @Override 
	         public void onClick(View v) {
	        	 b3.setBackgroundResource(R.drawable.circle);
	        	 b2.setBackgroundColor(Color.parseColor("#00000000"));
	        	 if(!item_id.matches("")){	        	 
	        	 	 if(findListItem(myList)<0){
	        	 	     myList.add(item_id);
	        	 	     myLikeList.add("1");
	        	 	 }else{
	        	 		myLikeList.set(findListItem(myList), "1");
	        	 	 }
	        	 	 
	        	 	 saveArray(myList, "myList", ItemSelectActivity.this);
	        	 	 saveArray(myLikeList, "myLikeList", ItemSelectActivity.this);
		        	 // Local state is saved before the server check, so an item that turns out
		        	 // deleted or taken is still skipped by findItemQuery afterwards.
		        	 checkItem();
	         	}        	     
          }
        });
        
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter gets the item id and image count. The radio buttons below act as page dots
        // for up to four pages.
        ImageAdapter adapter = new ImageAdapter(this,item_id,item_img_num);        
        viewPager.setAdapter(adapter);
	    
	    mRadioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
	    mRadio0 = (RadioButton) findViewById(R.id.radio0);
	    mRadio1 = (RadioButton) findViewById(R.id.radio1);
	    mRadio2 = (RadioButton) findViewById(R.id.radio2);
	    mRadio3 = (RadioButton) findViewById(R.id.radio3);
	    
        handler = new Handler();
        
        // Hides the dots beyond the image count. For example, "2" leaves radio0 and radio1
        // visible. Any other value leaves all four visible.
        if(item_img_num.equals("1")){
        	mRadio3.setVisibility(View.GONE);
		    mRadio2.setVisibility(View.GONE);
		    mRadio1.setVisibility(View.GONE);	    
        }else if(item_img_num.equals("2")){
        	mRadio3.setVisibility(View.GONE);
		    mRadio2.setVisibility(View.GONE);
        }else if(item_img_num.equals("3")){
        	mRadio3.setVisibility(View.GONE);
        }
        
        
        // Runs on the main thread through handler. It checks the radio button that matches the
        // pager's current page (0 to 3) and keeps the scroll view pinned to the bottom.
        Update = new Runnable() { 
            public void run() { 
            	
                currentPage=viewPager.getCurrentItem();
                if(currentPage==0){
	            	mRadio0.setChecked(true);               
	            }else if(currentPage==1){
		        	mRadio1.setChecked(true);                
	            }else if(currentPage==2){
		        	mRadio2.setChecked(true);                            
	            }else if(currentPage==3){
	            	mRadio3.setChecked(true);	            	
	            }        
                scrollview1.fullScroll(ScrollView.FOCUS_DOWN);
                }
        };
        
        // One immediate post syncs the dots at once. The timer then repeats the post every 500 ms,
        // starting after 100 ms, because a TimerTask runs on a background thread and must not
        // touch views itself.
        handler.post(Update);
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                    handler.post(Update);
            }
        }, 100, 500);
    
        
        // Stops the parent scroll view from taking over horizontal swipes. Returning false still
        // lets the ViewPager handle the touch.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
	            v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {         
            @Override
            public void onPageSelected(int position) {

            }

        @Override
        public void onPageScrolled(int position, float positionOffset, 
        int positionOffsetPixels) {
        	// Repeats the request while the page scrolls, because the disallow flag only lasts for
        	// one gesture.
        	viewPager.getParent().requestDisallowInterceptTouchEvent(true);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
   
        }
        });
        
       // Starts the two-step load: first the item, then its owner.
       getItemInformation();
        
    }
    
    /**
     * If the item already has a vote, both buttons are disabled and only the chosen one is
     * highlighted. A new item leaves both buttons enabled.
     */
    private void setButton(){
    	int idx= findListItem(myList);
        if(idx>=0){
        	b2.setEnabled(false);
	        b3.setEnabled(false);
	        if(myLikeList.get(idx).equals("1")){
	        	b3.setBackgroundResource(R.drawable.circle);
	        	b2.setBackgroundColor(Color.parseColor("#00000000"));
	        }else{
	        	b2.setBackgroundResource(R.drawable.circle_red); 
	        	b3.setBackgroundColor(Color.parseColor("#00000000"));
	        }        	
        }
    }
    
    /**
     * Linear search for the first entry equal to item_id. Returns its index or -1. The list
     * argument is always myList in this class.
     */
    private int findListItem(ArrayList<String> list){
    	int i;
    	for(i=0 ; i<list.size() ; i++)
    	{
    		if(list.get(i).equals(item_id))
    		   return i;
    	}
    	return -1;
    }
   
    /**
     * Stores the list as arrayName_size plus one key per entry, arrayName_0 to arrayName_(n-1), in
     * the private "preferencename" file. It returns commit's result: true if the write succeeded.
     */
    public boolean saveArray(ArrayList<String> array, String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName +"_size", array.size());
        for(int i=0;i<array.size();i++)
            editor.putString(arrayName + "_" + i, array.get(i));
        return editor.commit();
    }
    
    /**
     * Reverse of saveArray. A missing size key gives an empty list, and a missing entry key adds
     * null. Keys past the stored size are ignored, so leftovers from a longer list are never read.
     */
    public ArrayList<String> loadArray(String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(arrayName + "_size", 0);
        ArrayList<String> array = new ArrayList<String>();
        for(int i=0;i<size;i++)
        array.add(prefs.getString(arrayName + "_" + i, null));
        return array;
    }
        
    /**
     * Looks up the Item row by ItemID and fills the name, description, state and location views. A
     * null result is only logged.
     */
    public void getItemInformation(){	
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
	         	 String content=object.getString("ItemDescription");
	         	 textView01.setText(content); 
	         	 String state=object.getString("ItemState");
	         	 itemstate.setText(state); 
	         	 item_owner=object.getString("FBID");
	         	 String item_address = object.getString("ItemLocation");
	         	 itemaddress.setText(item_address);
	         	 // Chained here because the owner query needs item_owner, which is only known once
	         	 // this callback has run.
	         	 getOwnerInformation();
	         }
        }
      });    
    }
    
    /**
     * Loads the owner's UserProfile by FBID and shows the name, average rating, fail count and
     * icon. A null result leaves these views unchanged.
     */
    public void getOwnerInformation(){
    	ParseQuery<ParseObject> query1 = ParseQuery.getQuery("UserProfile");
	    query1.whereEqualTo("FBID", item_owner);
	    query1.getFirstInBackground(new GetCallback<ParseObject>() {
		    public void done(ParseObject object, ParseException e) {
		         if (object !=null) {
		         	String text=object.getString("Name");
		         	username.setText(text);
		            // Missing AssessStar or Transactions fields count as "0". Stored values must
		            // be numeric strings, or parseFloat throws.
		            Float stars = Float.parseFloat(object.has("AssessStar") ? object.getString("AssessStar") : "0");
		            Float trans = Float.parseFloat(object.has("Transactions") ? object.getString("Transactions") : "0");
		            // Average rating per transaction. It is mapped to half-star images by 0.5-wide
		            // bands centred on each step. For example, 9/2 = 4.5 falls in (4.25, 4.75] and
		            // shows star4_5. Values of 0.75 or less, or above 5.25, set no image.
		            stars=stars/trans;
		            if(stars>0.75&&stars<=1.25){
		            	user_stars.setImageResource(R.drawable.star1);
		            }else if(stars>1.25&&stars<=1.75){
		            	user_stars.setImageResource(R.drawable.star1_5);
		            }else if(stars>1.75&&stars<=2.25){
		            	user_stars.setImageResource(R.drawable.star2);
		            }else if(stars>2.25&&stars<=2.75){
		            	user_stars.setImageResource(R.drawable.star2_5);
		            }else if(stars>2.75&&stars<=3.25){
		            	user_stars.setImageResource(R.drawable.star3);
		            }else if(stars>3.25&&stars<=3.75){
		            	user_stars.setImageResource(R.drawable.star3_5);
		            }else if(stars>3.75&&stars<=4.25){
		            	user_stars.setImageResource(R.drawable.star4);
		            }else if(stars>4.25&&stars<=4.75){
		            	user_stars.setImageResource(R.drawable.star4_5);
		            }else if(stars>4.75&&stars<=5.25){
		            	user_stars.setImageResource(R.drawable.star5);
		            }
		            String fails = object.getString("FailNum");
		            fail_times.setText(fails);
		            // The icon is fetched as a second background download. The bytes are decoded
		            // into a bitmap only when that download reports no error.
		            ParseFile fileObject = (ParseFile) object.get("UserIcon");
		            if(fileObject!=null){
			            fileObject.getDataInBackground(new GetDataCallback() {
			            public void done(byte[] data, ParseException e1) {
			            if (e1 == null) {
			            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length); 
			            user_icon.setImageBitmap(bmp);
			            } else {
			            e1.printStackTrace();
			            }}
		            });  
		            }   
		         }
		    }
	    });
    }
    
    /**
     * Re-reads the item just before the like is recorded, because it may have been deleted or
     * swapped since this screen opened.
     */
    private void checkItem(){
    	ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
        query.whereEqualTo("ItemID", item_id);  
        query.setLimit(1);
	   	  query.findInBackground(new FindCallback<ParseObject>() {
	   	  public void done(List<ParseObject> results, ParseException e) {
	   		    if (e == null) {
	   		    // No row means the owner deleted the item. A toast is shown and the screen moves
	   		    // on to the next item.
	   		    if(results.size()==0){    	
	   		    	Toast.makeText(ItemSelectActivity.this, "親，你慢了一步，此物品已被擁有者刪除", Toast.LENGTH_SHORT).show();
	            	findItem();
	   		    }else{
	   		    String on_exchange = results.get(0).getString("OnExchange");
	   		    Log.d("checkItem", on_exchange);
	   		    // OnExchange "0" and "1" take the same path, and both count as still available.
	   		    // Any other value is treated as already exchanged.
	   		    if(on_exchange.equals("0")){
		            setLikeList();  
		            setItemInformation();
		            delDisLikeList();
	   		    }else if(on_exchange.equals("1")){
				    setLikeList();                         
				    setItemInformation();
				    delDisLikeList();
	   		    }else{
            	Toast.makeText(ItemSelectActivity.this, "親，你慢了一步，此物品已被交換", Toast.LENGTH_SHORT).show();
            	findItem();
		    	}}
	   		    } else {
	   	   			e.printStackTrace();
	   	   			Toast.makeText(ItemSelectActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
    	}}
	   	  });
    }
    
    /**
     * Shows the blocking dialog, then makes sure exactly one LikeList row exists for this user and
     * item. It adds one only when none is found, so repeat likes make no duplicates.
     */
    public void setLikeList(){
    	mDialog = new ProgressDialog(ItemSelectActivity.this);			 
    	mDialog.setMessage("Exploring...");
    	mDialog.setCancelable(false);
    	mDialog.show();	   	
    	
   	    ParseQuery<ParseObject> query1 = ParseQuery.getQuery("LikeList");
   	    query1.whereEqualTo("FBID", current_user);
   	    query1.whereEqualTo("ItemID", item_id);
   	    query1.getFirstInBackground(new GetCallback<ParseObject>() {
	   	    public void done(ParseObject object, ParseException e) {
	   	         if (object == null) {
	   	        	 Log.d("score", "The getFirst request failed.");
	   	        	 ParseObject userlike = new ParseObject("LikeList");
	   	        	 userlike.put("FBID", current_user);
	   	        	 userlike.put("ItemOwner", item_owner);
	   	        	 userlike.put("ItemID",item_id);
	   	        	 userlike.saveInBackground();   	
	   	        	 // saveInBackground is not awaited, so the owner search below can run before
	   	        	 // the new like row is stored.
	   	        	 SearchItemOwnerLikeItem();         
	   	         } else {
	   	           SearchItemOwnerLikeItem();
	   	         }
	   	    }
   	    });
    }
    
    /**
     * Increments the item's LikeNum, which is stored as a string.
     */
    public void setItemInformation(){
	    ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Item");
	    query1.whereEqualTo("ItemID", item_id);
	    query1.getFirstInBackground(new GetCallback<ParseObject>() {
	    public void done(ParseObject object, ParseException e) {
	         if (object == null) {
	            Log.d("score", "The getFirst request failed.");
	         } else {
	         	 String like_num=object.getString("LikeNum");
	         	 int num = Integer.parseInt(like_num);
	         	 num++;
	         	 like_num=String.valueOf(num);
	         	 // Pads to three digits so the string sorts like the number. For example, "007"
	         	 // becomes 8 and then "008", and 99 becomes "100". From 1000 up there is no
	         	 // padding.
	         	 if(num<10)like_num="00"+like_num;
	         	 else if(num<100)like_num="0"+like_num;
	         	 object.put("LikeNum", like_num);
	         	 object.saveInBackground();
	         }
	    }
	    });	    
	}
    
   /**
    * Looks for the mirror case: LikeList rows where the owner liked items that belong to the
    * current user. Each such item is a possible two-way swap.
    */
   public void SearchItemOwnerLikeItem(){
	   ParseQuery<ParseObject> query = ParseQuery.getQuery("LikeList");
	   query.orderByDescending("ItemID");	   
		query.whereEqualTo("FBID", item_owner);
		query.whereEqualTo("ItemOwner", current_user);
		query.findInBackground(new FindCallback<ParseObject>() {
	      public void done(List<ParseObject> objects, ParseException e) {
	          // A failed query leaves the dialog to be closed here. On success, findItem later
	          // closes it via selfRestart or its empty-result branch.
	          if (objects != null) {
	              for(int i=0;i<objects.size();i++){
	            	  String str = objects.get(i).getString("ItemID");
	            	  userItemExchange_list.add(str);
	              }	              
	              setExchangeList();
	          } else {
	              Log.d("ItemOwnerlike1", "null.");
	              mDialog.dismiss();
	          }
	      }
		});		
	} 
  
   @SuppressLint("SimpleDateFormat")
   public void setExchangeList(){	   
	   int i;
	   String[] exchange_id= new String[2];
	   String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	   
	   for(i=0 ; i<userItemExchange_list.size() ; i++)
	   {
		   // These are the two ids the pair could already be stored under, one for each user's
		   // ordering. For example, user A, owner B, A's item x and this item y give "AB_xy" and
		   // "BA_yx".
		   exchange_id[0]=current_user+item_owner+"_"+userItemExchange_list.get(i)+item_id;
		   exchange_id[1]=item_owner+current_user+"_"+item_id+userItemExchange_list.get(i);
		   Log.d("exchange_id", exchange_id[0]);
		   ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Exchange");   
		   // Arrays.asList is a view of its array, and exchange_id is overwritten on the next
		   // pass. The clone gives each query a list over its own array.
		   query1.whereContainedIn("ExchangeID", Arrays.asList(exchange_id.clone())); 
		   // Per-pass final copies for the callback, which runs after the loop has moved on.
		   final String other_item=userItemExchange_list.get(i), new_exchange_id=exchange_id[0];
		   query1.findInBackground(new FindCallback<ParseObject>() {
		   public void done(List<ParseObject> results, ParseException e1) {
		   if (e1 != null) {
		    e1.printStackTrace();
		   }else if(results.size()==0){
			  setItemMatch(item_id);
			  setItemMatch(other_item);
		      ParseObject exchange=new ParseObject("Exchange");
			  exchange.put("FBID_1", current_user);
			  exchange.put("ExchangeItemID1", other_item);
			  exchange.put("ExchangeItemID2", item_id);
			  exchange.put("FBID_2", item_owner);
			  exchange.put("ExchangeID", new_exchange_id);
			  exchange.put("CreatedTime",timeStamp);
			  exchange.put("ExchangeState1", "0");
			  exchange.put("ExchangeState2", "0");
			  exchange.put("ExchangeComplete", "0");
			  exchange.put("Msg1", "0");
			  exchange.put("Msg2", "0");
		      exchange.saveInBackground(); 
		   }}
		   });
	   }		
	   // Runs as soon as all queries are started, without waiting for their callbacks.
	   findItem();
   }
    
    /**
     * Sets OnExchange to "1" on the Item with this id. That keeps it in findItemQuery's results
     * but counts as taken in checkItem's else branch.
     */
    public void setItemMatch(String itemID){
	    ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Item");
	    query1.whereEqualTo("ItemID", itemID);
	    query1.getFirstInBackground(new GetCallback<ParseObject>() {
	    public void done(ParseObject object, ParseException e) {
	         if (object == null) {
	            Log.d("score", "The getFirst request failed.");
	         } else {
	        	 object.put("OnExchange", "1");
	         	 object.saveInBackground();
	         }
	    }
	    });	    
    }
    
    /**
     * Shows the blocking dialog and adds a DisLikeList row for this user and item only if none
     * exists. The dialog is closed later, along findItem's path.
     */
    public void setDisLikeList(){
   		mDialog = new ProgressDialog(ItemSelectActivity.this);			 
    	mDialog.setMessage("Exploring...");
    	mDialog.setCancelable(false);
    	mDialog.show();   				
   				
   		ParseQuery<ParseObject> query1 = ParseQuery.getQuery("DisLikeList");
	    query1.whereEqualTo("FBID", current_user);
	    query1.whereEqualTo("ItemID", item_id);
	    query1.getFirstInBackground(new GetCallback<ParseObject>() {
	    public void done(ParseObject object, ParseException e) {
	         if (object == null) {
	        	 ParseObject userdislike = new ParseObject("DisLikeList");
	        	 userdislike.put("FBID", current_user);
	        	 userdislike.put("ItemID",item_id);
	        	 userdislike.saveInBackground();
	         } 
	    }
	    });        
   }
       
   /**
    * Removes the user's LikeList row for this item if there is one, so a pass undoes an earlier
    * like.
    */
   private void delLikeList(){
	    ParseQuery<ParseObject> query1 = ParseQuery.getQuery("LikeList");
		query1.whereEqualTo("FBID", current_user);
		query1.whereEqualTo("ItemID", item_id);
		query1.getFirstInBackground(new GetCallback<ParseObject>() {
		public void done(ParseObject object, ParseException e) {
		    if (object !=null) {				        		
				object.deleteInBackground();
			}			
		}
		});
	}
   	
   	/**
   	 * The opposite of delLikeList: a like removes any earlier pass.
   	 */
   	private void delDisLikeList(){
	    ParseQuery<ParseObject> query1 = ParseQuery.getQuery("DisLikeList");
		query1.whereEqualTo("FBID", current_user);
		query1.whereEqualTo("ItemID", item_id);
		query1.getFirstInBackground(new GetCallback<ParseObject>() {
		public void done(ParseObject object, ParseException e) {
		    if (object !=null) {				        		
				object.deleteInBackground();
			}			
		}
		});
	} 
   	
  	/**
  	 * Gets every Exchange that has this item on either side, by OR-ing two single-field queries.
  	 */
  	private void delExchangeList(){	  
  		ParseQuery<ParseObject> query = ParseQuery.getQuery("Exchange");
	    query.whereEqualTo("ExchangeItemID1", item_id);
		ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Exchange");
	    query2.whereEqualTo("ExchangeItemID2", item_id);
	    List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
	    queries.add(query);
	    queries.add(query2);
	    ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
	    mainQuery.orderByDescending("CreatedTime");  
	mainQuery.findInBackground(new FindCallback<ParseObject>() {
	    public void done(List<ParseObject> objects, ParseException e) {
	    if (objects !=null) {
	    	for(int i=0;i<objects.size();i++){
		    	  ParseObject parseobject = objects.get(i);
		    	   String fbid1=parseobject.getString("FBID_1");
		    	   String fbid2=parseobject.getString("FBID_2");
		    	   // Only rows where the current user is one of the two parties are deleted.
		    	   // Exchanges between other users for this item stay.
		    	   if(fbid1.equals(current_user)){
		    		   parseobject.deleteInBackground();
		    	   }else if(fbid2.equals(current_user)){
		    		   parseobject.deleteInBackground();
		    	   }
			   }			  
			}else{
					 Log.d("score", "The getFirst request failed.");
			}
	    	 // Called on both success and failure, so a pass always moves on to the next item.
	    	 findItem();		
	    }
	});		 	
  	}
  	
  	/**
  	 * Other users' items still offered in the address's area (台北市 and 新北市 are one area) and
  	 * not in myList, the items already liked or passed. The main screen's 附近物品 lists them too.
  	 */
  	static ParseQuery<ParseObject> findItemQuery(String current_user, List<String> myList, String address){
  		// Items with OnExchange "1" still match here, so items already paired in another exchange
  		// are still offered.
  		String[] on_exchange = new String[] { "0", "1"};
  	    ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
  	    query.whereNotEqualTo("FBID", current_user);
  	    query.whereContainedIn("OnExchange", Arrays.asList(on_exchange));
  	    query.whereNotContainedIn("ItemID", myList);
  	    if (address.equals("台北市")||address.equals("新北市")){
		String[] taipei = new String[] { "台北市", "新北市"};
		query.whereContainedIn("ItemLocation", Arrays.asList(taipei));
      	}else{
		query.whereEqualTo("ItemLocation", address);
       	}
  	    return query;
  	}

  	/**
  	 * Takes the first match from findItemQuery and reopens this screen on it. If nothing matches,
  	 * it shows a dialog whose OK returns to MainActivity.
  	 */
  	private void findItem(){  		
  	    ParseQuery<ParseObject> query = findItemQuery(current_user, myList, address);
  	    query.getFirstInBackground(new GetCallback<ParseObject>() {
  	    public void done(ParseObject object, ParseException e) {
  	         if (object != null) {
  	        	 String next_id = object.getString("ItemID");
  	        	 String img_num = object.getString("ItemImgNum");
  	        	 selfRestart(next_id,img_num);	         	         	
  	         } else {
  	        	 
  	        	 final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ItemSelectActivity.this);  	 		   		
  	        		/**設定彈跳視窗訊息 */              
  	        		alertDialog.setMessage("本區域無新物品");  	        		 	   		
  	        		/**設定彈跳視窗按鈕 */              
  	        		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {  	 	    		
  	        		@Override  
  	   	           public void onClick(DialogInterface dialog, int which) {	   	          
	   	          		Intent intent = new Intent();	
	   	          		intent.setClass(ItemSelectActivity.this, MainActivity.class);
	   	          		Bundle bundle = new Bundle();
	   	          		// frg_id "0" is passed to MainActivity; how it is used there is not
	   	          		// handled here.
	   	          		bundle.putString("frg_id", "0");	
	   	          		intent.putExtras(bundle);
	   	          		startActivity(intent);
	   	          		finish();
  	        		}  	 	    	
  	        		});       		
  	        		// Closed before the alert is shown so the two dialogs do not overlap.
  	        		if(mDialog!=null)mDialog.dismiss();
  	        		/**建立彈跳視窗 */              
  	        		alertDialog.show();  
  	        	 Log.d("findItem", "The getFirst request failed.");
  	         }
  	    }
  	    });
  	    
  	} 
  	 	
  	/**
  	 * Reopens this activity on the next item. It reuses the current intent with new extras and
  	 * finishes this instance, so only one copy stays on the back stack.
  	 */
  	public void selfRestart(String next_id,String img_num){
  		if(mDialog!=null)mDialog.dismiss();
		// putExtras merges into the existing extras. All four keys are replaced, so values from
		// the old item do not carry over.
		Intent intent = this.getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("user_id",current_user);
		bundle.putString("item_id",next_id);
		bundle.putString("item_img_num",img_num);
		bundle.putString("address",address);
		intent.putExtras(bundle);
		this.startActivity(intent);
		this.finish();	
  	}
  	
  	/**
  	 * Note the argument order: height comes before width. Each axis is scaled on its own, so the
  	 * aspect ratio can change. For example, a 200x100 bitmap resized to width 100 and height 100
  	 * gets scaleWidth 0.5 and scaleHeight 1.0.
  	 */
  	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
  	    int width = bm.getWidth();
  	    int height = bm.getHeight();
  	    float scaleWidth = ((float) newWidth) / width;
  	    float scaleHeight = ((float) newHeight) / height;
  	    // create a matrix for the manipulation
  	    Matrix matrix = new Matrix();
  	    // resize the bit map
  	    matrix.postScale(scaleWidth, scaleHeight);
  	    // recreate the new Bitmap
  	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
  	    return resizedBitmap;
 	}
    private Runnable Update;  	
    
    /**
     * Stops the dot and scroll updates while the screen is hidden. A cancelled Timer cannot be
     * scheduled again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(Update);
        swipeTimer.cancel();        
    }
    
    /**
     * So a new Timer is made here with the same 100 ms delay and 500 ms period as in onCreate.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                    handler.post(Update);
            }
        }, 100, 500);
    }
	
    /**
     * Opens OtherUserActivity for the item's owner. Before getItemInformation has returned,
     * item_owner is still "".
     */
    public void onOtherAssess(View v) {
    	Intent intent = new Intent();
		intent.setClass(ItemSelectActivity.this, OtherUserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("other_user", item_owner);
		bundle.putString("user_id",current_user);
		bundle.putString("address",address);
		bundle.putString("fromUserProfile","0");
		intent.putExtras(bundle);
		startActivity(intent);
    }
   
    /**
     * Back works in two stages. In detail mode it restores the vote buttons, shows a toast and
     * arms backtwice. In voting mode it finishes the activity. The back key is always consumed;
     * other keys go to the default handler.
     */
    @Override          
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {                 
   	  if(keyCode == KeyEvent.KEYCODE_BACK)
      {             
  		if(backtwice)
  		{
          	backtwice=false;        
            finish();  
     	}
  		else
  		{
	       b.setVisibility(View.VISIBLE);
       	   b2.setVisibility(View.VISIBLE);
       	   b3.setVisibility(View.VISIBLE);
       	   mlinearlayout.setVisibility(View.GONE);
       	   btn_bg.setVisibility(View.VISIBLE);
       	   Toast.makeText(ItemSelectActivity.this, "再按一次返回首頁", Toast.LENGTH_SHORT).show(); 
       	   backtwice=true;
  		}
  		return true;
      }
    		return super.onKeyDown(keyCode, event);
   }
}
