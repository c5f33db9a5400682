/*
 * Drives the rating screen that follows an exchange, ExchangeResultActivity, against the local
 * Parse Server. prepare() seeds two users with known stars and counts, their exchange, two other
 * exchanges that share its items, and likes on both items. Each test opens the screen as one side,
 * picks success (radioButton1) or failure (radioButton2), submits a comment, and then polls the
 * server until the expected Assess, UserProfile, Exchange, Item and LikeList values appear. The
 * screen's writes are asynchronous, so nearly every check goes through Backend.waitFor rather than
 * a direct assertion.
 */
package com.peltero.xwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExchangeResultTest {
	private String ex, a, b, item1, item2, otherEx1, otherEx2;

	/** Users a (FBID_1, item1) and b (FBID_2, item2) in exchange ex; both items are also in other exchanges and liked. */
	@Before
	public void prepare() {
		ex = Backend.uid("ex");
		a = Backend.uid("fb");
		b = Backend.uid("fb");
		item1 = Backend.uid("it");
		item2 = Backend.uid("it");
		otherEx1 = Backend.uid("ex");
		otherEx2 = Backend.uid("ex");
		for (String user : new String[] { a, b }) {
			// Baselines for the sums below: a success adds the rating to the rated user's
			// AssessStar and one to Transactions, while a failure adds one to FailNum for both
			// users.
			Backend.create("UserProfile", "FBID", user, "AssessStar", "2.0", "Transactions", "1", "FailNum", "0");
		}
		// Items start on exchange (1); the tests expect 3 after a completed exchange and 0 after a
		// failed one.
		Backend.create("Item", "ItemID", item1, "OnExchange", "1");
		Backend.create("Item", "ItemID", item2, "OnExchange", "1");
		Backend.create("Exchange", "ExchangeID", ex, "FBID_1", a, "FBID_2", b, "ExchangeItemID1", item1,
				"ExchangeItemID2", item2, "ExchangeComplete", "0");
		// otherEx1 shares only item1 and otherEx2 only item2, in different columns, so the cleanup
		// is expected to match an item in either column; the partner ids have no Item row.
		Backend.create("Exchange", "ExchangeID", otherEx1, "ExchangeItemID1", item1, "ExchangeItemID2", Backend.uid("it"));
		Backend.create("Exchange", "ExchangeID", otherEx2, "ExchangeItemID1", Backend.uid("it"), "ExchangeItemID2", item2);
		Backend.create("LikeList", "ItemID", item1, "FBID", Backend.uid("fb"));
		Backend.create("LikeList", "ItemID", item2, "FBID", Backend.uid("fb"));
	}

	/**
	 * Seeds the Assess row as the tests read it: Star1 is the rating a received and Star2 the one
	 * b received, with 0 meaning not rated yet.
	 */
	private void assess(String star1, String star2) {
		Backend.create("Assess", "ExchangeID", ex, "FBID_1", a, "FBID_2", b, "ItemID1", item1, "ItemID2", item2,
				"Star1", star1, "Star2", star2, "ExchangeResult", "1");
	}

	private ExchangeResultActivity open(String user, String other) {
		Intent intent = new Intent().putExtra("exchange_id", ex).putExtra("user_id", user).putExtra("other_id", other);
		ExchangeResultActivity activity = Robolectric.buildActivity(ExchangeResultActivity.class, intent).setup().get();
		// Reads the screen's private item_2 field by reflection; tests submit only after it is
		// set, that is, after the exchange row has been read.
		Backend.waitFor("the exchange's items", () -> ReflectionHelpers.getField(activity, "item_2") != null);
		return activity;
	}

	private static void submit(ExchangeResultActivity activity, String comment) {
		((EditText) activity.findViewById(R.id.editText1)).setText(comment);
		activity.findViewById(R.id.onAssessClick).performClick();
	}

	private static String field(String className, String key, String value, String name) {
		JSONObject row = Backend.first(className, key, value);
		// Returns null for a missing row or field, so the waits compare with a constant first, as
		// in "3.5".equals(...), and never throw.
		return row == null ? null : row.optString(name, null);
	}

	private void assertCleanedUp(String onExchange) {
		Backend.waitFor("the other exchanges deleted", () -> Backend.first("Exchange", "ExchangeID", otherEx1) == null
				&& Backend.first("Exchange", "ExchangeID", otherEx2) == null);
		Backend.waitFor("both items' state", () -> onExchange.equals(field("Item", "ItemID", item1, "OnExchange"))
				&& onExchange.equals(field("Item", "ItemID", item2, "OnExchange")));
		Backend.waitFor("the likes removed", () -> Backend.first("LikeList", "ItemID", item1) == null
				&& Backend.first("LikeList", "ItemID", item2) == null);
		assertTrue(Backend.first("Exchange", "ExchangeID", ex) != null);
	}

	@Test
	public void firstSideSuccessRatesTheOtherUser() {
		ExchangeResultActivity activity = open(a, b);
		// No Assess row exists yet, so the screen is expected to create one with Star2 still 0.
		Backend.waitFor("the new Assess row", () -> "0".equals(field("Assess", "ExchangeID", ex, "Star2")));
		RatingBar rating = activity.findViewById(R.id.ratingBar1);
		assertEquals(View.GONE, rating.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.editText1).getVisibility());

		activity.findViewById(R.id.radioButton1).performClick();
		assertEquals(View.VISIBLE, rating.getVisibility());
		rating.setRating(0);
		// Setting 0 reads back 1: the bar is expected not to go below one star.
		assertEquals(1f, rating.getRating(), 0f);
		rating.setRating(3.5f);
		submit(activity, "很好");

		Backend.waitFor("b's star", () -> "3.5".equals(field("Assess", "ExchangeID", ex, "Star2")));
		JSONObject row = Backend.first("Assess", "ExchangeID", ex);
		assertEquals("0", row.optString("Star1"));
		assertEquals("1", row.optString("ExchangeResult"));
		// b's profile becomes 2.0 + 3.5 = 5.5 stars and 1 + 1 = 2 transactions; a's profile and
		// the exchange stay as they were, since only one side has rated.
		Backend.waitFor("b's profile", () -> "5.5".equals(field("UserProfile", "FBID", b, "AssessStar"))
				&& "2".equals(field("UserProfile", "FBID", b, "Transactions")));
		assertEquals("很好", field("AssessContent", "ExchangeID", ex, "Content"));
		assertEquals("0", field("Exchange", "ExchangeID", ex, "ExchangeComplete"));
		assertEquals("2.0", field("UserProfile", "FBID", a, "AssessStar"));

		// The progress dialog is shown first; the result dialog then replaces it as the latest
		// one.
		Backend.waitFor("the dialog", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("評價成功", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor("the main screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("1", main.getStringExtra("frg_id"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void secondSideSuccessCompletesTheExchange() {
		// a has already rated b 4.0, so b's rating is the second one and is expected to complete
		// the exchange and run the cleanup, with the items set to 3.
		assess("0", "4.0");
		ExchangeResultActivity activity = open(b, a);
		activity.findViewById(R.id.radioButton1).performClick();
		((RatingBar) activity.findViewById(R.id.ratingBar1)).setRating(2.5f);
		submit(activity, "不錯");

		Backend.waitFor("the exchange completed", () -> "1".equals(field("Exchange", "ExchangeID", ex, "ExchangeComplete")));
		assertCleanedUp("3");
		Backend.waitFor("a's star", () -> "2.5".equals(field("Assess", "ExchangeID", ex, "Star1")));
		// 2.0 + 2.5 = 4.5 stars for a; Star2 and b's profile are expected to be left untouched by
		// this screen.
		Backend.waitFor("a's profile", () -> "4.5".equals(field("UserProfile", "FBID", a, "AssessStar"))
				&& "2".equals(field("UserProfile", "FBID", a, "Transactions")));
		assertEquals("4.0", field("Assess", "ExchangeID", ex, "Star2"));
		assertEquals("2.0", field("UserProfile", "FBID", b, "AssessStar"));
	}

	@Test
	public void failureCountsAgainstBothUsers() {
		ExchangeResultActivity activity = open(a, b);
		Backend.waitFor("the new Assess row", () -> Backend.first("Assess", "ExchangeID", ex) != null);
		activity.findViewById(R.id.radioButton2).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.ratingBar1).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.editText1).getVisibility());
		submit(activity, "沒來");

		// A failure records ExchangeResult 2 with no star; FailNum goes from 0 to 1 for both users
		// while Transactions stays at 1.
		Backend.waitFor("the failed result", () -> "2".equals(field("Assess", "ExchangeID", ex, "ExchangeResult")));
		assertEquals("0", field("Assess", "ExchangeID", ex, "Star2"));
		Backend.waitFor("both FailNum", () -> "1".equals(field("UserProfile", "FBID", a, "FailNum"))
				&& "1".equals(field("UserProfile", "FBID", b, "FailNum")));
		Backend.waitFor("the exchange failed", () -> "2".equals(field("Exchange", "ExchangeID", ex, "ExchangeComplete")));
		assertCleanedUp("0");
		assertEquals("1", field("UserProfile", "FBID", b, "Transactions"));
	}

	@Test
	public void emptyCommentIsRefused() {
		assess("0", "0");
		ExchangeResultActivity activity = open(a, b);
		activity.findViewById(R.id.radioButton1).performClick();
		submit(activity, "");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("評價為空", shadowOf(alert).getTitle().toString());
	}

	@Test
	public void alreadyRatedDisablesTheButton() {
		// Star2 is already 3.0, so a has rated b: the button is expected to be disabled with the
		// label 已評過, and choosing failure keeps it visible.
		assess("0", "3.0");
		ExchangeResultActivity activity = open(a, b);
		Button send = activity.findViewById(R.id.onAssessClick);
		Backend.waitFor("已評過", () -> "已評過".equals(send.getText().toString()));
		assertFalse(send.isEnabled());
		activity.findViewById(R.id.radioButton2).performClick();
		assertEquals(View.VISIBLE, send.getVisibility());
	}

	@Test
	public void aRatingThatIsNotSavedIsNotReportedAsSaved() {
		assess("0", "0");
		ExchangeResultActivity activity = open(a, b);
		activity.findViewById(R.id.radioButton1).performClick();
		// The save fails while the server is unreachable; the latest dialog still being the
		// progress dialog shows that no success message was put up.
		Backend.offline(() -> submit(activity, "好"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
