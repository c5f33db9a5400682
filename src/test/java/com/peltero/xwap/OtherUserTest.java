/*
 * Tests the profile page for another user, OtherUserActivity, and the list of that user's items,
 * OtherUserTreasure, reached from its items button. Each test opens the page with the extras that
 * the item screens pass, waits until the page shows the user's location, and checks what it shows
 * and what it opens next. The page and the list share the static OtherUserActivity.enter_times:
 * opening the list sets it to "1", a page built in that state disables its items button, and going
 * back sets it to "0". Because the counter is static, setUp resets it before every test.
 */
package com.peltero.xwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherUserTest {
	private String other, me;

	@Before
	public void setUp() {
		// enter_times is static and outlives each test's activities, so a value left by an earlier
		// test would change whether the items button is enabled.
		OtherUserActivity.enter_times = "0";
		other = Backend.uid("fb");
		me = Backend.uid("fb");
		// AssessStar 14 over Transactions 4 is the rating that the star image is derived from.
		Backend.create("UserProfile", "FBID", other, "Name", "Eve", "Location", "台中市", "AssessStar", "14",
				"Transactions", "4", "FailNum", "0", "UserIcon", Backend.png(4));
	}

	private void item(String owner, String name, String onExchange) {
		// ItemImgNum is declared as 2 while only ItemImage1 is set; the detail intent is later
		// checked to pass on this declared count.
		Backend.create("Item", "ItemID", Backend.uid("20260101_"), "ItemName", name, "FBID", owner,
				"OnExchange", onExchange, "ItemImgNum", "2", "ItemImage1", Backend.png(4));
	}

	/** Opens the page as ItemSelectActivity.onOtherAssess does and waits for the profile. */
	private OtherUserActivity openOtherUser() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("other_user", other);
		bundle.putString("user_id", me);
		bundle.putString("address", "台北市");
		bundle.putString("fromUserProfile", "0");
		intent.putExtras(bundle);
		// fromUserProfile "0" marks the page as opened from an item and not from the viewer's own
		// profile.
		OtherUserActivity page = Robolectric.buildActivity(OtherUserActivity.class, intent).setup().get();
		TextView location = page.findViewById(R.id.onLogoutClick);
		// The profile loads in the background, and the location label is only filled in once it
		// arrives, so its prefix signals that loading is done.
		Backend.waitFor("the profile", () -> location.getText().toString().startsWith("會員地點-"));
		return page;
	}

	private OtherUserTreasure openTreasure(OtherUserActivity page) {
		page.findViewById(R.id.button_location).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(OtherUserTreasure.class.getName(), next.getComponent().getClassName());
		assertEquals(other, next.getStringExtra("other_user"));
		assertEquals(me, next.getStringExtra("user_id"));
		assertEquals("台北市", next.getStringExtra("address"));
		return Robolectric.buildActivity(OtherUserTreasure.class, next).setup().get();
	}

	@Test
	public void pageShowsTheUserAndOpensTheirAssessments() {
		OtherUserActivity page = openOtherUser();
		// The action bar's custom view also has a matchList TextView, which holds the page title;
		// a search inside the content view reaches the body's name field instead.
		View content = page.findViewById(android.R.id.content);
		assertEquals("Eve", ((TextView) content.findViewById(R.id.matchList)).getText().toString());
		assertEquals("會員資料",
				((TextView) page.getActionBar().getCustomView().findViewById(R.id.matchList)).getText().toString());
		assertEquals("會員地點-台中市", ((TextView) page.findViewById(R.id.onLogoutClick)).getText().toString());
		// onLogoutClick is the view that shows the location, and it is disabled here, so only the
		// items button reacts to taps.
		assertFalse(page.findViewById(R.id.onLogoutClick).isEnabled());
		assertTrue(page.findViewById(R.id.button_location).isEnabled());
		// 14 stars over 4 exchanges: 3.5.
		ImageView stars = page.findViewById(R.id.imageView3);
		assertEquals(R.drawable.star3_5, shadowOf(stars.getDrawable()).getCreatedFromResId());
		// The icon is decoded after the profile arrives, so the test waits until the ImageView
		// holds a bitmap.
		Backend.waitFor("the icon",
				() -> ((ImageView) page.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);

		page.findViewById(R.id.Layout1).performClick();
		Intent assess = shadowOf(page).getNextStartedActivity();
		assertEquals(AssessActivity.class.getName(), assess.getComponent().getClassName());
		assertEquals(other, assess.getStringExtra("user_id"));
		assertEquals("0", assess.getStringExtra("fromUserProfile"));
		assertEquals("對方評價", assess.getStringExtra("actionbar"));
	}

	@Test
	public void profileWithoutIconOrRatingsStillShows() {
		// Reassigning the field makes openOtherUser open this new user, whose row has no UserIcon,
		// AssessStar or Transactions.
		other = Backend.uid("fb");
		Backend.create("UserProfile", "FBID", other, "Name", "Ann", "Location", "台南市");
		OtherUserActivity page = openOtherUser();
		// settle gives the background work time to finish; the star view must still be empty after
		// it, since there is no rating to draw.
		Backend.settle(500);
		assertEquals("會員地點-台南市", ((TextView) page.findViewById(R.id.onLogoutClick)).getText().toString());
		assertNull(((ImageView) page.findViewById(R.id.imageView3)).getDrawable());
	}

	@Test
	public void itemsButtonListsOfferedItemsAndOpensOne() {
		item(other, "Lamp", "0");
		item(other, "Desk", "1");
		item(other, "Gone", "2");
		item(other, "Done", "3");
		item(me, "Mine", "0");
		OtherUserTreasure treasure = openTreasure(openOtherUser());
		// Opening the items list has moved the shared counter from "0" to "1".
		assertEquals("1", OtherUserActivity.enter_times);
		ListView list = treasure.findViewById(R.id.listView1);
		Backend.waitFor("the items", () -> list.getAdapter() != null);
		// Only OnExchange 0 and 1 are listed, and the viewer's own item is excluded, which leaves
		// two rows.
		assertEquals(2, list.getAdapter().getCount());
		Set<String> names = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			// The lambda needs an effectively final copy of the loop index.
			int at = i;
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.ItemName)).getText().toString());
			Backend.waitFor("the image", () -> ((ImageView) list.getAdapter().getView(at, null, list)
					.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
		}
		assertEquals(new HashSet<>(java.util.Arrays.asList("Lamp", "Desk")), names);

		// The row order is not fixed, so the tapped item is identified through the ItemID in the
		// intent and its row is looked up to check the owner.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent detail = shadowOf(treasure).getNextStartedActivity();
		assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject row = Backend.first("Item", "ItemID", detail.getStringExtra("item"));
		assertNotNull(row);
		assertEquals(other, row.optString("FBID"));
		assertEquals("2", detail.getStringExtra("item_img_num"));
		assertEquals(me, detail.getStringExtra("user_id"));
	}

	@Test
	public void ownerPageOpenedFromTheListHasItsItemsButtonDisabled() {
		// Opening the list first raises enter_times to "1", and the owner's page below is then
		// built in that state.
		openTreasure(openOtherUser());
		// As ItemDetailActivity.onOtherAssess opens the owner's page.
		Intent intent = new Intent();
		intent.putExtra("other_user", other);
		intent.putExtra("user_id", me);
		intent.putExtra("fromUserProfile", "0");
		OtherUserActivity owner = Robolectric.buildActivity(OtherUserActivity.class, intent).setup().get();
		assertFalse(owner.findViewById(R.id.button_location).isEnabled());

		// Going back from the owner's page resets the counter, so the next page has its items
		// button enabled again.
		owner.onBackPressed();
		assertEquals("0", OtherUserActivity.enter_times);
	}
}
