package com.renralia.wayup;

import static org.junit.Assert.assertTrue;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** Reads what the VEditor stand-in and the other stand-ins logged. */
final class EngineLog {
	static final String ENGINE = "VEditor";

	static List<String> lines(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Calls queued on the game thread arrive a few milliseconds later, so this waits for them. */
	static void await(String tag, String line) throws InterruptedException {
		for (int i = 0; i < 300 && !lines(tag).contains(line); i++) {
			Thread.sleep(10);
		}
		assertTrue(line + " in " + lines(tag), lines(tag).contains(line));
	}

	static void await(String line) throws InterruptedException {
		await(ENGINE, line);
	}

	/** Runs the call with System.exit blocked, and tells whether it tried to exit. */
	static boolean triedToExit(Runnable call) {
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
			@Override public void checkPermission(Permission permission) {
			}
		});
		try {
			call.run();
			return false;
		} catch (SecurityException exit) {
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}
}
