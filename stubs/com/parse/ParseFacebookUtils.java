/*
 * Stand-in for Parse's Facebook utilities (SDK 3 API), which are not served as a jar: it hands
 * out the stand-in Facebook session.
 */
package com.parse;

import com.facebook.Session;

public final class ParseFacebookUtils {
	private ParseFacebookUtils() {
	}

	public static Session getSession() {
		return Session.getActiveSession();
	}
}
