/*
 * Sends events through NativeEngine.logAnalyticsEvent and reads what the analytics logger wrote
 * under the tag FA.
 */
package com.renralia.wayup;

import static com.renralia.wayup.EngineLog.lines;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	/**
	 * JUnit makes a new instance for each test, so the Bundle holds only level=3 every time.
	 */
	private final Bundle mParams = new Bundle();

	@Before
	public void launch() throws Exception {
		MainActivityTest.launch();
		mParams.putInt("level", 3);
	}

	@Test
	public void eventArrivesWithItsValues() {
		NativeEngine.logAnalyticsEvent("level_up", mParams);
		assertEquals(Collections.singletonList("event level_up Bundle[{level=3}]"), lines("FA"));
	}

	@Test
	public void eventWithoutNameIsDropped() {
		NativeEngine.logAnalyticsEvent("", mParams);
		// An empty name must produce no line at all.
		assertEquals(Collections.emptyList(), lines("FA"));
	}

	@Test
	public void cheaterIsFlaggedBeforeTheEvent() {
		NativeEngine.logAnalyticsEvent("cheater", mParams);
		// The cheater event first sets the flag to true, then logs as usual.
		assertEquals(Arrays.asList("flag true", "event cheater Bundle[{level=3}]"), lines("FA"));
	}
}
