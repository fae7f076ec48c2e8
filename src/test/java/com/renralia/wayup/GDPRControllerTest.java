/*
 * Checks GDPRController through the engine's GDPR calls. A second launch within one test reads the
 * same activity preferences, which is how a restart of the app is tested here.
 */
package com.renralia.wayup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDPRControllerTest {
	@Test
	public void playerIsAskedBeforeAnyAnswer() throws Exception {
		MainActivityTest.launch();
		assertTrue(NativeEngine.needAskGDPRConsent());
		assertFalse(NativeEngine.haveGDPRConsent());
		assertFalse(NativeEngine.canWithdrawGDPRConsent());
	}

	@Test
	public void answerLastsAcrossRestarts() throws Exception {
		MainActivityTest.launch();
		NativeEngine.setGDPRConsent(true, true, "1101");
		assertEquals("1101", NativeEngine.getQueryConsentResult());
		MainActivityTest.launch();
		assertFalse(NativeEngine.needAskGDPRConsent());
		assertTrue(NativeEngine.haveGDPRConsent());
		assertTrue(NativeEngine.canWithdrawGDPRConsent());
		// This string is read back from preferences, not from the static value kept for the run.
		assertEquals("1101", NativeEngine.getStoredConsentQueryResult());
		// A refusal still counts as an answer: the consent key exists, so the player is not asked
		// again.
		NativeEngine.setGDPRConsent(true, false, "0000");
		assertFalse(NativeEngine.needAskGDPRConsent());
		assertFalse(NativeEngine.haveGDPRConsent());
	}

	@Test
	public void withdrawingClearsTheAnswerAndRestarts() throws Exception {
		MainActivity activity = MainActivityTest.launch();
		// With nothing stored, withdrawing returns early and never reaches the exit.
		assertFalse(EngineLog.triedToExit(NativeEngine::withdrawGDPRConsent));
		NativeEngine.setGDPRConsent(true, true, "1111");
		assertTrue(EngineLog.triedToExit(NativeEngine::withdrawGDPRConsent));
		assertTrue(NativeEngine.needAskGDPRConsent());
		// After the preferences are cleared, getString falls back to the empty default.
		assertEquals("", NativeEngine.getStoredConsentQueryResult());
		MainActivityTest.assertRestartScheduled(activity);
	}
}
