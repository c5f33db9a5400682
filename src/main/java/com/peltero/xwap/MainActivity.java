package com.peltero.xwap;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.parse.ParseFacebookUtils;

import java.util.Arrays;

/**
 * Main screen of the signed-in user: the drawer rows and the section shown, which is the one named
 * by the extra "frg_id" (the drawer row's position; the profile without it) or the one whose row is
 * tapped.
 */
public class MainActivity extends Activity {
	private ListView mDrawerList;
	private String userId, userName;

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
		this.userId = userId;
		this.userName = userName;
		mDrawerList.setAdapter(new CompleteListAdapter2(this,
				Arrays.asList(getResources().getStringArray(R.array.drawer_menu)), userId));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showSection(position);
				((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(mDrawerList);
			}
		});
		String frgId = getIntent().getStringExtra("frg_id");
		showSection(frgId == null ? 1 : Integer.parseInt(frgId));
	}

	/** 0 附近物品, 1 個人資料, 2 我的物品, 3 交換清單: the drawer's rows. */
	private void showSection(int position) {
		Fragment fragment;
		switch (position) {
		case 0:
			fragment = new FragmentHome();
			break;
		case 2:
			fragment = new FragmentMyTreasure();
			break;
		case 3:
			fragment = new FragmentExchange();
			break;
		default:
			fragment = new FragmentProfile();
			break;
		}
		Bundle args = new Bundle();
		args.putString("user_id", userId);
		args.putString("user_name", userName);
		fragment.setArguments(args);
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FragmentProfile starts the location screen through this activity; the result goes to the
		// section shown.
		Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
