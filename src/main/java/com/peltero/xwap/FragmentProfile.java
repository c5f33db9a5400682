/*
 * Shows the profile screen for the user whose id and name arrive in the fragment arguments, and
 * keeps that user's row in the Parse "UserProfile" class up to date. On creation a blocking
 * progress dialog stays up while userAsyncTask downloads the Facebook picture. Its onPostExecute
 * passes the bitmap to setUserIcon, which uploads it to the profile row and closes the dialog.
 * getUserAddress reads or creates the row and labels the location button, and a location chosen in
 * LocationActivity comes back through onActivityResult to setUserAddress. getUserLikeList and then
 * getUserDisLikeList merge the server's like and dislike rows into two parallel lists, which
 * saveArray and loadArray keep in SharedPreferences.
 */
package com.peltero.xwap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FragmentProfile extends  Fragment implements View.OnClickListener {
    private Button button,button2,button3;
    private String username;
    private TextView userNameView;
    private Bitmap usericon;
    private ImageView user_icon;
    private String user_id;
    /**
     * Holds "GPS" until getUserAddress or a location result replaces it; setUserAddress compares
     * the stored Location against this value.
     */
    private String address="GPS";
    ProgressDialog mDialog =null;
    /**
     * myList and myLikeList are parallel: index i of myLikeList holds "1" (like) or "0" (dislike)
     * for the item id at index i of myList, so every add must go to both lists.
     */
    ArrayList<String> myList = new ArrayList<String>();
    ArrayList<String> myLikeList = new ArrayList<String>();
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Bundle bundle = getArguments();
        // user_id is the Facebook id used as FBID in every query and in the picture URL; a
        // fragment created without arguments throws here.
        user_id=bundle.getString("user_id");
        username=bundle.getString("user_name");
        // The dialog cannot be cancelled and is dismissed only when the icon step ends (setUserIcon's
        // callback, or no picture downloaded), so the screen stays blocked until then.
        mDialog= new ProgressDialog(getActivity());
		mDialog.setMessage("Loading...");
		mDialog.setCancelable(false);
		mDialog.show();
		// The picture download starts before the view exists; onCreateView starts a second run,
		// and each run ends in onPostExecute.
		new userAsyncTask().execute();
		// Loading the saved lists first means the server rows are merged into them rather than
		// replacing them, so saved ids with no matching server row keep their old value.
		myList=loadArray("myList", this.getActivity());
		myLikeList=loadArray("myLikeList", this.getActivity());
		// getUserLikeList chains into getUserDisLikeList, so dislikes are merged last and win over
		// a like for the same item id.
		getUserLikeList();
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment_profile, container, false);
    	button=(Button)v.findViewById(R.id.button_assess);
		button2=(Button)v.findViewById(R.id.button_location);
		button3=(Button) v.findViewById(R.id.onLogoutClick);
		userNameView = (TextView)v.findViewById(R.id.matchList);
		user_icon = (ImageView) v.findViewById(R.id.imageView1);
		userNameView.setText(username);
		// Needs button2, which is looked up just above, because the query callback writes the
		// location label to it.
		getUserAddress();
		new userAsyncTask().execute();
        button.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
    	return v;
    }
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.button_assess:
	{
		Intent intent=new Intent();
		intent.setClass(getActivity(), AssessActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("user_id", user_id);
		// "1" marks a call from the user's own profile; ItemDetailActivity sends "0" when it opens
		// another user's assessments.
		bundle.putString("fromUserProfile", "1");
		bundle.putString("actionbar","我的評價");
		// With NO_HISTORY, AssessActivity is dropped from the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtras(bundle);
		startActivity(intent);			
		
		break;
	}
	case R.id.button_location:
	{
		Intent intent2=new Intent();
		intent2.setClass(getActivity(), LocationActivity.class);
		// Request code 1 is the value onActivityResult matches to read the chosen address.
		getActivity().startActivityForResult(intent2,  1);
		break;
	}
	case R.id.onLogoutClick:
	{
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle("登出");
			dialog.setMessage("確定登出?");
			DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The Facebook session token is cleared before the Parse logout, and only
						// then is the login screen started.
						ParseFacebookUtils.getSession().closeAndClearTokenInformation();
					    ParseUser.logOut();
					    startLoginActivity();
					}
			};
			DialogInterface.OnClickListener NOClick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
			};
			dialog.setPositiveButton("OK", OkClick);
			dialog.setNegativeButton("NO", NOClick);
			dialog.show();					
		break;
	}
	default:
		break;
	}
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){ 
        	switch (requestCode){ 
	        		case 1: 
		        		// The picker returns its choice under "Address"; it is shown on the button
		        		// first, then written to the server by setUserAddress.
		        		address=data.getExtras().getString("Address"); 
		        		button2.setText("我的地點-"+address);
		        		setUserAddress();
		        		break; 
	        	default: 
	        		break; 
        		} 
        } 
    }
    private void startLoginActivity() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
	    // If a LoginActivity is already in the task, CLEAR_TOP finishes the activities above it
	    // instead of stacking a new copy.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);

	}
    private void getUserAddress()
    {
    	// No match creates a new profile row; another failure leaves the row alone. The counters are
    	// stored as the strings "0" because ItemDetailActivity parses them with Float.parseFloat.
    	ParseQuery<ParseObject> query1 = ParseQuery.getQuery("UserProfile");
        query1.whereEqualTo("FBID", user_id);
        query1.getFirstInBackground(new GetCallback<ParseObject>() {
          public void done(ParseObject object, ParseException e) {
            if (object == null) {
              Log.d("score", "The getFirst request failed.");
              if (e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                return;
              }
              ParseObject userupload = new ParseObject("UserProfile");
              userupload.put("FBID", user_id);
              userupload.put("Name", username);
              userupload.put("Transactions", "0");
              userupload.put("AssessStar", "0");
              userupload.put("FailNum", "0");
              userupload.put("Location", "請設定地點");
              // The icon step queries this row, so it runs again once the row is stored.
              userupload.saveInBackground(new SaveCallback() {
                public void done(ParseException e) {
                  new userAsyncTask().execute();
                }
              });
              button2.setText("請設定地點");
            } else {
              	Log.d("score", "Retrieved the object.");
             	// For a row created by the branch above, this is the placeholder text until the
             	// user picks a place.
             	address=object.getString("Location");
              	button2.setText("我的地點-"+address);
            }
          }
        });
    }

    private void setUserIcon()
    {
    	ParseQuery<ParseObject> query1= ParseQuery.getQuery("UserProfile");
    	query1.whereEqualTo("FBID", user_id);
    	query1.getFirstInBackground(new GetCallback<ParseObject>() {
		  public void done(ParseObject object, ParseException e) {
		    // With no profile row there is nothing to attach the icon to, but the dialog still has
		    // to close.
		    if (object == null) {
		    	mDialog.dismiss();
		    } else {
		    	ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
		    	// usericon here is the ImageView's drawing cache set in onPostExecute, encoded as
		    	// JPEG at quality 75.
		    	usericon.compress(Bitmap.CompressFormat.JPEG, 75, stream1);
		    	byte[] image1 = stream1.toByteArray();
		    	ParseFile file1 = new ParseFile("1.jpg", image1);
		    	file1.saveInBackground();
		    	object.put("UserIcon", file1);
		    	object.saveInBackground();
		    	mDialog.dismiss();
		    }
		  }
		});
    }
    private void setUserAddress()
    {
    	ParseQuery<ParseObject> query2 = ParseQuery.getQuery("UserProfile");
    	query2.whereEqualTo("FBID", user_id);
    	// Returns no row when the stored Location already equals address, so choosing the same
    	// place again writes nothing and only logs.
    	query2.whereNotEqualTo("Location", address);
    	query2.getFirstInBackground(new GetCallback<ParseObject>() {
		  public void done(ParseObject object, ParseException e) {
		    if (object == null) {
		    	Log.d("score", "The getFirst request failed.");
		    } else {
		    	Log.d("score", "Retrieved the object.");
				object.put("Name", username);
		    	object.put("Location", address);
				object.saveInBackground();
		    }
		  }
		});
    }
    
    private void getUserLikeList() {  	
    	ParseQuery<ParseObject> query = ParseQuery.getQuery("LikeList");
		query.orderByDescending("ItemID");
		query.whereEqualTo("FBID", user_id);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				if (objects != null) {
					for (int i = 0; i < objects.size(); i++) {
						String str = objects.get(i).getString("ItemID");
						// Ids not yet in myList are appended to both lists together to keep their
						// indexes aligned. Example: myList ["a"] and myLikeList ["0"]; a LikeList
						// row "a" sets index 0 to "1", and a row "b" appends "b" and "1".
						if(findListItem(myList,str)<0)
						{
							myList.add(str);
							myLikeList.add("1");
						}
						else
						{
							myLikeList.set(findListItem(myList,str), "1");
						}
					}
					// Dislikes are fetched only when the like query returns rows; if it returns
					// null, nothing is merged or saved in this pass.
					getUserDisLikeList();
				} else {
					Log.d("ItemOwnerlike1", "null.");
				}
			}
		});
    }
    
    private void getUserDisLikeList() {  
    	// Taken now: once another section replaces this one, getActivity() returns null.
    	final Context context = getActivity();
    	ParseQuery<ParseObject> query = ParseQuery.getQuery("DisLikeList");
		query.orderByDescending("ItemID");
		query.whereEqualTo("FBID", user_id);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				// Once the view is gone onDestroyView has cleared the lists, so they are not saved.
				if (objects != null && getView() != null) {
					for (int i = 0; i < objects.size(); i++) {
						String str = objects.get(i).getString("ItemID");
						if(findListItem(myList,str)<0)
						{
							myList.add(str);
							myLikeList.add("0");
						}
						else
						{
							myLikeList.set(findListItem(myList,str), "0");
						}
					}
					
					saveArray(myList, "myList", context);
					saveArray(myLikeList, "myLikeList", context);
				} else {
					Log.d("ItemOwnerlike1", "null.");
				}
			}
		});
    }
    
    public boolean saveArray(ArrayList<String> arraylist, String arrayName, Context mContext) {
        // Each list is stored flat in the private "preferencename" file. Example: ["x","y"] under
        // "myList" becomes myList_size=2, myList_0="x" and myList_1="y". Keys with a higher index
        // left from a longer earlier save stay, but loadArray reads only up to the size.
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);   
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName +"_size", arraylist.size());
        for(int i=0;i<arraylist.size();i++)
              editor.putString(arrayName + "_" + i, arraylist.get(i));
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();     
    }
    
    public static ArrayList<String> loadArray(String arrayName, Context mContext) {
    	SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE); 
        // A missing size key gives 0, so a list that was never saved loads as empty; a missing
        // element key loads as null.
        int size = prefs.getInt(arrayName + "_size", 0); 
        ArrayList<String> arraylist = new ArrayList<String>();
        for(int i=0;i<size;i++)
        {
            arraylist.add(prefs.getString(arrayName + "_" + i, null));        
        }
        return arraylist;     
    }
    
    private int findListItem(ArrayList<String> arraylist ,String item_id) {
		for (int i = 0; i < arraylist.size(); i++) {
			if (arraylist.get(i).equals(item_id)) {
				return i;
			}
		}
		// -1 means the id was not found, and callers test for a value below 0.
		return -1;
	}
    
    /**
     * Downloads the large Facebook profile picture for user_id. On any failure bmp stays null and
     * nothing is uploaded.
     */
    class userAsyncTask extends AsyncTask<String, Integer, Integer> {
		URL image_value = null;
		Bitmap bmp = null;
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... arg0) {

			try {
				// 抓取使用者圖片
				image_value = new URL("https://graph.facebook.com/" + user_id
						+ "/picture?type=large");

				// try-with-resources closes the stream; decodeStream returns null for data it
				// cannot decode, which onPostExecute treats as no picture.
				try (InputStream in = image_value.openConnection().getInputStream()) {
					bmp = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (bmp == null) {
				// Nothing was downloaded: the stored icon is kept.
				mDialog.dismiss();
				return;
			}
			// onPostExecute runs on the main thread, so the ImageView can be updated here.
			usericon=bmp;			
			user_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			user_icon.setImageBitmap(usericon);
			user_icon.buildDrawingCache();
		    // Reads the bitmap back from the view's drawing cache, so the uploaded image is what
		    // the view rendered after CENTER_CROP, not the downloaded bitmap.
		    usericon = user_icon.getDrawingCache();
		    setUserIcon();
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
	}
    
    @Override
	public void onDestroyView() 
	{
		
		super.onDestroyView();
		// The lists are only cleared when the view goes away. Their saved copy remains in
		// SharedPreferences, and a dislike query still pending then saves nothing.
		myList.clear();
		myLikeList.clear();
		System.gc();
	}
}
