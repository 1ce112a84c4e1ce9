/*
 * Stand-in for the SDK's SPID_FPCaptureD_Java_Dll library, class sg.com.zenlabex.spid.FPCaptureD
 * (not the SDK): captures from the virtual device of rule 4 (stubs/README.md), the image in
 * the IMAGE_FORMAT nFormat and, when nFmd is a MINUTIAE_FORMAT code, its template in that format.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_FPCaptureD.h"
#include <stdio.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_FPCaptureD_##name

static int initialised;

JNIEXPORT jlong FN(Initialize)(JNIEnv *env, jobject self, jlong type, jlong xdpi, jlong ydpi, jlong timeout)
{
	if (device_ready(env)) return RC_NONE;
	initialised = 1;
	return RC_OK;
}

JNIEXPORT jlong FN(Close)(JNIEnv *env, jobject self)
{
	initialised = 0;
	return RC_OK;
}

/* Capture k (1 or 2) into ImageBufk, ImageLenk, MinutiaBufk and MinutiaLenk. */
static jlong capture(JNIEnv *env, jobject self, int k, jlong fmt, jlong fmd)
{
	char buf[16], len[16];
	unsigned char t[TPL_LEN];
	Img im;
	jlong rc = device_image(env, &im);
	if (rc == RC_OK) {
		sprintf(buf, "ImageBuf%d", k);
		sprintf(len, "ImageLen%d", k);
		rc = put_img(env, self, buf, len, &im, fmt);
		if (rc == RC_OK && fmd) rc = fmd < MINU_FMP5 || fmd > MINU_LAST ? RC_BAD : tpl_make(&im, fmd, t);
		if (rc == RC_OK && fmd) {
			sprintf(buf, "MinutiaBuf%d", k);
			sprintf(len, "MinutiaLen%d", k);
			set_b(env, self, buf, t, TPL_LEN);
			set_j(env, self, len, TPL_LEN);
		}
		img_free(&im);
	}
	sprintf(buf, "nErr%dStatus", k);
	set_j(env, self, buf, rc);
	return rc;
}

JNIEXPORT jlong FN(Capture)(JNIEnv *env, jobject self, jlong count, jlong fmt, jlong fmd, jlong flag)
{
	if (!initialised) return RC_INIT;
	if (count != 1 && count != 2) return RC_BAD;
	jlong rc = capture(env, self, 1, fmt, fmd);
	if (rc == RC_OK && count == 2) rc = capture(env, self, 2, fmt, fmd);
	return rc;
}
