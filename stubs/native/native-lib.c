/*
 * Stand-in for the native engine, renderer and game content (the game's library): holds no game
 * logic. Each native method that the game's Java classes (com.dratatec.onpointmecha.*) declare only
 * reports its call with its arguments through nativestub.NativeRecorder.
 */
#include "nativestub.h"

/* com.dratatec.onpointmecha.JavaHelper */

JNIEXPORT void JNICALL Java_com_dratatec_onpointmecha_JavaHelper_connected(JNIEnv *env, jobject self)
{
	record(env, "JavaHelper.connected", "");
}

JNIEXPORT void JNICALL Java_com_dratatec_onpointmecha_JavaHelper_notConnected(JNIEnv *env, jobject self)
{
	record(env, "JavaHelper.notConnected", "");
}

/* com.dratatec.onpointmecha.MainActivity */

JNIEXPORT void JNICALL Java_com_dratatec_onpointmecha_MainActivity_onGamePaused(JNIEnv *env, jobject self)
{
	record(env, "MainActivity.onGamePaused", "");
}

JNIEXPORT void JNICALL Java_com_dratatec_onpointmecha_MainActivity_onGameResumed(JNIEnv *env, jobject self)
{
	record(env, "MainActivity.onGameResumed", "");
}

JNIEXPORT void JNICALL Java_com_dratatec_onpointmecha_MainActivity_onBackPressedNative(JNIEnv *env, jobject self)
{
	record(env, "MainActivity.onBackPressedNative", "");
}

/* com.dratatec.onpointmecha.MainGame */

JNIEXPORT void JNICALL Java_com_dratatec_onpointmecha_MainGame_main(JNIEnv *env, jobject self)
{
	record(env, "MainGame.main", "");
}

JNIEXPORT void JNICALL Java_com_dratatec_onpointmecha_MainGame_onTouchBegin(JNIEnv *env, jobject self, jint pp, jint x, jint y)
{
	record(env, "MainGame.onTouchBegin", "III", pp, x, y);
}

JNIEXPORT void JNICALL Java_com_dratatec_onpointmecha_MainGame_onTouchDragged(JNIEnv *env, jobject self, jint pp, jint x, jint y)
{
	record(env, "MainGame.onTouchDragged", "III", pp, x, y);
}

JNIEXPORT void JNICALL Java_com_dratatec_onpointmecha_MainGame_onTouchEnded(JNIEnv *env, jobject self, jint pp, jint x, jint y)
{
	record(env, "MainGame.onTouchEnded", "III", pp, x, y);
}

JNIEXPORT void JNICALL Java_com_dratatec_onpointmecha_MainGame_onTouchCancelled(JNIEnv *env, jobject self, jint pp, jint x, jint y)
{
	record(env, "MainGame.onTouchCancelled", "III", pp, x, y);
}

JNIEXPORT void JNICALL Java_com_dratatec_onpointmecha_MainGame_setCallDibukaDariluar(JNIEnv *env, jobject self)
{
	record(env, "MainGame.setCallDibukaDariluar", "");
}
