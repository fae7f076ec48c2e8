/*
 * Tests AdsInterface's static ad calls under Robolectric. Each test resets the initialized flag,
 * launches the game and clears the log, then checks canShow and the results logged under the
 * ENGINE tag.
 */
package com.renralia.wayup;

import static com.renralia.wayup.EngineLog.await;
import static com.renralia.wayup.EngineLog.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appodeal.ads.Appodeal;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsInterfaceTest {
	private MainActivity mActivity;

	@Before
	public void launch() throws Exception {
		// A new run of the app: AdsInterface's static state lasts across the tests of one sandbox.
		ReflectionHelpers.setStaticField(AdsInterface.class, "sIsInitialized", false);
		// launch waits for the engine's onResume line, and clearing the log after it leaves only
		// the lines each test causes.
		mActivity = MainActivityTest.launch();
		ShadowLog.clear();
	}

	@Test
	public void nothingShowsBeforeInitialize() throws Exception {
		assertFalse(AdsInterface.canShow("video"));
		assertFalse(AdsInterface.canShow("rewardedVideo"));
		AdsInterface.show("video");
		AdsInterface.show("rewardedVideo");
		// Queuing step and awaiting it gives any report from the two shows time to arrive, so the
		// log must then hold step alone.
		mActivity.mView.queueEvent(NativeEngine::step);
		await("step()");
		assertEquals(Collections.singletonList("step()"), lines(EngineLog.ENGINE));
	}

	@Test
	public void initializedAdsShowAndReportToTheEngine() throws Exception {
		// The two types together form the mask 3 | 128 = 131, and banner is not part of it.
		AdsInterface.initialize(mActivity, "key", Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO, false);
		assertTrue(AdsInterface.canShow("video"));
		assertTrue(AdsInterface.canShow("rewardedVideo"));
		assertFalse(AdsInterface.canShow("banner"));
		AdsInterface.show("video");
		AdsInterface.show("rewardedVideo");
		// Awaiting the last result gives all of them time to arrive: two for the interstitial and
		// three for the rewarded video, in the order the SDK plays its callbacks.
		await("handleAdsResultImpl(rewardedVideo, 5)");
		assertEquals(Arrays.asList("handleAdsResultImpl(video, 4)", "handleAdsResultImpl(video, 5)",
				"handleAdsResultImpl(rewardedVideo, 4)", "handleAdsResultImpl(rewardedVideo, 2)",
				"handleAdsResultImpl(rewardedVideo, 5)"), lines(EngineLog.ENGINE));
	}

	@Test
	public void secondInitializeKeepsTheFirstAdTypes() {
		AdsInterface.initialize(mActivity, "key", Appodeal.INTERSTITIAL, false);
		// Once initialized, this call must change nothing, so rewarded video stays unavailable.
		AdsInterface.initialize(mActivity, "key", Appodeal.REWARDED_VIDEO, false);
		assertTrue(AdsInterface.canShow("video"));
		assertFalse(AdsInterface.canShow("rewardedVideo"));
	}

	@Test
	public void recreatedActivityTakesOverAds() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AdsInterface.initialize(controller.get(), "key", Appodeal.INTERSTITIAL, false);
		// recreate destroys the first activity, and initializing again with the new one must still
		// let show report to the engine.
		controller.recreate();
		AdsInterface.initialize(controller.get(), "key", Appodeal.INTERSTITIAL, false);
		AdsInterface.show("video");
		await("handleAdsResultImpl(video, 5)");
	}
}
