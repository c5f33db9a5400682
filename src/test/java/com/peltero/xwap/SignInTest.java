/*
 * Robolectric tests of the sign-in path. signIn drives LoginActivity through the stub Facebook
 * dialog and returns the intent it starts, and openMain starts MainActivity from that intent and
 * waits until the user's name shows. Tests that must skip the user manual call manualRead before
 * signing in, and each test makes its own Facebook id with Backend.uid. Work that ends
 * asynchronously is awaited with Backend.waitFor rather than read at once.
 */
package com.peltero.xwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/** Signs in through the stand-in Facebook dialog and returns the screen that opens next. */
	static Intent signIn(String id, String name) {
		// setup() runs the activity through create, start and resume, so its button exists and can
		// be clicked.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.button).performClick();
		// The click leads to the stub Session's sign-in dialog, which is the latest dialog shown.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The form's first child is the id field and its second the name field, in the order the
		// stub Session adds them.
		ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
		((EditText) form.getChildAt(0)).setText(id);
		((EditText) form.getChildAt(1)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The next screen is started asynchronously after the click, so the test peeks until an
		// intent is there instead of reading it at once.
		Backend.waitFor("the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		// get, unlike the peek above, consumes the intent, so a second call would not return it.
		return shadowOf(login).getNextStartedActivity();
	}

	static MainActivity openMain(Intent intent, String name) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// findViewById gives null until the view exists, so the wait checks for null before
		// comparing the text with the name.
		Backend.waitFor("the user's name", () -> {
			TextView view = main.findViewById(R.id.matchList);
			return view != null && name.equals(view.getText().toString());
		});
		return main;
	}

	@Test
	public void firstSignInShowsManualThenMainScreen() {
		String id = Backend.uid("fb");
		Intent next = signIn(id, "Amy");
		// A new id that has not read the manual is sent to UsermanualActivity first.
		assertEquals(UsermanualActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<UsermanualActivity> shown = Robolectric.buildActivity(UsermanualActivity.class, next).setup();
		UsermanualActivity manual = shown.get();
		// Left (e.g. home) and back again before the last page.
		shown.pause().stop().restart().start().resume();
		ViewPager pager = manual.findViewById(R.id.view_pager);
		// Four pages, so index 3 below is the last one.
		assertEquals(4, pager.getAdapter().getCount());
		View start = manual.findViewById(R.id.upload_btn);
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(3);
		// The start button appears asynchronously after the page change.
		Backend.waitFor("the start button", () -> start.getVisibility() == View.VISIBLE);
		start.performClick();
		Intent main = shadowOf(manual).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		openMain(main, "Amy");
		// The signed-in user's id is written to the _Installation row in the background, so the
		// test waits for it.
		Backend.waitFor("the installation's userID", () -> Backend.first("_Installation", "userID", id) != null);
	}

	@Test
	public void secondSignInGoesToMainScreen() {
		// The stored preference makes the same sign-in go straight to MainActivity.
		manualRead();
		Intent next = signIn(Backend.uid("fb"), "Ben");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		openMain(next, "Ben");
	}

	@Test
	public void openSessionSkipsTheLoginButton() {
		manualRead();
		signIn(Backend.uid("fb"), "Cat");
		// The session opened by signIn is still active, so a new LoginActivity moves on to
		// MainActivity without a click; TestXwapApplication.afterTest closes it after each test.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Backend.waitFor("the main screen", () -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainScreenWithoutSessionReturnsToLogin() {
		// Started with no intent and no open session, MainActivity finishes during setup and
		// starts LoginActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void drawerCountsTheUsersExchanges() {
		manualRead();
		String id = Backend.uid("fb");
		// Two exchanges list the user as FBID_1 and one as FBID_2; the test expects the drawer
		// count "2", which matches the FBID_1 rows only.
		Backend.create("Exchange", "FBID_1", id, "FBID_2", Backend.uid("fb"));
		Backend.create("Exchange", "FBID_1", id, "FBID_2", Backend.uid("fb"));
		Backend.create("Exchange", "FBID_1", Backend.uid("fb"), "FBID_2", id);
		MainActivity main = openMain(signIn(id, "Dan"), "Dan");
		ListView drawer = main.findViewById(R.id.left_drawer);
		// Four drawer entries; the entry at index 3 is the one that carries the count.
		assertEquals(4, drawer.getAdapter().getCount());
		// The drawer's adapter as MainActivity sets it: the list is told to redraw once the count is in.
		CompleteListAdapter2 adapter = new CompleteListAdapter2(main,
				Arrays.asList(main.getResources().getStringArray(R.array.drawer_menu)), id);
		// A one-element array lets the anonymous observer set a flag that the wait lambda below
		// can read.
		boolean[] redrawn = new boolean[1];
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0] = true;
			}
		});
		// setAdapter adds the list's own observer as well; the count arrives later and is
		// announced through onChanged.
		drawer.setAdapter(adapter);
		Backend.waitFor("the redraw", () -> redrawn[0]);
		// Row 3 is rebuilt after the redraw, and its txtItem2 view holds the count.
		TextView count = adapter.getView(3, null, drawer).findViewById(R.id.txtItem2);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("2", count.getText().toString());
	}

	/**
	 * Writes "name" = "1" into the "Preference" preferences, which the app takes as a manual
	 * already read; the activity is only built, not set up, because it serves as a Context.
	 */
	private static void manualRead() {
		Activity any = Robolectric.buildActivity(Activity.class).get();
		any.getSharedPreferences("Preference", Activity.MODE_PRIVATE).edit().putString("name", "1").commit();
	}
}
