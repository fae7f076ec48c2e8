/*
 * Hosts the game: onCreate publishes the activity in sSingleton, sets up analytics and Purchases,
 * and installs a GL view whose renderer runs the engine's init, resize and per-frame step on the
 * GL thread. Lifecycle, back and touch events arrive on the UI thread, and each is queued onto
 * that same GL thread with queueEvent, so the engine is only ever called from one thread.
 */
package com.renralia.wayup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

import com.google.firebase.analytics.FirebaseAnalytics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's activity. The engine draws into mView, and every call into the engine is queued on
 * mView's game thread.
 */
public class MainActivity extends Activity {
	public static MainActivity sSingleton = null;

	public GLSurfaceView mView;
	Purchases mPurchases;
	FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static callers such as GDPRController reach the activity's preferences through this
		// field, and a recreated activity overwrites it.
		sSingleton = this;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mPurchases = new Purchases();
		mPurchases.initialize(this);

		mView = new GLSurfaceView(this);
		// GLSurfaceView needs the context version before setRenderer, which also starts the GL
		// thread.
		mView.setEGLContextClientVersion(2);
		mView.setRenderer(new GLSurfaceView.Renderer() {
			@Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				NativeEngine.init();
			}
			@Override public void onSurfaceChanged(GL10 gl, int width, int height) {
				NativeEngine.resize(width, height);
			}
			@Override public void onDrawFrame(GL10 gl) {
				NativeEngine.step();
			}
		});
		setContentView(mView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The engine's pause is queued before the view stops its render thread, and in onResume
		// its resume is queued after the thread restarts.
		mView.queueEvent(NativeEngine::onPause);
		mView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
		mView.queueEvent(NativeEngine::onResume);
	}

	@Override
	public void onBackPressed() {
		// The engine decides what back means, so the activity is not finished here.
		mView.queueEvent(NativeEngine::backPressed);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down and up carry the pointer that changed; move and cancel carry every pointer.
		final int count = event.getPointerCount();
		// Pointer data is copied out now because the lambdas run later on the GL thread, after
		// this event has been handled.
		final int[] ids = new int[count];
		final float[] x = new float[count];
		final float[] y = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			x[i] = event.getX(i);
			y[i] = event.getY(i);
		}
		// For down and up events this picks the pointer that changed: a pointer-down for a second
		// finger has index 1, so ids[1], x[1] and y[1] are sent, which is id 6 at 30, 40 in
		// MainActivityTest.
		final int index = event.getActionIndex();

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				mView.queueEvent(() -> NativeEngine.handleActionDown(ids[index], x[index], y[index]));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mView.queueEvent(() -> NativeEngine.handleActionUp(ids[index], x[index], y[index]));
				return true;
			case MotionEvent.ACTION_MOVE:
				mView.queueEvent(() -> NativeEngine.handleActionMove(ids, x, y));
				return true;
			case MotionEvent.ACTION_CANCEL:
				mView.queueEvent(() -> NativeEngine.handleActionCancel(ids, x, y));
				return true;
		}
		return super.onTouchEvent(event);
	}

	public void rateApp() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}
}
