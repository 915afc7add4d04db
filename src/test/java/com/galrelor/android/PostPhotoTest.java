/*
 * Walks the whole posting flow under native graphics: sign in, pick a photo from a faked gallery,
 * rotate and clip it, place time, place and title tags, write text and upload. The photo is then
 * reopened in its detail screen to check the tags. A Geocoder shadow and a simulated network fix
 * give the tag screen a fixed place name, and a resolve entry for ACTION_PICK lets the picker's
 * intent resolve. Smaller tests cover the quota refusal, the tag screen refusing to continue
 * without tags, tag placement on a denser screen, EXIF rotation and JSON escaping of the request
 * log. The helpers build a red/blue split JPEG so crops can be checked by pixel colour, drag views
 * with raw touch events and collect tag views in child order.
 */
package com.galrelor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.galrelor.android.activity.GalreLorMain;
import com.galrelor.android.activity.GalreLorMe;
import com.galrelor.android.activity.GalreLorPictureAddTag;
import com.galrelor.android.activity.GalreLorPicturesEdit;
import com.galrelor.android.activity.GalreLorReleaseImageTag;
import com.galrelor.android.activity.GalreLorSingleImageAppreciate;
import com.galrelor.android.utils.BitmaptoCard;
import com.galrelor.android.utils.ResolutionFieldsUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.view.tag.TagView;
import com.galrelor.android.view.tag.TagViewRight;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Posting a photo from the Me tab: picker, crop, tags, text, upload; then the photo in its detail screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PostPhotoTest.CityGeocoder.class)
public class PostPhotoTest extends AppTestBase {

