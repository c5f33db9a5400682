/*
 * Stand-in for the Facebook SDK 3 Request (Facebook is not available here). The "me" request
 * answers with the account that the stand-in Session signed in, or null when it is not open.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Runnable call;

	private Request(Runnable call) {
		this.call = call;
	}

	public static Request newMeRequest(final Session session, final GraphUserCallback callback) {
		return new Request(new Runnable() {
			public void run() {
				GraphUser user = null;
				if (session != null && session.isOpened()) {
					user = new GraphUser() {
						public String getId() {
							return session.accountId;
						}

						public String getName() {
							return session.accountName;
						}
					};
				}
				callback.onCompleted(user, new Response());
			}
		});
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(call);
	}
}
