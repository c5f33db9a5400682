/*
 * Shows the comment thread for one exchange and lets the current user post to it. onCreate reads
 * the exchange id, both user ids and a flag from the launching Intent, wires the views, then
 * starts two independent background chains. getAssessDetail loads the Assess record to show the
 * outcome and rating, and greys out the send button once the exchange is more than 30 days old.
 * getUserName1, getUserName2 and getAssessContent run strictly in that order, so both display
 * names are known before any comment line is built. The comment texts and times go into two
 * parallel lists that MyAdapter reads by the same index.
 */
package com.peltero.xwap;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssessContentActivity extends Activity {
	// 判斷可否評價
	private Button send_button;
	
	private RatingBar rb1;
	private RadioButton btn;
	private RadioButton btn2;
	
	/**
	 * Key shared by the Assess and AssessContent queries and written into every uploaded comment,
	 * so all comments for one exchange are found together.
	 */
	private String exchange_id;
	private String other_user;
	private String current_user;
	private String from_user_profile;
	
	/**
	 * Set by getUserName1 and getUserName2; getAssessContent runs only after both callbacks
	 * succeed, so it never prefixes a comment with a name that has not loaded yet.
	 */
	private String current_user_name;
	private String other_user_name;
	
	private ListView list;
	private EditText content;
	MyAdapter adapter=null;
	/**
	 * Filled in step with assessContentTime: index i in both lists describes the same comment, and
	 * MyAdapter relies on the two sizes being equal.
	 */
	private ArrayList<String> assessContentList = new ArrayList<String>();
	private ArrayList<String> assessContentTime = new ArrayList<String>();
	private String assess_id;
	private String created_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assesscontent);
		
		//取得是來自評價頁面觸發的
		Bundle bundle = this.getIntent().getExtras();
		// Whichever screen launches this one must supply all four keys; from_user_profile is
		// compared with equals below, so its key has to be present.
		other_user=bundle.getString("other_id");
		exchange_id=bundle.getString("exchange_id");
		from_user_profile=bundle.getString("fromUserProfile");
		current_user=bundle.getString("user_id");
		
		list=(ListView) findViewById(R.id.listView2);
		btn=(RadioButton) findViewById(R.id.radioButton1);
		btn2=(RadioButton) findViewById(R.id.radioButton2);
		rb1=(RatingBar) findViewById(R.id.ratingBar1);
		content=(EditText) findViewById(R.id.editText1);
		send_button=(Button) findViewById(R.id.upload_btn);
		
		//判斷是否為對方的評價留言
		if(from_user_profile.equals("0")){
	    	send_button.setClickable(false);
			send_button.setEnabled(false);
			send_button.setTextColor(Color.parseColor("#aaaaaa"));
			send_button.setText("對方評價留言");
			content.setEnabled(false);
	    }
		
		send_button.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
            	// Only a completely empty box is skipped, because matches("") must match the whole
            	// string; text made only of spaces is still uploaded.
            	if(!content.getText().toString().matches(""))
            	{
            		setAssessContent();
            	}
            }
            	
        });
		
		setCustomActionbar("評價留言");
		// The two loads run concurrently, and their callbacks can finish in either order.
		getAssessDetail();
		getUserName1();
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
	            // 設定下方評價
	            String user_str=object.getString("FBID_1");
	            
	            String getDate=object.getString("CreatedTime");
	            compareDay(getDate);
	            
	            // The Star field is picked by comparing FBID_1 with the other user's id: if they
	            // match Star1 is shown, otherwise Star2.
	            if(user_str.equals(other_user))
				{
					String star=object.getString("Star1");
					// An ExchangeResult of "1" checks the first radio button and shows the rating
					// bar; any other value checks the second and leaves the bar at its layout
					// visibility.
					if(object.getString("ExchangeResult").equals("1"))
					{
						btn.setChecked(true);
						rb1.setVisibility(View.VISIBLE);
						// Float.parseFloat throws if the star field is not a numeric string.
						rb1.setRating(Float.parseFloat(star));
					}
					else
					{
						btn2.setChecked(true);
					}
				}
				else
				{
					String star=object.getString("Star2");
					if(object.getString("ExchangeResult").equals("1"))
					{
						btn.setChecked(true);
						rb1.setVisibility(View.VISIBLE);
						rb1.setRating(Float.parseFloat(star));
					}
					else
					{
						btn2.setChecked(true);
					}
				}
	          }
	        }
	    });
	}
	
	public void setListView1() {
		// A new adapter is built over the already filled lists; getAssessContent calls this once,
		// after the loop has finished.
		adapter = new MyAdapter(this);
    
    	// 綁定Adapter
    	list.setAdapter(adapter);
	 
		Utility.setListViewHeightBasedOnChildren(list);
	}
	
	public static class Utility {
		   /**
		    * Sets the list height to fit every row, so the ListView does not scroll on its own.
		    * Each row is measured with unspecified constraints and the divider heights between
		    * rows are added: for 3 rows of 60 px and 2 px dividers the height is 180 + 2*2 = 184.
		    * With no rows the result is minus one divider height.
		    */
		   public static void setListViewHeightBasedOnChildren(ListView listView){
			   ListAdapter listAdapter = listView.getAdapter(); 
		        if (listAdapter == null)
		            return;
		           
		        int totalHeight = 0;
		        for (int i = 0, len = listAdapter.getCount(); i < len; i++){
		            View listItem = listAdapter.getView(i, null, listView);
		            listItem.measure(0, 0); totalHeight += listItem.getMeasuredHeight();
		        }
		        ViewGroup.LayoutParams params = listView.getLayoutParams();
		        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		        listView.setLayoutParams(params);
		    }
		}
	
	// 點擊上傳按鈕
	private void setAssessContent () {
		// 評價內容上傳
    	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The yyyyMMdd_HHmmss format is the one compareDay and parseDate parse. Its fixed width
        // makes string order match time order, which orderByDescending on CreatedTime in
        // getAssessContent depends on.
        Date date = new Date();
        String timeStamp = sdFormat.format(date);
        ParseObject userupload = new ParseObject("AssessContent");
        userupload.put("FBID", current_user);
        userupload.put("ExchangeID", exchange_id);
        userupload.put("CreatedTime", timeStamp);
        userupload.put("Content", content.getText().toString());        
        // If saving fails, only a stack trace is printed and no dialog appears. On success the
        // dialog's OK button starts MainActivity with frg_id "1"; this activity stays on the back
        // stack.
        userupload.saveInBackground(new SaveCallback() {
        	public void done(ParseException e) {
        		if (e != null) {
        			e.printStackTrace();
        			return;
        		}
        
     // 跳Alret說上傳成功，並按OK跳回換物主頁
        new AlertDialog.Builder(AssessContentActivity.this)
        .setMessage("評價留言成功")
        .setPositiveButton("OK",new DialogInterface.OnClickListener(){
        	@Override
			public void onClick(DialogInterface dialog, int which) {
        		Intent intent = new Intent();
                intent.setClass(AssessContentActivity.this, MainActivity.class);
                Bundle bundle=new Bundle();
        		bundle.putString("frg_id","1");
        		intent.putExtras(bundle);
                startActivity(intent);
			}
        }).show();
        	}
        });
	}
	
	/**
	 * The chain stops here if the current user's UserProfile is not found, and then no comments
	 * are loaded.
	 */
	private void getUserName1() {
		ParseQuery<ParseObject> query1 = ParseQuery.getQuery("UserProfile");
	    query1.whereEqualTo("FBID", current_user);
	    query1.getFirstInBackground(new GetCallback<ParseObject>() {
	        public void done(ParseObject object, ParseException e) {
	          if (object != null) {
	            Log.d("score", "Retrieved the object.");
	            current_user_name=object.getString("Name");
	            
	            getUserName2();
	          }
	        }
	    });
	}
	
	/**
	 * Like getUserName1, this continues to getAssessContent only when the other user's profile is
	 * found.
	 */
	private void getUserName2() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserProfile");
	    query.whereEqualTo("FBID", other_user);
	    query.getFirstInBackground(new GetCallback<ParseObject>() {
	        public void done(ParseObject object, ParseException e) {
	          if (object != null) {
	        	  Log.d("score", "Retrieved the object.");
	        	  other_user_name=object.getString("Name");
	        	  getAssessContent();
	          }
	        }
    	});
	}
	
	/**
	 * Results come newest first because of the timestamp ordering. Each comment is appended to the
	 * lists rather than replacing them, so the list shows each comment once only because this runs
	 * once.
	 */
	private void getAssessContent() {
		ParseQuery<ParseObject> query1 = ParseQuery.getQuery("AssessContent");
		query1.whereEqualTo("ExchangeID", exchange_id);
		query1.orderByDescending("CreatedTime");
		query1.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects,
					ParseException e) {
				if (objects != null) {
					for (int i=0;i<objects.size();i++)
					{
						ParseObject parseobject = objects.get(i);
						String str=parseobject.getString("Content");
						String fbid=parseobject.getString("FBID");
						
						// 留言其前方要有使用者名字
						if(fbid.equals(current_user))
						{
							str=current_user_name+"："+str;
						}
						else
						{
							str=other_user_name+"："+str;
						}
						String created_time=parseobject.getString("CreatedTime");
						// The stored timestamp is shortened to yyyy.MM.dd for display, dropping
						// the time.
						String str_time=parseDate(created_time);
						
						assessContentList.add(str);
						assessContentTime.add(str_time);
					}
					
					// A non-null result builds the list even when it holds no comments.
					setListView1();
				}
				else
				{
					Log.d("score", "Retrieved the object.");
				}
			}
		});
	}
	
	@SuppressLint("SimpleDateFormat") 
	private void compareDay(String date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date dt = null;
		try {
				dt = sdf.parse(date);	
				} catch (java.text.ParseException e) {
				e.printStackTrace();
				}
		
		Date current=new Date();
		
		// 距離交易建立的天數，超過30天不可再留言
		long diffDays=(current.getTime()-dt.getTime())/(24L*60*60*1000);
		if(diffDays>30)
		{
			send_button.setClickable(false);
			send_button.setTextColor(Color.parseColor("#aaaaaa"));
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	private String parseDate(String date)
	{
		// The input must be in yyyyMMdd_HHmmss form, as written by setAssessContent; the output is
		// yyyy.MM.dd.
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
	 * Reads the activity's two lists directly instead of keeping its own copy of the data.
	 */
	public class MyAdapter extends BaseAdapter {
		 
		 //下面這個類別變數用來「將xml資源解析成view」
		 private LayoutInflater myInflater;
		 
		 public MyAdapter(Context c){
		  //初始化myInflater
		  myInflater=LayoutInflater.from(c);
		 }
		 
		 @Override
		 public int getCount() {
		  return assessContentList.size();
		 }
		 
		 @Override
		 public Object getItem(int position) {
		  return assessContentList.get(position);
		 }
		 
		 @Override
		 public long getItemId(int position) {
		  return position;
		 }
		 
		 @SuppressLint("ViewHolder") 
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		  
		  //將xml檔解析成view，用來顯示資料
		  View view=myInflater.inflate(R.layout.myxml_assesscontent, null);
		 
		  //把xml中要顯示資料的元件抓出來，並設定資料
		  TextView response=(TextView)view.findViewById(R.id.matchList);
		  TextView created_time=(TextView)view.findViewById(R.id.textView2);
		  
		  response.setText(assessContentList.get(position));
		  created_time.setText(assessContentTime.get(position));
		  
		  return view;
		 }
	}
	
	/**
	 * Replaces the action bar content with the custom_actionbar4 layout and puts the title into
	 * its matchList TextView.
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
