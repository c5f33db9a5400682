/*
 * Stand-in for the Facebook SDK 3 GraphUser (Facebook is not available here).
 */
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
