package com.peltero.xwap;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.parse.ParseFacebookUtils;

import java.util.Arrays;

/**
 * Main screen of the signed-in user: the drawer rows and the profile fragment.
 */
public class MainActivity extends Activity {
	private ListView mDrawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		Session session = ParseFacebookUtils.getSession();
		if (session == null || !session.isOpened()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user == null || isFinishing()) {
					return;
				}
				showUser(user.getId(), user.getName());
			}
		}).executeAsync();
	}

	private void showUser(String userId, String userName) {
		mDrawerList.setAdapter(new CompleteListAdapter2(this,
				Arrays.asList(getResources().getStringArray(R.array.drawer_menu)), userId));
		Fragment fragment = new FragmentProfile();
		Bundle args = new Bundle();
		args.putString("user_id", userId);
		args.putString("user_name", userName);
		fragment.setArguments(args);
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FragmentProfile starts the location screen through this activity.
		Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
