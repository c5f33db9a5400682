/*
 * Robolectric tests of UploadActivity and EditItemActivity against the backend. Each test opens a
 * screen with upload or edit, answers the photo-source dialog with chooseSource, and plays the
 * outside apps: camera, gallery and crop each read the intent the screen started and send back a
 * result with receiveResult. Every photo is a 10x10 PNG of one colour from png, so centre can tell
 * after the round trip which picture ended up in which image field. Native graphics mode gives
 * bitmaps their real sizes, which slotWidth measures.
 */
package com.peltero.xwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadEditTest {
	/**
	 * RED and BLUE are plain RGB without alpha, the form centre returns; GREEN keeps the full
	 * alpha of parseColor, as getCurrentTextColor reports it.
	 */
	private static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = Color.parseColor("#53AB3A");

	@Test
	public void uploadWithTwoPhotosSavesTheItem() throws Exception {
		String user = Backend.uid("fb");
		UploadActivity up = upload(user);
		chooseSource(0); // the dialog opened with the screen: slot 1, camera
		camera(up, RED);
		crop(up);
		// Pressing slot 3 opens the source dialog again; item 1 chooses the gallery.
		up.findViewById(R.id.imageButton3).performClick();
		chooseSource(1);
		File picked = gallery(up, BLUE);
		crop(up);
		assertTrue(picked.exists());
		// The photo is 10 pixels wide but the slot's bitmap is 700, so the screen resizes what it
		// shows after a pick.
		assertEquals(700, ((BitmapDrawable) ((ImageButton) up.findViewById(R.id.imageButton3)).getDrawable())
				.getBitmap().getWidth());
		((Spinner) up.findViewById(R.id.spinner1)).setSelection(3);
		// text_7 selects the condition saved as 7成新.
		fill(up, "Lamp", "Old lamp", R.id.text_7);
		up.findViewById(R.id.btn_upload).performClick();
		Backend.waitFor("the main screen", () -> shadowOf(up).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());

		JSONObject item = Backend.first("Item", "FBID", user);
		assertEquals("Lamp", item.getString("ItemName"));
		assertEquals("Old lamp", item.getString("ItemDescription"));
		assertEquals("7成新", item.getString("ItemState"));
		assertEquals("桃園市", item.getString("ItemLocation"));
		// A new item starts with OnExchange "0" and LikeNum "000", and ItemImgNum counts its two
		// photos.
		assertEquals("0", item.getString("OnExchange"));
		assertEquals("000", item.getString("LikeNum"));
		assertEquals("2", item.getString("ItemImgNum"));
		// The camera photo lands in ItemImage1 and the gallery photo in ItemImage2, in the order
		// of their slots.
		assertEquals(RED, centre(item, "ItemImage1"));
		assertEquals(BLUE, centre(item, "ItemImage2"));
	}

	@Test
	public void uploadWithoutConditionAsksForTheFields() {
		String user = Backend.uid("fb");
		UploadActivity up = upload(user);
		// 0 leaves the condition unset; this toast appears without waiting.
		fill(up, "Lamp", "Old lamp", 0);
		up.findViewById(R.id.btn_upload).performClick();
		assertEquals("請填商品名稱和描述和幾成新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadWithoutPhotoAsksForOne() {
		String user = Backend.uid("fb");
		UploadActivity up = upload(user);
		fill(up, "Lamp", "Old lamp", R.id.text_brandnew);
		up.findViewById(R.id.btn_upload).performClick();
		// Unlike the missing-field toast, this one comes asynchronously, so the test waits for it.
		Backend.waitFor("the toast", () -> "請至少上傳一張照片".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(up).getNextStartedActivity());
		// No screen follows and no Item row exists for the user.
		assertNull(Backend.first("Item", "FBID", user));
	}

	@Test
	public void sixItemsBlockTheUpload() throws Exception {
		String user = Backend.uid("fb");
		for (int i = 0; i < 6; i++) {
			Backend.create("Item", "ItemID", Backend.uid("it"), "FBID", user, "OnExchange", "0");
		}
		UploadActivity up = upload(user);
		// item_no is read by reflection; the upload is pressed only after the screen has loaded
		// the count of 6.
		Backend.waitFor("the item count", () -> (int) ReflectionHelpers.getField(up, "item_no") == 6);
		chooseSource(1);
		gallery(up, RED);
		crop(up);
		fill(up, "Lamp", "Old lamp", R.id.text_9);
		up.findViewById(R.id.btn_upload).performClick();
		Backend.waitFor("the toast", () -> "物品超過5個請刪掉不要的".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(up).getNextStartedActivity());
		// The six rows made above remain and no seventh was added.
		assertEquals(6, Backend.find("Item", "FBID", user).size());
	}

	@Test
	public void editLoadsTheItemAndUpdateSavesIt() throws Exception {
		String id = item("0");
		EditItemActivity ed = edit(id);
		assertEquals("Old lamp", ((EditText) ed.findViewById(R.id.ItemContent1)).getText().toString());
		assertEquals("桃園市", ((Spinner) ed.findViewById(R.id.spinner1)).getSelectedItem());
		assertEquals(GREEN, ((TextView) ed.findViewById(R.id.text_7)).getCurrentTextColor());
		// Only ItemImgNum photos fill slots: slot 2 shows the stored 10-pixel photo, while slot 3
		// does not although ItemImage3 is set.
		assertEquals(10, slotWidth(ed, R.id.imageButton2));
		assertTrue(slotWidth(ed, R.id.imageButton3) != 10);
		ed.onBackPressed();
		// Back does not close the edit screen.
		assertFalse(ed.isFinishing());
		// Called with a null view; it opens the source dialog for slot 1, whose photo ends up in
		// ItemImage1.
		ed.gotoAlertDialog(null);
		chooseSource(1);
		// No crop intent is answered here, and the picked blue file still becomes ItemImage1
		// below.
		assertTrue(gallery(ed, BLUE).exists());

		((EditText) ed.findViewById(R.id.ItemName)).setText("New lamp");
		// item_txt1 is the update entry; confirm answers the dialog it opens.
		ed.onOptionsItemSelected(new RoboMenuItem(R.id.item_txt1));
		confirm();
		assertEquals(MainActivity.class.getName(), shadowOf(ed).getNextStartedActivity().getComponent().getClassName());
		// The save is asynchronous, so the row is polled until the new name is in.
		Backend.waitFor("the new name", () -> "New lamp".equals(Backend.first("Item", "ItemID", id).optString("ItemName")));
		JSONObject row = Backend.first("Item", "ItemID", id);
		assertEquals("桃園市", row.getString("ItemLocation"));
		assertEquals("7成新", row.getString("ItemState"));
		// Fields that were not touched keep their values, and the count stays at 2.
		assertEquals("2", row.getString("ItemImgNum"));
		assertEquals(BLUE, centre(row, "ItemImage1"));
	}

	@Test
	public void failedUploadStaysOnTheScreen() throws Exception {
		UploadActivity up = upload(Backend.uid("fb"));
		chooseSource(1);
		gallery(up, RED);
		crop(up);
		fill(up, "Lamp", "Old lamp", R.id.text_9);
		// The click runs inside Backend.offline, and the test expects the failure toast and no
		// next screen.
		Backend.offline(() -> up.findViewById(R.id.btn_upload).performClick());
		Backend.waitFor("the toast", () -> "上傳失敗".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(up).getNextStartedActivity());
	}

	@Test
	public void missingImagesLeaveTheSlots() throws Exception {
		UploadActivity up = upload(Backend.uid("fb"));
		chooseSource(0);
		camera(up, RED);
		shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivity(), Activity.RESULT_OK, null); // crop wrote nothing
		EditItemActivity ed = edit(item("0"));
		// Slot 3 source dialog; the gallery then answers with a URI to a file that does not exist.
		ed.gotoAlertDialog3(null);
		chooseSource(1);
		shadowOf(ed).receiveResult(shadowOf(ed).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("/none.png"))));
		// The missing file leaves slot 3 as it was, not at the 700 width of a loaded pick.
		assertTrue(slotWidth(ed, R.id.imageButton3) != 700);
		ed.gotoAlertDialog4(null);
		chooseSource(1);
		Intent pick = shadowOf(ed).getNextStartedActivity(); // the picker writes where asked, returns no URI
		Files.write(new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), png(BLUE));
		shadowOf(ed).receiveResult(pick, Activity.RESULT_OK, null);
		// With no URI returned, the slot is filled from the output file the screen asked for.
		assertEquals(700, slotWidth(ed, R.id.imageButton4));
	}

	@Test
	public void noPictureFolderTakesNoPhoto() throws Exception {
		UploadActivity up = upload(Backend.uid("fb"));
		File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// the folder cannot be made: its name links below a plain file
		Files.createSymbolicLink(new File(pics, "MyCameraApp").toPath(), new File(File.createTempFile("file", ""), "d").toPath());
		chooseSource(0);
		up.findViewById(R.id.imageButton2).performClick();
		chooseSource(1);
		EditItemActivity ed = edit(item("0"));
		ed.gotoAlertDialog(null);
		chooseSource(0);
		ed.gotoAlertDialog(null);
		chooseSource(1);
		// Neither camera nor gallery, on either screen, starts an activity without the folder;
		// null means nothing was started at all.
		assertNull(shadowOf(up).getNextStartedActivity());
		assertNull(shadowOf(ed).getNextStartedActivity());
	}

	@Test
	public void failedLoadBlocksTheUpdate() {
		// "none" matches no Item row.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditItemActivity.class).putExtra("item_id", "none");
		EditItemActivity ed = Robolectric.buildActivity(EditItemActivity.class, intent).setup().get();
		// The load's dialog closes when the load ends, whether or not a row was found.
		Backend.waitFor("the load", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ed.onOptionsItemSelected(new RoboMenuItem(R.id.item_txt1));
		assertEquals("物品為空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRemovesTheItemItsExchangesAndLikes() {
		// other takes part in two exchanges: one with id, which goes, and one with a fresh item,
		// which stays.
		String id = item("0"), other = Backend.uid("it");
		Backend.create("Exchange", "ExchangeItemID1", id, "ExchangeItemID2", other);
		Backend.create("Exchange", "ExchangeItemID1", other, "ExchangeItemID2", id);
		Backend.create("Exchange", "ExchangeItemID1", other, "ExchangeItemID2", Backend.uid("it"));
		Backend.create("LikeList", "ItemID", id, "FBID", Backend.uid("fb"));
		EditItemActivity ed = edit(id);
		// On the edit screen upload_btn is the delete button.
		ed.findViewById(R.id.upload_btn).performClick();
		confirm();
		assertEquals(MainActivity.class.getName(), shadowOf(ed).getNextStartedActivity().getComponent().getClassName());
		// The deletions happen asynchronously, so the test waits until all four kinds of row are
		// gone.
		Backend.waitFor("the rows to go", () -> Backend.first("Item", "ItemID", id) == null
				&& Backend.first("Exchange", "ExchangeItemID1", id) == null
				&& Backend.first("Exchange", "ExchangeItemID2", id) == null
				&& Backend.first("LikeList", "ItemID", id) == null);
		// Of the two rows with other as ExchangeItemID1, only the one with a fresh partner is
		// left: 2 − 1 = 1.
		assertEquals(1, Backend.find("Exchange", "ExchangeItemID1", other).size());
	}

	@Test
	public void matchedItemCannotBeUpdatedOrDeleted() {
		// "1" marks the item as matched.
		String id = item("1");
		EditItemActivity ed = edit(id);
		Button delete = ed.findViewById(R.id.upload_btn);
		assertFalse(delete.isClickable());
		assertEquals("等待配對中", delete.getText().toString());
		ed.onOptionsItemSelected(new RoboMenuItem(R.id.item_txt1));
		assertEquals("已配對物品無法編輯", ShadowToast.getTextOfLatestToast());
		// Asking to update a matched item shows the toast and a ProgressDialog, and the screen
		// moves on to MainActivity.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertEquals(MainActivity.class.getName(), shadowOf(ed).getNextStartedActivity().getComponent().getClassName());
	}

	private static UploadActivity upload(String user) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class).putExtra("user_id", user);
		return Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
	}

	/**
	 * Waits until the name field shows "Lamp", the name item() stores, so it only suits items made
	 * by item().
	 */
	private static EditItemActivity edit(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditItemActivity.class).putExtra("item_id", id);
		EditItemActivity ed = Robolectric.buildActivity(EditItemActivity.class, intent).setup().get();
		Backend.waitFor("the item", () -> "Lamp".equals(((EditText) ed.findViewById(R.id.ItemName)).getText().toString()));
		return ed;
	}

	/** A stored item in 桃園市, condition 7成新, with two 10x10 photos. */
	private static String item(String onExchange) {
		String id = Backend.uid("it");
		JSONObject file = Backend.file("1.png", png(RED));
		// All four image fields point at one uploaded red file, while ItemImgNum says 2.
		Backend.create("Item", "ItemID", id, "ItemName", "Lamp", "ItemDescription", "Old lamp", "ItemState", "7成新",
				"ItemLocation", "桃園市", "OnExchange", onExchange, "ItemImgNum", "2", "ItemImage1", file,
				"ItemImage2", file, "ItemImage3", file, "ItemImage4", file);
		return id;
	}

	private static void fill(Activity a, String name, String content, int condition) {
		((EditText) a.findViewById(R.id.ItemName)).setText(name);
		((EditText) a.findViewById(R.id.ItemContent1)).setText(content);
		// 0 means no condition is chosen and nothing is clicked.
		if (condition != 0) {
			a.findViewById(condition).performClick();
		}
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the click posted before the test reads the started
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void chooseSource(int which) {
		// Item 0 of the source dialog is the camera and item 1 the gallery, as the intent actions
		// in camera and gallery check.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** Plays the camera: writes the photo where the intent asks. */
	private static void camera(Activity a, int rgb) throws Exception {
		Intent shot = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The photo is written to the path of the EXTRA_OUTPUT URI, and the result carries no
		// data, as a camera asked to write to a file returns none.
		Files.write(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), png(rgb));
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
	}

	/** Plays the gallery: returns a picked file. */
	private static File gallery(Activity a, int rgb) throws Exception {
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A temporary file outside the app's folders, returned so a test can check that the screen
		// left it in place.
		File f = File.createTempFile("picked", ".png");
		Files.write(f.toPath(), png(rgb));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		return f;
	}

	/** Plays the crop app: copies its source to its output. */
	private static void crop(Activity a) throws Exception {
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		File in = new File(crop.getData().getPath());
		// Equal paths mean the crop writes over its own source, so there is nothing to copy.
		if (!in.equals(out)) {
			Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
	}

	private static byte[] png(int rgb) {
		try {
			// TYPE_INT_RGB keeps no alpha, so every pixel is exactly the given colour.
			BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 10; x++) {
				for (int y = 0; y < 10; y++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The centre colour of a stored image, rounded to pure red, green or blue channels. */
	private static int centre(JSONObject item, String field) throws Exception {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(
				Backend.download(item.getJSONObject(field).getString("url"))));
		// Example: a centre pixel of 0xFFF0120A gives channels F0 > 128 → FF, 12 → 00 and 0A → 00,
		// so 0xFF0000, which is RED; alpha is dropped, and a channel of exactly 128 becomes 0.
		int c = img.getRGB(img.getWidth() / 2, img.getHeight() / 2);
		return (((c >> 16 & 0xFF) > 128 ? 0xFF : 0) << 16) | (((c >> 8 & 0xFF) > 128 ? 0xFF : 0) << 8)
				| ((c & 0xFF) > 128 ? 0xFF : 0);
	}

	private static int slotWidth(Activity a, int id) {
		// The width of the bitmap inside the slot, which must hold a BitmapDrawable.
		return ((BitmapDrawable) ((ImageButton) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}
}
