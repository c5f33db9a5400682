/*
 * Tests the main screen's sections end to end against the rows that Backend seeds, reaching each
 * section by the frg_id extra or by a drawer tap. Every test signs in through main(), waits on the
 * section's list with list(), reads rows with ids() or shown(), and then clicks a row. The tests
 * check, through started(), which screen the app opens and with which extras, and some then build
 * that screen to confirm that it loads. The exchange rows go through offer(), which answers the
 * dialog the app shows before it opens the chat or the rating screen.
 */
package com.peltero.xwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's sections, opened as the app opens them: by frg_id or by a drawer tap. */
@RunWith(RobolectricTestRunner.class)
public class MainSectionsTest {
	/**
	 * JUnit builds a new instance for each test, so each test signs in and seeds rows under its
	 * own pair of ids from Backend.uid.
	 */
	private final String me = Backend.uid("fb");
	private final String other = Backend.uid("fb");

	/** Signs in (the manual already read) and opens the main screen with the given frg_id, if any. */
	private MainActivity main(String frgId) {
		// A bare Activity gives access to the app's SharedPreferences before MainActivity exists;
		// commit writes synchronously, so the value is in place when MainActivity is set up below.
		Activity any = Robolectric.buildActivity(Activity.class).get();
		any.getSharedPreferences("Preference", Activity.MODE_PRIVATE).edit().putString("name", "1").commit();
		Intent next = SignInTest.signIn(me, "Kim");
		if (frgId != null) {
			next.putExtra("frg_id", frgId);
		}
		// setup() runs the activity through create, start and resume, so the section chosen by
		// frg_id starts loading before this returns.
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** Taps a drawer row, as a user does once the drawer is out. */
	private static void tap(MainActivity main, int row) {
		ListView drawer = main.findViewById(R.id.left_drawer);
		// The drawer's adapter can arrive after setup, so the tap waits for it; the enabled check
		// makes a tap on a header or disabled row fail here.
		Backend.waitFor("the drawer rows", () -> drawer.getAdapter() != null);
		assertTrue(drawer.getAdapter().isEnabled(row));
		// getView with a null convertView builds a fresh row view to pass to the click listener,
		// as a real tap would.
		drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
	}

	/** An item that sorts first (newest) among the server's items; returns its ItemID. */
	private String item(String owner, String name, String city, String onExchange) {
		String id = Backend.uid("zz");
		Object png = Backend.png(4);
		// One image object fills all four image fields, while ItemImgNum declares a single image;
		// this count is what the item screen later receives as item_img_num.
		Backend.create("Item", "ItemID", id, "ItemName", name, "FBID", owner, "ItemLocation", city,
				"OnExchange", onExchange, "ItemState", "7成新", "ItemImgNum", "1", "LikeNum", "000",
				"ItemImage1", png, "ItemImage2", png, "ItemImage3", png, "ItemImage4", png);
		return id;
	}

	private static ListView list(MainActivity main) {
		// The section's fragment creates listView1 and sets its adapter only after loading, so
		// both the view and its adapter must exist before any row is read.
		Backend.waitFor("the section's list", () -> main.findViewById(R.id.listView1) != null
				&& ((ListView) main.findViewById(R.id.listView1)).getAdapter() != null);
		return main.findViewById(R.id.listView1);
	}

	/** The ItemIDs that an item section lists. */
	private static List<Object> ids(ListView list) {
		List<Object> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// For item sections the adapter's getItem returns the ItemID, which lets the tests
			// match rows to seeded items without knowing their order.
			ids.add(list.getAdapter().getItem(i));
		}
		return ids;
	}

