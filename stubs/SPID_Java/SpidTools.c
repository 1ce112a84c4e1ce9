/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.SpidTools (not the SDK):
 * WSQ as the stand-in container of rule 6 (stubs/README.md), with sampRate as its ppi;
 * 8-bit images only. The viewer is a renderer (rule 8): it checks that the template file exists.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_SpidTools.h"
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_SpidTools_##name

/* The WSQ container of w x h pixels with rows pitch apart; -1 when over limit (limit > 0). */
static jlong compress(JNIEnv *env, jobject self, jbyteArray image, jint ppi, jint w, jint h, jint bits, jint pitch, jint limit)
{
	size_t n;
	unsigned char *b = get_bytes(env, image, -1, &n);
	Img im;
	if (!pitch) pitch = w;
	jlong rc = bits != 8 || w <= 0 || h <= 0 || pitch < w || n < (size_t)pitch * (h - 1) + w ? RC_BAD : RC_OK;
	if (rc == RC_OK) {
		img_alloc(&im, w, h);
		for (int y = 0; y < h; y++) memcpy(im.px + (size_t)y * w, b + (size_t)y * pitch, w);
		unsigned char *wsq = wsq_write(&im, ppi, &n);
		if (limit > 0 && n > (size_t)limit) rc = RC_BAD;
		else {
			set_b(env, self, "outBuf", wsq, n);
			set_j(env, self, "outBufLen", n);
			set_j(env, self, "width", w);
			set_j(env, self, "height", h);
		}
		free(wsq);
		img_free(&im);
	}
	free(b);
	return rc;
}

JNIEXPORT jlong FN(JavaWSQCompress)(JNIEnv *env, jobject self, jbyteArray image, jint ppi, jint w, jint h, jint bits, jint pitch)
{
	return compress(env, self, image, ppi, w, h, bits, pitch, 0);
}

JNIEXPORT jlong FN(JavaWSQCompressLimitSize)(JNIEnv *env, jobject self, jbyteArray image, jint ppi, jint limit, jint w, jint h, jint bits)
{
	return compress(env, self, image, ppi, w, h, bits, 0, limit);
}

/* The pixels of a WSQ container, rows pitch apart (0: the width). */
JNIEXPORT jlong FN(JavaWSQDecompress)(JNIEnv *env, jobject self, jbyteArray wsq, jint len, jint pitch)
{
	size_t n;
	unsigned char *b = get_bytes(env, wsq, len, &n);
	Img im;
	jlong rc = n < 2 || b[0] != 0xFF || b[1] != 0xA0 ? RC_BAD : img_read(b, n, &im);
	free(b);
	if (rc) return rc;
	if (!pitch) pitch = im.w;
	if (pitch >= im.w) {
		unsigned char *raw = calloc((size_t)pitch * im.h, 1);
		for (int y = 0; y < im.h; y++) memcpy(raw + (size_t)y * pitch, im.px + (size_t)y * im.w, im.w);
		set_b(env, self, "outBuf", raw, (size_t)pitch * im.h);
		set_j(env, self, "outBufLen", (size_t)pitch * im.h);
		set_j(env, self, "width", im.w);
		set_j(env, self, "height", im.h);
		free(raw);
	} else rc = RC_BAD;
	img_free(&im);
	return rc;
}

JNIEXPORT jlong FN(JavaFPViwer)(JNIEnv *env, jobject self, jstring file, jstring view)
{
	char *p = get_str(env, file);
	jlong rc = p && access(p, R_OK) == 0 ? RC_OK : RC_BAD;
	free(p);
	return rc;
}
