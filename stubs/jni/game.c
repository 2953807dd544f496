/*
 * Stand-in for the game's native library: the four native methods that the Java side declares,
 * with no game behind them.
 */
#include <jni.h>
#include <stdio.h>

/* AdActivityに並ぶ順の広告表示関数名 */
static const char *ad_funcs[] = {
	"performEventAdMob", "performEventAdLantis", "performEventAMoAd", "performEventADResult",
	"performEventInMobiAd", "performEventIMobileAd", "performEventNend", "performEventAdStirRTB",
	"performEventAdStirAdpapri", "performEventAdStirBPC", "performEventGameFeat",
};
static int ad_index = 0;

JNIEXPORT void JNICALL Java_jp_co_galdanix_fairune_ActivityBase_NativeCallPlayEffectAsync(JNIEnv *env, jclass clazz, jstring filename)
{
	jclass helper = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxHelper");
	jmethodID play = (*env)->GetStaticMethodID(env, helper, "playEffect", "(Ljava/lang/String;Z)V");
	(*env)->CallStaticVoidMethod(env, helper, play, filename, JNI_FALSE);
}

JNIEXPORT jstring JNICALL Java_jp_co_galdanix_fairune_ActivityBase_NativeGetTweetText(JNIEnv *env, jclass clazz, jint score)
{
	char text[64];
	snprintf(text, sizeof(text), "My score: %d", (int)score);
	return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jboolean JNICALL Java_jp_co_galdanix_fairune_AdActivity_NativeCallIsEnableGameFeat(JNIEnv *env, jclass clazz)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_jp_co_galdanix_fairune_AdActivity_NativeCallRotateAd(JNIEnv *env, jclass clazz)
{
	jmethodID select = (*env)->GetStaticMethodID(env, clazz, "SelectViewAd", "(Ljava/lang/String;)V");
	const char *func = ad_funcs[ad_index];
	ad_index = (ad_index + 1) % (int)(sizeof(ad_funcs) / sizeof(ad_funcs[0]));
	(*env)->CallStaticVoidMethod(env, clazz, select, (*env)->NewStringUTF(env, func));
}
