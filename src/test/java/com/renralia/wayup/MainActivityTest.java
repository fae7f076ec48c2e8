/*
 * Drives MainActivity under Robolectric and checks what reaches the engine, whose calls show up as
 * lines under the ENGINE tag, along with NativeEngine's platform calls that read the activity.
 * Calls queued on the GL thread arrive later, so tests await a line before asserting on the log.
 * launch and assertRestartScheduled are shared with the other test classes.
 */
package com.renralia.wayup;

import static com.renralia.wayup.EngineLog.await;
import static com.renralia.wayup.EngineLog.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Launches the game and waits until the engine is resumed, so later lines come in order. */
	static MainActivity launch() throws InterruptedException {
		// setup runs create, start and resume, and onResume queues the engine's onResume.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await("onResume()");
		return activity;
	}

	@Test
	public void launchDrivesTheEngineThroughTheRenderer() throws Exception {
		MainActivity activity = launch();
		assertSame(activity, MainActivity.sSingleton);
		// The view gets no surface here, so the renderer is read from its private field and called
		// by hand on the test thread, where each call logs at once.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(activity.mView, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		// onResume comes first because launch awaited it, and the renderer lines follow in call
		// order.
		assertEquals(Arrays.asList("onResume()", "init()", "resize(800, 480)", "step()"), lines(EngineLog.ENGINE));
	}

	@Test
	public void pauseResumeAndBackReachTheEngine() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		await("onResume()");
		controller.pause();
		await("onPause()");
		// This resume is not awaited: the queue keeps its order, so awaiting backPressed also
		// shows that onResume arrived before it.
		controller.resume();
		controller.get().onBackPressed();
		await("backPressed()");
		assertEquals(Arrays.asList("onResume()", "onPause()", "onResume()", "backPressed()"), lines(EngineLog.ENGINE));
		assertFalse(controller.get().isFinishing());
	}

	/**
	 * Builds a touch event from x, y pairs. Pointer ids start at 5, so two pairs give ids 5 and 6,
	 * and an odd trailing value is dropped by the halving.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = 5 + i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	@Test
	public void touchesReachTheEngineWithPointerIds() throws Exception {
		MainActivity activity = launch();
		// The pointer index sits above ACTION_POINTER_INDEX_SHIFT, so this marks pointer 1 as the
		// one that changed, and getActionIndex then returns 1.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41.5f));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41.5f));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 1, 2, 3, 4));
		await("touchesCancel([5, 6], [1, 3], [2, 4])");
		// subList(1, 7) skips the onResume line from launch and takes the six touch lines.
		assertEquals(Arrays.asList("touchesBegin(5, 10, 20)", "touchesBegin(6, 30, 40)",
				"touchesMove([5, 6], [11, 31], [21, 41.5])", "touchesEnd(6, 31, 41.5)", "touchesEnd(5, 11, 21)",
				"touchesCancel([5, 6], [1, 3], [2, 4])"), lines(EngineLog.ENGINE).subList(1, 7));
	}

	@Test
	public void platformCallsGiveTheActivitysValues() throws Exception {
		MainActivity activity = launch();
		assertEquals(activity.getFilesDir().getPath() + "/", NativeEngine.getDataDir());
		assertSame(activity.getAssets(), NativeEngine.getAssetManager());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", NativeEngine.getStorageRootDir());
		assertTrue(NativeEngine.getScreenDPI() > 0);
		// With no activity the engine reports -1 for the DPI, and the next launch sets sSingleton
		// again.
		MainActivity.sSingleton = null;
		assertEquals(-1, NativeEngine.getScreenDPI(), 0);
	}

	@Test
	public void listInternalDirectoryFlagsSubFolders() throws Exception {
		launch();
		Map<String, Boolean> entries = new HashMap<>();
		// Paths come back prefixed with the directory asked for, and isDirectory tells a sub
		// folder from a file.
		for (NativeEngine.DirectoryEntry entry : NativeEngine.listInternalDirectory("data")) {
			entries.put(entry.path, entry.isDirectory);
		}
		assertEquals(false, entries.get("data/a.txt"));
		assertEquals(true, entries.get("data/sub"));
	}

	@Test
	public void minimizeOpenUrlAndRateStartActivities() throws Exception {
		MainActivity activity = launch();
		NativeEngine.minimizeApplication();
		// Each getNextStartedActivity call takes the oldest started intent not yet read, so the
		// three checks follow the three calls in order.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		NativeEngine.openURL("https://example.org/page");
		assertEquals("https://example.org/page", shadowOf(activity).getNextStartedActivity().getDataString());
		NativeEngine.rateUs();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.renralia.wayup", store.getDataString());
	}

	static void assertRestartScheduled(MainActivity activity) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// The alarm's PendingIntent keeps the intent it was made from, and that intent must name
		// MainActivity.
		Intent restart = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void restartApplicationSchedulesTheActivityAndExits() throws Exception {
		MainActivity activity = launch();
		// restartApplication must end by calling System.exit, which triedToExit blocks and reports
		// as true.
		assertTrue(EngineLog.triedToExit(() -> NativeEngine.restartApplication(activity, MainActivity.class)));
		assertRestartScheduled(activity);
	}
}
