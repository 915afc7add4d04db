/*
 * Runs under Robolectric with native graphics, so drawing the decor view produces real pixels. The
 * welcome screen is set up and its delayed work is run. The activity it starts is then built from
 * the recorded intent, and that screen is rendered into a PNG under target.
 */
package com.galrelor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galrelor.android.activity.GalreLorWelcome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would (README: "Start the app"): the launcher GalreLorWelcome, its animation to the
 * end, then the screen it opens; prints that screen's class and writes its picture under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity welcome = Robolectric.buildActivity(GalreLorWelcome.class).setup().get();
		// Four seconds of main-looper time let the welcome screen's delayed work run and record
		// the next start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// The screen is built from the intent's class name, so whatever screen the welcome screen
		// picked is created with that same intent and its extras.
		Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		File png = new File("target", screenClass.getSimpleName() + ".png");
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started screen: " + screenClass.getName());
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
