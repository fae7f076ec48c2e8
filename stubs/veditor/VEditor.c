/*
 * Stand-in for the VEditor engine, which is not part of this repository: one JNI function for
 * each native method of com.renralia.wayup.NativeEngine. Each writes one line, its method's name
 * and arguments, to android.util.Log under the tag "VEditor", and does nothing else.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define ENGINE(name) JNIEXPORT void JNICALL Java_com_renralia_wayup_NativeEngine_##name

static void say(JNIEnv *env, const char *format, ...) {
	char line[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "VEditor"), (*env)->NewStringUTF(env, line));
}

static const char *text(JNIEnv *env, jstring s, char *out) {
	if (s == NULL)
		return "null";
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, 256, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return out;
}

/* "[a, b]" of an int or float array (pointer ids and coordinates). */
static const char *numbers(JNIEnv *env, jarray a, int isFloat, char *out) {
	jsize n = (*env)->GetArrayLength(env, a);
	void *v = (*env)->GetPrimitiveArrayCritical(env, a, NULL);
	strcpy(out, "[");
	for (jsize k = 0; k < n; k++)
		sprintf(out + strlen(out), "%s%g", k ? ", " : "", isFloat ? (double) ((jfloat *) v)[k] : (double) ((jint *) v)[k]);
	strcat(out, "]");
	(*env)->ReleasePrimitiveArrayCritical(env, a, v, JNI_ABORT);
	return out;
}

ENGINE(backPressed)(JNIEnv *env, jclass c) { say(env, "backPressed()"); }
ENGINE(init)(JNIEnv *env, jclass c) { say(env, "init()"); }
ENGINE(resize)(JNIEnv *env, jclass c, jint width, jint height) { say(env, "resize(%d, %d)", width, height); }
ENGINE(step)(JNIEnv *env, jclass c) { say(env, "step()"); }
ENGINE(onPause)(JNIEnv *env, jclass c) { say(env, "onPause()"); }
ENGINE(onResume)(JNIEnv *env, jclass c) { say(env, "onResume()"); }

ENGINE(touchesBegin)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) {
	say(env, "touchesBegin(%d, %g, %g)", id, x, y);
}

ENGINE(touchesEnd)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) {
	say(env, "touchesEnd(%d, %g, %g)", id, x, y);
}

ENGINE(touchesMove)(JNIEnv *env, jclass c, jintArray ids, jfloatArray x, jfloatArray y) {
	char a[256], b[256], d[256];
	say(env, "touchesMove(%s, %s, %s)", numbers(env, ids, 0, a), numbers(env, x, 1, b), numbers(env, y, 1, d));
}

ENGINE(touchesCancel)(JNIEnv *env, jclass c, jintArray ids, jfloatArray x, jfloatArray y) {
	char a[256], b[256], d[256];
	say(env, "touchesCancel(%s, %s, %s)", numbers(env, ids, 0, a), numbers(env, x, 1, b), numbers(env, y, 1, d));
}

ENGINE(handleProductInfo)(JNIEnv *env, jclass c, jstring productId, jfloat price, jstring currency, jstring priceText) {
	char a[256], b[256], d[256];
	say(env, "handleProductInfo(%s, %g, %s, %s)", text(env, productId, a), price, text(env, currency, b), text(env, priceText, d));
}

ENGINE(purchasesUpdatedImpl)(JNIEnv *env, jclass c) { say(env, "purchasesUpdatedImpl()"); }

ENGINE(purchaseFailedImpl)(JNIEnv *env, jclass c, jboolean cancelled) {
	say(env, "purchaseFailedImpl(%s)", cancelled ? "true" : "false");
}

ENGINE(handleAdsResultImpl)(JNIEnv *env, jclass c, jstring placement, jint result) {
	char a[256];
	say(env, "handleAdsResultImpl(%s, %d)", text(env, placement, a), result);
}
