/*
 * Shows a paged user manual with a button that appears only on the fourth page. A Timer polls
 * every 500 ms after a 100 ms delay and posts the Update runnable to a Handler created on the main
 * thread, so the visibility change runs on the UI thread, not the timer's thread. The button
 * records a flag in the "Preference" preferences, opens MainActivity with frg_id "1" and finishes.
 * onStop cancels the timer and onRestart creates a fresh one.
 */
package com.peltero.xwap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class UsermanualActivity extends Activity {
	private ViewPager viewPager; 
	Timer swipeTimer;
	private Button btn;
	private Handler handler;
	private int currentPage = 0;
	private Runnable Update;
	
	protected void onCreate(Bundle savedInstanceState) {      
        super.onCreate(savedInstanceState);
        // The action bar feature must be requested before setContentView; getActionBar() is then
        // non-null for hide().
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        this.getActionBar().hide();
        setContentView(R.layout.activity_usermanual);
        
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        btn = (Button)findViewById(R.id.upload_btn);
        btn.setVisibility(Button.GONE);
        ImageAdapter2 adapter = new ImageAdapter2(this);
        
        viewPager.setAdapter(adapter);
        handler = new Handler();
		// Shows the button only on the last manual page
		Update = new Runnable() {
			 public void run() {
				currentPage = viewPager.getCurrentItem();
					// Page index 3 is the fourth page; leaving it hides the button again.
					if(currentPage==3){
						btn.setVisibility(Button.VISIBLE);
					}else{
						btn.setVisibility(Button.GONE);
					}
			}
		};
		// Runs once at once, so the button state is right before the first timer tick.
		handler.post(Update);
		swipeTimer = new Timer();

		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(Update);
			}
		}, 100, 500);
		btn.setOnClickListener(new OnClickListener() {		
            @Override
            public void onClick(View v) {
            	SharedPreferences settings = getSharedPreferences("Preference", MODE_PRIVATE);
           		Editor editor = settings.edit();
           		// Stores "name" as "1" in the private "Preference" file and commits it
           		// synchronously before leaving.
           		editor.putString("name","1").commit();
           		
           		Intent intent = new Intent(UsermanualActivity.this, MainActivity.class);
           		Bundle bundle = new Bundle();
           		bundle.putString("frg_id", "1");
           		intent.putExtras(bundle);				
           		startActivity(intent);
           		UsermanualActivity.this.finish();		
            }
        });
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// A cancelled java.util.Timer cannot schedule new tasks, so a new one replaces the one
		// onStop cancelled.
		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(Update);
			}
		}, 100, 500);
	}
	
	@Override  
	  protected void onStop() {  
	    super.onStop();  
	    // Removes any Update already posted, so none runs while the screen is stopped.
	    handler.removeCallbacks(Update);  
	    swipeTimer.cancel();  
	  }  
	
}
