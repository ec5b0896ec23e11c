/*
 * Stand-in for the native engine, renderer and game content (the engine's library): holds no game
 * logic. Each native method that the engine's Java classes (com.dratatec.ownengine.*) declare only
 * reports its call with its arguments through nativestub.NativeRecorder.
 */
#include "nativestub.h"

/* com.dratatec.ownengine.Helper */

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_Helper_onSuccessSaveImage(JNIEnv *env, jobject self)
{
	record(env, "Helper.onSuccessSaveImage", "");
}

/* com.dratatec.ownengine.OwnActivity */

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnActivity_loadJNIHelper(JNIEnv *env, jobject self, jobject activity)
{
	record(env, "OwnActivity.loadJNIHelper", "L", activity);
}

/* com.dratatec.ownengine.OwnGameController */

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnGameController_onSurfaceCreated(JNIEnv *env, jobject self, jfloatArray matViewLook, jint wScreen, jint hScreen)
{
	record(env, "OwnGameController.onSurfaceCreated", "LII", matViewLook, wScreen, hScreen);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnGameController_onSurfaceChanged(JNIEnv *env, jobject self, jint wScreen, jint hScreen, jfloatArray matProjection, jfloatArray matProjectionView)
{
	record(env, "OwnGameController.onSurfaceChanged", "IILL", wScreen, hScreen, matProjection, matProjectionView);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnGameController_setBesarCanvas(JNIEnv *env, jobject self, jint canvasW, jint canvasH)
{
	record(env, "OwnGameController.setBesarCanvas", "II", canvasW, canvasH);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnGameController_setScreenDifference(JNIEnv *env, jobject self, jint screenDifference)
{
	record(env, "OwnGameController.setScreenDifference", "I", screenDifference);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnGameController_finishLoadAtlas(JNIEnv *env, jobject self, jint pos, jobjectArray imageAtlas, jobjectArray sizeAtlas)
{
	record(env, "OwnGameController.finishLoadAtlas", "ILL", pos, imageAtlas, sizeAtlas);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnGameController_finishLoadOneImageAtlas(JNIEnv *env, jobject self, jint pos, jobjectArray imageAtlas_singleIndex)
{
	record(env, "OwnGameController.finishLoadOneImageAtlas", "IL", pos, imageAtlas_singleIndex);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnGameController_finishLoadAllImageAtlas(JNIEnv *env, jobject self, jint size)
{
	record(env, "OwnGameController.finishLoadAllImageAtlas", "I", size);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnGameController_glPaused(JNIEnv *env, jobject self)
{
	record(env, "OwnGameController.glPaused", "");
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnGameController_glResume(JNIEnv *env, jobject self, jfloat delta)
{
	record(env, "OwnGameController.glResume", "F", delta);
}

/* com.dratatec.ownengine.OwnUtilities */

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnUtilities_onSuccessDownloadImage(JNIEnv *env, jobject self, jstring propName, jobjectArray imageData)
{
	record(env, "OwnUtilities.onSuccessDownloadImage", "LL", propName, imageData);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnUtilities_onFailedDownloadImage(JNIEnv *env, jobject self)
{
	record(env, "OwnUtilities.onFailedDownloadImage", "");
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnUtilities_onSuccessDownloadImage2(JNIEnv *env, jobject self, jstring propName, jobjectArray imageData)
{
	record(env, "OwnUtilities.onSuccessDownloadImage2", "LL", propName, imageData);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnUtilities_onFailedDownloadImage2(JNIEnv *env, jobject self, jstring propName)
{
	record(env, "OwnUtilities.onFailedDownloadImage2", "L", propName);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnUtilities_onSuccessDownloadImage3(JNIEnv *env, jobject self, jstring propName, jobjectArray imageData)
{
	record(env, "OwnUtilities.onSuccessDownloadImage3", "LL", propName, imageData);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_OwnUtilities_onFailedDownloadImage3(JNIEnv *env, jobject self, jstring propName)
{
	record(env, "OwnUtilities.onFailedDownloadImage3", "L", propName);
}

/* com.dratatec.ownengine.sdk.iap.IAPManager */

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_iap_IAPManager_IAPDataFinish(JNIEnv *env, jobject self, jstring iapID, jstring price)
{
	record(env, "IAPManager.IAPDataFinish", "LL", iapID, price);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_iap_IAPManager_IAPDataBought(JNIEnv *env, jobject self)
{
	record(env, "IAPManager.IAPDataBought", "");
}

/* com.dratatec.ownengine.sdk.ownconnectsdk.OwnConWrapper */

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_ownconnectsdk_OwnConWrapper_onSuccessUserCode(JNIEnv *env, jobject self, jstring userCode)
{
	record(env, "OwnConWrapper.onSuccessUserCode", "L", userCode);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_ownconnectsdk_OwnConWrapper_onFailedUserCode(JNIEnv *env, jobject self, jstring noteEnglish)
{
	record(env, "OwnConWrapper.onFailedUserCode", "L", noteEnglish);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_ownconnectsdk_OwnConWrapper_onSuccessSetName(JNIEnv *env, jobject self, jstring arr)
{
	record(env, "OwnConWrapper.onSuccessSetName", "L", arr);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_ownconnectsdk_OwnConWrapper_onFailedSetName(JNIEnv *env, jobject self, jstring arr)
{
	record(env, "OwnConWrapper.onFailedSetName", "L", arr);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_ownconnectsdk_OwnConWrapper_onSuccessLogin(JNIEnv *env, jobject self, jstring arr)
{
	record(env, "OwnConWrapper.onSuccessLogin", "L", arr);
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_ownconnectsdk_OwnConWrapper_onFailedLogin(JNIEnv *env, jobject self, jstring noteEnglish)
{
	record(env, "OwnConWrapper.onFailedLogin", "L", noteEnglish);
}

/* com.dratatec.ownengine.sdk.playservice.PlayServiceManager */

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_playservice_PlayServiceManager_callListenerFailedLogin(JNIEnv *env, jobject self)
{
	record(env, "PlayServiceManager.callListenerFailedLogin", "");
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_playservice_PlayServiceManager_callListenerFinishLogin(JNIEnv *env, jobject self)
{
	record(env, "PlayServiceManager.callListenerFinishLogin", "");
}

JNIEXPORT void JNICALL Java_com_dratatec_ownengine_sdk_playservice_PlayServiceManager_onLoadCloudFinish(JNIEnv *env, jobject self, jstring dataSave)
{
	record(env, "PlayServiceManager.onLoadCloudFinish", "L", dataSave);
}
