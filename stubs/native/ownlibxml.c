/*
 * Stand-in for the native engine, renderer and game content (the engine's XML library): holds no
 * game logic. It only has to load; the Java side declares no native method of its own.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
