/*
 * Tests two item screens against the local Parse Server: ItemDetailActivity, which shows an item
 * with its image pager and its owner's profile, and ItemSelectActivity, where the user likes
 * (button_OK) or passes (button_NO) on an item and is sent on to another item in the same area.
 * Helpers seed Item and UserProfile rows, build each screen's intent and wait for the owner's name
 * as the sign that the profile has loaded. The like and pass tests then poll the Exchange,
 * LikeList, DisLikeList and Item rows the screen writes, and check the intent it starts for the
 * next item.
 */
package com.peltero.xwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemPagesTest {
	private final String me = Backend.uid("fb");
	private final String owner = Backend.uid("fb");
	/**
	 * Every seeded item carries this area as its ItemLocation and select() passes it as the
	 * address, so the next item the tests expect is one seeded in the same test.
	 */
	private final String addr = Backend.uid("區");

	private String item(String fbid, Object... more) {
		String id = Backend.uid("it");
		// LikeNum is a three-digit string; one like is expected to turn it into 001.
		String objectId = Backend.create("Item", "ItemID", id, "FBID", fbid, "ItemLocation", addr, "OnExchange", "0",
				"ItemImgNum", "1", "LikeNum", "000");
		if (more.length > 0) {
			// Extra pairs go in a second PUT, so they replace defaults such as ItemImgNum.
			Backend.update("Item", objectId, more);
		}
		return id;
	}

	private void profile(String fbid, Object... more) {
		// With these values the detail screen is expected to show star3_5 (14 stars over 4
		// transactions is 3.5) and fail_times 2.
		String objectId = Backend.create("UserProfile", "FBID", fbid, "Name", "Olga", "AssessStar", "14",
				"Transactions", "4", "FailNum", "2");
		if (more.length > 0) {
			Backend.update("UserProfile", objectId, more);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int bitmapWidth(View view) {
		Object d = ((ImageView) view).getDrawable();
		// -1 stands for no bitmap; the uploaded PNGs differ only in width (3, 5 and 7 pixels),
		// which tells the images apart.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	private static Intent next(Activity a, Class<?> screen) {
		Backend.waitFor("the next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		// peek waits without consuming; get removes the intent, so a later next() sees only a
		// newer one.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private <T extends Activity> T open(ActivityController<T> c, String name) {
		T a = c.setup().get();
		if (name != null) {
			// The owner's name appearing marks that the UserProfile lookup has finished.
			Backend.waitFor("the owner's name", () -> name.equals(text(a, R.id.username)));
		}
		return a;
	}

	private ActivityController<ItemDetailActivity> detail(String itemId, String imgNum) {
		// item_img_num gives the pager its page count, as the two-page check in
		// detailShowsItemOwnerAndPages expects.
		Intent i = new Intent().putExtra("item", itemId).putExtra("item_img_num", imgNum).putExtra("user_id", me);
		return Robolectric.buildActivity(ItemDetailActivity.class, i);
	}

	private ActivityController<ItemSelectActivity> select(String itemId) {
		Intent i = new Intent().putExtra("item_id", itemId).putExtra("user_id", me).putExtra("item_img_num", "1")
				.putExtra("address", addr);
		return Robolectric.buildActivity(ItemSelectActivity.class, i);
	}

	@Test
	public void detailShowsItemOwnerAndPages() {
		String id = item(owner, "ItemName", "Lamp", "ItemDescription", "Old lamp", "ItemState", "八成新",
				"ItemImgNum", "2", "ItemImage1", Backend.png(3), "ItemImage2", Backend.png(5));
		profile(owner, "UserIcon", Backend.png(7));
		ActivityController<ItemDetailActivity> c = detail(id, "2");
		ItemDetailActivity a = open(c, "Olga");
		assertEquals("Lamp", text(a, R.id.itemname1));
		assertEquals("Old lamp", text(a, R.id.itemcontent1));
		assertEquals("八成新", text(a, R.id.itemstate1));
		assertEquals("2", text(a, R.id.fail_times));
		assertEquals(R.drawable.star3_5,
				shadowOf(((ImageView) a.findViewById(R.id.user_stars)).getDrawable()).getCreatedFromResId());
		Backend.waitFor("the icon", () -> bitmapWidth(a.findViewById(R.id.UserIcon)) == 7);
		assertEquals(View.GONE, a.findViewById(R.id.radio2).getVisibility());

		ViewPager pager = a.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		Set<Integer> widths = new HashSet<>();
		// The pager's children are gathered afresh on each poll, as pages are added over time;
		// both images must be shown at the same moment.
		Backend.waitFor("both images", () -> {
			widths.clear();
			for (int i = 0; i < pager.getChildCount(); i++) {
				widths.add(bitmapWidth(pager.getChildAt(i)));
			}
			return widths.contains(3) && widths.contains(5);
		});

		a.findViewById(R.id.username).performClick();
		Intent other = next(a, OtherUserActivity.class);
		assertEquals(owner, other.getStringExtra("other_user"));
		assertEquals(me, other.getStringExtra("user_id"));
		assertEquals("0", other.getStringExtra("fromUserProfile"));
		c.pause().stop();
	}

	@Test
	public void detailIndicatorFollowsPagerAfterReturn() {
		ActivityController<ItemDetailActivity> c = detail(item(owner), "2");
		ItemDetailActivity a = c.setup().get();
		// Leaves the screen and returns before the pager moves, so the indicator check covers the
		// page listener after a restart.
		c.pause().stop().restart().resume();
		((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
		Backend.waitFor("the indicator", () -> a.mRadio1.isChecked());
		c.pause().stop();
	}

	@Test
	public void detailOfOwnItemDisablesOwner() {
		profile(me);
		ActivityController<ItemDetailActivity> c = detail(item(me), "1");
		// With the item owned by me, the owner link and icon are expected to be disabled.
		ItemDetailActivity a = open(c, "Olga");
		assertFalse(a.findViewById(R.id.username).isEnabled());
		assertFalse(a.findViewById(R.id.UserIcon).isEnabled());
		c.pause().stop();
	}

	@Test
	public void likeMatchesOwnersLikeAndOpensNextItem() {
		String mine = item(me);
		String his = item(owner, "ItemName", "Bike");
		String later = item(Backend.uid("fb"), "ItemImgNum", "3");
		// owner already likes my item, so my like on his item makes a match.
		Backend.create("LikeList", "FBID", owner, "ItemOwner", me, "ItemID", mine);
		ActivityController<ItemSelectActivity> c = select(his);
		ItemSelectActivity a = c.setup().get();
		Backend.waitFor("the item", () -> "Bike".equals(text(a, R.id.itemname1)));

		a.findViewById(R.id.button_OK).performClick();
		Intent n = next(a, ItemSelectActivity.class);
		// later, the only other item in the area, is expected next, with its own image count and
		// the same address.
		assertEquals(later, n.getStringExtra("item_id"));
		assertEquals("3", n.getStringExtra("item_img_num"));
		assertEquals(addr, n.getStringExtra("address"));
		// A match is stored under the ExchangeID me + owner + "_" + mine + his, with me as FBID_1
		// and my item as ExchangeItemID1.
		Backend.waitFor("the exchange", () -> Backend.first("Exchange", "ExchangeID", me + owner + "_" + mine + his) != null);
		JSONObject ex = Backend.first("Exchange", "ExchangeID", me + owner + "_" + mine + his);
		assertEquals(me, ex.optString("FBID_1"));
		assertEquals(owner, ex.optString("FBID_2"));
		assertEquals(mine, ex.optString("ExchangeItemID1"));
		assertEquals(his, ex.optString("ExchangeItemID2"));
		assertEquals("0", ex.optString("ExchangeComplete"));
		Backend.waitFor("both items on exchange", () -> "1".equals(Backend.first("Item", "ItemID", mine).optString("OnExchange"))
				&& "1".equals(Backend.first("Item", "ItemID", his).optString("OnExchange")));
		Backend.waitFor("the like", () -> Backend.first("LikeList", "FBID", me, "ItemID", his, "ItemOwner", owner) != null
				&& "001".equals(Backend.first("Item", "ItemID", his).optString("LikeNum")));
		c.pause().stop();
	}

	@Test
	public void passRecordsDislikeAndDropsLikeAndExchanges() {
		String his = item(owner, "ItemName", "Bike");
		String later = item(Backend.uid("fb"));
		String stranger = Backend.uid("fb");
		Backend.create("LikeList", "FBID", me, "ItemOwner", owner, "ItemID", his);
		// A pass is expected to remove the exchange that offers his item to me, while the one
		// between stranger and owner must stay.
		Backend.create("Exchange", "FBID_1", owner, "FBID_2", me, "ExchangeItemID1", his, "ExchangeItemID2", "x");
		Backend.create("Exchange", "FBID_1", stranger, "FBID_2", owner, "ExchangeItemID1", "y", "ExchangeItemID2", his);
		ActivityController<ItemSelectActivity> c = select(his);
		ItemSelectActivity a = c.setup().get();
		Backend.waitFor("the item", () -> "Bike".equals(text(a, R.id.itemname1)));

		a.findViewById(R.id.button_NO).performClick();
		assertEquals(later, next(a, ItemSelectActivity.class).getStringExtra("item_id"));
		Backend.waitFor("the exchange removed", () -> Backend.first("Exchange", "FBID_2", me, "ExchangeItemID1", his) == null);
		assertNotNull(Backend.first("Exchange", "FBID_1", stranger, "ExchangeItemID2", his));
		Backend.waitFor("the dislike", () -> Backend.first("DisLikeList", "FBID", me, "ItemID", his) != null);
		Backend.waitFor("the like removed", () -> Backend.first("LikeList", "FBID", me, "ItemID", his) == null);
		c.pause().stop();
	}

	@Test
	public void deletedItemAndNothingLeftShowsDialog() {
		// An id with no Item row: the toast must not appear within the click, only once the lookup
		// returns, followed by the no-new-items dialog.
		ActivityController<ItemSelectActivity> c = select(Backend.uid("it"));
		ItemSelectActivity a = c.setup().get();
		a.findViewById(R.id.button_OK).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		Backend.waitFor("the toast", () -> "親，你慢了一步，此物品已被擁有者刪除".equals(ShadowToast.getTextOfLatestToast()));
		Backend.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本區域無新物品", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("0", next(a, MainActivity.class).getStringExtra("frg_id"));
		assertTrue(a.isFinishing());
		c.pause().stop();
	}

	@Test
	public void likeWithNothingLeftClosesProgress() {
		ActivityController<ItemSelectActivity> c = select(item(owner));
		ItemSelectActivity a = c.setup().get();
		a.findViewById(R.id.button_OK).performClick();
		// The screen's own progress dialog is mDialog; waiting for a different latest dialog and
		// then checking that mDialog is hidden shows the progress was dismissed.
		Backend.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != a.mDialog);
		assertFalse(a.mDialog.isShowing());
		c.pause().stop();
	}

	@Test
	public void failedLookupsAfterLikeNeitherCrashNorLock() {
		String mine = item(me);
		Backend.create("LikeList", "FBID", owner, "ItemOwner", me, "ItemID", mine);
		ItemSelectActivity a = select(item(owner)).setup().get();
		// Exchange searches are refused after the screen has loaded; the screen is still expected
		// to reach the no-new-items dialog.
		Backend.deny("Exchange", "find");
		try {
			a.findViewById(R.id.button_OK).performClick();
			Backend.waitFor("no new items", () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog() != a.mDialog);
		} finally {
			Backend.deny("Exchange");
		}
		ItemSelectActivity b = select(item(owner)).setup().get();
		// mDialog stays null until a click; with LikeList searches refused, the progress dialog
		// opened by the click must still close.
		assertNull(b.mDialog);
		Backend.deny("LikeList", "find");
		try {
			b.findViewById(R.id.button_OK).performClick();
			Backend.waitFor("the progress closed", () -> b.mDialog != null && !b.mDialog.isShowing());
		} finally {
			Backend.deny("LikeList");
		}
	}

	@Test
	public void detailsBlockOwnerLinkAndBackKey() {
		String his = item(owner, "ItemName", "Bike");
		profile(owner);
		ActivityController<ItemSelectActivity> c = select(his);
		ItemSelectActivity a = open(c, "Olga");
		View block = a.findViewById(R.id.LinearLayout1);
		assertEquals(View.GONE, block.getVisibility());
		// upload_btn opens the details block and hides button_OK; the address shown is the one
		// from the intent.
		a.findViewById(R.id.upload_btn).performClick();
		assertEquals(View.VISIBLE, block.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.button_OK).getVisibility());
		assertEquals(addr, text(a, R.id.textView1));

		a.findViewById(R.id.username).performClick();
		Intent other = next(a, OtherUserActivity.class);
		assertEquals(owner, other.getStringExtra("other_user"));
		assertEquals(addr, other.getStringExtra("address"));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only closes the block and shows a toast; the second one finishes
		// the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, block.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_OK).getVisibility());
		assertEquals("再按一次返回首頁", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
		c.pause().stop();
	}
}