	/** The platform geocoder that the location stand-in asks: every fix lies in 深圳市 福田区. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Reports a geocoder as present so the app goes on to call getFromLocation.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality("深圳市");
			a.setSubLocality("福田区");
			return Collections.singletonList(a);
		}
	}

	@Test
	public void postsPhotoWithThreeTagsAndShowsItWithTagsInItsDetail() throws Exception {
		Activity main = signIn("13800000001", "secret1");
		// Signing in sets the posting quota "fatu" to 10; a successful post lowers it to 9 both
		// locally and on the server.
		assertEquals("10", SPUtils.get(main, "fatu", "0"));
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// One network fix at 22.54, 114.05 is injected, and these exact values come back as the
		// uploaded photo's lat and lng.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.05);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// Registers a handler for image ACTION_PICK so the picker's intent resolves to an activity
		// in the package manager.
		Intent gallery = new Intent(Intent.ACTION_PICK).setType("image/*");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.android.gallery";
		info.activityInfo.name = "Gallery";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(gallery, info);

		// Me's camera button → the picker → the platform's picker hands back a photo (left red, right blue)
		Activity me = Robolectric.buildActivity(GalreLorMe.class).setup().get();
		me.findViewById(R.id.tv_galrelor_next).performClick();
		Activity picker = next(me);
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 300 × 200 photo handed back as a file URI, as if chosen in the gallery.
		File photo = halves(picker, 300, 200);
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// crop screen: rotate a quarter turn, lock, try to drag; the square clip is the rotated photo, not moved
		Activity edit = next(picker);
		assertEquals(GalreLorPicturesEdit.class, edit.getClass());
		edit.findViewById(R.id.tv_edit_rotation).performClick();
		edit.findViewById(R.id.toggle_locking).performClick();
		View image = ((ViewGroup) edit.findViewById(R.id.id_clipImageLayout)).getChildAt(0);
		// Drags 100 px downward while locked; the colour checks below show the clip did not move.
		drag(image, 160, 100, 160, 200);
		edit.findViewById(R.id.tv_galrelor_next).performClick();
		Activity addTag = next(edit);
		String clip = addTag.getIntent().getStringExtra("pic");
		Bitmap square = BitmapFactory.decodeFile(clip);
		assertEquals(square.getWidth(), square.getHeight());
		// After the quarter turn the red and blue halves lie one above the other. Red near the top
		// at both edges and no red at y = 200 show the rotation took effect and the drag was
		// ignored.
		assertTrue(isRed(square.getPixel(square.getWidth() - 10, 10)));
		assertTrue(isRed(square.getPixel(10, 100)));
		assertTrue(!isRed(square.getPixel(10, 200)));

		// tag screen: the place comes from the location stand-in; a tap on the photo drops three tags
		View place = addTag.findViewById(R.id.iv_add_tag_location);
		// Clicks again on every poll, because the location lookup completes asynchronously and an
		// early click finds no place yet.
		waitFor(() -> {
			place.performClick();
			return "深圳市 福田区".equals(text(addTag, R.id.add_tag_text));
		});
		ViewGroup layout = addTag.findViewById(R.id.at_image_layout);
		long t = SystemClock.uptimeMillis();
		View photoView = addTag.findViewById(R.id.pictures_add_tag_iv);
		// A single tap at (100, 120) drops all three tags. Idling the main looper for a second
		// runs work the tap scheduled with a delay.
		photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 120, 0));
		photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 120, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<TagView> tags = tags(layout);
		assertEquals(3, tags.size());
		// The time tag's text is kept and later compared against the upload and the detail screen.
		String time = tagText(tags.get(0));
		assertEquals("深圳市 福田区", tagText(tags.get(1)));
		assertEquals("步美互动", tagText(tags.get(2)));
		// the theme through its dialog, the third colour, and the time tag dragged elsewhere
		tags.get(2).performClick();
		// Opens the title tag for editing; moving on before the edit is applied is refused with a
		// toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_tag).performClick();
		addTag.findViewById(R.id.tv_galrelor_next).performClick();
		assertEquals("尚未完成更新操作！", toast());
		type(addTag, R.id.add_tag_text, "海边日落");
		((GalreLorPictureAddTag) addTag).updateTagText(null);
		assertEquals("海边日落", tagText(tags.get(2)));
		// After this colour is picked, all three tags upload with colour index "3".
		addTag.findViewById(R.id.iv_color_add_tag_c).performClick();
		// Drags the time tag 100 px left and 100 px up; timeTag keeps the reference so its final
		// left and top can be checked.
		drag(tags.get(0), 240, 160, 140, 60);
		View timeTag = tags.get(0);
		addTag.findViewById(R.id.tv_galrelor_next).performClick();

		// text screen: the preview from BitmaptoCard, the text with its counter, then 发布
		Activity release = next(addTag);
		assertEquals(GalreLorReleaseImageTag.class, release.getClass());
		BitmapFactory.Options preview = new BitmapFactory.Options();
		preview.inJustDecodeBounds = true;
		// Decodes only the bounds of the preview BitmaptoCard wrote under pictures/edit/show.
		BitmapFactory.decodeFile(BitmaptoCard.getSdcardPath() + "pictures/edit/show", preview);
		assertEquals(180, preview.outWidth);
		type(release, R.id.release_image_tag_content, "周末在海边");
		// Five characters typed and the counter shows 135.
		assertEquals("135", text(release, R.id.release_image_tag_show_content));
		release.findViewById(R.id.tv_galrelor_next).performClick();
		Activity back = next(release);
		assertEquals(GalreLorMain.class, back.getClass());
		assertTrue(((RadioButton) back.findViewById(R.id.galrelor_main_rb_me)).isChecked());
		assertEquals("发布成功", toast());
		assertEquals("9", SPUtils.get(back, "fatu", "0"));
		assertEquals("9", server.user("13800000001").get("fatu"));

		// the stand-in holds the clipped JPEG and every tag field where it was placed
		Map<String, String> p = server.photos("13800000001").get(0);
		// The uploaded image is byte-for-byte the clipped file the tag screen received.
		assertArrayEquals(Files.readAllBytes(new File(clip).toPath()), server.file(p.get("img")));
		assertEquals("周末在海边", p.get("content"));
		assertEquals(time, p.get("time"));
		assertEquals("深圳市 福田区", p.get("position"));
		assertEquals("海边日落", p.get("title"));
		assertEquals("3", p.get("time_color"));
		assertEquals("3", p.get("position_color"));
		assertEquals("3", p.get("title_color"));
		// The stored fraction is (left + 7.5) / 480, with 480 matching "kuang". For example, left
		// = 100 gives 107.5 / 480 ≈ 0.224.
		assertEquals((timeTag.getLeft() + 7.5) / 480, Double.parseDouble(p.get("time_x")), 1e-6);
		assertEquals((timeTag.getTop() + 7.5) / 480, Double.parseDouble(p.get("time_y")), 1e-6);
		assertEquals("22.54", p.get("lat"));
		assertEquals("114.05", p.get("lng"));
		assertEquals("480", p.get("kuang"));

		// its detail screen shows the text and the three tags, the time tag where it was dragged to
		Activity detail = start(new Intent(back, GalreLorSingleImageAppreciate.class).putExtra("intentTid", p.get("tid")));
		ViewGroup photoLayout = detail.findViewById(R.id.single_image_relative_layout);
		// Tags arrive with the photo load, so the test waits for all three.
		waitFor(() -> tags(photoLayout).size() == 3);
		List<TagView> shown = tags(photoLayout);
		// The detail screen orders them time, title, place, unlike the add screen's time, place,
		// title. The place only needs the right prefix because a distance is appended.
		assertEquals(time, tagText(shown.get(0)));
		assertEquals("海边日落", tagText(shown.get(1)));
		assertTrue(tagText(shown.get(2)).startsWith("深圳市 福田区"));
		int left = ((RelativeLayout.LayoutParams) shown.get(0).getLayoutParams()).leftMargin;
		// Inverse of the upload formula at this 360 px display width: x × 360 − 7.5, truncated.
		assertEquals((int) (Double.parseDouble(p.get("time_x")) * 360 - 7.5), left);
		assertEquals("周末在海边", text(detail, R.id.tv_single_image_content));
	}

	@Test
	public void cameraRefusedWithoutQuota() {
		Activity me = Robolectric.buildActivity(GalreLorMe.class).setup().get();
		// Setting the quota to "0" before the click makes the camera button toast and start
		// nothing.
		SPUtils.put(me, "fatu", "0");
		me.findViewById(R.id.tv_galrelor_next).performClick();
		assertEquals("你已经没有可发图数量了！", toast());
		assertNull(shadowOf(me).getNextStartedActivity());
	}

	@Test
	public void tagScreenGoesOnOnlyWithTags() throws Exception {
		// A bare Activity supplies a context for launching the tag screen directly with a 320 ×
		// 320 photo.
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = new Intent(app, GalreLorPictureAddTag.class);
		GalreLorPictureAddTag addTag = (GalreLorPictureAddTag) start(
				intent.putExtra("pic", halves(app, 320, 320).getAbsolutePath()));
		addTag.findViewById(R.id.tv_galrelor_next).performClick();
		assertEquals("请点击图片添加标签！", toast());
		assertNull(shadowOf(addTag).getNextStartedActivity());
	}

	@Test
	public void untouchedTagsOnADenseScreenGoOnAndWideOnesKeepInside() throws Exception {
		// A scale of 3 turns 5 dp into 15 px, the inset checked below.
		ScreenUtils.scale = 3;
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = new Intent(app, GalreLorPictureAddTag.class);
		Activity addTag = start(intent.putExtra("pic", halves(app, 320, 320).getAbsolutePath()));
		View photoView = addTag.findViewById(R.id.pictures_add_tag_iv);
		long t = SystemClock.uptimeMillis();
		photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 120, 0));
		photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 120, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<TagView> tags = tags(addTag.findViewById(R.id.at_image_layout));
		assertEquals(3, tags.size());
		assertTrue(tags.get(0) instanceof TagViewRight); // the time overflows from the middle
		// anchored at the middle, 5 dp inside its right edge
		assertEquals(480 - 240 - 15, ((RelativeLayout.LayoutParams) tags.get(0).getLayoutParams()).rightMargin);
		addTag.findViewById(R.id.tv_galrelor_next).performClick();
		// Tags left where they were dropped are enough to continue to the text screen.
		assertEquals(GalreLorReleaseImageTag.class, next(addTag).getClass());
	}

	@Test
	public void photoTakenSidewaysIsShownUpright() throws Exception {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		File photo = halves(app, 300, 200);
		ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
		// Marks the 300 × 200 JPEG as rotated a quarter turn, so the edit screen should show it
		// 200 wide and 300 tall.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		Activity edit = start(new Intent(app, GalreLorPicturesEdit.class).putExtra("pic", photo.getAbsolutePath()));
		ImageView image = (ImageView) ((ViewGroup) edit.findViewById(R.id.id_clipImageLayout)).getChildAt(0);
		assertEquals(List.of(200, 300),
				List.of(image.getDrawable().getIntrinsicWidth(), image.getDrawable().getIntrinsicHeight()));
	}

	/** A JPEG in the cache dir: left half red, right half blue. */
	private static File halves(Context context, int w, int h) throws Exception {
		// Fills the bitmap red, then paints every column from w / 2 blue, so a width of 300 gives
		// blue columns 150 to 299.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		for (int x = w / 2; x < w; x++) {
			for (int y = 0; y < h; y++) {
				bitmap.setPixel(x, y, Color.BLUE);
			}
		}
		// Always the same cache file name, so each call overwrites the previous photo.
		File file = new File(context.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 90 softens the colours, which is why isRed uses thresholds rather
			// than exact values.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	@Test
	public void theRequestLogIsJsonWhateverTheText() throws Exception {
		java.util.HashMap<String, Object> params = new java.util.HashMap<>();
		// The quote, backslash and newline must survive a round trip through hashMapToJson and
		// org.json unchanged.
		params.put("content", "他说\"好\"\\\n");
		String json = ResolutionFieldsUtils.hashMapToJson(params);
		assertEquals("他说\"好\"\\\n", new org.json.JSONObject(json).getString("content"));
	}

	private static boolean isRed(int pixel) {
		// Loose bounds tolerate JPEG artefacts near the colour boundary.
		return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		// Idling the main looper between MOVE and UP runs any work the move posted before the
		// gesture ends.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private static List<TagView> tags(ViewGroup layout) {
		List<TagView> tags = new ArrayList<>();
		// Keeps child order and skips non-tag children, so indexes match the order in which the
		// tags were added.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof TagView) {
				tags.add((TagView) layout.getChildAt(i));
			}
		}
		return tags;
	}

	private static String tagText(View tag) {
		return ((android.widget.TextView) tag.findViewById(R.id.text)).getText().toString();
	}
}