	private static List<String> shown(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built afresh and its TextView textId is read, so the result follows
			// adapter order; for example, shown(list, R.id.ItemName).get(row) is the name in the
			// same row as ids(list).get(row).
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	private static Intent started(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// screen that was opened; if nothing was started, the intent is null and the assertion
		// below throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Taps an exchange row and picks the offered screen with the given word. */
	private static Intent offer(MainActivity main, ListView list, int row, String word, Class<?> screen) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog lists the chat word first and the rating word second; asserting the label
		// before the click makes a reordered dialog fail here instead of opening the wrong screen.
		int choice = "問與答".equals(word) ? 0 : 1;
		assertEquals(word, offer.getListView().getAdapter().getItem(choice));
		shadowOf(offer).clickOnItem(choice);
		return started(main, screen);
	}

	@Test
	public void homeListsNewItemsOfTheAreaAndOpensOne() {
		Backend.create("UserProfile", "FBID", me, "Name", "Kim", "Location", "台北市");
		Backend.create("UserProfile", "FBID", other, "Name", "Lu", "AssessStar", "0", "Transactions", "1",
				"FailNum", "0");
		// The seeded rows cover each case the home list must tell apart: near and desk lie in the
		// profile's area or the next city and are on offer or pending, gone has OnExchange 3, far
		// lies in another city, mine belongs to the viewer, and judged is stored as already seen.
		String near = item(other, "Lamp", "新北市", "0"), desk = item(other, "Desk", "台北市", "1");
		String gone = item(other, "Gone", "台北市", "3"), far = item(other, "Far", "台中市", "0");
		String mine = item(me, "Mine", "台北市", "0"), judged = item(other, "Seen", "台北市", "0");
		Activity any = Robolectric.buildActivity(Activity.class).get();
		// A stored list with one entry, judged, is the state that the home section checks to hide
		// an item the user has already judged.
		any.getSharedPreferences("preferencename", Activity.MODE_PRIVATE).edit().putInt("myList_size", 1)
				.putString("myList_0", judged).commit();

		MainActivity main = main("0");
		ListView list = list(main);
		List<Object> ids = ids(list);
		assertTrue(ids.containsAll(Arrays.asList(near, desk)));
		for (String left : new String[] { gone, far, mine, judged }) {
			assertFalse(left, ids.contains(left));
		}

		// Only membership is asserted, not order, so the row is located by its ItemID before it is
		// tapped.
		int row = ids.indexOf(near);
		assertEquals("Lamp", shown(list, R.id.ItemName).get(row));
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent select = started(main, ItemSelectActivity.class);
		assertEquals(near, select.getStringExtra("item_id"));
		// user_id is the viewer and address is the viewer's profile Location, not the item's own
		// city.
		assertEquals(me, select.getStringExtra("user_id"));
		assertEquals("1", select.getStringExtra("item_img_num"));
		assertEquals("台北市", select.getStringExtra("address"));
		ItemSelectActivity screen = Robolectric.buildActivity(ItemSelectActivity.class, select).setup().get();
		// The item screen loads its row asynchronously, so the test waits for the name to appear
		// rather than reading it once.
		Backend.waitFor("the item", () -> "Lamp".equals(((TextView) screen.findViewById(R.id.itemname1)).getText().toString()));
	}

	@Test
	public void drawerTapSwitchesToHomeWhichSaysWhenNothingIsNear() {
		MainActivity main = main(null);
		// With no frg_id, drawer row 0 has to swap FragmentHome into content_frame, which is
		// checked through the fragment manager rather than the views.
		tap(main, 0);
		Backend.waitFor("the home section", () -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentHome);
		TextView empty = main.findViewById(R.id.textView1);
		// This test seeds no items, so the empty text is expected to become visible once loading
		// ends.
		Backend.waitFor("the empty text", () -> empty.getVisibility() == View.VISIBLE);
		assertEquals("本區域無新物品", empty.getText().toString());
	}

	@Test
	public void myItemsListsUnexchangedItemsAndOpensEditAndUpload() {
		// The OnExchange values 0, 1 and 2 are listed and 3 is not, and the item owned by the
		// other user is left out as well, giving three rows.
		String offered = item(me, "Lamp", "台中市", "0");
		item(me, "Desk", "台中市", "1");
		item(me, "Kept", "台中市", "2");
		item(me, "Swapped", "台中市", "3");
		item(other, "Theirs", "台中市", "0");
		MainActivity main = main("2");
		ListView list = list(main);
		List<String> names = shown(list, R.id.ItemName);
		assertEquals(3, names.size());
		assertTrue(names.containsAll(Arrays.asList("Lamp", "Desk", "Kept")));

		int row = names.indexOf("Lamp");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent edit = started(main, EditItemActivity.class);
		assertEquals(offered, edit.getStringExtra("item_id"));
		EditItemActivity editor = Robolectric.buildActivity(EditItemActivity.class, edit).setup().get();
		Backend.waitFor("the item", () -> "Lamp".equals(((EditText) editor.findViewById(R.id.ItemName)).getText().toString()));

		// The options menu belongs to MainActivity, so the upload action is read from the
		// activity's shadow and not from the fragment.
		MenuItem upload = shadowOf(main).getOptionsMenu().findItem(R.id.item_1);
		assertEquals("上傳", upload.getTitle().toString());
		// onMenuItemSelected with FEATURE_OPTIONS_PANEL routes the item as a tap on the options
		// menu does.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, upload);
		Intent up = started(main, UploadActivity.class);
		assertEquals(me, up.getStringExtra("user_id"));
		// The upload screen stays open when it is given only user_id.
		assertFalse(Robolectric.buildActivity(UploadActivity.class, up).setup().get().isFinishing());
	}

	@Test
	public void exchangesListOpenOnesAndOfferChatAndRating() {
		String third = Backend.uid("fb");
		// The viewer owns lamp and cup, and the other two users own bike and desk.
		String lamp = item(me, "Lamp", "台中市", "1"), bike = item(other, "Bike", "台中市", "1");
		String cup = item(me, "Cup", "台中市", "1"), desk = item(third, "Desk", "台中市", "1");
		String first = Backend.uid("ex"), second = Backend.uid("ex");
		// first has the later CreatedTime and so is expected as row 0, ahead of second.
		Backend.create("Exchange", "ExchangeID", first, "FBID_1", me, "FBID_2", other, "ExchangeItemID1", lamp,
				"ExchangeItemID2", bike, "ExchangeComplete", "0", "CreatedTime", "20260102_000000");
		Backend.create("Exchange", "ExchangeID", second, "FBID_1", third, "FBID_2", me, "ExchangeItemID1", desk,
				"ExchangeItemID2", cup, "ExchangeComplete", "0", "CreatedTime", "20260101_000000");
		// A completed exchange and one between two other users must both stay out of the list.
		Backend.create("Exchange", "ExchangeID", Backend.uid("ex"), "FBID_1", me, "FBID_2", other,
				"ExchangeItemID1", cup, "ExchangeItemID2", bike, "ExchangeComplete", "1");
		Backend.create("Exchange", "ExchangeID", Backend.uid("ex"), "FBID_1", other, "FBID_2", third,
				"ExchangeItemID1", bike, "ExchangeItemID2", desk, "ExchangeComplete", "0");
		Backend.create("QandA", "ExchangeID", second, "FBID", third, "CreatedTime", "20260101_090000", "Content", "換嗎");

		MainActivity main = main(null);
		tap(main, 3);
		ListView list = list(main);
		// In second the viewer is FBID_2, yet Cup appears in the first column, so each row puts
		// the viewer's item in itemName1 whichever side they are on.
		assertEquals(Arrays.asList("Lamp", "Cup"), shown(list, R.id.itemName1));
		assertEquals(Arrays.asList("Bike", "Desk"), shown(list, R.id.itemName2));

		Intent chat = offer(main, list, 1, "問與答", QandAActivity.class);
		assertEquals(second, chat.getStringExtra("exchange_id"));
		assertEquals(me, chat.getStringExtra("user_id"));
		assertEquals(third, chat.getStringExtra("other_id"));
		assertEquals("Cup", chat.getStringExtra("item_name1"));
		assertEquals("Desk", chat.getStringExtra("item_name2"));
		// The third user's profile row is created only now, so the chat screen has to show a
		// message from a sender who has no icon.
		Backend.create("UserProfile", "FBID", third, "Name", "Lee"); // no icon
		ActivityController<QandAActivity> qanda = Robolectric.buildActivity(QandAActivity.class, chat).setup();
		ListView talk = qanda.get().findViewById(R.id.listView1);
		Backend.waitFor("the exchange's message", () -> talk.getAdapter().getCount() == 1);
		// The chat screen is destroyed before the rating dialog is used, so that it does not keep
		// running during the next step.
		qanda.pause().stop().destroy();

		Intent rate = offer(main, list, 0, "評價", ExchangeResultActivity.class);
		assertEquals(first, rate.getStringExtra("exchange_id"));
		assertEquals(me, rate.getStringExtra("user_id"));
		assertEquals(other, rate.getStringExtra("other_id"));
		Robolectric.buildActivity(ExchangeResultActivity.class, rate).setup();
		// Opening the rating screen writes an Assess row for this exchange, with the other user's
		// item as ItemID2.
		Backend.waitFor("the exchange's rating row", () -> Backend.first("Assess", "ExchangeID", first, "ItemID2", bike) != null);
	}
}
