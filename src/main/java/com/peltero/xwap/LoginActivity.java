package com.peltero.xwap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;

/**
 * The launcher: signs the user in through Facebook, tags this installation with the user's id
 * and opens the manual on the first run, the main screen afterwards.
 */
public class LoginActivity extends Activity {
	private Button loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginButton = (Button) findViewById(R.id.button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoginClick();
			}
		});
		Session session = ParseFacebookUtils.getSession();
		if (session != null && session.isOpened()) {
			getUserInfo(session);
		}
	}

	private void onLoginClick() {
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					getUserInfo(session);
				} else {
					Toast.makeText(LoginActivity.this, "登入失敗", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void getUserInfo(Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user == null) {
					Toast.makeText(LoginActivity.this, "登入失敗", Toast.LENGTH_SHORT).show();
					return;
				}
				// QandAActivity finds the receiver's installations by this key.
				ParseInstallation installation = ParseInstallation.getCurrentInstallation();
				installation.put("userID", user.getId());
				installation.saveInBackground();
				startNextActivity();
			}
		}).executeAsync();
	}

	private void startNextActivity() {
		// UsermanualActivity sets the flag once the manual has been read through.
		SharedPreferences settings = getSharedPreferences("Preference", MODE_PRIVATE);
		Class<?> next = "1".equals(settings.getString("name", "")) ? MainActivity.class : UsermanualActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}
}
