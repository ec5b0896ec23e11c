/*
 * Stand-in for the native engine, renderer and game content: holds no game logic.
 * Shared by the stand-in libraries: record() reports a native call with its arguments to the Java
 * recorder nativestub.NativeRecorder, which prints it and keeps it for tests.
 */
#ifndef NATIVESTUB_H
#define NATIVESTUB_H

#include <jni.h>
#include <stdarg.h>
#include <string.h>

static jobject box(JNIEnv *env, const char *cls, const char *sig, jvalue v)
{
	jclass c = (*env)->FindClass(env, cls);
	jmethodID valueOf = c ? (*env)->GetStaticMethodID(env, c, "valueOf", sig) : NULL;
	return valueOf ? (*env)->CallStaticObjectMethodA(env, c, valueOf, &v) : NULL;
}

/*
 * name is "SimpleClassName.method" of the class that declares the native method. types holds one
 * letter an argument: 'I' an int (boxed as Integer), 'F' a float (boxed as Float), 'L' an object
 * (String, array, Activity) passed as it is. The classes are looked up on each call from the
 * current JNIEnv, so they come from the loader of the calling class (Robolectric's sandbox too).
 * A failure is printed by Java and cleared, so the Java caller goes on as after any native call.
 */
static void record(JNIEnv *env, const char *name, const char *types, ...)
{
	jclass recorder = (*env)->FindClass(env, "nativestub/NativeRecorder");
	jmethodID method = recorder ? (*env)->GetStaticMethodID(env, recorder, "record",
			"(Ljava/lang/String;[Ljava/lang/Object;)V") : NULL;
	jclass object = method ? (*env)->FindClass(env, "java/lang/Object") : NULL;
	jobjectArray args = object ? (*env)->NewObjectArray(env, (jsize) strlen(types), object, NULL) : NULL;
	va_list ap;
	va_start(ap, types);
	for (jsize i = 0; args && types[i] && !(*env)->ExceptionCheck(env); i++) {
		jvalue v;
		jobject arg;
		if (types[i] == 'I') {
			v.i = va_arg(ap, jint);
			arg = box(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", v);
		} else if (types[i] == 'F') {
			v.f = (jfloat) va_arg(ap, double);
			arg = box(env, "java/lang/Float", "(F)Ljava/lang/Float;", v);
		} else {
			arg = va_arg(ap, jobject);
		}
		if (!(*env)->ExceptionCheck(env))
			(*env)->SetObjectArrayElement(env, args, i, arg);
	}
	va_end(ap);
	jstring jname = args && !(*env)->ExceptionCheck(env) ? (*env)->NewStringUTF(env, name) : NULL;
	if (jname)
		(*env)->CallStaticVoidMethod(env, recorder, method, jname, args);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

#endif
