package com.lanbelia.mimi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanbelia.mimi.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): starts the back-end stand-in, launches the launcher activity
 * that the manifest names, with the app's MApplication, lets the splash run, follows the screens
 * it opens and prints the screen reached with its visible texts; saves a picture of it in
 * target/start/. Not part of the test run (the pom leaves it out); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void start() throws IOException {
		Activity screen = AppRun.launch();
		show(screen);
		// the splash moves on after its delay; the screens after it may move on by themselves
		for (int i = 0; i < 5; i++) {
			Activity next = null;
			for (int t = 0; t < 40 && next == null; t++) {
				AppRun.pass(250);
				AppRun.waitFor(() -> true, 10);
				next = AppRun.next(screen);
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			if (next == null) {
				break;
			}
			screen = next;
			show(screen);
		}
		save(screen);
	}

	private static void show(Activity screen) {
		System.out.println("screen: " + screen.getClass().getName());
		for (String text : AppRun.texts(screen)) {
			System.out.println("  | " + text);
		}
	}

	private static void save(Activity screen) throws IOException {
		View root = screen.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 320;
		int h = root.getHeight() > 0 ? root.getHeight() : 480;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		File file = new File(dir, screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + file.getPath());
	}
}
