/*
 * Tests the signed-in user's own profile on the main screen, which is run by MainActivity after
 * SignInTest signs in. visit() marks the manual as read and opens the main screen, after which the
 * tests check the UserProfile rows through Backend. The rows checked are the defaults made on a
 * first visit, a single row when the lookup fails, and a location saved from LocationActivity's
 * result. The tests also cover the assessments button, logout through a confirmation dialog, and
 * the merging of the server's LikeList and DisLikeList rows into the local lists in
 * SharedPreferences.
 */
package com.peltero.xwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private static MainActivity visit(String id, String name) {
		Activity any = Robolectric.buildActivity(Activity.class).get();
		// The "name" flag is committed before sign-in so that the main screen opens without the
		// manual first.
		any.getSharedPreferences("Preference", Activity.MODE_PRIVATE).edit().putString("name", "1").commit();
		return SignInTest.openMain(SignInTest.signIn(id, name), name);
	}

	private static String location(MainActivity main) {
		return ((Button) main.findViewById(R.id.button_location)).getText().toString();
	}

	/** The loading dialog, once it has closed. */
	private static void waitForLoading() {
		Dialog loading = null;
		// Every dialog shown so far is scanned, and the last ProgressDialog is the one for this
		// visit.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) {
				loading = d;
			}
		}
		// The lambda needs an effectively final copy; if no ProgressDialog was shown, the copy is
		// null and the condition can never hold.
		Dialog shown = loading;
		Backend.waitFor("the loading dialog to close", () -> shown != null && !shown.isShowing());
	}

	@Test
	public void firstVisitCreatesProfileWithoutBlankIcon() throws Exception {
		String id = Backend.uid("fb");
		MainActivity main = visit(id, "Eve");
		Backend.waitFor("the profile row", () -> Backend.first("UserProfile", "FBID", id) != null);
		waitForLoading();
		// The extra settle lets any later write land before the rows are counted, so a second
		// insert would be caught.
		Backend.settle(1000);
		JSONObject row = Backend.first("UserProfile", "FBID", id);
		assertEquals(1, Backend.find("UserProfile", "FBID", id).size());
		assertEquals("Eve", row.getString("Name"));
		assertEquals("0", row.getString("Transactions"));
		assertEquals("0", row.getString("AssessStar"));
		assertEquals("0", row.getString("FailNum"));
		assertEquals("請設定地點", row.getString("Location"));
		// The Facebook picture cannot be downloaded here: nothing is uploaded in its place.
		assertFalse(row.has("UserIcon"));
		assertEquals("請設定地點", location(main));
	}

	@Test
	public void failedLookupCreatesNoSecondProfile() {
		String id = Backend.uid("fb");
		Backend.create("UserProfile", "FBID", id, "Name", "Ida", "Location", "高雄市");
		// Denying find and get on UserProfile makes the lookup of the existing row fail, which is
		// the case where a second row could be created.
		Backend.deny("UserProfile", "find", "get");
		try {
			visit(id, "Ida");
			waitForLoading();
			Backend.settle(1000);
		} finally {
			// This runs in finally, so it still happens when the visit throws.
			Backend.deny("UserProfile");
		}
		assertEquals(1, Backend.find("UserProfile", "FBID", id).size());
	}

	@Test
	public void pickedCityIsSavedAndShown() throws Exception {
		String id = Backend.uid("fb");
		MainActivity main = visit(id, "Fay");
		Backend.waitFor("the profile row", () -> Backend.first("UserProfile", "FBID", id) != null);
		main.findViewById(R.id.button_location).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Request code 1 is how MainActivity's result handler recognises the location pick.
		assertEquals(1, started.requestCode);
		assertEquals(LocationActivity.class.getName(), started.intent.getComponent().getClassName());

		LocationActivity back = Robolectric.buildActivity(LocationActivity.class, started.intent).setup().get();
		// Finishing without a pick must return RESULT_CANCELED and no data, leaving the stored
		// location unchanged.
		back.finish();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertNull(shadowOf(back).getResultIntent());

		LocationActivity pick = Robolectric.buildActivity(LocationActivity.class, started.intent).setup().get();
		ListView list = pick.findViewById(R.id.listView1);
		int city = 8;
		// Row 8 of the city list holds the city that the saved row is then checked for.
		assertEquals("台中市", list.getAdapter().getItem(city));
		list.performItemClick(null, city, city);
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent result = shadowOf(pick).getResultIntent();
		// receiveResult hands the picked city to MainActivity's result handler, as the framework
		// does when the picker closes; the label then updates at once, while the save reaches the
		// server later.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals("我的地點-台中市", location(main));
		Backend.waitFor("the saved location",
				() -> Backend.first("UserProfile", "FBID", id, "Location", "台中市") != null);
	}

	@Test
	public void laterVisitShowsSavedLocationAndOpensAssessments() throws Exception {
		String id = Backend.uid("fb");
		JSONObject icon = Backend.png(4);
		Backend.create("UserProfile", "FBID", id, "Name", "Gus", "Location", "高雄市", "UserIcon", icon);
		MainActivity main = visit(id, "Gus");
		// The label shows the Location that is already stored, which confirms that an existing
		// profile was read and not replaced.
		Backend.waitFor("the saved location", () -> "我的地點-高雄市".equals(location(main)));
		waitForLoading();
		Backend.settle(1000);
		assertEquals(1, Backend.find("UserProfile", "FBID", id).size());
		// A failed picture download keeps the stored icon.
		assertEquals(icon.getString("name"),
				Backend.first("UserProfile", "FBID", id).getJSONObject("UserIcon").getString("name"));

		main.findViewById(R.id.button_assess).performClick();
		Intent assess = shadowOf(main).getNextStartedActivity();
		assertEquals(AssessActivity.class.getName(), assess.getComponent().getClassName());
		assertEquals(id, assess.getStringExtra("user_id"));
		// fromUserProfile "1" marks the viewer's own assessments, where the other user's page
		// passes "0".
		assertEquals("1", assess.getStringExtra("fromUserProfile"));
		assertEquals("我的評價", assess.getStringExtra("actionbar"));
	}

	@Test
	public void logoutClosesSessionAndReturnsToLogin() {
		MainActivity main = visit(Backend.uid("fb"), "Hal");
		main.findViewById(R.id.onLogoutClick).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// Only the confirmation dialog appears at first, and nothing is started before the user
		// confirms.
		assertNull(shadowOf(main).peekNextStartedActivity());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the positive button before the session
		// and the next screen are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ParseFacebookUtils.getSession());
		assertNull(ParseUser.getCurrentUser());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void likesAndDislikesMergeIntoStoredLists() {
		String id = Backend.uid("fb");
		Activity any = Robolectric.buildActivity(Activity.class).get();
		SharedPreferences prefs = any.getSharedPreferences("preferencename", Activity.MODE_PRIVATE);
		// The local state starts with i1 stored with a flag of "0".
		prefs.edit().putInt("myList_size", 1).putString("myList_0", "i1")
				.putInt("myLikeList_size", 1).putString("myLikeList_0", "0").commit();
		Backend.create("LikeList", "FBID", id, "ItemID", "i1");
		Backend.create("LikeList", "FBID", id, "ItemID", "i3");
		Backend.create("DisLikeList", "FBID", id, "ItemID", "i3");
		Backend.create("DisLikeList", "FBID", id, "ItemID", "i2");
		visit(id, "Ivy");
		// The wait is for three merged entries. i1 keeps slot 0 and takes the flag "1" from
		// LikeList, i3 is in both tables and ends with "0", and i2, which comes only from
		// DisLikeList, is appended with "0".
		Backend.waitFor("the merged lists", () -> prefs.getInt("myLikeList_size", 0) == 3);
		assertEquals(3, prefs.getInt("myList_size", 0));
		String[] ids = { "i1", "i3", "i2" };
		String[] flags = { "1", "0", "0" };
		for (int i = 0; i < 3; i++) {
			assertEquals(ids[i], prefs.getString("myList_" + i, null));
			assertEquals(flags[i], prefs.getString("myLikeList_" + i, null));
		}
	}
}
