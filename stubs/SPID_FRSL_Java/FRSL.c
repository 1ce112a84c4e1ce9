/*
 * Stand-in for the SDK's SPID_FRSL_Java library, class sg.com.zenlabex.spid.FRSL (not the SDK):
 * face features and verification with the shared code of common/face.c (stubs/README.md).
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_FRSL.h"

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_FRSL_##name

JNIEXPORT jlong FN(FaceInitialize)(JNIEnv *env, jobject self)
{
	face_initialised = 1;
	return RC_OK;
}

JNIEXPORT jlong FN(FaceTerminate)(JNIEnv *env, jobject self)
{
	face_initialised = 0;
	return RC_OK;
}

JNIEXPORT jlong FN(FaceFE)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong fmt, jlong samples)
{
	return face_fe(env, self, image, len, NULL, 0);
}

JNIEXPORT jfloat FN(FaceVerify)(JNIEnv *env, jobject self, jbyteArray a, jlong alen, jbyteArray b, jlong blen)
{
	return face_verify(env, a, alen, b, blen);
}
