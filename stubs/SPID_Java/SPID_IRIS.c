/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.SPID_IRIS (not the SDK):
 * the virtual device of rule 4 (stubs/README.md); its left half is the left iris, its right
 * half the right one (BMP), each quality over the half's object box (the whole half without one).
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_SPID_IRIS.h"

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_SPID_1IRIS_##name

static int initialised;

JNIEXPORT jint FN(JavaIris_1Device_1Init)(JNIEnv *env, jobject self, jint type)
{
	if (type != -1 && type != 0) return RC_BAD;
	if (device_ready(env)) return RC_NONE;
	initialised = 1;
	return RC_OK;
}

JNIEXPORT jint FN(JavaIris_1Device_1Close)(JNIEnv *env, jobject self)
{
	initialised = 0;
	return RC_OK;
}

JNIEXPORT jint FN(JavaIris_1Capture)(JNIEnv *env, jobject self, jint timeout, jint mode)
{
	Img im, eye;
	if (!initialised) return RC_INIT;
	if (device_image(env, &im)) return RC_NONE;
	Box full = {0, 0, im.w, im.h}, b;
	for (int i = 0; i < 2; i++) {
		Box half = box_strip(&full, i, 2);
		img_crop(&im, &half, &eye);
		if (img_box(&eye, &b)) b = (Box){0, 0, eye.w, eye.h};
		set_j(env, self, i ? "RightIrisQuality" : "LeftIrisQuality", img_quality(&eye, &b));
		put_img(env, self, i ? "RightIrisImage" : "LeftIrisImage", NULL, &eye, FMT_BMP);
		img_free(&eye);
	}
	img_free(&im);
	return RC_OK;
}
