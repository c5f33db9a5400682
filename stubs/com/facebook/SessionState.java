/*
 * Stand-in for the Facebook SDK 3 class of the same name (Facebook sign-in is not available here).
 */
package com.facebook;

public enum SessionState {
	OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
