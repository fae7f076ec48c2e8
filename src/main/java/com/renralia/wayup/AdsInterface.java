/*
 * Wraps the Appodeal ad SDK for two placements, the interstitial "video" and "rewardedVideo", with
 * static state shared by every call. initialize must come first: it stores the activity and, on
 * its first call, starts the SDK and registers the listeners. Until then, canShow returns false
 * and show does nothing. show posts display to the UI thread. SDK callbacks become integer result
 * codes that handleAdsResult queues on the activity's mView for NativeEngine.
 */
package com.renralia.wayup;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;

import java.lang.ref.WeakReference;

public class AdsInterface {
	private static final String REWARDED_VIDEO_PLACEMENT = "rewardedVideo";
	private static final String INTERSTITIAL_PLACEMENT = "video";
	/**
	 * Result codes passed to NativeEngine.handleAdsResultImpl together with the placement name.
	 */
	private static final int ADS_ERROR = 0;
	private static final int ADS_COMPLETED = 2;
	private static final int ADS_CLICKED = 3;
	private static final int ADS_SHOWN = 4;
	private static final int ADS_CLOSED = 5;
	/**
	 * A weak reference, so this static field does not keep a destroyed activity alive; each
	 * initialize call replaces it.
	 */
	private static WeakReference<MainActivity> sActivity = null;
	/**
	 * Set before the SDK starts and never cleared, so the SDK is initialized at most once per
	 * process.
	 */
	private static boolean sIsInitialized = false;
	
	/**
	 * The local flag is checked first, so the SDK is never queried before initialize has started
	 * it.
	 */
	private static boolean isInitialized(int adTypes) {
		if (!sIsInitialized) {
			return false;
		}
		return Appodeal.isInitialized(adTypes);
	}
	
	/**
	 * Maps a placement name to its SDK ad type; any other name counts as not initialized, so show
	 * and canShow ignore it.
	 */
	private static boolean isInitialized(final String placement) {
		if (placement.equals(INTERSTITIAL_PLACEMENT)) {
			return isInitialized(Appodeal.INTERSTITIAL);
		}
		if (placement.equals(REWARDED_VIDEO_PLACEMENT)) {
			return isInitialized(Appodeal.REWARDED_VIDEO);
		}
		return false;
	}
	
	public static void initialize(MainActivity mainActivity, String appKey, int adTypes, boolean consent) {
		// Each call takes the newest activity, as a recreated one replaces the old. Only the first
		// call initializes the SDK; later calls keep its app key and callbacks.
		sActivity = new WeakReference<MainActivity>(mainActivity);
		if (!sIsInitialized) {
			sIsInitialized = true;
			Appodeal.disableLocationPermissionCheck();
			Appodeal.disableWriteExternalStoragePermissionCheck();
			Appodeal.initialize(mainActivity, appKey, adTypes, consent);
			Appodeal.setRewardedVideoCallbacks(createRewardedVideoCallbacks());
			Appodeal.setInterstitialCallbacks(createInterstitialCallbacks());
		}
	}
	
	public static void show(final String placement) {
		if (isInitialized(placement)) {
			// The activity is read again inside the runnable, so display uses whichever activity
			// initialize stored most recently.
			sActivity.get().runOnUiThread(new Runnable() {
				public void run() {
					if (placement.equals(INTERSTITIAL_PLACEMENT)) {
						Appodeal.show(sActivity.get(), Appodeal.INTERSTITIAL, placement);
					} else if (placement.equals(REWARDED_VIDEO_PLACEMENT)) {
						Appodeal.show(sActivity.get(), Appodeal.REWARDED_VIDEO, placement);
					}
				}
			});
		}
	}
	
	/**
	 * True only for a known placement whose ad type is initialized and which the SDK reports as
	 * ready to show.
	 */
	public static boolean canShow(String placement) {
		if (!isInitialized(placement)) {
			return false;
		}
		if (placement.equals(INTERSTITIAL_PLACEMENT)) {
			return Appodeal.canShow(Appodeal.INTERSTITIAL, placement);
		}
		if (placement.equals(REWARDED_VIDEO_PLACEMENT)) {
			return Appodeal.canShow(Appodeal.REWARDED_VIDEO, placement);
		}
		return false;
	}
	
	private static void handleAdsResult(final String placementId, final int result) {
		// Moves each SDK callback onto mView's event queue, so the native handler runs there and
		// not on the SDK's callback thread; for example, a closed interstitial queues ("video",
		// 5).
		sActivity.get().mView.queueEvent(new Runnable() {
			public void run() {
				NativeEngine.writeLog("handleAdsResult: " + placementId + ", " + result);
				NativeEngine.handleAdsResultImpl(placementId, result);
			}
		});
	}
	
	/**
	 * Rewarded video reports shown (4), finished (2) and closed (5); loading, load failure and
	 * expiry are only logged.
	 */
	private static RewardedVideoCallbacks createRewardedVideoCallbacks() {
		return new RewardedVideoCallbacks() {
			public void onRewardedVideoLoaded(boolean isPrecache) {
				NativeEngine.writeLog("onRewardedVideoLoaded: isPrecache: " + isPrecache);
			}
			public void onRewardedVideoFailedToLoad() {
				NativeEngine.writeLog("onRewardedVideoFailedToLoad");
			}
			public void onRewardedVideoShown() {
				NativeEngine.writeLog("onRewardedVideoShown");
				handleAdsResult(REWARDED_VIDEO_PLACEMENT, ADS_SHOWN);
			}
			// The amount v and name s are only logged; the engine receives just code 2.
			public void onRewardedVideoFinished(double v, String s) {
				NativeEngine.writeLog("onRewardedVideoFinished: v: " + v + ", s: " + s);
				handleAdsResult(REWARDED_VIDEO_PLACEMENT, ADS_COMPLETED);
			}
			public void onRewardedVideoClosed(boolean isFinished) {
				NativeEngine.writeLog("onRewardedVideoFinished: " + isFinished);
				handleAdsResult(REWARDED_VIDEO_PLACEMENT, ADS_CLOSED);
			}
			public void onRewardedVideoExpired() {
				NativeEngine.writeLog("onRewardedVideoExpired");
			}
		};
	}
	
	/**
	 * Interstitials report shown (4), clicked (3) and closed (5); other events are only logged.
	 */
	private static InterstitialCallbacks createInterstitialCallbacks() {
		return new InterstitialCallbacks() {
			public void onInterstitialLoaded(boolean isPrecache) {
				NativeEngine.writeLog("onInterstitialLoaded: isPrecache: " + isPrecache);
			}
			public void onInterstitialFailedToLoad() {
				NativeEngine.writeLog("onInterstitialFailedToLoad");
			}
			public void onInterstitialShown() {
				NativeEngine.writeLog("onInterstitialShown");
				handleAdsResult(INTERSTITIAL_PLACEMENT, ADS_SHOWN);
			}
			public void onInterstitialClicked() {
				NativeEngine.writeLog("onInterstitialClicked");
				handleAdsResult(INTERSTITIAL_PLACEMENT, ADS_CLICKED);
			}
			public void onInterstitialClosed() {
				NativeEngine.writeLog("onInterstitialClosed");
				handleAdsResult(INTERSTITIAL_PLACEMENT, ADS_CLOSED);
			}
			public void onInterstitialExpired() {
				NativeEngine.writeLog("onInterstitialExpired");
			}
		};
	}
}
