/*
 * An Android screen where the current user closes a finished item exchange with another user,
 * either rating it as a success or marking it as failed, and writes a text review, with all data
 * kept in Parse cloud classes. On creation it reads the exchange ID and both user IDs from the
 * launching intent, loads the exchange's two item IDs, and looks up the Assess record, creating it
 * if absent or disabling submit if the current user's rating slot is already filled. Submitting
 * runs setAssess and setAssessContent together: the first updates Assess, user profiles,
 * exchanges, items and like lists, and the second saves the review text and returns to
 * MainActivity. Every Parse call runs in the background, and the callbacks share the item ID
 * fields and the progress dialog held by the activity.
 */
package com.peltero.xwap;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ExchangeResultActivity extends Activity
{
	/**
	 * "Success" choice; selecting it shows the rating bar, and setAssess stores a star rating when
	 * it is checked.
	 */
	private RadioButton btn;
	/**
	 * "Failure" choice; selecting it hides the rating bar, and setAssess cancels the exchange when
	 * it is checked.
	 */
	private RadioButton btn2;
	/**
	 * Submit button; initAssess disables it and greys it out when the current user has already
	 * rated.
	 */
	private Button btn3;
	private TextView textview;
	/**
	 * Item IDs of this exchange, filled asynchronously from the Exchange record; the clean and
	 * item-status methods read them, so they are null until that query returns.
	 */
	private String item_1;
	private String item_2;
	/**
	 * The three IDs below come from the intent extras "exchange_id", "user_id" and "other_id".
	 */
	private String exchange_id;
	private String other_user;
	private String current_user;
	private RatingBar rb1;
	private EditText edittext;
	String assess_id;
	/**
	 * Created in setAssess and dismissed by whichever callback finishes the submit work.
	 */
	ProgressDialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangeresult);
		
		Bundle bundle = getIntent().getExtras();
		exchange_id = bundle.getString("exchange_id");
		current_user = bundle.getString("user_id");
		other_user = bundle.getString("other_id");
		setCustomActionbar("評價");
		
		btn = (RadioButton) findViewById(R.id.radioButton1);
		btn2 = (RadioButton) findViewById(R.id.radioButton2);
		btn3 = (Button) findViewById(R.id.onAssessClick);
		rb1 = (RatingBar) findViewById(R.id.ratingBar1);
		textview = (TextView) findViewById(R.id.matchList);
		edittext = (EditText) findViewById(R.id.editText1);
		// Starts at one star to match the one-star floor enforced by the listener below.
		rb1.setRating(1);
		
		// Both calls only start background queries, so item_1 and item_2 and the button state are
		// set some time after onCreate returns.
		getExchangeInformation2();
		initAssess();
		// The two radio buttons are kept mutually exclusive by hand, each unchecking the other.
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				btn.setChecked(true);
				btn2.setChecked(false);
				rb1.setVisibility(View.VISIBLE);
				textview.setVisibility(View.VISIBLE);
				edittext.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.VISIBLE);
			}
		});

		btn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				btn.setChecked(false);
				btn2.setChecked(true);
				// On failure there is no rating to give, so only the review text and submit stay
				// visible.
				rb1.setVisibility(View.GONE);
				textview.setVisibility(View.VISIBLE);
				edittext.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.VISIBLE);
			}
		});
		
		btn3.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			@SuppressLint("SimpleDateFormat")
			public void onClick(View v)
			{
				// matches("") is true only for a zero-length string, so a review made only of
				// spaces still passes.
				if(edittext.getText().toString().matches(""))
				{
					emptyAlert();
				}
				else
				{
					// Neither call waits for the other, so the review is saved and confirmed while
					// the assessment updates may still be running.
					setAssess();
					setAssessContent();
				}
			}
	    });
		
		rb1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				// Rating is never allowed below one star
				if(rating < 1)
				{
					rb1.setRating(1);
				}
			}
		});
	}
	
	/**
	 * Warns that the review is empty; the Yes button does nothing beyond closing the dialog.
	 */
	private void emptyAlert()
	{
		new AlertDialog.Builder(this)
				.setTitle("評價為空")
				.setMessage("評價不能空白")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{	
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).show();
	}
	
	/**
	 * A null result (no row or a query error) means no Assess row, so getExchangeInformation
	 * creates one. Otherwise it checks the slot the current user writes: the user matching FBID_1
	 * rates into Star2, anyone else into Star1. Example: current user equals FBID_1 and Star2 is
	 * "4.0", so the button becomes disabled and reads as already rated.
	 */
	private void initAssess() 
	{
	    ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Assess");
		query1.whereEqualTo("ExchangeID", exchange_id);
		query1.getFirstInBackground(new GetCallback<ParseObject>()
		{
			@Override
			public void done(ParseObject object, ParseException e)
			{
				if(object == null)
				{
					Log.d("score", "The getFirst request failed.");
					getExchangeInformation();
				} 
				else 
				{
					String fbid1 = object.getString("FBID_1");
					String star1 = object.getString("Star1");
					String star2 = object.getString("Star2");
					
					if(current_user.equals(fbid1))
					{
						if(!star2.equals("0"))
						{
							btn3.setEnabled(false);
							btn3.setTextColor(Color.parseColor("#a1a1a1"));
							btn3.setText("已評過");
						}
					}
					else
					{
						if(!star1.equals("0"))
						{
							btn3.setEnabled(false);
							btn3.setTextColor(Color.parseColor("#a1a1a1"));
							btn3.setText("已評過");
						}
					}
				}	
			}
		});
	}
	
	/**
	 * Copies both user IDs and item IDs from the Exchange record into a new Assess row whose
	 * Star1, Star2 and ExchangeResult start at "0", the marker that initAssess and setAssess read
	 * as "not yet rated". The timestamp is taken when this method is called, before the query
	 * returns.
	 */
	public void getExchangeInformation()
	{
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Exchange");
		query1.whereEqualTo("ExchangeID", exchange_id);
		query1.getFirstInBackground(new GetCallback<ParseObject>()
		{
			@Override
			public void done(ParseObject object, ParseException e)
			{
				if(object != null)
				 {
					String FBID_1 = object.getString("FBID_1");
					String FBID_2 = object.getString("FBID_2");
					item_1 = object.getString("ExchangeItemID1");
					item_2 = object.getString("ExchangeItemID2");
					Log.d("cleanLikeList", item_1);
					
					ParseObject userupload = new ParseObject("Assess");
					userupload.put("ExchangeID", exchange_id);
					userupload.put("FBID_1", FBID_1);
					userupload.put("FBID_2", FBID_2);
					userupload.put("ItemID1", item_1);
					userupload.put("ItemID2", item_2);
					Log.d("cleanLikeList2", item_1);
					userupload.put("Star1", "0");
					userupload.put("Star2", "0");
					userupload.put("CreatedTime", timeStamp);
					userupload.put("ExchangeResult", "0");
					userupload.saveInBackground();
				 }
			}
		});
	}
	
	/**
	 * Loads only the two item IDs, so the cleanup methods have them even when the Assess row
	 * already exists.
	 */
	public void getExchangeInformation2()
	{
	    ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Exchange");
		query1.whereEqualTo("ExchangeID", exchange_id);
		query1.getFirstInBackground(new GetCallback<ParseObject>()
		{
			@Override
			public void done(ParseObject object, ParseException e)
			{
				if(object != null)
				 {
					item_1 = object.getString("ExchangeItemID1");
					item_2 = object.getString("ExchangeItemID2");
				 }
			}
		});
	}
	
	/**
	 * Shows a non-cancelable progress dialog, then loads the Assess row. On success, the rating
	 * goes into the slot named for the other user: Star1 if the other user is FBID_1, else Star2.
	 * If the opposite slot is not "0" both sides have rated, so the exchange is finalized;
	 * otherwise the dialog closes at once. Example: other user is FBID_1, rating 4 stores Star1
	 * "4.0"; if Star2 holds "3.0" the exchange is marked complete and cleaned up.
	 */
	@SuppressLint("SimpleDateFormat")
	public void setAssess()
	{
		mDialog = new ProgressDialog(ExchangeResultActivity.this);
		mDialog.setMessage("Loading...");
		mDialog.setCancelable(false);
		mDialog.show();
		
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// The timestamp above is captured when the user submits and is written into whichever row
		// the callback updates.
		if(btn.isChecked())
		{			
			ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Assess");
			query1.whereEqualTo("ExchangeID", exchange_id);
			query1.getFirstInBackground(new GetCallback<ParseObject>()
			{
				@Override
				public void done(ParseObject object, ParseException e)
				{
					if(object == null)
					{
						Log.d("score", "The getFirst request failed.");
						// Without an Assess row nothing is written, and only the dialog is closed.
						mDialog.dismiss();
					}
					else
					{					
						String user_str = object.getString("FBID_1");
						String star1 = object.getString("Star1");
						String star2 = object.getString("Star2");
						
						if(other_user.equals(user_str))
						{
							object.put("Star1", String.valueOf(rb1.getRating()));
							object.put("CreatedTime", timeStamp);
							object.put("ExchangeResult", "1");
							// Adds this rating to the other user's profile right away, independent
							// of whether the exchange is finalized.
							setUserProfileSuccess();
							
							if(!star2.equals("0"))
							{
								setExchangeComplete();
								cleanExchangeList();
								cleanExchangeList2();
								setItemExchanged();
								setItemExchanged2();
								cleanLikeList();
								cleanLikeList2();
							}
							else
							{
								mDialog.dismiss();
							}
							object.saveInBackground();
						}
						else
						{
							object.put("Star2", String.valueOf(rb1.getRating()));
							object.put("CreatedTime", timeStamp);
							object.put("ExchangeResult", "1");
							setUserProfileSuccess();
							
							if(!star1.equals("0"))
							{
								setExchangeComplete();
								cleanExchangeList();
								cleanExchangeList2();
								setItemExchanged();
								setItemExchanged2();
								cleanLikeList();
								cleanLikeList2();
							}
							else
							{
								mDialog.dismiss();
							}
							object.saveInBackground();
						}
					}	
				}
			});
		}
		else if(btn2.isChecked())
		{	
			ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Assess");
			query1.whereEqualTo("ExchangeID", exchange_id);
			query1.getFirstInBackground(new GetCallback<ParseObject>()
			{
				@Override
				public void done(ParseObject object, ParseException e)
				{
					if(object == null)
					{
						Log.d("score", "The getFirst request failed.");
						mDialog.dismiss();
					} 
					else
					{	
						String user_str = object.getString("FBID_1");
						
						// A failure resets the submitter's slot to "0" and sets ExchangeResult to
						// "2", then cancels the exchange without waiting for the other party.
						if(other_user.equals(user_str))
						{
							object.put("CreatedTime", timeStamp);
							object.put("Star1", "0");
							object.put("ExchangeResult", "2");
							object.saveInBackground();
						}
						else
						{
							object.put("CreatedTime", timeStamp);
							object.put("Star2", "0");
							object.put("ExchangeResult", "2");
							object.saveInBackground();
						}
					
						// Cancellation marks the exchange "2", removes other exchanges using
						// either item, returns both items to "0", adds one failure to each user
						// and clears both items' like entries.
						setExchangeNotComplete();
						cleanExchangeList();
						cleanExchangeList2();
						setItemNotExchanged();
						setItemNotExchanged2();
						setUserProfileFail1();
						setUserProfileFail2();
						cleanLikeList();
						cleanLikeList2();
					}
				}
			});
		}
	}
	
	/**
	 * Keeps running totals on the other user's profile, both stored as strings: AssessStar is the
	 * sum of ratings and Transactions the count. Example: "7.5" and "2" with a 4-star rating
	 * become "11.5" and "3". Both fields must hold numeric text for the parsing to succeed.
	 */
	private void setUserProfileSuccess()
	{
		ParseQuery<ParseObject> query2 = ParseQuery.getQuery("UserProfile");
		query2.whereEqualTo("FBID", other_user);
		query2.getFirstInBackground(new GetCallback<ParseObject>()
		{
			public void done(ParseObject object, ParseException e)
			{
				if(object == null)
				{
					Log.d("score", "The getFirst request failed.");
				}
				else
				{
					String str_star = object.getString("AssessStar");
					String str_tran = object.getString("Transactions");
					float star = Float.parseFloat(str_star);
					int transaction = Integer.valueOf(str_tran);
					star += rb1.getRating();
					transaction += 1;
					object.put("AssessStar", String.valueOf(star));
					object.put("Transactions", String.valueOf(transaction));
					
					object.saveInBackground();
				}
			}
		});
	}
	
	/**
	 * Adds one to the current user's FailNum string, e.g. "2" becomes "3".
	 */
	private void setUserProfileFail1()
	{
		ParseQuery<ParseObject> query2 = ParseQuery.getQuery("UserProfile");
		query2.whereEqualTo("FBID", current_user);
		query2.getFirstInBackground(new GetCallback<ParseObject>()
		{
			public void done(ParseObject object, ParseException e)
			{
				if(object == null)
				{
					Log.d("score", "The getFirst request failed.");
				}
				else
				{
					int fail = Integer.valueOf(object.getString("FailNum"));
					object.put("FailNum", String.valueOf(fail+1));
					
					object.saveInBackground();
				}
			}	
		});
	}
	
	/**
	 * Same increment as setUserProfileFail1, applied to the other user's profile.
	 */
	private void setUserProfileFail2()
	{
		ParseQuery<ParseObject> query2 = ParseQuery.getQuery("UserProfile");
		query2.whereEqualTo("FBID", other_user);
		query2.getFirstInBackground(new GetCallback<ParseObject>()
		{
			public void done(ParseObject object, ParseException e)
			{
				if(object == null)
				{
					Log.d("score", "The getFirst request failed.");
				} 
				else
				{
					int fail = Integer.valueOf(object.getString("FailNum"));
					object.put("FailNum", String.valueOf(fail + 1));
					
					object.saveInBackground();
				}
			}	
		});
	}
	
	/**
	 * Sets ExchangeComplete to "1" for this exchange; setExchangeNotComplete uses "2" instead.
	 */
	public void setExchangeComplete()
	{
	    ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Exchange");
		query1.whereEqualTo("ExchangeID", exchange_id);
		query1.getFirstInBackground(new GetCallback<ParseObject>()
		{
			@Override
			public void done(ParseObject object, ParseException e)
			{
				if(object != null)
				{
					object.put("ExchangeComplete", "1");
					object.saveInBackground();
				}
			}
		});
	}
	
	public void setExchangeNotComplete()
	{
	    ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Exchange");
		query1.whereEqualTo("ExchangeID", exchange_id);
		query1.getFirstInBackground(new GetCallback<ParseObject>()
		{
			@Override
			public void done(ParseObject object, ParseException e)
			{
				if(object != null)
				{
					object.put("ExchangeComplete", "2");
					object.saveInBackground();
				}
			}
		});
	}
	
	/**
	 * Finds every Exchange whose ExchangeItemID1 is either of this exchange's items and deletes
	 * all but this exchange, so neither item stays in another pending exchange. Example: item A in
	 * this exchange X and in exchange Y as ExchangeItemID1; Y is deleted and X kept.
	 */
	private void cleanExchangeList()
	{
		String[] exchange_item = { item_1, item_2 };
		
		ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Exchange");
		query1.whereContainedIn("ExchangeItemID1", Arrays.asList(exchange_item));
		query1.findInBackground(new FindCallback<ParseObject>()
		{
			@Override
			public void done(List<ParseObject> objects, ParseException e)
			{
				if(objects != null)
				{
					// Drop every other exchange involving these items
					for(int i = 0 ; i < objects.size(); i++)
					{
						ParseObject parseobject = objects.get(i);
						String exchange_str = parseobject.getString("ExchangeID");
						
						if(!exchange_str.equals(exchange_id))
						{
							// Each delete is a blocking call made inside the callback; a failed
							// delete is printed and the loop moves on to the next record.
							try
							{
								parseobject.delete();
							}
							catch(ParseException e1)
							{
								e1.printStackTrace();
							}
						}
					}
				}
				else
				Log.d("cleanExchangeList", "The getFirst request failed.");  
			}
		});
	}
	
	/**
	 * Same removal as cleanExchangeList but matched on ExchangeItemID2, so together the two cover
	 * an item in either position.
	 */
	private void cleanExchangeList2()
	{
		String[] exchange_item = { item_1, item_2 };
		
		ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Exchange");
		query1.whereContainedIn("ExchangeItemID2", Arrays.asList(exchange_item));
		query1.findInBackground(new FindCallback<ParseObject>()
		{
			@Override
			public void done(List<ParseObject> objects, ParseException e)
			{
				if(objects != null)
				{
					for(int i = 0 ; i < objects.size(); i++)
					{
						ParseObject parseobject = objects.get(i);
						String exchange_str = parseobject.getString("ExchangeID");
						
						if(!exchange_str.equals(exchange_id))
						{
							try
							{
								parseobject.delete();
							}
							catch(ParseException e1)
							{
								e1.printStackTrace();
							}
						}
					}
				}
				else
					Log.d("cleanExchangeList2", "The getFirst request failed.");  
			}
		});
	}
	
	/**
	 * Marks item_1 with OnExchange "3" once both sides have rated; setItemExchanged2 does the same
	 * for item_2.
	 */
	private void setItemExchanged()
	{	
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
		query.whereEqualTo("ItemID", item_1);
		query.getFirstInBackground(new GetCallback<ParseObject>()
		{
			public void done(ParseObject object, ParseException e)
			{
				if(object == null)
				{
					Log.d("score", "The getFirst request failed.");
				}
				else
				{
					object.put("OnExchange", "3");		
					object.saveInBackground();
				}
			}	
		});
	}
	
	private void setItemExchanged2()
	{	
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
		query.whereEqualTo("ItemID", item_2);
		query.getFirstInBackground(new GetCallback<ParseObject>()
		{
			public void done(ParseObject object, ParseException e)
			{
				if(object == null)
				{
					Log.d("score", "The getFirst request failed.");
				}
				else
				{
					object.put("OnExchange", "3");
					object.saveInBackground();
				}
			}	
		});
	}
	
	/**
	 * Returns item_1 to OnExchange "0" after a failed exchange; setItemNotExchanged2 does the same
	 * for item_2.
	 */
	private void setItemNotExchanged()
	{	
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
		query.whereEqualTo("ItemID", item_1);
		query.getFirstInBackground(new GetCallback<ParseObject>()
		{
			public void done(ParseObject object, ParseException e)
			{
				if(object == null)
				{
					Log.d("score", "The getFirst request failed.");
				}
				else
				{
					object.put("OnExchange", "0");
					object.saveInBackground();
				}
			}	
		});
	}
	
	private void setItemNotExchanged2()
	{	
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
		query.whereEqualTo("ItemID", item_2);
		query.getFirstInBackground(new GetCallback<ParseObject>()
		{
			public void done(ParseObject object, ParseException e)
			{
				if(object == null)
				{
					Log.d("score", "The getFirst request failed.");
				}
				else
				{
					object.put("OnExchange", "0");
					object.saveInBackground();
				}
			}	
		});
	}
	
	/**
	 * Deletes every LikeList row for item_1, then closes the progress dialog; cleanLikeList2 does
	 * the same for item_2, so the dialog closes when the first of the two finishes.
	 */
	private void cleanLikeList()
	{
		ParseQuery<ParseObject> query = ParseQuery.getQuery("LikeList");
		query.whereEqualTo("ItemID", item_1);
		query.findInBackground(new FindCallback<ParseObject>()
		{
			public void done(List<ParseObject> objects, ParseException e)
			{
				if (objects != null)
				{
					for (int i = 0; i < objects.size(); i++)
					{
						ParseObject parseobject = objects.get(i);
						
						try
						{
							parseobject.delete();
						}
						catch(ParseException e1)
						{
							e1.printStackTrace();
						}
					}
					// This is where the dialog closes after a finalized or failed exchange, since
					// setAssess itself only dismisses it on the early paths.
					mDialog.dismiss();
				}
				else 
				{
					Log.d("cleanLikeList", "The getFirst request failed.");
				}
			}
		});
	}
	
	private void cleanLikeList2()
	{
		ParseQuery<ParseObject> query = ParseQuery.getQuery("LikeList");
		query.whereEqualTo("ItemID", item_2);
		query.findInBackground(new FindCallback<ParseObject>()
		{
			public void done(List<ParseObject> objects, ParseException e)
			{
				if (objects != null)
				{
					for (int i = 0; i < objects.size(); i++)
					{
						ParseObject parseobject = objects.get(i);
						
						try
						{
							parseobject.delete();
						}
						catch(ParseException e1)
						{
							e1.printStackTrace();
						}
					}
					mDialog.dismiss();
				}
				else
				{
					Log.d("cleanLikeList", "The getFirst request failed.");
				}
			}
		});
	}
	
	/**
	 * Saves the review text as a new AssessContent row under the current user's ID. Only when the
	 * save succeeds does a confirmation appear; its Yes button opens MainActivity with "frg_id"
	 * "1" and finishes this screen. A save error is only printed and the screen stays open.
	 */
	@SuppressLint("SimpleDateFormat")
	public void setAssessContent()
	{
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		ParseObject userupload = new ParseObject("AssessContent");
		userupload.put("ExchangeID", exchange_id);
		userupload.put("FBID", current_user);
		userupload.put("Content", edittext.getText().toString());
		userupload.put("CreatedTime", timeStamp);
		userupload.saveInBackground(new SaveCallback()
		{
			public void done(ParseException e)
			{
				if(e != null)
				{
					e.printStackTrace();
					return;
				}
		
		new AlertDialog.Builder(ExchangeResultActivity.this)
			.setMessage("評價成功")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Intent intent = new Intent(ExchangeResultActivity.this, MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("frg_id", "1");
					intent.putExtras(bundle);
					
					startActivity(intent);
					finish();
				}
			}).show();
			}
		});
	}
	
	/**
	 * Replaces the action bar with a custom layout and writes the title into that layout's own
	 * matchList view, which is looked up through the action bar and so is separate from the
	 * content view's matchList.
	 */
	public void setCustomActionbar(String title)
	{
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.custom_actionbar4);
		TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.matchList);
		titleTxtView.setText(title);
	}
}
