/*
 * Robolectric tests of the rating screens: a user's list of rated exchanges, one exchange's
 * detail, and its comment screen. Each test seeds the backend through Backend helpers, starts an
 * activity with extras and waits for the background queries to reach the views. It then checks
 * texts, drawables, visibility and started intents. Fresh ids from Backend.uid keep one test's
 * rows out of another test's queries.
 */
package com.peltero.xwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AssessTest {
	/**
	 * The current time in the same yyyyMMdd_HHmmss layout as the CreatedTime values, so rows
	 * stamped with it sort after the fixed older dates.
	 */
	private static final String NOW = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

	/**
	 * Extras are given as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
	 * the last name.
	 */
	private static Intent intent(Class<?> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/**
	 * Each item has exactly one image, which matches its ItemImgNum of "1".
	 */
	private static String item(String name) {
		String id = Backend.uid("item");
		Backend.create("Item", "ItemID", id, "ItemName", name, "ItemState", name + " state", "ItemImgNum", "1",
				"ItemImage1", Backend.png(4));
		return id;
	}

	private static void profile(String fbid, String name) {
		// AssessStar 14 divided by Transactions 4 gives 3.5, the level the header test expects as
		// star3_5; FailNum 1 is the expected userfail text.
		Backend.create("UserProfile", "FBID", fbid, "Name", name, "AssessStar", "14", "Transactions", "4",
				"FailNum", "1", "UserIcon", Backend.png(4));
	}

	private static String assess(String fbid1, String fbid2, String item1, String item2, String star1, String star2,
			String result, String time) {
		// A fresh exchange id per Assess row, returned so tests can match it against the extras
		// passed on.
		String exchange = Backend.uid("ex");
		Backend.create("Assess", "ExchangeID", exchange, "FBID_1", fbid1, "FBID_2", fbid2, "ItemID1", item1,
				"ItemID2", item2, "Star1", star1, "Star2", star2, "ExchangeResult", result, "CreatedTime", time);
		return exchange;
	}

	private static int res(ImageView view) {
		// Drawables are compared by the resource id they were created from, not by pixels.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheUsersExchangesNewestFirst() {
		String me = Backend.uid("fb"), other = Backend.uid("fb");
		profile(me, "Amy");
		String mine = item("Lamp"), theirs = item("Kettle"), mine2 = item("Chair"), theirs2 = item("Desk");
		// The user is FBID_1 here, and NOW makes this the newest row, expected at index 0.
		String today = assess(me, other, mine, theirs, "4.0", "3.0", "1", NOW);
		// The user is FBID_2 here, yet the row is expected as Chair then Desk. The list puts the
		// user's own item first whichever side they are on.
		assess(other, me, theirs2, mine2, "0", "0", "2", "20150102_120000");
		// An exchange without the user; the count of 2 below proves it is left out.
		assess(other, Backend.uid("fb"), theirs, theirs2, "5.0", "5.0", "1", NOW);

		AssessActivity screen = Robolectric.buildActivity(AssessActivity.class,
				intent(AssessActivity.class, "user_id", me, "fromUserProfile", "1", "actionbar", "我的評價"))
				.setup().get();
		ListView list = screen.findViewById(R.id.list);
		// The queries run in the background, so the test polls until the adapter is set rather
		// than asserting at once.
		Backend.waitFor("the rows", () -> list.getAdapter() != null);
		Backend.waitFor("the header", () -> "Amy".equals(text(screen.getWindow().getDecorView(), R.id.username)));
		assertEquals("我的評價", ((TextView) screen.getActionBar().getCustomView()).getText().toString());
		assertEquals(R.drawable.star3_5, res((ImageView) screen.findViewById(R.id.userstar)));
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.userfail));
		Backend.waitFor("the icon", () -> ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);

		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Lamp", text(row, R.id.item_txt1));
		assertEquals("Kettle", text(row, R.id.item_txt2));
		// Star1 "4.0" is expected as star4 and Star2 "3.0" as star3 on the user's own side.
		assertEquals(R.drawable.star4, res((ImageView) row.findViewById(R.id.assess1)));
		assertEquals(R.drawable.star3, res((ImageView) row.findViewById(R.id.assess2)));
		assertEquals(R.drawable.circle_red, res((ImageView) row.findViewById(R.id.imageView1)));
		assertEquals(View.GONE, row.findViewById(R.id.fail).getVisibility());

		View failed = list.getAdapter().getView(1, null, list);
		assertEquals("Chair", text(failed, R.id.item_txt1));
		assertEquals("Desk", text(failed, R.id.item_txt2));
		// CreatedTime 20150102_120000 is expected to be shown as 2015/01/02.
		assertEquals("2015/01/02", text(failed, R.id.date));
		assertEquals(View.VISIBLE, failed.findViewById(R.id.fail).getVisibility());
		assertEquals("交易失敗", text(failed, R.id.fail));
		// A result of "2" is expected to hide the stars, show 交易失敗 and use blank_img instead of
		// circle_red.
		assertEquals(View.INVISIBLE, failed.findViewById(R.id.assess1).getVisibility());
		assertEquals(R.drawable.blank_img, res((ImageView) failed.findViewById(R.id.imageView1)));

		// The tap must carry exchange_id, user_id and fromUserProfile through to the detail
		// screen.
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AssessDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(today, next.getStringExtra("exchange_id"));
		assertEquals(me, next.getStringExtra("user_id"));
		assertEquals("1", next.getStringExtra("fromUserProfile"));
	}

	@Test
	public void detailShowsBothItemsAndOpensItemsAndComments() {
		String me = Backend.uid("fb"), other = Backend.uid("fb");
		String mine = item("Lamp"), theirs = item("Kettle");
		// The user is FBID_2. The expected itemname1 is still Lamp and itemstar1 is star5 (Star2),
		// so the detail swaps both items and stars to put the user's side first.
		String exchange = assess(other, me, theirs, mine, "2.0", "5.0", "1", "20240305_101010");

		AssessDetailActivity screen = Robolectric.buildActivity(AssessDetailActivity.class,
				intent(AssessDetailActivity.class, "exchange_id", exchange, "user_id", me, "fromUserProfile", "1"))
				.setup().get();
		View root = screen.getWindow().getDecorView();
		Backend.waitFor("both items", () -> "Lamp".equals(text(root, R.id.itemname1))
				&& "Kettle".equals(text(root, R.id.itemname2)));
		// The detail screen shows the date with dots, unlike the list's slashes.
		assertEquals("2024.03.05", text(root, R.id.date));
		assertEquals("Lamp state", text(root, R.id.itemstate1));
		assertEquals("Kettle state", text(root, R.id.itemstate2));
		Backend.waitFor("the image", () -> ((ImageView) root.findViewById(R.id.imageView2)).getDrawable() instanceof BitmapDrawable);
		assertEquals(R.drawable.star5, res((ImageView) root.findViewById(R.id.itemstar1)));
		assertEquals(R.drawable.star2, res((ImageView) root.findViewById(R.id.itemstar2)));
		assertEquals(View.GONE, root.findViewById(R.id.TextView1).getVisibility());

		// The image tapped here is the other user's item, so the started intent names theirs with
		// its image count.
		root.findViewById(R.id.imageView2).performClick();
		Intent item = shadowOf(screen).getNextStartedActivity();
		assertEquals(ItemDetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(theirs, item.getStringExtra("item"));
		assertEquals("1", item.getStringExtra("item_img_num"));

		root.findViewById(R.id.upload_btn).performClick();
		Intent comments = shadowOf(screen).getNextStartedActivity();
		assertEquals(AssessContentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(other, comments.getStringExtra("other_id"));
		assertEquals(exchange, comments.getStringExtra("exchange_id"));
	}

	/**
	 * fromProfile "1" lets the user comment and "0" makes the screen read-only, as the two tests
	 * below show.
	 */
	private static AssessContentActivity openComments(String me, String other, String exchange, String fromProfile) {
		return Robolectric.buildActivity(AssessContentActivity.class, intent(AssessContentActivity.class,
				"other_id", other, "exchange_id", exchange, "fromUserProfile", fromProfile, "user_id", me))
				.setup().get();
	}

	@Test
	public void postingACommentSavesItAndListsComments() {
		String me = Backend.uid("fb"), other = Backend.uid("fb");
		profile(me, "Amy");
		profile(other, "Ben");
		// The user is FBID_1, and the rating bar below is expected to show Star2 (3.5), the other
		// side's value.
		String exchange = assess(me, other, "i1", "i2", "4.0", "3.5", "1", NOW);
		// Two comments with different CreatedTime; the list is expected newest first, so the
		// user's later "you too" is at index 0.
		Backend.create("AssessContent", "FBID", other, "ExchangeID", exchange, "Content", "thanks",
				"CreatedTime", "20240301_090000");
		Backend.create("AssessContent", "FBID", me, "ExchangeID", exchange, "Content", "you too",
				"CreatedTime", "20240302_090000");

		AssessContentActivity screen = openComments(me, other, exchange, "1");
		ListView list = screen.findViewById(R.id.listView2);
		Backend.waitFor("the comments", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		// Each comment row is expected as the author's profile Name, a full-width colon, then the
		// content.
		assertEquals("Amy：you too", text(newest, R.id.matchList));
		assertEquals("2024.03.02", text(newest, R.id.textView2));
		assertEquals("Ben：thanks", text(list.getAdapter().getView(1, null, list), R.id.matchList));
		assertTrue(((RadioButton) screen.findViewById(R.id.radioButton1)).isChecked());
		RatingBar rating = screen.findViewById(R.id.ratingBar1);
		assertEquals(View.VISIBLE, rating.getVisibility());
		assertEquals(3.5f, rating.getRating(), 0.01f);

		Button send = screen.findViewById(R.id.upload_btn);
		// With an empty comment field, a click shows no dialog.
		send.performClick();
		assertNull("an empty comment is not sent", ShadowAlertDialog.getLatestAlertDialog());

		((EditText) screen.findViewById(R.id.editText1)).setText("great swap");
		send.performClick();
		// The success dialog appears only after the save, so the test polls for it.
		Backend.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("評價留言成功", shadowOf(dialog).getMessage().toString());
		// The saved AssessContent row must carry the commenting user's FBID.
		Backend.waitFor("the saved comment",
				() -> Backend.first("AssessContent", "ExchangeID", exchange, "Content", "great swap") != null);
		assertEquals(me, Backend.first("AssessContent", "ExchangeID", exchange, "Content", "great swap")
				.optString("FBID"));

		// Confirming the dialog returns to MainActivity with frg_id "1", its profile section.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor("the main screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("1", main.getStringExtra("frg_id"));
	}

	@Test
	public void anotherUsersCommentsCannotBeAnswered() {
		String me = Backend.uid("fb"), other = Backend.uid("fb");
		String exchange = assess(other, me, "i1", "i2", "0", "0", "2", NOW);

		AssessContentActivity screen = openComments(me, other, exchange, "0");
		Button send = screen.findViewById(R.id.upload_btn);
		assertFalse(send.isEnabled());
		assertEquals("對方評價留言", send.getText().toString());
		assertFalse(screen.findViewById(R.id.editText1).isEnabled());
		// A result of "2" checks radioButton2 and hides the rating bar.
		Backend.waitFor("the failed result",
				() -> ((RadioButton) screen.findViewById(R.id.radioButton2)).isChecked());
		assertEquals(View.GONE, screen.findViewById(R.id.ratingBar1).getVisibility());
	}

	@Test
	public void aCommentThatIsNotSavedIsNotReportedAsSaved() {
		String me = Backend.uid("fb"), other = Backend.uid("fb");
		AssessContentActivity screen = openComments(me, other, assess(me, other, "i1", "i2", "0", "0", "1", NOW), "1");
		Backend.waitFor("the result", () -> ((RadioButton) screen.findViewById(R.id.radioButton1)).isChecked());
		((EditText) screen.findViewById(R.id.editText1)).setText("lost");
		// The save fails offline, so no success dialog may appear.
		Backend.offline(() -> screen.findViewById(R.id.upload_btn).performClick());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noIconOrItemImageStillShowsTheScreens() {
		// A profile and an item without any image file; the screens must still load and show the
		// names.
		String me = Backend.uid("fb"), bare = Backend.uid("item");
		Backend.create("UserProfile", "FBID", me, "Name", "Amy", "AssessStar", "4", "Transactions", "1", "FailNum", "0");
		Backend.create("Item", "ItemID", bare, "ItemName", "Bare", "ItemState", "new", "ItemImgNum", "0");
		String exchange = assess(me, Backend.uid("fb"), bare, bare, "4.0", "4.0", "1", NOW);
		View header = Robolectric.buildActivity(AssessActivity.class, intent(AssessActivity.class, "user_id", me,
				"fromUserProfile", "1", "actionbar", "A")).setup().get().getWindow().getDecorView();
		Backend.waitFor("the header", () -> "Amy".equals(text(header, R.id.username)));
		View root = Robolectric.buildActivity(AssessDetailActivity.class, intent(AssessDetailActivity.class,
				"exchange_id", exchange, "user_id", me, "fromUserProfile", "1")).setup().get().getWindow().getDecorView();
		Backend.waitFor("both items", () -> "Bare".equals(text(root, R.id.itemname1)) && "Bare".equals(text(root, R.id.itemname2)));
		Backend.settle(300);
	}
}
