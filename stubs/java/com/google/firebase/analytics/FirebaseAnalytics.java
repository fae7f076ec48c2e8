// Stand-in for Firebase Analytics, a remote service that no reachable registry serves: the one
// instance for the app, whose field a logs what it is given and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.zzdq;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics sInstance;

	public final zzdq a = new zzdq();

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null)
			sInstance = new FirebaseAnalytics();
		return sInstance;
	}
}
