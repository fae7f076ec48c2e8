/*
 * Bridges the Java side of the app and the native VEditor library, which the static block loads
 * when the class is first initialized. Native methods carry back presses, lifecycle, resize,
 * frame-step and touch calls down to C++. The static Java methods are called from native code to
 * read activity resources, paths and screen density, and to start UI work. Most of them go through
 * MainActivity.sSingleton, so it has to be set before native code calls in. Billing, URL and GDPR
 * requests are posted to the UI thread, while billing results return to native code through
 * GLSurfaceView.queueEvent on the game thread.
 */
package com.renralia.wayup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.internal.measurement.zzdq;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

// Wrapper for native library

public class NativeEngine {
	// -------------------------
	static public class DirectoryEntry {
		/**
		 * Built by listInternalDirectory as the listed parent path, a slash and the child name.
		 */
		public String path;
		/**
		 * True when listing this path again returned at least one child, so an empty asset folder
		 * reads as a file.
		 */
		boolean isDirectory;
		
		public DirectoryEntry(String path, boolean dir) {
			this.path = path;
			isDirectory = dir;
		}
	}

	// -------------------------
	public static String LOG_TAG = "VEngine";
	/**
	 * Callers pass printf-style formats such as "Retry after: %d ms" with matching arguments,
	 * which are accepted and dropped here, so no message is ever written.
	 */
	public static void writeLog(String text, Object ...args) {
		// logging is disabled
	}
	
	// -------------------------
	// Calls from Java to C++
	// -------------------------
	
	// native method implemented in VEditor library
	public static native void backPressed();
	
	public static native void init();
	public static native void resize(int width, int height);
	public static native void step();
	
	public static native void onPause();
	public static native void onResume();
	
	/**
	 * Begin and end carry one pointer, while move and cancel carry parallel arrays where index i
	 * of pointerId, x and y describes the same pointer.
	 */
	public static native void touchesBegin(int pointerId, float x, float y);
	public static native void touchesMove(int[] pointerId, float[] x, float[] y);
	public static native void touchesEnd(int pointerId, float x, float y);
	public static native void touchesCancel(int[] pointerId, float[] x, float[] y);

	// -------------------------
	// Calls from C++ to Java
	// -------------------------
	
	public static Object getMainActivity() {
		return MainActivity.sSingleton;
	}
	
	public static Object getAssetManager() {
		return MainActivity.sSingleton.getResources().getAssets();
	}
	
	public static String getDataDir() {
		// The trailing slash lets native code append a file name directly to the returned path.
		return MainActivity.sSingleton.getFilesDir().getPath() + "/";
	}
	
	public static String getStorageRootDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**
	 * Returns the default display's horizontal xdpi, or -1 when the activity, its window manager
	 * or its display is missing, so a negative result means the density is unknown.
	 */
	public static float getScreenDPI() {

		if (MainActivity.sSingleton != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = MainActivity.sSingleton.getWindowManager();

			if (windowManager != null) {
				Display display = windowManager.getDefaultDisplay();

				if (display != null) {
					display.getMetrics(metrics);
					return metrics.xdpi;
				}
			}
		}

		return -1;
	}

	/**
	 * Sends the app to the background by starting the home screen, without finishing the activity.
	 */
	public static void minimizeApplication() {
		MainActivity.sSingleton.runOnUiThread(new Runnable() {
			@Override public void run() {
				// Sending APP to background
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MainActivity.sSingleton.startActivity(startMain);
			}
		});
	}

