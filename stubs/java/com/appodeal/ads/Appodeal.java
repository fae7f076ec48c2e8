// Stand-in for the Appodeal ads SDK, which no reachable registry serves; there is no ad network
// behind it. It is initialized for the ad types given (a bit mask: 3 interstitial, 128 rewarded
// video), can show those, and showing one plays its callbacks in order.
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
	public static final int INTERSTITIAL = 3;
	public static final int REWARDED_VIDEO = 128;

	private static int sAdTypes = 0;
	private static InterstitialCallbacks sInterstitialCallbacks;
	private static RewardedVideoCallbacks sRewardedVideoCallbacks;

	public static void disableLocationPermissionCheck() {
	}

	public static void disableWriteExternalStoragePermissionCheck() {
	}

	public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
		sAdTypes = adTypes;
	}

	public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
		sInterstitialCallbacks = callbacks;
	}

	public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
		sRewardedVideoCallbacks = callbacks;
	}

	public static boolean isInitialized(int adTypes) {
		return (sAdTypes & adTypes) == adTypes;
	}

	public static boolean canShow(int adTypes, String placement) {
		return isInitialized(adTypes);
	}

	public static boolean show(Activity activity, int adTypes, String placement) {
		if (!canShow(adTypes, placement))
			return false;
		if (adTypes == INTERSTITIAL && sInterstitialCallbacks != null) {
			sInterstitialCallbacks.onInterstitialShown();
			sInterstitialCallbacks.onInterstitialClosed();
		} else if (adTypes == REWARDED_VIDEO && sRewardedVideoCallbacks != null) {
			sRewardedVideoCallbacks.onRewardedVideoShown();
			sRewardedVideoCallbacks.onRewardedVideoFinished(0, null);
			sRewardedVideoCallbacks.onRewardedVideoClosed(true);
		}
		return true;
	}
}
