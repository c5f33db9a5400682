/*
 * Stand-in for the Facebook SDK 3 Session (Facebook sign-in is not available here). Signing in
 * shows a dialog that takes the place of Facebook's login page and asks for the account's id and
 * name; the open session stays in memory until closeAndClearTokenInformation().
 */
package com.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Session {
	private static Session activeSession;

	private SessionState state;
	final String accountId;
	final String accountName;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	Session(String accountId, String accountName, SessionState state) {
		this.accountId = accountId;
		this.accountName = accountName;
		this.state = state;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		if (activeSession != null && activeSession.isOpened()) {
			callback.call(activeSession, activeSession.state, null);
			return activeSession;
		}
		if (!allowLoginUI) {
			return null;
		}
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText idField = new EditText(activity);
		idField.setHint("Facebook ID");
		final EditText nameField = new EditText(activity);
		nameField.setHint("Name");
		form.addView(idField);
		form.addView(nameField);
		new AlertDialog.Builder(activity)
				.setTitle("Facebook")
				.setView(form)
				.setPositiveButton("Log In", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String id = idField.getText().toString().trim();
						String name = nameField.getText().toString().trim();
						if (id.isEmpty() || name.isEmpty()) {
							callback.call(new Session(id, name, SessionState.CLOSED_LOGIN_FAILED),
									SessionState.CLOSED_LOGIN_FAILED, new Exception("Login failed"));
							return;
						}
						activeSession = new Session(id, name, SessionState.OPENED);
						callback.call(activeSession, SessionState.OPENED, null);
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
		// The stub returns null while its dialog is showing, whereas the Facebook SDK returns the
		// new Session it is opening.
		return null;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		if (activeSession == this) {
			activeSession = null;
		}
	}
}
