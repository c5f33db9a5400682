package com.peltero.xwap;

import android.app.Application;

import com.parse.Parse;

/**
 * Starts Parse once for the whole app, against the backend named in the string resources.
 */
public class XwapApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.app_id))
				.server(getString(R.string.parse_server_url))
				.build());
	}
}
