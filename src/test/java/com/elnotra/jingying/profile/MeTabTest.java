/*
 * Robolectric tests of the 我 tab that log a user in, drive MainActivity, MeActivity,
 * ChangeActivity, PictureActivity and CropActivity as the system would, and then check both the
 * screens and what the server answers. Network work finishes asynchronously, so results are polled
 * with waitFor and waitToast rather than asserted at once. change() runs one round trip:
 * MeActivity starts ChangeActivity for a result, the test builds that screen from the recorded
 * intent, edits it, and feeds its result back. The static pictures array is shared state: the
 * avatar test fills it before registering Media, and every query Media answers is built from it.
 */
package com.elnotra.jingying.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.ChangeActivity;
import com.elnotra.jingying.activity.CropActivity;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.activity.MeActivity;
import com.elnotra.jingying.activity.PictureActivity;
import com.elnotra.jingying.app.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The 我 tab itself: daily sign-in, editing the profile, changing the avatar. */
public class MeTabTest extends ProfileBase {

	@Test
	public void signInAddsFivePointsOnceADay() throws Exception {
		JSONObject user = loggedIn("13700000101", "pw101");
		MainActivity main = meTab();
		// a second 我 tab opened before the sign-in (another device, say) still offers it
		MainActivity stale = meTab();
		// The second MainActivity is built before anyone signs in, so its button still shows even
		// after the first one is used.
		final View sign = me(main, R.id.tv_no_all_qiandao), staleSign = me(stale, R.id.tv_no_all_qiandao);
		final TextView signed = me(main, R.id.tv_all_qiandao);
		// Tapping a button that is not shown yet would test nothing, so the test polls until both
		// are visible.
		waitFor("the sign-in button", () -> sign.isShown() && staleSign.isShown());

		sign.performClick();
		waitFor("the sign-in count", () -> "已累计签到：1天".equals(signed.getText().toString()));
		waitToast("积分+5");
		assertEquals(View.GONE, sign.getVisibility());
		assertEquals(5, points(user));

		// The server refuses a second sign-in on the same day, so the points stay at 5 rather than
		// 10 and totaldays stays "1"; settle() runs first so that a late second credit would show
		// up.
		staleSign.performClick();
		waitToast("今天已经签到过了");
		settle();
		assertEquals(5, points(user));
		assertEquals("1", new JSONObject(get(Constants.gogetsignindayinfo + creds(user))).getString("totaldays"));
	}

	/** Opens ChangeActivity from a row of MeActivity, edits there, taps OK and hands the result back. */
	private void change(MeActivity me, int row, Edit edit) throws Exception {
		me.findViewById(row).performClick();
		// The recorded start carries both the intent and the request code, and the code is needed
		// to route the result back.
		IntentForResult started = shadowOf(me).getNextStartedActivityForResult();
		ChangeActivity change = Robolectric.buildActivity(ChangeActivity.class, started.intent).setup().get();
		// The sex, school and year edits all pick from the lv_sex list, so each Edit is handed
		// that list along with the screen.
		edit.on(change, (ListView) change.findViewById(R.id.lv_sex));
		change.findViewById(R.id.iv_ok).performClick();
		assertTrue(change.isFinishing());
		// MeActivity only acts on the edit once it gets the result code and intent, as
		// onActivityResult would deliver them.
		shadowOf(me).callOnActivityResult(started.requestCode, shadowOf(change).getResultCode(),
				shadowOf(change).getResultIntent());
	}

	/**
	 * Each edit is a lambda that may throw, so it can call waitFor and type freely inside
	 * ChangeActivity.
	 */
	interface Edit {
		void on(ChangeActivity change, ListView list) throws Exception;
	}

	private static void pick(ListView list, int position) {
		// No row view is passed, so the click listener sees null for it and works from the
		// position and id, both set to position.
		list.performItemClick(null, position, position);
	}

	/** Waits until the re-login after an update has written the value into the user file. */
	private static void saved(final String phone, final String key, final String value) {
		// The user file is only written after the server round trip, so it is polled and not read
		// once.
		waitFor(key + " saved", () -> value.equals(userFile(phone).optString(key)));
	}

