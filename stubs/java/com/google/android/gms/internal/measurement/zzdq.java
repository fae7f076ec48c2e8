// Stand-in for Firebase Analytics' inner event logger, under its obfuscated name: each call is one
// android.util.Log line under the tag "FA", and nothing is sent.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Log;

public class zzdq {
	public void zza(String name, Bundle params) {
		Log.i("FA", "event " + name + " " + params);
	}

	public void zza(Boolean flag) {
		Log.i("FA", "flag " + flag);
	}
}
