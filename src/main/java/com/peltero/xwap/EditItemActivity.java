/*
 * Loads one record of the Parse "Item" class, matched by the item_id extra, into an edit form,
 * then saves the user's changes to it or deletes it. getImg runs the background load on open and
 * fills the views, the condition string, the status in item_onexchange and the picture count in
 * img_num; the menu handler and onUpdate later read these. A slot button picks the target
 * ImageButton in imv, then the camera path (request 100, then crop 102) or the gallery path (101)
 * ends in showImg, which scales the picture into that slot. Deleting removes the Item first, then
 * the Exchange records naming it on either side (two chained queries), then its LikeList rows.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EditItemActivity extends Activity implements View.OnClickListener{
	/**
	 * imgUri is the file the camera writes and CropImg reads; imgUri_crop is the file that Pick or
	 * CropImg asks the other app to write, and is the one showImg decodes.
	 */
	Uri imgUri,imgUri_crop;
	private TextView text3,text5,text7,text9,textbrandnew;
	private EditText itemcontent_edit,itemname_edit;
	private Button ondelete;
	/**
	 * itemstate is set by getImg and by the condition labels; item_location is written only by the
	 * spinner listener; img_num and item_onexchange are the single-character strings that getImg
	 * reads from ItemImgNum and OnExchange.
	 */
	private String itemcontent,itemname,itemstate,item_id,item_onexchange,img_num,item_location;
	private Context mContext;
	private Spinner spinner;
	private ArrayAdapter<String> listAdapter ;
	/**
	 * The spinner shows region names in this order, so an index here equals a spinner position.
	 * getImg's setSelection(i) and the listener's list[position] both depend on that.
	 */
	private String[] list=new String[]{ "台北市", "新北市", "基隆市", "桃園市", "宜蘭縣", "新竹市", "新竹縣", "苗栗縣"
			, "台中市", "彰化縣", "南投縣", "嘉義市", "嘉義縣","雲林縣", "台南市","高雄市","屏東縣","台東縣","花蓮縣", "澎湖縣","金門縣", "連江縣", "其他縣市" }; 
	/**
	 * The slot that will receive the next picture. It is set by the gotoAlertDialog methods and
	 * read by showImg.
	 */
	ImageButton imv;
	ImageButton img1,img2,img3,img4;
	private MenuItem menu_item;
	 /**
	  * Shown by getImg while the record loads. It cannot be cancelled, and both branches of the
	  * load callback dismiss it.
	  */
	 ProgressDialog mDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edititem);
		// The launching intent must carry item_id in its extras, because every query in this class
		// filters on it.
		item_id = getIntent().getExtras().getString("item_id");
		text3 = (TextView) findViewById(R.id.exchangeList);
		text5 = (TextView) findViewById(R.id.text_5);
		text7 = (TextView)  findViewById(R.id.text_7);
		text9 = (TextView)  findViewById(R.id.text_9);
		textbrandnew = (TextView)  findViewById(R.id.text_brandnew);
		
		img1 = (ImageButton)findViewById(R.id.imageButton1);
		img2 = (ImageButton)findViewById(R.id.imageButton2);
		img3 = (ImageButton)findViewById(R.id.imageButton3);
		img4 = (ImageButton)findViewById(R.id.imageButton4);
		itemname_edit = (EditText)findViewById(R.id.ItemName);
		itemcontent_edit = (EditText)findViewById(R.id.ItemContent1);
		// The button bound from upload_btn acts as the delete button here; getImg may relabel and
		// disable it.
		ondelete = (Button)findViewById(R.id.upload_btn);
		setCustomActionbar("編輯寶物");
		
		mContext = getApplicationContext();
		spinner = (Spinner)findViewById(R.id.spinner1);
		// The same row layout serves both the closed spinner and its drop-down rows.
		listAdapter = new ArrayAdapter<String>(this,R.layout.myspinner,list);
		listAdapter.setDropDownViewResource(R.layout.myspinner);
		spinner.setAdapter(listAdapter);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				item_location=list[position];
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// The activity is the click listener for the five condition labels and the delete button,
		// and onClick tells them apart by view id.
		text3.setOnClickListener(this);
		text5.setOnClickListener(this);
		text7.setOnClickListener(this);
		text9.setOnClickListener(this);
		textbrandnew.setOnClickListener(this);
		ondelete.setOnClickListener(this);
		// Called last, because its callback writes into the views bound above.
		getImg();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_btn:
			// Nothing is deleted until the user confirms with OK; NO just closes the dialog.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("刪除");
			dialog.setMessage("確定刪除?");
			DialogInterface.OnClickListener OkClick  =new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(EditItemActivity.this, "Delete Item", Toast.LENGTH_SHORT).show();
					// All three calls start background queries and return at once, so MainActivity
					// opens and this screen finishes before the deletions complete.
					itemDelete();
					cleanExchangeList();//刪除該物品的交換資料
					cleanLikeList();//刪除該物品的收藏
					Intent intent = new Intent(EditItemActivity.this, MainActivity.class);
		            Bundle bundle = new Bundle();
		            // Each exit path in this class passes this same frg_id to MainActivity.
		            bundle.putString("frg_id", "2" );
		            intent.putExtras(bundle);
		            startActivity(intent);
		            EditItemActivity.this.finish();	
				}
			};
			DialogInterface.OnClickListener NOClick  =new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			};
				dialog.setPositiveButton("OK", OkClick);
				dialog.setNegativeButton("NO", NOClick);
				dialog.show();
			break;
		case R.id.exchangeList:			
			// Each condition case paints its own label green (#53AB3A) and the other four black,
			// then stores that label's condition string in itemstate, which onUpdate saves as
			// ItemState. For example, tapping text_7 stores "7成新".
			text3.setTextColor(Color.parseColor("#53AB3A"));
			text5.setTextColor(Color.parseColor("#000000"));
			text7.setTextColor(Color.parseColor("#000000"));
			text9.setTextColor(Color.parseColor("#000000"));
			textbrandnew.setTextColor(Color.parseColor("#000000"));
			itemstate="3成新";
			break;
		case R.id.text_5:
			text3.setTextColor(Color.parseColor("#000000"));
			text5.setTextColor(Color.parseColor("#53AB3A"));
			text7.setTextColor(Color.parseColor("#000000"));
			text9.setTextColor(Color.parseColor("#000000"));
			textbrandnew.setTextColor(Color.parseColor("#000000"));
			itemstate="5成新";
			break;
		case R.id.text_7:
			text3.setTextColor(Color.parseColor("#000000"));
			text5.setTextColor(Color.parseColor("#000000"));
			text7.setTextColor(Color.parseColor("#53AB3A"));
			text9.setTextColor(Color.parseColor("#000000"));
			textbrandnew.setTextColor(Color.parseColor("#000000"));
			itemstate="7成新";
			break;
		case R.id.text_9:
			text3.setTextColor(Color.parseColor("#000000"));
			text5.setTextColor(Color.parseColor("#000000"));
			text7.setTextColor(Color.parseColor("#000000"));
			text9.setTextColor(Color.parseColor("#53AB3A"));
			textbrandnew.setTextColor(Color.parseColor("#000000"));
			itemstate="9成新";
			break;
		case R.id.text_brandnew:
			text3.setTextColor(Color.parseColor("#000000"));
			text5.setTextColor(Color.parseColor("#000000"));
			text7.setTextColor(Color.parseColor("#000000"));
			text9.setTextColor(Color.parseColor("#000000"));
			textbrandnew.setTextColor(Color.parseColor("#53AB3A"));
			itemstate="全新";
			break;
		default:
			break;
		}
	}
	/**
	 * The dialog does not block, so imv and img_num are set before the user picks a source.
	 * img_num is raised to this slot's number, never lowered, and onUpdate later saves it as
	 * ItemImgNum.
	 */
	public void gotoAlertDialog(View v){
		ShowAlertDialogAndList();
		imv  = (ImageButton)findViewById(R.id.imageButton1);
		if(img_num==null || img_num.compareTo("1")<0){
			img_num = "1";
		}
    }
	public void gotoAlertDialog2(View v){
		ShowAlertDialogAndList();
		imv  = (ImageButton)findViewById(R.id.imageButton2);
		// The comparison works on single characters, so string order matches number order. If
		// img_num is "3" and slot 2 is tapped, "3".compareTo("2") is positive, and img_num stays
		// "3".
		if(img_num==null || img_num.compareTo("2")<0){
			img_num = "2";
		}
    }
	public void gotoAlertDialog3(View v){
		ShowAlertDialogAndList();
		imv  = (ImageButton)findViewById(R.id.imageButton3);
		if(img_num==null || img_num.compareTo("3")<0){
			img_num = "3";
		}
    }
	public void gotoAlertDialog4(View v){
		ShowAlertDialogAndList();
		imv  = (ImageButton)findViewById(R.id.imageButton4);
		if(img_num==null || img_num.compareTo("4")<0){
			img_num = "4";
		}
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.menu_edititem, menu);
		// Keeps the first entry of the inflated menu.
		menu_item = menu.getItem(0);
		return true;
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.item_txt1:
        	if(item_id!=null && item_onexchange!=null){
        	// item_onexchange is only set by getImg's callback; after a failed load it is null and
        	// the toast below shows. Only "0" leads to the update dialog. The locked states "1"
        	// and "2" show a toast and return to the list fragment with frg_id "2".
        	if(item_onexchange.equals("0")){
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("更新");
				dialog.setMessage("確定更新?");
				DialogInterface.OnClickListener OkClick  =new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// onUpdate reads the form and the four slots inside its query callback. By
						// then this handler has already started MainActivity and finished the
						// screen.
						onUpdate();
						Intent intent = new Intent(EditItemActivity.this, MainActivity.class);
			            Bundle bundle = new Bundle();
			            bundle.putString("frg_id", "2" );
			            intent.putExtras(bundle);
			            startActivity(intent);
			            EditItemActivity.this.finish();
					}
				};
				DialogInterface.OnClickListener NOClick  =new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				};
					dialog.setPositiveButton("OK", OkClick);
					dialog.setNegativeButton("NO", NOClick);
					dialog.show();
        	}
			
        	else if(item_onexchange.equals("1")){
        		Toast.makeText(EditItemActivity.this, "已配對物品無法編輯", Toast.LENGTH_SHORT).show();
    			Intent intent = new Intent(EditItemActivity.this, MainActivity.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("frg_id", "2" );
	            intent.putExtras(bundle);
	            startActivity(intent);
	            EditItemActivity.this.finish();
            }
        	else if(item_onexchange.equals("2")){
	    		Toast.makeText(EditItemActivity.this, "去交換物品無法編輯", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(EditItemActivity.this, MainActivity.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("frg_id", "2" );
	            intent.putExtras(bundle);
	            startActivity(intent);
	            EditItemActivity.this.finish();
	        }      
        	}else{
        		Toast.makeText(EditItemActivity.this,"物品為空",Toast.LENGTH_SHORT).show();
        	}
        	break;
        }
        
        // Every menu id is reported as handled, including ids with no case.
        return true;
    }
	 /**
	  * Builds a timestamped JPEG path in the public Pictures directory under MyCameraApp, creating
	  * the folder if needed. It returns null when the folder can't be made, and every caller then
	  * returns without starting an intent.
	  */
	 @SuppressLint("SimpleDateFormat")
	 private static File getOutputMediaFile() {
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Log.d("MyCameraApp", "failed to create directory");
					return null;
					}
			}
			// Create a media file name
		    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			// The name has second precision, so two calls within the same second produce the same
			// path.
			File mediaFile = new File(mediaStorageDir.getPath() + File.separator +	"IMG_" + timeStamp + ".jpg"); 
		    
			return mediaFile;
	  }
	 /**
	  * Offers two sources: index 0 takes a photo with the camera and index 1 picks from the
	  * gallery. The neutral button closes the dialog and changes nothing.
	  */
	 private void ShowAlertDialogAndList() {
		    final String ListStr[] = { "照相", "相簿" };
		    AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		        /*視窗的標題*/
		        MyAlertDialog.setTitle("相片從:");
		        /*按下按鈕時顯示快顯通知*/
		        DialogInterface.OnClickListener ListClick  =new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int which) {
		            	Toast.makeText(EditItemActivity.this, ListStr[which], Toast.LENGTH_SHORT).show();
		                if(which==0){
		                	File tmpFile = getOutputMediaFile();
		                	if(tmpFile==null){
		                		return;
		                	}
		                	// The URI is stored before the camera starts because EXTRA_OUTPUT
		                	// makes the camera write to it. Result case 100 then scans this file
		                	// and crops from it.
		                	imgUri = Uri.fromFile(tmpFile);
		                	
		                	Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			                intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		                	// Request codes 100, 101 and 102 must match the cases in
		                	// onActivityResult.
		                	startActivityForResult(intent_camera, 100);
		                }
		                else if(which==1){
		                	Pick();
		                }
		            }
		        };
		        /*建立按鈕事件*/
		        DialogInterface.OnClickListener CancelClick  =new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	
		            }
		        };
		        /*建立並顯示Dialog*/
		        MyAlertDialog.setItems(ListStr, ListClick);
		        MyAlertDialog.setNeutralButton("取消", CancelClick);
		        MyAlertDialog.show();
		        
	 }
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		 // Any result other than RESULT_OK, such as a cancel, is ignored, and the slot keeps its
		 // current picture.
		 if(resultCode==RESULT_OK){
			switch(requestCode){
				case 100 ://拍照		
					// Asks the media scanner to index the new photo, so the camera file becomes
					// visible to other apps before it is cropped.
					Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,imgUri);
					sendBroadcast(it);

					CropImg();
					break;
					
				case 101 : //從相簿
					// For a gallery pick, the URI returned by the picker replaces the temp URI
					// that Pick prepared; a picker that wrote there may return none. A returned
					// picture is the user's own, so imgUri marks it to be kept.
					if(data!=null && data.getData()!=null){
						imgUri = imgUri_crop = data.getData();
					}
					showImg();
					break;
					
				// The crop output sits in imgUri_crop while imgUri still names the camera file.
				// showImg therefore deletes the cropped temp file and leaves the photo itself in
				// place.
				case 102://裁剪
					showImg();
					Log.d("IMGPATH",imgUri_crop.toString());
					break;
			}
			
		}
	}
	/**
	 * Decodes imgUri_crop, scales the picture to 700 by 700 with rounded corners, and puts it into
	 * the slot held in imv.
	 */
	void showImg(){
        InputStream is = null;
		try {
			is = getContentResolver().openInputStream(imgUri_crop);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        // If opening the stream failed, is stays null. Decoding then yields no bitmap, and the
        // slot is left as it was.
        Bitmap bmp = BitmapFactory.decodeStream(is);
        try {
			if(is!=null){
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        if(bmp==null){
        	return;
        }
        // getResizedBitmap recycles the decoded bitmap, so only the returned copy may be used
        // after this line.
        bmp=getResizedBitmap(bmp ,700,700);
        imv.setImageBitmap(bmp);
        // The temp file is removed once its contents are decoded into memory. A picked picture
        // (imgUri_crop equal to imgUri) is the user's own and is kept.
        File f=new File(imgUri_crop.getPath());
        if(!imgUri_crop.equals(imgUri)){
        	f.delete();
        }
        
	 }
	 /**
	  * Prepares a temp file as the output and opens the picker with crop extras that ask for a 1:1
	  * square. The result arrives as request 101.
	  */
	 public void Pick(){
		 	
			File tmpFile = EditItemActivity.getOutputMediaFile();
			if(tmpFile==null){
				return;
			}
			imgUri_crop = Uri.fromFile(tmpFile);
		    
		    Intent intent =new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri_crop);
			startActivityForResult(intent, 101);
	        
	    }
	    /**
	     * Crops the camera file named by imgUri into a new temp file at 1:1. The result arrives as
	     * request 102.
	     */
	    public void CropImg(){		    	  
	    	  	File tmpFile = EditItemActivity.getOutputMediaFile();
	    	  	if(tmpFile==null){
	    	  		return;
	    	  	}
	    	  	imgUri_crop = Uri.fromFile(tmpFile);
	    	  	
	        	// Whether this crop action is handled depends on the apps installed on the device.
	        	Intent intent = new Intent("com.android.camera.action.CROP"); 
	        	intent.setDataAndType(imgUri, "image/*"); 
	        	intent.putExtra("crop", "true"); 
	        	// aspectX aspectY 是宽高的比例  
	        	intent.putExtra("aspectX", 1); 
	        	intent.putExtra("aspectY", 1); 
	        	intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri_crop);	  
	        	
	        	startActivityForResult(intent, 102); 
	    }
	    private void getImg() {
	    	mDialog = new ProgressDialog(this);
	    	mDialog.setMessage("Loading...");
	    	mDialog.setCancelable(false);
	    	mDialog.show();
	    	
	 		// Only the first Item whose ItemID matches is loaded.
	 		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
	 		query.whereEqualTo("ItemID", item_id );
	 		query.getFirstInBackground(new GetCallback<ParseObject>() {
		   public void done(ParseObject object,ParseException e){
			    if (e == null) {
			    	itemname_edit.setText(object.getString("ItemName"));
			    	itemcontent_edit.setText(object.getString("ItemDescription"));
			    	itemstate = object.getString("ItemState");
			    	item_onexchange=object.getString("OnExchange");
			    	img_num = object.getString("ItemImgNum");
			    	// The loop has no break, so if more than one region matched, the last would
			    	// win. If none matches, the spinner keeps its current position.
			    	for(int i=0 ;i < list.length;i++){
			    		if(list[i].equals(object.getString("ItemLocation"))){
			    			spinner.setSelection(i);
			    		}
			    	}
			    	
			    	// The four slot files are read by fixed field names. getData downloads each
			    	// one's bytes in this callback, so a ParseException from any of them skips
			    	// every image and reaches the catch.
			    	ParseFile file[]=new ParseFile[4];
			    	file[0] = (ParseFile) object.get("ItemImage1");
			    	file[1] = (ParseFile) object.get("ItemImage2");
			    	file[2] = (ParseFile) object.get("ItemImage3");
			    	file[3] = (ParseFile) object.get("ItemImage4");
			    			    	
			    	try {
			    		Bitmap bmp[]=new Bitmap[4];
			    		byte[] data[] = new byte[4][];
						data[0] =file[0].getData();
						data[1] =file[1].getData();
						data[2] =file[2].getData();
						data[3] =file[3].getData();
						bmp[0] = BitmapFactory.decodeByteArray(data[0], 0,data[0].length);
						bmp[1] = BitmapFactory.decodeByteArray(data[1], 0,data[1].length);
						bmp[2] = BitmapFactory.decodeByteArray(data[2], 0,data[2].length);
						bmp[3] = BitmapFactory.decodeByteArray(data[3], 0,data[3].length);
						
						// Only the first img_num slots get downloaded images, and the rest keep
						// the drawable from the layout. Each pattern is a single digit, so matches
						// behaves like equals. For example, "2" fills img1 and img2.
						if(img_num.matches("1")){
							img1.setImageBitmap(bmp[0]);
						}
						else if(img_num.matches("2")){
							img1.setImageBitmap(bmp[0]);
							img2.setImageBitmap(bmp[1]);
						}
						else if(img_num.matches("3")){
							img1.setImageBitmap(bmp[0]);
							img2.setImageBitmap(bmp[1]);
							img3.setImageBitmap(bmp[2]);
						}
						else if(img_num.matches("4")){
							img1.setImageBitmap(bmp[0]);
							img2.setImageBitmap(bmp[1]);
							img3.setImageBitmap(bmp[2]);
							img4.setImageBitmap(bmp[3]);
						}	
					} catch (ParseException e1) {
						e1.printStackTrace();
						// An update would save the unfilled slots over the stored images, so the
						// screen closes instead.
						Toast.makeText(EditItemActivity.this, "圖片載入失敗", Toast.LENGTH_SHORT).show();
						finish();
					}
			    	// Status "1" and "2" lock the screen: the delete button is greyed, relabelled
			    	// and made non-clickable, and the four slots stop taking clicks. Status "0"
			    	// leaves everything active.
			    	if(item_onexchange.equals("1")){
		    			setCustomActionbar("編輯寶物");
		    			ondelete.setClickable(false);
		    			ondelete.setTextColor(Color.parseColor("#848484"));
		    		    ondelete.setBackgroundResource(R.drawable.btn_gray);
		    		    ondelete.setText("等待配對中");
		    		    img1.setClickable(false);
		    			img2.setClickable(false);
		    			img3.setClickable(false);
		    			img4.setClickable(false);
		    			
		        	}
		        	else if(item_onexchange.equals("2")){
		    			setCustomActionbar("編輯寶物");
		    			ondelete.setClickable(false);
		    			ondelete.setTextColor(Color.parseColor("#848484"));
		    		    ondelete.setBackgroundResource(R.drawable.btn_gray);
		    		    ondelete.setText("去交換中");
		    		    img1.setClickable(false);
		    			img2.setClickable(false);
		    			img3.setClickable(false);
		    			img4.setClickable(false);
		        	}		        	
		        	// Only the label for the loaded condition turns green; the others keep their
		        	// layout colour until a label is tapped.
		        	if(itemstate.equals("3成新")){			    		
			    		text3.setTextColor(Color.parseColor("#53AB3A"));
			    	}
			    	else if(itemstate.equals("5成新")){
			    		text5.setTextColor(Color.parseColor("#53AB3A"));	
			    	}
			    	else if(itemstate.equals("7成新")){
			    		text7.setTextColor(Color.parseColor("#53AB3A"));
			    	}
			    	else if(itemstate.equals("9成新")){
			    		text9.setTextColor(Color.parseColor("#53AB3A"));
			    	}
			    	else if(itemstate.equals("全新")){
			    		textbrandnew.setTextColor(Color.parseColor("#53AB3A"));
			    	}
			    	mDialog.dismiss();
			    } else {
			        Log.d("score", "The getFirst request failed.");
			        mDialog.dismiss();
			    }
		   }
	 		});
	 		
	    }
	    /**
	     * Fetches the Item again by ItemID and writes the current form values and all four slot
	     * images into it. img_num only records how many slots count.
	     */
	    private void onUpdate() {
	    	ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");

	        // Retrieve the object by id
	        query.whereEqualTo("ItemID", item_id);
			query.getFirstInBackground(new GetCallback<ParseObject>() {
			    public void done(ParseObject object,ParseException e){
			    if (e == null) {
			    	object.put("ItemName",itemname_edit.getText().toString());
			    	object.put("ItemState",itemstate);
			    	object.put("ItemDescription",itemcontent_edit.getText().toString());
			    	object.put("ItemLocation", item_location);
			    	object.put("ItemImgNum", img_num);
			    	
			    	// The cast needs each slot's drawable to be a BitmapDrawable, which holds for
			    	// images set with setImageBitmap.
			    	Bitmap bmp[]=new Bitmap[4];
			    	bmp[0] = ((BitmapDrawable)img1.getDrawable()).getBitmap();	    	
			    	bmp[1] = ((BitmapDrawable)img2.getDrawable()).getBitmap();
			    	bmp[2] = ((BitmapDrawable)img3.getDrawable()).getBitmap();
			    	bmp[3] = ((BitmapDrawable)img4.getDrawable()).getBitmap();
			    	
			    	  ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
			    	  ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
			    	  ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
			    	  ByteArrayOutputStream stream4 = new ByteArrayOutputStream();
			    	  // Each slot is re-encoded as JPEG at quality 100, so every update uploads
			    	  // four new files, even for slots that did not change.
			    	  bmp[0].compress(Bitmap.CompressFormat.JPEG, 100, stream1);
			    	  bmp[1].compress(Bitmap.CompressFormat.JPEG, 100, stream2);
			    	  bmp[2].compress(Bitmap.CompressFormat.JPEG, 100, stream3);
			    	  bmp[3].compress(Bitmap.CompressFormat.JPEG, 100, stream4);
			    	  byte[] image1 = stream1.toByteArray();
			    	  byte[] image2 = stream2.toByteArray();
			    	  byte[] image3 = stream3.toByteArray();
			    	  byte[] image4 = stream4.toByteArray();
			    	  
			    	  // The names 1.jpg through 4.jpg match the slot order written to ItemImage1
			    	  // through ItemImage4.
			    	  ParseFile file1 = new ParseFile("1.jpg", image1);
			    	  ParseFile file2 = new ParseFile("2.jpg", image2);
			    	  ParseFile file3 = new ParseFile("3.jpg", image3);
			    	  ParseFile file4 = new ParseFile("4.jpg", image4);
			    	  			  
						file1.saveInBackground();
						file2.saveInBackground();
						file3.saveInBackground();
						file4.saveInBackground();
						
			    	object.put("ItemImage1", file1);
					object.put("ItemImage2", file2);
					object.put("ItemImage3", file3);
					object.put("ItemImage4", file4);
					
					// Saving starts in the background, and its result is neither checked nor
					// reported.
					object.saveInBackground();
			        } else {
			            Log.d("score", "The getFirst request failed.");
			        }
			    }
			});
		}
	 /**
	  * Deletes the Item record matched by ItemID.
	  */
	 public void itemDelete(){
 		
 		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
 		query.whereEqualTo("ItemID", item_id);
 		query.getFirstInBackground(new GetCallback<ParseObject>() {
	   public void done(ParseObject object,ParseException e){
		   // Only a null object is checked here, not e, and the failure is just logged.
		   if (object == null) {
		        Log.d("score", "The getFirst request failed.");
		    } else {
		    	try {
					// delete runs synchronously inside the callback, and a failure is only
					// printed.
					object.delete();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
		    }  
	   }
 		});
	 }
	 /**
	  * Scales each axis on its own to the requested size, so the aspect ratio is not kept. It then
	  * clips the result to a rounded rectangle with a 5-pixel corner radius and recycles the input
	  * bitmap.
	  */
	 public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		    int width = bm.getWidth();
		    int height = bm.getHeight();
		    // Example: a 1400 by 700 bitmap gives scaleWidth 700/1400 = 0.5 and scaleHeight
		    // 700/700 = 1.0, so the result is 700 by 700.
		    float scaleWidth = ((float) newWidth) / width;
		    float scaleHeight = ((float) newHeight) / height;
		    float roundPx = 5;
		    
			 Matrix matrix = new Matrix();
			 
			 matrix.postScale(scaleWidth, scaleHeight);
			 Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
			 		false);
			 
			 Bitmap output = Bitmap.createBitmap(resizedBitmap.getWidth(),
					 resizedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(output);

					final int color = 0xff424242;
					final Paint paint = new Paint();
					final Rect rect = new Rect(0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight());
					final RectF rectF = new RectF(rect);

					paint.setAntiAlias(true);
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(color);
					// The grey rounded rectangle only serves as a mask; its colour never shows in
					// the output.
					canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

					// SRC_IN draws the bitmap only where the mask is opaque, so the corners
					// outside the rounded rectangle stay transparent.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(resizedBitmap, rect, rect, paint);

					// The input bitmap is recycled, so callers must not touch bm after this call.
					bm.recycle();
					System.gc();
			 
			 return output;
	}
	@Override
	 public void onBackPressed() {
	     return;
	 }

	 
	 /**
	  * Deletes every Exchange record whose ExchangeItemID1 is this item, one at a time and
	  * synchronously. It then calls cleanExchangeList2 for the ExchangeItemID2 side.
	  */
	 private void cleanExchangeList() {
	 		ParseQuery<ParseObject> query = ParseQuery.getQuery("Exchange");
	 		query.whereEqualTo("ExchangeItemID1", item_id);
	 		query.findInBackground(new FindCallback<ParseObject> (){
		   public void done(List <ParseObject> objects,ParseException e){
			   if (objects != null) {
				// Each record's IDs are read only for the log line before it is deleted.
				for(int i=0;i<objects.size();i++){
					final ParseObject parseobject =objects.get(i);
					String exchange_str=parseobject.getString("ExchangeID");
					String item1_str=parseobject.getString("ExchangeItemID1");
					String item2_str=parseobject.getString("ExchangeItemID2");
					Log.d("item_id", item_id);
					Log.d("cleanExchangeList1", "ExchangeID:"+exchange_str+"ExchangeItemID1"+item1_str+"ExchangeItemID2"+item2_str);
					try {
						parseobject.delete();
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}
			   // The second-side cleanup runs on both branches, so a failed first query does not
			   // stop the second.
			   cleanExchangeList2();
			   }
			   else{
				   cleanExchangeList2();
				   Log.d("cleanExchangeList", "The getFirst request failed.");
			   }
		   }
	 		});
	 }
	 /**
	  * Deletes every Exchange record whose ExchangeItemID2 is this item and chains no further
	  * cleanup.
	  */
	 private void cleanExchangeList2() {
	 		ParseQuery<ParseObject> query = ParseQuery.getQuery("Exchange");
	 		query.whereEqualTo("ExchangeItemID2", item_id);
	 		query.findInBackground(new FindCallback<ParseObject> (){
		   public void done(List <ParseObject> objects,ParseException e){
			   if (objects != null) {
				for(int i=0;i<objects.size();i++){
					final ParseObject parseobject =objects.get(i);
					String exchange_str=parseobject.getString("ExchangeID");
					String item1_str=parseobject.getString("ExchangeItemID1");
					String item2_str=parseobject.getString("ExchangeItemID2");
					Log.d("item_id", item_id);
					Log.d("cleanExchangeList2", "ExchangeID:"+exchange_str+"ExchangeItemID1"+item1_str+"ExchangeItemID2"+item2_str);
					try {
						parseobject.delete();
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}
			   }
			   else{
				   Log.d("cleanExchangeList", "The getFirst request failed.");
			   }
		   }
	 		});
	 }
	 /**
	  * Deletes every LikeList row whose ItemID is this item, one synchronous delete per row.
	  */
	 private void cleanLikeList() {
	 		ParseQuery<ParseObject> query = ParseQuery.getQuery("LikeList");
	 		query.whereEqualTo("ItemID", item_id);
	 		query.findInBackground(new FindCallback<ParseObject> (){
		   public void done(List <ParseObject> objects,ParseException e){
			   if (objects != null) {
				for(int i=0;i<objects.size();i++){
					final ParseObject parseobject = objects.get(i);
					try {
						parseobject.delete();
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}
			   }
			   else{
				   Log.d("cleanExchangeList", "The getFirst request failed.");
			   }
		   }
	 		});
	 }
	 /**
	  * Replaces the action bar content with the custom_actionbar5 layout and writes the title into
	  * its matchList text view.
	  */
	 public void setCustomActionbar(String title){
			ActionBar cab = getActionBar();
			cab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			cab.setCustomView(R.layout.custom_actionbar5);
			TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.matchList);
			titleTxtView.setText(title);


		}
}
