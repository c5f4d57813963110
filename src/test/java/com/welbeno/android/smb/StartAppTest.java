/*
 * Finds the single activity that answers the launcher intent and opens it with that intent. It
 * walks the visible views, counting fields, buttons and other texts while collecting their texts,
 * then lays the window out at 480x800 and renders it to a bitmap saved as PNG.
 */
package com.welbeno.android.smb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: finds the launcher through the manifest's MAIN/LAUNCHER entry, opens it with the
 * application created, prints the texts on the screen and saves a PNG of it under target/.
 * README: mvn -B -q test -Dtest=StartAppTest
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

	@Test
	public void launcherShowsLoginForm() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Under LazyApplication the application is created on this first request, and it must be
		// the manifest's SMBApplication.
		assertTrue(app instanceof SMBApplication);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		// Exactly one launcher entry is allowed, so the test opens a screen that is not ambiguous.
		assertEquals(1, found.size());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		// setup() runs create, start and resume, so the layout is inflated before it is walked.
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		int[] kinds = new int[3]; // EditTexts, Buttons, other texts
		collect(root, texts, kinds);
		System.out.println("Screen " + launcher.getSimpleName() + ": " + texts);
		assertEquals("phone and password fields", 2, kinds[0]);
		assertTrue("login and register buttons: " + texts, texts.contains("登录") && texts.contains("注册"));

		// The decor view has no real size yet, so it is measured to exactly 480x800 and laid out
		// before drawing; without this nothing would be drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// Real pixels come out only because the class runs in NATIVE graphics mode.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + png.getAbsolutePath());
	}

	private static void collect(View v, List<String> texts, int[] kinds) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is tested before TextView because EditText extends TextView; its hint is
		// recorded, in brackets, since the field itself starts empty.
		if (v instanceof EditText) {
			kinds[0]++;
			texts.add("[" + ((EditText) v).getHint() + "]");
		} else if (v instanceof TextView) {
			// Button also extends TextView, so it is counted here as index 1, apart from plain
			// texts.
			kinds[v instanceof Button ? 1 : 2]++;
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts, kinds);
			}
		}
	}
}
