/*
 * Runs a question-and-answer chat for one exchange. Three static parallel lists hold the thread,
 * and CompleteListAdapter renders them: at index i they give whether the message is the viewer's
 * ("1") or the other user's ("0"), its text, and its display time. getQandA loads the saved QandA
 * rows for the exchange. onSend saves a new row, pushes it to the other user and marks the last
 * writer on the Exchange row, while the static setReceiveData appends incoming messages for the
 * open exchange. onStop clears the lists and onRestart reloads them, so the thread is not
 * duplicated.
 */
package com.peltero.xwap;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QandAActivity extends Activity{
	/**
	 * Static so setReceiveData, which has no instance, can compare incoming messages against the
	 * exchange currently open.
	 */
	private static String exchange_id;
	private String item_name1, item_name2, current_user, other_user;
	/**
	 * All three lists grow together and must stay the same length, since the adapter reads them by
	 * a shared index.
	 */
	private static ArrayList<String> currentUserTalk = new ArrayList<String>();
	private static ArrayList<String> TalkContent = new ArrayList<String>();
	private static ArrayList<String> createdtime = new ArrayList<String>();
    private static   ListView mCompleteListView; 
	private static CompleteListAdapter mListAdapter;
	private EditText user_talk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qanda);
        Bundle bundle = this.getIntent().getExtras();
        exchange_id = bundle.getString("exchange_id");
        current_user  = bundle.getString("user_id");
        other_user = bundle.getString("other_id");
        item_name1 = bundle.getString("item_name1");
        item_name2 = bundle.getString("item_name2");
        
        setCustomActionbar("問與答");
        
        mCompleteListView = (ListView) findViewById(R.id.listView1);
        user_talk = (EditText)findViewById(R.id.editText1);
        mListAdapter = new CompleteListAdapter(QandAActivity.this, 
        		TalkContent, createdtime, currentUserTalk, other_user);
        mCompleteListView.setAdapter(mListAdapter);
        
        getQandA();
    }
	
    @SuppressLint("SimpleDateFormat") 
	public void onSend(View v){
		// The same fixed-width pattern is stored and sorted on: string order matches time order,
		// which getQandA relies on with orderByAscending.
		SimpleDateFormat timeStampFormatEN = new SimpleDateFormat("yyyyMMdd_HHmmss");      
		String timeStampEN = timeStampFormatEN.format(new Date());

		String str = user_talk.getText().toString();
		// matches("") is true only for the empty string, so whitespace-only text is still sent.
		if(str.matches("")){
			emptyAlert();
		}else{
			ParseObject talk = new ParseObject("QandA");
			talk.put("FBID", current_user);
			talk.put("CreatedTime", timeStampEN);
			talk.put("ExchangeID", exchange_id);
			talk.put("Content", str);

			try {
				// Saved synchronously; on failure the method returns before any push or list
				// update, so nothing is shown for an unsaved message.
				talk.save();
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}

			JSONObject pushData = new JSONObject();
			try {
				pushData.put("alert", item_name2 + " V.S. " + item_name1 +"有新的留言");
				pushData.put("content", str);
				pushData.put("time",timeStampEN);
				pushData.put("username", current_user);
				pushData.put("exchange_id",exchange_id);
				pushData.put("action", "com.peltero.xwap.UPDATE_STATUS");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			ParsePush pushMessage = new ParsePush();
			// Targets only installations whose userID equals other_user.
			ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
			query.whereEqualTo("userID", other_user);
			pushMessage.setQuery(query);
			pushMessage.setData(pushData); 
			pushMessage.sendInBackground();		

			// Appends the local copy directly instead of reloading, marked "1" as the viewer's own
			// message.
			currentUserTalk.add("1");
			TalkContent.add(str);
			createdtime.add(parseDate(timeStampEN));
			mListAdapter.notifyDataSetChanged();              //更新资料
			setExchange();
			user_talk.setText("");			
			// Scrolls to the newest row, the last index.
			mCompleteListView.setSelection(mListAdapter.getCount()-1);
		}
	}
	
	public void getQandA(){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("QandA");
		query.whereEqualTo("ExchangeID", exchange_id);
		query.orderByAscending("CreatedTime");
		query.findInBackground(new FindCallback<ParseObject>(){
			public void done(List<ParseObject> objects, ParseException e){
				if(e==null) {
					// Rows from any FBID other than the two participants are skipped. The lists
					// are appended to rather than replaced, so they must be cleared first, as
					// onRestart does.
					for(int i=0; i<objects.size(); i++){
						ParseObject parseobject = objects.get(i);
						String user = parseobject.getString("FBID");
						String dtString = parseDate(parseobject.getString("CreatedTime"));
						if(user.equals(current_user)){
							currentUserTalk.add("1");
							TalkContent.add(parseobject.getString("Content"));
							createdtime.add(dtString);
						}else if (user.equals(other_user)){
							currentUserTalk.add("0");
							TalkContent.add(parseobject.getString("Content"));
							createdtime.add(dtString);
						}
					}
					mListAdapter.notifyDataSetChanged();              //更新资料
					mCompleteListView.setSelection(mListAdapter.getCount()-1);
                    return;
				} else {
			        Log.d("score", "The getFirst request failed.");
				}
			}
		});
	}
	
	/**
	 * Flags the latest writer on the Exchange row: if the sender is FBID_1, Msg1 becomes "1" and
	 * Msg2 "0", otherwise the reverse.
	 */
	private void setExchange(){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Exchange");
		query.whereEqualTo("ExchangeID", exchange_id);
		    query.getFirstInBackground(new GetCallback<ParseObject>() {
		      public void done(ParseObject object, ParseException e) {
		        if (object == null) {
		          Log.d("score", "The getFirst request failed.");
		        } else {
		        	String fbid1 = object.getString("FBID_1");
		        	if(fbid1.equals(current_user)){
		        		object.put("Msg1", "1");
		        		object.put("Msg2", "0");
		        	}else{
		        		object.put("Msg2", "1");
		        		object.put("Msg1", "0");
		        	}
			        object.saveInBackground();
		        }
		      }
		    });
	}
	
	/**
	 * getMsg holds the content at 0, the yyyyMMdd_HHmmss time at 1 and the exchange id at 2, and
	 * messages for another exchange are ignored; it uses the static list view and adapter, so
	 * onCreate must have run first.
	 */
	public static void setReceiveData(String[] getMsg){
		if(getMsg[2].equals(exchange_id)){
			currentUserTalk.add("0");
			TalkContent.add(getMsg[0]);
			createdtime.add(parseDate(getMsg[1]));
			mListAdapter.notifyDataSetChanged();              //更新资料
			mCompleteListView.setSelection(mListAdapter.getCount()-1);
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	private static String parseDate(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date dt = null;
		try {
			dt = sdf.parse(date);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdf5 = new SimpleDateFormat("MM/dd HH:mm");
		String convertDate = sdf5.format(dt);
		
		return convertDate;
	}
    
    private void emptyAlert(){
        new AlertDialog.Builder(this)
        .setTitle("訊息為空")
        .setMessage("不能傳空白訊息")
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
        .show();
    }

	public void setCustomActionbar(String title){
		final ActionBar bar = getActionBar();

		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);                                               
		bar.setCustomView(R.layout.custom_actionbar4);          

		TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.matchList);
		titleTxtView.setText(title);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop already cleared the lists; clearing again and notifying the adapter empties the
		// view before getQandA refills it from the server.
		currentUserTalk.clear();
		TalkContent.clear();
		createdtime.clear();
		mListAdapter.notifyDataSetChanged();
		getQandA();
	}

	/**
	 * Clearing here keeps the static lists from carrying one exchange's messages into the next
	 * QandAActivity.
	 */
	public void onStop(){
	    super.onStop();
	    currentUserTalk.clear();
	        TalkContent.clear();
	        createdtime.clear();
	}
}
