/*
 * Stand-in for the SDK's SPID_Quality_Java library, class NECA.SPID.Quality.Fingerprint (not the
 * SDK): fingerprint quality by rule 3 of stubs/README.md, over the object's box (the whole
 * image when there is no object). NFIQ = 5 - min(4, quality / 20) (1 best); NFIQ2 = the quality.
 */
#include "stub.h"
#include "NECA_SPID_Quality_Fingerprint.h"
#include <stdlib.h>

#define FN(name) JNICALL Java_NECA_SPID_Quality_Fingerprint_##name

/* The quality of the image (RAW when w and h are given), or -1 when it doesn't decode. */
static jlong quality(JNIEnv *env, jbyteArray image, jlong len, int w, int h)
{
	size_t n;
	unsigned char *buf = get_bytes(env, image, len, &n);
	Img im;
	Box b;
	jlong q = img_load(buf, n, w > 0 && h > 0 ? FMT_RAW : FMT_BMP, w, h, &im);
	free(buf);
	if (q) return q;
	if (img_box(&im, &b)) b = (Box){0, 0, im.w, im.h};
	q = img_quality(&im, &b);
	img_free(&im);
	return q;
}

JNIEXPORT jlong FN(GetQuality)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jint resX, jint resY)
{
	return quality(env, image, len, 0, 0);
}

JNIEXPORT jlong FN(GetNFIQQuality)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jint w, jint h, jint bpp)
{
	jlong q = quality(env, image, len, w, h);
	return q < 0 ? q : 5 - (q / 20 < 4 ? q / 20 : 4);
}

JNIEXPORT jlong FN(GetNFIQ2Quality)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jint w, jint h, jint bpp)
{
	return quality(env, image, len, w, h);
}