	@Test
	public void profileEditsShowAfterTheReLogin() throws Exception {
		final String phone = "13700000102";
		loggedIn(phone, "pw102");
		MainActivity main = meTab();
		me(main, R.id.iv_head).performClick();
		final MeActivity me = next(main, MeActivity.class);

		// Seven characters is one more than the six allowed: a toast appears, and the name on the
		// server stays the phone number.
		change(me, R.id.rr_nike_name, (c, list) -> type(c, R.id.et_nike, "一二三四五六七"));
		waitToast("不能超过6个字!");
		settle();
		assertEquals(phone, user(phone, "pw102").getString("name"));

		change(me, R.id.rr_nike_name, (c, list) -> type(c, R.id.et_nike, "小鹰"));
		saved(phone, "name", "小鹰");
		change(me, R.id.rr_sex, (c, list) -> pick(list, 1));
		saved(phone, "sexy", "女");
		change(me, R.id.rr_age, (c, list) -> type(c, R.id.et_nike, "21"));
		saved(phone, "userage", "21");
		// The expected university and subject are read from the server at index 1, the same
		// position picked in the list below, so the check relies on the list keeping the server's
		// order.
		JSONObject university = new JSONArray(get(Constants.getuniversity)).getJSONObject(1);
		final JSONObject subject = new JSONArray(get(Constants.getSubjectInfo + "?universityId="
				+ university.getString("id"))).getJSONObject(1);
		// One list serves both steps: after a university is picked it shows that university's
		// subjects, and the OK button appearing marks that switch.
		change(me, R.id.rr_school_info, (c, list) -> {
			waitFor("universities", () -> list.getCount() > 1);
			pick(list, 1);
			waitFor("subjects", () -> c.findViewById(R.id.iv_ok).isShown());
			pick(list, 1);
		});
		saved(phone, "subject", subject.getString("subject"));
		// Index 2 matches pick(list, 2) below.
		JSONObject year = new JSONArray(get(Constants.gogetYears)).getJSONObject(2);
		change(me, R.id.rr_time, (c, list) -> {
			waitFor("years", () -> list.getCount() > 2);
			pick(list, 2);
		});
		saved(phone, "years", year.getString("year"));
		change(me, R.id.rr_signature, (c, list) -> type(c, R.id.et_qianming, "周末有空"));
		saved(phone, "usersign", "周末有空");

		// The 我 tab's title already shows the new name, without reopening anything.
		assertEquals("小鹰", ((TextView) me(main, R.id.tv_title)).getText().toString());
		me(main, R.id.iv_head).performClick();
		// A fresh MeActivity shows that the values were kept, not just updated on the open screen.
		MeActivity again = next(main, MeActivity.class);
		assertEquals("小鹰", text(again, R.id.tv_nike_name));
		assertEquals("女", text(again, R.id.tv_sex));
		assertEquals("21", text(again, R.id.tv_age));
		assertEquals(university.getString("university") + "\n" + subject.getString("subject"),
				text(again, R.id.tv_school_info));
		assertEquals(year.getString("year"), text(again, R.id.tv_time));
		assertEquals("周末有空", text(again, R.id.tv_signature));

		// Nothing listens on port 1 of the loopback, so the update's request fails and the network
		// error toast must appear.
		Constants.host = "http://127.0.0.1:1"; // the update cannot reach the server
		change(again, R.id.rr_signature, (c, list) -> type(c, R.id.et_qianming, "改不了"));
		waitToast("网络错误，请稍后再试");
	}

	/**
	 * Static so that the Media instance Robolectric creates can read it; it stays empty until the
	 * avatar test sets it.
	 */
	static String[] pictures = {};

	/** The device's images, as MediaStore answers PictureActivity (Robolectric has no media provider). */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA });
			for (int i = 0; i < pictures.length; i++) {
				cursor.addRow(new Object[] { i + 1, pictures[i] });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void avatarIsCroppedSquareUploadedAndShown() throws Exception {
		loggedIn("13700000103", "pw103");
		File wide = new File(context().getCacheDir(), "wide.png"), tall = new File(context().getCacheDir(), "tall.png");
		// Two real PNG files, 300×200 and 120×240, give the cropper actual pixels to work on.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", wide);
		ImageIO.write(new BufferedImage(120, 240, BufferedImage.TYPE_INT_RGB), "png", tall);
		// The tall image comes first, so grid position 1 below is the wide 300×200 image.
		pictures = new String[] { tall.getPath(), wide.getPath() };
		// Registering under MediaStore's authority makes the album's image queries reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

		MainActivity main = meTab();
		final ImageView head = me(main, R.id.iv_head);
		head.performClick();
		MeActivity me = next(main, MeActivity.class);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		me.startActivityForResult(camera, 2000); // the camera comes back without a photo
		// The assertion also consumes the recorded camera intent, so the next check sees only what
		// the cancelled result starts.
		assertEquals(camera, shadowOf(me).getNextStartedActivity());
		// RESULT_CANCELED with no data means no photo came back, and no crop screen may open.
		shadowOf(me).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull("crop screen opened without a photo", shadowOf(me).getNextStartedActivity());
		me.findViewById(R.id.iv_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_picture).performClick();
		PictureActivity album = next(me, PictureActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gv_picture);
		assertEquals(2, grid.getCount());
		grid.performItemClick(null, 1, 1);
		Intent cropping = shadowOf(album).getNextStartedActivityForResult().intent;
		final CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().get();

		final Drawable before = head.getDrawable();
		// While the loader is paused, the new avatar's URI stays recorded as loading for the head
		// view, so the test can see which URL was requested before it is shown.
		ImageLoader.getInstance().pause();
		try {
			crop.findViewById(R.id.iv_ok).performClick();
			waitFor("the upload", () -> crop.isFinishing() && album.isFinishing());
			waitToast("上传成功");
			String picture = user("13700000103", "pw103").getString("picpathBig");
			BufferedImage uploaded = ImageIO.read(new URL(Constants.host + Constants.headImagesPath + picture));
			// Cropping square takes the shorter side: 300×200 becomes 200×200.
			assertEquals(200, uploaded.getWidth());
			assertEquals(200, uploaded.getHeight());
			final String url = Constants.host + Constants.headImagesPath + picture;
			// The loader's key for a view is the URL, an underscore and the target size, so only
			// the prefix is compared.
			waitFor("the 我 tab asks for the new avatar",
					() -> String.valueOf(ImageLoader.getInstance().getLoadingUriForView(head)).startsWith(url + "_"));
		} finally {
			// Resuming in finally keeps a failed wait from leaving the shared loader paused.
			ImageLoader.getInstance().resume();
		}
		// The view's loading URI is cleared once the image has been displayed.
		waitFor("the new avatar shown", () -> ImageLoader.getInstance().getLoadingUriForView(head) == null);
		assertNotSame(before, head.getDrawable());

		Constants.host = "http://127.0.0.1:1"; // an upload that cannot reach the server
		// A second crop screen is built from the same intent, so the failing upload works on the
		// same picture.
		CropActivity again = Robolectric.buildActivity(CropActivity.class, cropping).setup().get();
		again.findViewById(R.id.iv_ok).performClick();
		waitToast("上传失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
