/*
 * Lets a signed-in user describe an item, attach up to four square pictures and save it as a new
 * "Item" record on Parse. Each image button picks a slot, and a chooser dialog starts either the
 * camera (request 100) or the gallery (request 101). Both results go to a square crop (request
 * 102), and the cropped file is decoded, resized to 700×700 with rounded corners and shown in the
 * slot, which is then marked in ItemImgNum. The upload button checks name, description and
 * condition, then UploadAsyncTask moves filled slots to the front, encodes every slot as JPEG and
 * saves the record. The fields imv, img_idx, imgUri and imgUri_crop carry state across these
 * asynchronous steps.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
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

public class UploadActivity extends Activity implements View.OnClickListener {

	/**
	 * Condition labels; tapping one recolours the set and sets itemstate in onClick.
	 */
	private TextView text3, text5, text7, text9, textbrandnew;
	private Button button1;
	private EditText item_name,item_content;
	private String location;
	/**
	 * Choices for the location spinner; location stores the chosen string itself, not its index.
	 */
	private String[] list = { "台北市","新北市","基隆市","桃園市","宜蘭縣","新竹市","新竹縣","苗栗縣","台中市","彰化縣","南投縣",
							  "嘉義市","嘉義縣","雲林縣","台南市","高雄市","屏東縣","台東縣","花蓮縣","澎湖縣","金門縣","連江縣",
							  "其他縣市"};
	/**
	 * itemstate starts empty, so the upload check refuses to run until a condition label has been
	 * tapped.
	 */
	private String user_id, itemstate = "";

	/**
	 * Inside UploadAsyncTask this static field is hidden by the task's own mContext field of the
	 * same name.
	 */
	private static Context mContext;

	/**
	 * Target that showImg draws into; every gotoAlertDialog handler reassigns it together with
	 * img_idx, so the two must stay paired.
	 */
	ImageButton imv ;	// image button
	/**
	 * Indexed by slot 0 to 3; showImg sets an entry to 1, and doInBackground reads all four
	 * entries to choose image order and count.
	 */
	private int ItemImgNum[] = new int [4];		// 1 if the slot has an image
	/**
	 * Incremented by showImg up to 4, but doInBackground overwrites it from ItemImgNum before
	 * onPostExecute reads it.
	 */
	private int img_num = 0;		// image count
	private int img_idx = 0;		// image slot (0~3)
	/**
	 * Filled in later by the background query in getItemQuantity; it stays 0 until that callback
	 * succeeds.
	 */
	private int item_no = 0;

	// path to externel storage
	Uri imgUri;
	/**
	 * imgUri is the crop input (the camera file or the picked content URI); imgUri_crop is the
	 * crop output file that showImg reads.
	 */
	Uri imgUri_crop;
	
    /**
     * Set to 1 by takePhoto and to 0 by Pick.
     */
    int fromCamera = 0;

	private ArrayAdapter<String> listAdapter;
	
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);

		// The launching intent must carry a "user_id" extra. It is read here, before
		// getItemQuantity, because the query filters on it, and it is also saved as FBID.
		user_id = this.getIntent().getExtras().getString("user_id");

		text3 = (TextView) findViewById(R.id.exchangeList);
		text5 = (TextView) findViewById(R.id.text_5);
		text7 = (TextView) findViewById(R.id.text_7);
		text9 = (TextView) findViewById(R.id.text_9);
		textbrandnew = (TextView) findViewById(R.id.text_brandnew);
		button1 = (Button) findViewById(R.id.btn_upload);
		item_name = (EditText) findViewById(R.id.ItemName);
		item_content = (EditText) findViewById(R.id.ItemContent1);
		
		setCustomActionbar("上傳寶物");
		// Starts an asynchronous count of this user's items; the upload step relies on the
		// resulting item_no.
		getItemQuantity();
		
		imv = (ImageButton) findViewById(R.id.imageButton1);
		img_idx = 0;
		
		// The chooser opens at once for slot 0, as if the first image button had been tapped,
		// matching imv and img_idx set just above.
		ShowAlertDialogAndList();
		
		Log.d("getPhoneName", Build.MODEL);
		
		mContext = getApplicationContext(); // 取得context
		
		/* 設定下拉式選單 */
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		// 建立ArrayAdapter物件來存放資料
		listAdapter = new ArrayAdapter<String>(UploadActivity.this, R.layout.myspinner, list);
		// 設定自定之下拉的圖層配置檔
		listAdapter.setDropDownViewResource(R.layout.myspinner);
		// 將listAdapter設定給spiner
		spinner.setAdapter(listAdapter);
		// 設定OnItemSelectedListener事件偵聽器
		spinner.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					public void onItemSelected( AdapterView<?> parent, View view, int position, long id) {
						// location stays null until the spinner reports a selection.
						location = list[ position ];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
		});

		// The five labels and the upload button share this activity's onClick, which switches on
		// the view id.
		text3.setOnClickListener(this);
		text5.setOnClickListener(this);
		text7.setOnClickListener(this);
		text9.setOnClickListener(this);
		textbrandnew.setOnClickListener(this);
		button1.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.exchangeList:
			// Each case paints the tapped label green and the other four black, so after any tap
			// exactly one label is highlighted and itemstate matches it.
			text3.setTextColor(Color.parseColor("#53AB3A"));
			text5.setTextColor(Color.parseColor("#000000"));
			text7.setTextColor(Color.parseColor("#000000"));
			text9.setTextColor(Color.parseColor("#000000"));
			textbrandnew.setTextColor(Color.parseColor("#000000"));
			itemstate = "3成新";
			break;

		case R.id.text_5:
			text3.setTextColor(Color.parseColor("#000000"));
			text5.setTextColor(Color.parseColor("#53AB3A"));
			text7.setTextColor(Color.parseColor("#000000"));
			text9.setTextColor(Color.parseColor("#000000"));
			textbrandnew.setTextColor(Color.parseColor("#000000"));
			itemstate = "5成新";
			break;

		case R.id.text_7:
			text3.setTextColor(Color.parseColor("#000000"));
			text5.setTextColor(Color.parseColor("#000000"));
			text7.setTextColor(Color.parseColor("#53AB3A"));
			text9.setTextColor(Color.parseColor("#000000"));
			textbrandnew.setTextColor(Color.parseColor("#000000"));
			itemstate = "7成新";
			break;

		case R.id.text_9:
			text3.setTextColor(Color.parseColor("#000000"));
			text5.setTextColor(Color.parseColor("#000000"));
			text7.setTextColor(Color.parseColor("#000000"));
			text9.setTextColor(Color.parseColor("#53AB3A"));
			textbrandnew.setTextColor(Color.parseColor("#000000"));
			itemstate = "9成新";
			break;

		case R.id.text_brandnew:
			text3.setTextColor(Color.parseColor("#000000"));
			text5.setTextColor(Color.parseColor("#000000"));
			text7.setTextColor(Color.parseColor("#000000"));
			text9.setTextColor(Color.parseColor("#000000"));
			textbrandnew.setTextColor(Color.parseColor("#53AB3A"));
			itemstate = "全新";
			break;

		case R.id.btn_upload:
			
			// The pattern matches only spaces followed by newlines. Example: "", "   " and "  \n"
			// are refused, while "\n a" and "a" pass.
			if(item_name.getText().toString().matches(" *(\n)*") || 
				item_content.getText().toString().matches(" *(\n)*") || 
				(itemstate.matches(" *(\n)*"))) {
				
				Toast.makeText(UploadActivity.this, "請填商品名稱和描述和幾成新", Toast.LENGTH_SHORT).show();
				
			} else {
				
				// A new task is created on each tap, since an AsyncTask instance can be executed
				// only once.
				UploadAsyncTask uptask = new UploadAsyncTask(UploadActivity.this);
				uptask.execute();
				
			}
			
			break;
		}
	}

	/* 上傳圖片 */
	public void gotoAlertDialog(View v)
		{
		    // The four handlers differ only in button and slot index. The dialog is shown
		    // asynchronously, so imv and img_idx are set before the user can choose an option.
		    ShowAlertDialogAndList();
			imv = (ImageButton) findViewById(R.id.imageButton1);
			img_idx = 0;
	    }

	public void gotoAlertDialog2(View v)
	    {
	        ShowAlertDialogAndList();
			imv = (ImageButton) findViewById(R.id.imageButton2);
			img_idx = 1;
	    }

	public void gotoAlertDialog3(View v)
	    {
        	ShowAlertDialogAndList();
			imv = (ImageButton) findViewById(R.id.imageButton3);
			img_idx = 2;
	    }

	public void gotoAlertDialog4(View v)
	    {
			ShowAlertDialogAndList();
			imv = (ImageButton) findViewById(R.id.imageButton4);
			img_idx = 3;
	    }
	
	/* AlertDialog取照片 */
	private void ShowAlertDialogAndList()
	{		
		// 準備要顯示在ListDialog的內容
		final String[] ListStr = {"照相\n (建議HTC用戶->裁剪相片->一律採用)","圖片\n (建議HTC用戶->相簿->一律採用)"};
		// 建立對話盒來源
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(
													    UploadActivity.this);
		// 標題列
		MyAlertDialog.setTitle("相片從:");

		//建立點選項目的事件
		DialogInterface.OnClickListener ListClick=new DialogInterface.OnClickListener(){
			
		    // which follows the order of ListStr: 0 starts the camera and 1 the gallery.
		    public void onClick(DialogInterface dialog, int which){
		    	 // 顯示click到的項目
		    	 Toast.makeText(UploadActivity.this,
		    			 		ListStr[which], Toast.LENGTH_SHORT).show();
		    	 
		    	 if ( which == 0 ){
		    		 takePhoto();
		    	 } else if( which == 1 ) {
		    		 Pick();
		    	 }		    	 
		     }
	    };
	    
	    //建立按下取消鈕的事件
	    DialogInterface.OnClickListener CancelClick=new DialogInterface.OnClickListener(){     
	
	            // Cancelling leaves the slot's picture unchanged, but imv and img_idx already
	            // point at the slot whose button was tapped.
	            public void onClick(DialogInterface dialog, int which){
	            }

	    };
	    
	    
	    MyAlertDialog.setItems(ListStr, ListClick);

	    // 建立"取消"鈕
	    MyAlertDialog.setNeutralButton("取消", CancelClick);
	    	    	    
	    MyAlertDialog.show();
	}

	
	/* 照相 */
	private void takePhoto() {
		
		// flag
		fromCamera = 1;

		// null means the picture folder could not be created; returning here starts no activity
		// and leaves imgUri as it was.
		File tmpFile = getOutputMediaFile(); // get img path
		if (tmpFile == null) {
			return;
		}
        // The camera writes to this file; the same URI is later passed to the media scan broadcast
        // and used as the crop input.
        imgUri = Uri.fromFile(tmpFile); // imgUri:img path
		Log.d("img path:", tmpFile.toString());

		Intent intent_camera = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
		intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, imgUri );
		// The result comes back to onActivityResult as request 100.
		startActivityForResult(intent_camera, 100);
		
	}

	/* 選擇相片 */
	public void Pick() {
		
		// flag
		fromCamera = 0;		
		
		File tmpFile = getOutputMediaFile(); // get output path
		if (tmpFile == null) {
			return;
		}
		imgUri_crop = Uri.fromFile(tmpFile);
		
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		// The result comes back as request 101, where imgUri is replaced by the returned URI
		// before cropping.
		startActivityForResult(intent,101);
		
	}

	/* create a img file name */
	@SuppressLint("SimpleDateFormat")
	private static File getOutputMediaFile() {
		// Files go under a "MyCameraApp" folder inside the shared public Pictures directory.
		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), "MyCameraApp");

		// 根據folder路徑創建folder
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				// Callers check for null before passing the result to Uri.fromFile.
				return null;
			}
		}

		// The timestamp has one-second resolution, so two files created within the same second get
		// the same name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");//自動存成.jpg

		return mediaFile;
	}

	/* 照相、選圖或裁剪完成後的處理 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);		

		// Cancelled capture, pick or crop does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Camera result: the captured file is announced to the media scanner and then cropped
			// in place through imgUri.
			case 100:
				// 跟媒體資料庫要求scan
				Intent it = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						imgUri);
				sendBroadcast(it); // 再發給系統内部去掃
				
				CropImg();

				break;
			case 101:
				// For a gallery pick, imgUri is replaced by the returned URI, so CropImg reads the
				// chosen image. A picker that wrote to the requested imgUri may return none.
				if (data != null && data.getData() != null) {
					imgUri = data.getData();
				}
				CropImg();

				break;

			// Crop result: showImg decodes imgUri_crop into the current slot.
			case 102:
				showImg();
				break;
			}
		}

	}

	/* 裁剪圖片 */
	public void CropImg() {
		
		/* 裁剪圖片 */
		File tmpFile = getOutputMediaFile(); // get output path
		if (tmpFile == null) {
			return;
		}
		// Each crop gets a fresh output file, and imgUri_crop is reassigned so that showImg reads
		// this file.
		imgUri_crop = Uri.fromFile(tmpFile);
		Intent cropIntent = new Intent ("com.android.camera.action.CROP");
		cropIntent.setDataAndType(imgUri,"image/*");
		// The aspect extras ask the crop activity for a square (1:1) selection; how they are
		// honoured is up to that activity.
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri_crop);
		startActivityForResult(cropIntent, 102);
	
	}
	
	/* 顯示圖片 */
	void showImg() {
		// 看要顯示哪一張圖
		if (img_num < 4) {
			// The counter stops at 4. Example: a fifth picture shown over a filled slot leaves
			// img_num at 4.
			img_num++;
		} 
		
		InputStream is = null;
		try {
			is = getContentResolver().openInputStream(imgUri_crop);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The stream is closed right after decoding, whether or not a bitmap was produced.
		Bitmap bmp = BitmapFactory.decodeStream(is);
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// No crop output (or an unreadable one) leaves the slot as it was.
		if (bmp == null) {
			return;
		}
		// The decoded bitmap is passed in and recycled inside getResizedBitmap; only the returned
		// copy is used from here on.
		bmp = getResizedBitmap(bmp, 700, 700);

		/* 顯示圖片 */
		imv.setImageBitmap(bmp);
		
		// The slot is marked only after a bitmap was decoded and shown, so doInBackground counts
		// only slots that hold a picture.
		ItemImgNum[img_idx] = 1;
		
		// 刪除裁切圖檔
		File f = new File(imgUri_crop.getPath());
		// The crop output is always removed once shown. Camera shots are kept because they were
		// handed to the media scanner, and a picked picture is the user's own.
		f.delete();

	}

	/* 改圖片大小和圓角 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		// Width and height are scaled independently. Example: 1400×1050 gives scale 0.5 and about
		// 0.667, so the output is 700×700 and a non-square input is stretched.
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		float roundPx = 5;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		// ARGB_8888 keeps an alpha channel, which the transparent rounded corners need.
		Bitmap output = Bitmap.createBitmap(resizedBitmap.getWidth(),
				resizedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, resizedBitmap.getWidth(),
				resizedBitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the whole canvas to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// Draws an opaque rounded rectangle with a 5 px corner radius as a mask; its colour does
		// not appear in the result.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the bitmap's pixels only where the mask was drawn, so the four corners
		// outside the rounded rectangle stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(resizedBitmap, rect, rect, paint);
		// The input bitmap is recycled, so callers must not use bm after this call.
		bm.recycle();
		System.gc();
		return output;
	}

	/* 取出目前擁有的物品的數量 */
	private void getItemQuantity() {

		// Fetches at most 6 of this user's items whose OnExchange is not "3"; item_no can
		// therefore reach 6 at most, which is the only value the "> 5" checks reject.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Item");
		query.whereEqualTo("FBID", user_id);
		query.whereNotEqualTo("OnExchange", "3");
		// ItemID holds fixed-width yyyyMMdd_HHmmss timestamps, so descending string order is
		// newest first.
		query.orderByDescending("ItemID");
		query.setLimit(6);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null) {
					// On failure the error is only logged, and item_no keeps its previous value.
					item_no = objects.size();
				} else {
					Log.d("score", "The getFirst request failed.");
				}
			}
		});
	}
	
	/* custom actionbar */
	public void setCustomActionbar(String title) {		

		// 呼叫出你要顯示在action bar上的方框層
		ActionBar bar = getActionBar(); // Gets the reference to the current
										// ActionBar.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); // Sets options
																	// for the
																	// ActionBar.

		// Adds a view to the action bar as a custom view.
		bar.setCustomView(R.layout.custom_actionbar4);

		// 寫你方框層要干嘛的事
		TextView titleTxtView = (TextView) getActionBar().getCustomView()
				.findViewById(R.id.matchList);
		titleTxtView.setText(title);
	}

	/* save image to parse */
	class UploadAsyncTask extends AsyncTask<String, Integer, Integer> {

		/**
		 * The task's own context is used for the progress dialog.
		 */
		private Context mContext;
		private ProgressDialog mDialog;

		private ImageButton img1, img2, img3, img4;
		/**
		 * Captured on the UI thread in onPreExecute; it becomes the record's ItemID.
		 */
		private String timeStamp;

		public UploadAsyncTask(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			img1 = (ImageButton) findViewById(R.id.imageButton1);
			img2 = (ImageButton) findViewById(R.id.imageButton2);
			img3 = (ImageButton) findViewById(R.id.imageButton3);
			img4 = (ImageButton) findViewById(R.id.imageButton4);

			timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());

			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage("Loading...");
			// The dialog cannot be dismissed by the user; onPostExecute closes it.
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected Integer doInBackground(String... param) {
			// 由於此方法在背景執行緒執行程式碼，故我們不能直接的呼叫任何GUI物件。
			
			Log.d("ItemImgNum", String.valueOf(ItemImgNum[3]+ItemImgNum[2]+ItemImgNum[1]+ItemImgNum[0]));
			
			Bitmap original1 = null, original2 = null, original3 = null, original4 = null;
			
			/* Deal with ItemImgNum: what is first and what is last */
			original1 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
			original2 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
			original3 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
			original4 = ((BitmapDrawable) img4.getDrawable()).getBitmap();			
			
			try{
				
				// Each filled pattern moves filled slots to the front in slot order and sets
				// img_num to their count. Example: slots 1 and 3 filled gives img2, img4, img1,
				// img3 and img_num = 2. The branches cover every pattern with at least one filled
				// slot.
				if( ItemImgNum[3]==1 && ItemImgNum[2]==1 && ItemImgNum[1]==1 && ItemImgNum[0]==1 ) {
				
					original1 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					img_num = 4;
				
				} else if (ItemImgNum[3]==1 && ItemImgNum[2]==1 && ItemImgNum[1]==1 && ItemImgNum[0]==0) {
				
					original1 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					img_num = 3;
				
				} else if (ItemImgNum[3]==1 && ItemImgNum[2]==1 && ItemImgNum[1]==0 && ItemImgNum[0]==1) {
				
					original1 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					img_num = 3;
				
				} else if (ItemImgNum[3]==1 && ItemImgNum[2]==0 && ItemImgNum[1]==1 && ItemImgNum[0]==1) {
				
					original1 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					img_num = 3;
				
				} else if (ItemImgNum[3]==0 && ItemImgNum[2]==1 && ItemImgNum[1]==1 && ItemImgNum[0]==1) {	
				
					original1 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					img_num = 3;
				
				} else if (ItemImgNum[3]==1 && ItemImgNum[2]==1 && ItemImgNum[1]==0 && ItemImgNum[0]==0) {
				
					original1 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					img_num = 2;
				
				} else if (ItemImgNum[3]==1 && ItemImgNum[2]==0 && ItemImgNum[1]==1 && ItemImgNum[0]==0) {
				
					original1 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					img_num = 2;
				
				} else if (ItemImgNum[3]==0 && ItemImgNum[2]==1 && ItemImgNum[1]==1 && ItemImgNum[0]==0) {
				
					original1 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					img_num = 2;
				
				} else if (ItemImgNum[3]==1 && ItemImgNum[2]==0 && ItemImgNum[1]==0 && ItemImgNum[0]==1) {
				
					original1 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					img_num = 2;
				
				} else if (ItemImgNum[3]==0 && ItemImgNum[2]==1 && ItemImgNum[1]==0 && ItemImgNum[0]==1) {
				
					original1 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					img_num = 2;
				
				} else if (ItemImgNum[3]==0 && ItemImgNum[2]==0 && ItemImgNum[1]==1 && ItemImgNum[0]==1) {
				
					original1 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					img_num = 2;
				
				} else if (ItemImgNum[3]==0 && ItemImgNum[2]==0 && ItemImgNum[1]==0 && ItemImgNum[0]==1) {
				
					original1 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					img_num = 1;
				
				} else if (ItemImgNum[3]==0 && ItemImgNum[2]==0 && ItemImgNum[1]==1 && ItemImgNum[0]==0) {
				
					original1 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					img_num = 1;
				
				} else if (ItemImgNum[3]==0 && ItemImgNum[2]==1 && ItemImgNum[1]==0 && ItemImgNum[0]==0) {
				
					original1 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					img_num = 1;
				
				} else if (ItemImgNum[3]==1 && ItemImgNum[2]==0 && ItemImgNum[1]==0 && ItemImgNum[0]==0) {
				
					original1 = ((BitmapDrawable) img4.getDrawable()).getBitmap();
					original2 = ((BitmapDrawable) img1.getDrawable()).getBitmap();
					original3 = ((BitmapDrawable) img2.getDrawable()).getBitmap();
					original4 = ((BitmapDrawable) img3.getDrawable()).getBitmap();
					img_num = 1;
				
				} else {
				
					// Only reached when no slot is filled.
					img_num = 0;
				}	// end if
				
				// 沒有圖片或物品已超過5個則不上傳
				if( img_num == 0 ) {

				} else if( item_no > 5 ) {
				
				} else	{
				
								ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
								ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
								ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
								ByteArrayOutputStream stream4 = new ByteArrayOutputStream();
							
								// All four bitmaps are encoded at JPEG quality 75 and uploaded,
								// even when img_num is below 4.
								original1.compress(Bitmap.CompressFormat.JPEG, 75, stream1);
								original2.compress(Bitmap.CompressFormat.JPEG, 75, stream2);
								original3.compress(Bitmap.CompressFormat.JPEG, 75, stream3);
								original4.compress(Bitmap.CompressFormat.JPEG, 75, stream4);
								
								byte[] image1 = stream1.toByteArray();
								byte[] image2 = stream2.toByteArray();
								byte[] image3 = stream3.toByteArray();
								byte[] image4 = stream4.toByteArray();
								
								ParseFile file1 = new ParseFile( "1" + ".jpg", image1);
								ParseFile file2 = new ParseFile( "2" + ".jpg", image2);
								ParseFile file3 = new ParseFile( "3" + ".jpg", image3);
								ParseFile file4 = new ParseFile( "4" + ".jpg", image4);
								
								// Save the ParseFiles
								
								file1.saveInBackground();
								file2.saveInBackground();
								file3.saveInBackground();
								file4.saveInBackground();
								
								// Create a new object of class "Item" in Parse
								ParseObject imgupload = new ParseObject("Item");
								
								// Set the "ItemID" column
								imgupload.put("ItemID", timeStamp);
								
								imgupload.put("ItemName", item_name.getText().toString());
								
								imgupload.put("FBID", user_id);						
								
								imgupload.put("ItemState", itemstate);
								
								imgupload.put("ItemLocation", location);
								
								/* 商品為0跳過還沒上架 */
								imgupload.put("OnExchange", "0");
								
								// Stored as a string; the first img_num image files come from
								// filled slots.
								imgupload.put("ItemImgNum", String.valueOf(img_num));
								
								// LikeNum is stored as the zero-padded string "000".
								imgupload.put("LikeNum", "000");
								
								imgupload.put("ItemImage1", file1);
								imgupload.put("ItemImage2", file2);
								imgupload.put("ItemImage3", file3);
								imgupload.put("ItemImage4", file4);						
								
								imgupload.put("ItemDescription", item_content.getText().toString());
	
								// Create the class and the columns
								imgupload.save();
								
							}
			}catch (Exception e) {
				e.printStackTrace();
				// A failed save returns non-null, so onPostExecute stays on this screen.
				return -1;
			}

			// 成功或未上傳時傳回null
			return null;
		}

		@Override
		// 完成背景任務後，更新UI介面
		protected void onPostExecute(Integer result) {
			// 此方法在主執行緒執行，使我們能夠更新GUI
			super.onPostExecute(result);

			// The dialog is dismissed first, so it closes for every outcome.
			mDialog.dismiss();

			/* 上傳失敗 */
			if( result != null ) {
				Toast.makeText(UploadActivity.this, "上傳失敗", Toast.LENGTH_SHORT).show();
			/* 如果沒有圖片 */
			} else if( img_num == 0 ) {
				Toast.makeText(UploadActivity.this, "請至少上傳一張照片", Toast.LENGTH_SHORT).show();
			} else if( item_no > 5 ) {
				Toast.makeText(UploadActivity.this, "物品超過5個請刪掉不要的", Toast.LENGTH_SHORT).show();
			} else {			
				// Opens MainActivity with frg_id "2", and finish removes this screen from the back
				// stack.
				Intent intent = new Intent(UploadActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("frg_id", "2");
				intent.putExtras(bundle);            
	            startActivity(intent);
	            finish();				
			}
			
		}

		// 此例不更新進度
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Nothing calls publishProgress, so this only runs the default behaviour.
			super.onProgressUpdate(values);
		}

	}
	
	
}
