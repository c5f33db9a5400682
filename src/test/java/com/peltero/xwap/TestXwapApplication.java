package com.peltero.xwap;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import com.facebook.Session;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTestReset;

/** The app's Application, cleaned up after each test: Parse is started once per Application. */
public class TestXwapApplication extends XwapApplication implements TestLifecycleApplication {
	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		Session session = ParseFacebookUtils.getSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		ParseTestReset.reset();
	}
}
