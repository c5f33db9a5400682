/*
 * Walks one sign-in from LoginActivity through the user manual, when it is shown, to MainActivity,
 * and prints the visible text of each screen. It branches on the intent the login screen starts: a
 * first sign-in pages to the manual's last page and presses start, while a known account goes
 * straight on. print and texts turn a screen's view tree into one line, and the walk ends with one
 * printed line for each drawer row.
 */
package com.peltero.xwap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (start.sh): opens the launcher, signs in through the Facebook stand-in with
 * -Dxwap.id and -Dxwap.name, and prints each screen's text up to the main screen.
 * Not part of the test suite (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void run() {
		// Without the system properties, id 100001 and the name "Xwap user" are used.
		String id = System.getProperty("xwap.id", "100001");
		String name = System.getProperty("xwap.name", "Xwap user");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		print(login);
		login.findViewById(R.id.button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
		System.out.println("== Sign-in dialog (stand-in for Facebook): " + shadowOf(dialog).getTitle());
		((EditText) form.getChildAt(0)).setText(id);
		((EditText) form.getChildAt(1)).setText(name);
		System.out.println("   id: " + id + ", name: " + name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor("the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();

		// Only the manual is handled here; any other screen is assumed to be MainActivity and
		// opened from the same intent.
		if (next.getComponent().getClassName().equals(UsermanualActivity.class.getName())) {
			UsermanualActivity manual = Robolectric.buildActivity(UsermanualActivity.class, next).setup().get();
			ViewPager pager = manual.findViewById(R.id.view_pager);
			System.out.println("== UsermanualActivity: " + pager.getAdapter().getCount() + " manual pages");
			// count − 1 is the last page (index 3 of 4), which is where the start button appears.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			View start = manual.findViewById(R.id.upload_btn);
			Backend.waitFor("the manual's last page", () -> start.getVisibility() == View.VISIBLE);
			print(manual);
			start.performClick();
			next = shadowOf(manual).getNextStartedActivity();
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The profile loads asynchronously: the wait ends once the location button has text and a
		// fragment sits in content_frame.
		Backend.waitFor("the profile", () -> {
			TextView location = main.findViewById(R.id.button_location);
			return location != null && location.getText().length() > 0 && main.getFragmentManager().findFragmentById(R.id.content_frame) != null;
		});
		Backend.settle(2000);
		print(main);
		ListView drawer = main.findViewById(R.id.left_drawer);
		System.out.println("   drawer:");
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			// texts does not descend into a ListView, so each drawer row is built from the adapter
			// and printed on its own line.
			View row = drawer.getAdapter().getView(i, null, drawer);
			StringBuilder line = new StringBuilder();
			texts(row, line);
			System.out.println("    -" + line);
		}
	}

	/**
	 * Collects the text of the whole window, starting at the decor view, into one line after the
	 * activity's simple name.
	 */
	private static void print(Activity activity) {
		StringBuilder line = new StringBuilder();
		texts(activity.getWindow().getDecorView(), line);
		System.out.println("== " + activity.getClass().getSimpleName() + ":" + line);
	}

	/**
	 * Depth-first; a view that is not VISIBLE is skipped with all its children, and each non-empty
	 * TextView, buttons included, adds its text in brackets.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
