/*
 * Drives the chat screen, QandAActivity, under Robolectric against the local Parse Server. Each
 * test seeds rows through Backend, opens the screen with an intent naming one exchange and two
 * users, and then checks the list rows, the edit box and the stored QandA and Exchange rows. Loads
 * and pushes arrive asynchronously, so checks on them poll with Backend.waitFor while the main
 * looper idles. Ids are fresh for each test instance, which keeps rows of different tests apart on
 * the shared server, and the controller is kept in a field so that closeScreen can end the
 * screen's lifecycle after each test.
 */
package com.peltero.xwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * The screen is opened as me, and the tests expect me's messages on the right and other's on
	 * the left.
	 */
	private final String me = Backend.uid("fb");
	private final String other = Backend.uid("fb");
	private final String exchange = Backend.uid("ex");
	/**
	 * Set only by open(); closeScreen skips the lifecycle calls while it is still null.
	 */
	private ActivityController<QandAActivity> controller;

	@After
	public void closeScreen() {
		// onStop empties the screen's static message lists.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private QandAActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QandAActivity.class);
		intent.putExtra("exchange_id", exchange);
		intent.putExtra("user_id", me);
		intent.putExtra("other_id", other);
		intent.putExtra("item_name1", "書");
		intent.putExtra("item_name2", "筆");
		// setup() takes the activity through create, start and resume and makes it visible;
		// anything the screen loads from the server may still be in flight when this returns.
		controller = Robolectric.buildActivity(QandAActivity.class, intent).setup();
		return controller.get();
	}

	private static ListView list(QandAActivity screen) {
		return screen.findViewById(R.id.listView1);
	}

	private static View row(QandAActivity screen, int position) {
		ListView list = list(screen);
		// Asks the adapter for a new view of the position (null convertView), so the row reflects
		// the adapter's current data whether or not the ListView has drawn its children.
		return list.getAdapter().getView(position, null, list);
	}

	/** Which side a row's message sits on. */
	private static int side(View row) {
		// Reads the gravity of the message text's LinearLayout params; the tests expect
		// Gravity.LEFT for the other user's messages and Gravity.RIGHT for the screen's own user.
		return ((LinearLayout.LayoutParams) row.findViewById(R.id.listTV).getLayoutParams()).gravity;
	}

	private static void waitForRows(QandAActivity screen, int count) {
		// Succeeds only on an exact count, so more rows than expected also end in the 20 s timeout
		// failure.
		Backend.waitFor(count + " messages", () -> list(screen).getAdapter().getCount() == count);
	}

	private void send(QandAActivity screen, String text) {
		((EditText) screen.findViewById(R.id.editText1)).setText(text);
		// Nothing waits after the click: sendingSavesTheMessageAndFlagsTheExchange reads the QandA
		// row straight away, so the save is expected to have finished when the click returns.
		screen.findViewById(R.id.Button1).performClick();
	}

	private static void push(String action, String exchangeId, String content) throws Exception {
		// as QandAActivity.onSend builds it for the screen opened with 書 and 筆
		JSONObject data = new JSONObject().put("alert", "筆 V.S. 書有新的留言").put("content", content)
				.put("time", "20240102_083000").put("exchange_id", exchangeId).put("action", "com.peltero.xwap.UPDATE_STATUS");
		// Parse push receivers read the payload from the com.parse.Data extra as a JSON string.
		Intent intent = new Intent(action).putExtra("com.parse.Data", data.toString());
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsBothUsersMessagesInTimeOrder() {
		Backend.create("UserProfile", "FBID", other, "UserIcon", Backend.file("icon.png", new byte[] {1, 2, 3}));
		// The rows are stored in reverse time order (10:05 before 09:30), so the order checked
		// below shows that the screen sorts by CreatedTime, not by insertion.
		Backend.create("QandA", "ExchangeID", exchange, "FBID", me, "CreatedTime", "20240101_100500", "Content", "可以");
		Backend.create("QandA", "ExchangeID", exchange, "FBID", other, "CreatedTime", "20240101_093000", "Content", "換嗎");
		QandAActivity screen = open();
		waitForRows(screen, 2);

		// the other user's icon, from their UserProfile
		Backend.waitFor("the icon", () -> ((ImageView) row(screen, 0).findViewById(R.id.imageView1)).getDrawable() != null);
		View first = row(screen, 0);
		assertEquals("換嗎", ((TextView) first.findViewById(R.id.listTV)).getText().toString());
		assertEquals("01/01 09:30", ((TextView) first.findViewById(R.id.listTV2)).getText().toString());
		assertEquals(Gravity.LEFT, side(first));
		assertNotNull(((BitmapDrawable) ((ImageView) first.findViewById(R.id.imageView1)).getDrawable()).getBitmap());

		View second = row(screen, 1);
		assertEquals("可以", ((TextView) second.findViewById(R.id.listTV)).getText().toString());
		assertEquals(Gravity.RIGHT, side(second));

		// Left and back again: the conversation is loaded once more.
		controller.pause().stop().restart().start().resume();
		waitForRows(screen, 2);
		// waitForRows passes as soon as two rows exist; waiting a little longer gives a second
		// load time to append, which would raise the count to 4 and fail the next check.
		Backend.settle(300);
		assertEquals(2, list(screen).getAdapter().getCount());
	}

	@Test
	public void sendingSavesTheMessageAndFlagsTheExchange() throws Exception {
		// FBID_2 is the sender me; the returned objectId is compared at the end to show that the
		// flags land on this row rather than on a new one.
		String row = Backend.create("Exchange", "ExchangeID", exchange, "FBID_1", other, "FBID_2", me);
		QandAActivity screen = open();
		send(screen, "明天見");

		JSONObject saved = Backend.first("QandA", "ExchangeID", exchange);
		assertEquals(me, saved.getString("FBID"));
		assertEquals("明天見", saved.getString("Content"));
		assertEquals(1, list(screen).getAdapter().getCount());
		assertEquals("", ((EditText) screen.findViewById(R.id.editText1)).getText().toString());
		// Unlike the saved message, the Exchange flags are written asynchronously, so this polls
		// until Msg2 reads 1 before Msg1 is checked for 0.
		Backend.waitFor("the exchange's flags", () -> "1".equals(Backend.first("Exchange", "ExchangeID", exchange).optString("Msg2")));
		assertEquals("0", Backend.first("Exchange", "ExchangeID", exchange).getString("Msg1"));
		assertEquals(row, Backend.first("Exchange", "ExchangeID", exchange).getString("objectId"));
	}

	@Test
	public void unsavedMessageIsNotShown() {
		QandAActivity screen = open();
		// Creation is refused only after the screen has opened, so its initial load is unaffected;
		// the finally block restores all permissions because other tests use the same class.
		Backend.deny("QandA", "create");
		try {
			send(screen, "明天見");
		} finally {
			Backend.deny("QandA");
		}
		assertNull(Backend.first("QandA", "ExchangeID", exchange));
		assertEquals(0, list(screen).getAdapter().getCount());
		assertEquals("明天見", ((EditText) screen.findViewById(R.id.editText1)).getText().toString());
	}

	@Test
	public void emptyMessageIsRefused() {
		QandAActivity screen = open();
		send(screen, "");
		assertEquals("訊息為空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(Backend.first("QandA", "ExchangeID", exchange));
		assertEquals(0, list(screen).getAdapter().getCount());
	}

	@Test
	public void pushedMessageIsShownOnlyInItsExchange() throws Exception {
		Backend.create("QandA", "ExchangeID", exchange, "FBID", me, "CreatedTime", "20240102_080000", "Content", "在嗎");
		QandAActivity screen = open();
		waitForRows(screen, 1);

		// A push for an unrelated exchange, sent under the application's own action, must not add
		// a row.
		push("com.peltero.xwap.UPDATE_STATUS", Backend.uid("ex"), "別的");
		assertEquals(1, list(screen).getAdapter().getCount());

		// As Parse hands a push over: its receiver rebroadcasts it under the data's action.
		push("com.parse.push.intent.RECEIVE", exchange, "在");
		// The pushed message is expected as a second row on the left, as coming from the other
		// user.
		waitForRows(screen, 2);
		View last = row(screen, 1);
		assertEquals("在", ((TextView) last.findViewById(R.id.listTV)).getText().toString());
		assertEquals("01/02 08:30", ((TextView) last.findViewById(R.id.listTV2)).getText().toString());
		assertEquals(Gravity.LEFT, side(last));
		// A phone refuses a notification without a small icon: Parse takes the application's icon.
		NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.drawable.ic_launcher, shadowOf(notifications).getAllNotifications().get(0).getSmallIcon().getResId());
	}
}
