/*
 * Shows a list of city names and returns the tapped one to the caller as the "Address" extra with
 * RESULT_OK. onCreate sets the title bar and the list, and a tap ends the screen. Leaving with
 * Back sets no result, so the caller gets RESULT_CANCELED.
 */
package com.peltero.xwap;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lets the user pick a city and returns it as "Address" with RESULT_OK. The cities are the ones
 * UploadActivity offers, so items and users are matched by the same text.
 */
public class LocationActivity extends Activity {
	/**
	 * The returned value is this exact text, so anything compared with it must use the same
	 * spelling.
	 */
	private String[] list = { "台北市","新北市","基隆市","桃園市","宜蘭縣","新竹市","新竹縣","苗栗縣","台中市","彰化縣","南投縣",
							  "嘉義市","嘉義縣","雲林縣","台南市","高雄市","屏東縣","台東縣","花蓮縣","澎湖縣","金門縣","連江縣",
							  "其他縣市"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		setCustomActionbar("設定地點");

		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes the array directly, because ArrayAdapter shows the entries
				// in array order.
				intent.putExtra("Address", list[position]);
				setResult(RESULT_OK, intent);
				// setResult comes before finish so that the caller receives the chosen city.
				finish();
			}
		});
	}

	/**
	 * DISPLAY_SHOW_CUSTOM replaces the other display options, so the custom layout's matchList
	 * text is the only title shown.
	 */
	public void setCustomActionbar(String title) {
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.custom_actionbar4);

		TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.matchList);
		titleTxtView.setText(title);
	}
}