	/**
	 * Sets an RTC alarm 100 ms ahead that relaunches classToRestart, then ends the process with
	 * System.exit(0); the alarm must be set first because nothing runs after exit, and the system
	 * fires it after the process is gone.
	 */
	public static void restartApplication(Context context,Class<?> classToRestart){
		writeLog("RESTART!");
		Intent restart = new Intent(context, classToRestart);
		PendingIntent pendingintent = PendingIntent.getActivity(context, 123456, restart,PendingIntent.FLAG_IMMUTABLE);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingintent);
		System.exit(0);
	}
	
	/**
	 * Posts the consume to the UI thread; the outcome arrives later through the listener in
	 * Purchases.initialize, not as a return value.
	 */
	public static void consume(final String purchaseToken) {
		// Invoke on UI thread
		MainActivity.sSingleton.runOnUiThread(new Runnable() {
			@Override public void run() {
				MainActivity.sSingleton.mPurchases.consume(purchaseToken);
			}
		});
	}
	
	/**
	 * Opens the URL in whatever app handles ACTION_VIEW; if no app can handle it, the exception is
	 * caught and printed so the UI thread keeps running.
	 */
	public static void openURL(final String url) {
		MainActivity.sSingleton.runOnUiThread(new Runnable() {
			@Override public void run() {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					MainActivity.sSingleton.startActivity(i);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	public static void rateUs() {
		MainActivity.sSingleton.runOnUiThread(new Runnable() {
			@Override public void run() {
				MainActivity.sSingleton.rateApp();
			}
		});
	}

	// -------------------------

	public static void purchase(final String productId) {
		MainActivity.sSingleton.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        MainActivity.sSingleton.mPurchases.purchase(productId);
      }
    });
	}
	
	/**
	 * Runs on the caller's thread, unlike the other billing calls, and returns an array copied
	 * under the Purchases lock that later updates do not change.
	 */
	public static PurchaseInfo[] getPurchasesInventory() {
		return MainActivity.sSingleton.mPurchases.getInventory();
	}
	
	/**
	 * Prices come back later through handleProductInfo, one call per product that has price data,
	 * on the game thread.
	 */
	public static void queryProductsInfo(String[] products) {
    MainActivity.sSingleton.runOnUiThread(
        () -> MainActivity.sSingleton.mPurchases.queryProductsInfo(products)
    );
    }

	public static void updatePurchases() {
		MainActivity.sSingleton.runOnUiThread(new Runnable() {
			@Override public void run() {
				MainActivity.sSingleton.mPurchases.updatePurchases();
			}
		});
	}

	// -------------------------

	// call product info back to native code
	public static native void handleProductInfo(String productId, float priceMicros, String currency, String priceText);

	public static native void purchasesUpdatedImpl();

	/**
	 * If the activity has no view yet, the notice is dropped rather than queued for later.
	 */
	public static void purchasesUpdated() {
		GLSurfaceView view = MainActivity.sSingleton.mView;

		if (view == null)
			return;

		// invoke on game thread
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				purchasesUpdatedImpl();
			}
		});
	}

	public static native void purchaseFailedImpl(boolean cancelled);

	/**
	 * cancelled is true only for billing response code 1, the user cancel; like purchasesUpdated,
	 * the call is dropped when there is no view.
	 */
	public static void purchaseFailed(boolean cancelled) {
		GLSurfaceView view = MainActivity.sSingleton.mView;

		if (view == null)
			return;

		// invoke on game thread
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				purchaseFailedImpl(cancelled);
			}
		});
	}

	// -------------
	// touches processing

	public static void handleActionDown(int pointerId, float x, float y) {
		touchesBegin( pointerId, x, y );
	}

	public static void handleActionMove(int[] pointerIds, float[] x, float[] y) {
		touchesMove( pointerIds, x, y );
	}

	public static void handleActionUp(int pointerId, float x, float y) {
		touchesEnd( pointerId, x, y );
	}

	public static void handleActionCancel(int[] pointerIds, float[] x, float[] y) {
		touchesCancel( pointerIds, x, y );
	}

	// -------------------------
	// ads wrapper

	// native method implemented in VEditor library
	public static native void handleAdsResultImpl(String placement, int result);
	
	// -------------------------
	// GDPR
	
	public static void setGDPRConsent(boolean format, boolean consent, String consents) {
		GDPRController.setConsent(format, consent, consents);
	}
	
	public static boolean needAskGDPRConsent() {
		return GDPRController.needAskConsent();
	}
	
	public static boolean haveGDPRConsent() {
		return GDPRController.haveConsent();
	}
	
	public static void withdrawGDPRConsent() {
		MainActivity.sSingleton.runOnUiThread(new Runnable() {
			@Override public void run() {
				// The app restarts only when GDPRController reports that the withdrawal succeeded,
				// so it comes back up in a new process.
				if (GDPRController.withdrawConsent()) {
					writeLog("Consent withdrawn!");
					restartApplication(MainActivity.sSingleton, MainActivity.class);
				}
			}
		});
	}
	
	public static String getQueryConsentResult() {
		return GDPRController.getQueryConsentResult();
	}
	
	public static String getStoredConsentQueryResult() {
		return GDPRController.getStoredConsentQueryResult();
	}
	
	public static boolean canWithdrawGDPRConsent() {
		return GDPRController.canWithdrawConsent();
	}
	
	// -------------------------

	public static DirectoryEntry[] listInternalDirectory(String path) {
		AssetManager assetManager = MainActivity.sSingleton.getResources().getAssets();
		ArrayList<DirectoryEntry> entries = new ArrayList<>();
		try {
			// Lists a single level of the assets and classifies each name by listing it again,
			// since AssetManager has no direct directory test.
			String[] names = assetManager.list(path);
			if (names != null) {
				for (String name : names) {
					String newPath = path + "/" + name;
					String[] children = assetManager.list(newPath);
					if (children != null) {
						// A name without children counts as a file, so an empty folder is also
						// reported as a file.
						if (children.length > 0)
							entries.add(new DirectoryEntry(newPath, true));
						else
							entries.add(new DirectoryEntry(newPath, false));
					}
				}
			}
		}
		catch(Exception e) {
			// A failure part way through stops the loop, but the entries already collected are
			// still returned.
			e.printStackTrace();
		}
		// Returns an empty array rather than null when nothing was listed.
		return entries.toArray(new DirectoryEntry[0]);
	}

	/**
	 * Event name that logAnalyticsEvent handles specially before logging it.
	 */
	private static final String sDirtyCheaters = "cheater";
	// -------------
	// analytics
	public static void logAnalyticsEvent(final String name, final Bundle bundle) {
		// Empty names return before any hop to the UI thread.
		if (name.isEmpty())
			return;

		MainActivity.sSingleton.runOnUiThread(new Runnable() {
			@Override public void run() {
				// When mFirebaseAnalytics is not set, the event is dropped.
				FirebaseAnalytics mgr = MainActivity.sSingleton.mFirebaseAnalytics;
				if (mgr != null) {
					boolean iAmDirtyCheater = name.equals(sDirtyCheaters);

					zzdq impl = mgr.a;

					// Only for a name equal to sDirtyCheaters, an error line is logged and
					// impl.zza(Boolean.TRUE) is called before the event itself goes to
					// impl.zza(name, bundle).
					if (iAmDirtyCheater) {
						Log.e("Voltage", "I see you. Dirty cheater.");
						impl.zza(Boolean.TRUE);
					}

					impl.zza(name, bundle);
				}
			}
		});
	}

    static {
		try {
			writeLog("Loading native library: VEditor");
			// Runs once at class initialization, before any native method declared here can be
			// called.
			System.loadLibrary("VEditor");
		} catch(Exception e) {
			writeLog(e.getMessage());
		}
    }
}
