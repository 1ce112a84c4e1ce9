/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.Signature (not the SDK):
 * the signature pad is the virtual device of rule 4 (../shared/STANDINS.md).
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_Signature.h"
#include <stdlib.h>

/* The device image as BMP into the caller's buffer; its length, or -1 when it doesn't fit. */
JNIEXPORT jint JNICALL Java_sg_com_zenlabex_spid_Signature_JavaSignatureCapture(JNIEnv *env, jobject self, jbyteArray out,
	jint max_size, jint max_zone, jint max_points)
{
	Img im;
	size_t n;
	if (device_image(env, &im)) return RC_NONE;
	unsigned char *bmp = img_write(&im, FMT_BMP, &n);
	img_free(&im);
	jint rc = !out || n > (size_t)max_size || n > (size_t)(*env)->GetArrayLength(env, out) ? RC_BAD : (jint)n;
	if (rc > 0) (*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *)bmp);
	free(bmp);
	return rc;
}
