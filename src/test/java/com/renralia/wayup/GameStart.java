package com.renralia.wayup;

import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start of the game here (mvn -q test -Dtest=GameStart): Robolectric, the Android host,
 * launches MainActivity. It gives the GL view no surface, so this plays the GL host's part and
 * calls the renderer itself, then pauses and resumes the game. The log, VEditor's lines among it,
 * goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(game.get().mView, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		for (int frame = 0; frame < 3; frame++) {
			renderer.onDrawFrame(null);
		}
		game.pause();
		game.resume();
		Thread.sleep(100);
	}
}
