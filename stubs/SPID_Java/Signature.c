/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.Signature (not the SDK):
 * the signature pad is the virtual device of rule 4 (stubs/README.md).
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_Signature.h"

/* The device image as BMP into the caller's buffer; its length, or -1 when it doesn't fit. */
JNIEXPORT jint JNICALL Java_sg_com_zenlabex_spid_Signature_JavaSignatureCapture(JNIEnv *env, jobject self, jbyteArray out,
	jint max_size, jint max_zone, jint max_points)
{
	Img im;
	if (device_image(env, &im)) return RC_NONE;
	jint rc = put_bmp_into(env, out, &im, (size_t)max_size);
	img_free(&im);
	return rc;
}
