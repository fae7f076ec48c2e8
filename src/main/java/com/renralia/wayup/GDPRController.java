package com.renralia.wayup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the player's GDPR answer, as the engine hands it over, in the activity's preferences, so
 * it lasts across restarts of the app. Until an answer is stored the player is to be asked.
 */
class GDPRController {
	private static final String KEY_FORMAT = "gdprFormat";
	private static final String KEY_CONSENT = "gdprConsent";
	private static final String KEY_CONSENTS = "gdprConsents";

	/** The consents string given in this run of the app. */
	private static String sQueryConsentResult = "";

	private static SharedPreferences preferences() {
		return MainActivity.sSingleton.getPreferences(Context.MODE_PRIVATE);
	}

	public static void setConsent(boolean format, boolean consent, String consents) {
		sQueryConsentResult = consents;
		// commit, not apply: the answer is on disk before a restart can end the process.
		preferences().edit()
				.putBoolean(KEY_FORMAT, format)
				.putBoolean(KEY_CONSENT, consent)
				.putString(KEY_CONSENTS, consents)
				.commit();
	}

	public static boolean needAskConsent() {
		return !preferences().contains(KEY_CONSENT);
	}

	public static boolean haveConsent() {
		return preferences().getBoolean(KEY_CONSENT, false);
	}

	/**
	 * Returns true when a stored answer was cleared.
	 */
	public static boolean withdrawConsent() {
		if (!canWithdrawConsent())
			return false;
		preferences().edit().clear().commit();
		return true;
	}

	public static String getQueryConsentResult() {
		return sQueryConsentResult;
	}

	public static String getStoredConsentQueryResult() {
		return preferences().getString(KEY_CONSENTS, "");
	}

	public static boolean canWithdrawConsent() {
		return !needAskConsent();
	}
}
