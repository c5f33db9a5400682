/*
 * Stand-in for the Facebook SDK 3 Response (Facebook is not available here): it carries nothing.
 */
package com.facebook;

public class Response {
}
