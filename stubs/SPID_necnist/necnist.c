/*
 * Stand-in for the SDK's SPID_necnist library, class sg.com.zenlabex.pid.necnist (not the SDK):
 * WSQ as the stand-in container of rule 6 and image matching by rule 3 (stubs/README.md):
 * the similarity of the two images' features over their object boxes (the whole image when there
 * is no object). Formats are sg.com.zenlabex.pid.IMAGE_FORMAT codes; 8-bit images only.
 */
#include "stub.h"
#include "sg_com_zenlabex_pid_necnist.h"
#include <stdlib.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_pid_necnist_##name

static int feature(JNIEnv *env, jbyteArray a, jint w, jint h, jint fmt, unsigned char f[FEAT_LEN])
{
	size_t n;
	unsigned char *b = get_bytes(env, a, -1, &n);
	Img im;
	Box box;
	int rc = img_load(b, n, fmt, w, h, &im);
	free(b);
	if (rc) return rc;
	if (img_box(&im, &box)) box = (Box){0, 0, im.w, im.h};
	img_feature(&im, &box, f);
	img_free(&im);
	return RC_OK;
}

static jfloat match(JNIEnv *env, jbyteArray a, jint w1, jint h1, jint fmt1, jbyteArray b, jint w2, jint h2, jint fmt2)
{
	unsigned char fa[FEAT_LEN], fb[FEAT_LEN];
	if (feature(env, a, w1, h1, fmt1, fa) || feature(env, b, w2, h2, fmt2, fb)) return RC_BAD;
	return feat_similarity(fa, fb);
}

JNIEXPORT jfloat FN(match)(JNIEnv *env, jobject self, jbyteArray a, jint w1, jint h1, jint d1, jint ppi1, jint fmt1,
	jbyteArray b, jint w2, jint h2, jint d2, jint ppi2, jint fmt2)
{
	return match(env, a, w1, h1, fmt1, b, w2, h2, fmt2);
}

JNIEXPORT jfloat FN(match_1image)(JNIEnv *env, jobject self, jbyteArray a, jint w1, jint h1, jint d1, jint fmt1, jint ppi1,
	jbyteArray b, jint w2, jint h2, jint d2, jint fmt2, jint ppi2)
{
	return match(env, a, w1, h1, fmt1, b, w2, h2, fmt2);
}

JNIEXPORT jfloat FN(match_1image_1f)(JNIEnv *env, jobject self, jint fileFmt, jbyteArray a, jint w1, jint h1, jint d1, jint fmt1,
	jint ppi1, jbyteArray b, jint w2, jint h2, jint d2, jint fmt2, jint ppi2)
{
	return match(env, a, w1, h1, fmt1, b, w2, h2, fmt2);
}

JNIEXPORT jbyteArray FN(compressWSQ)(JNIEnv *env, jobject self, jbyteArray image, jint w, jint h, jint depth, jint ppi)
{
	size_t n;
	unsigned char *b = get_bytes(env, image, -1, &n), *wsq;
	Img im;
	jbyteArray out = NULL;
	if (depth == 8 && img_load(b, n, FMT_RAW, w, h, &im) == RC_OK) {
		wsq = wsq_write(&im, ppi, &n);
		out = new_bytes(env, wsq, n);
		free(wsq);
		img_free(&im);
	}
	free(b);
	return out;
}

JNIEXPORT jbyteArray FN(decompressWSQ)(JNIEnv *env, jobject self, jbyteArray wsq, jint bitrate, jint w, jint h, jint ppi)
{
	size_t n;
	unsigned char *b = get_bytes(env, wsq, -1, &n);
	Img im;
	jbyteArray out = NULL;
	if (n > 2 && b[0] == 0xFF && b[1] == 0xA0 && img_read(b, n, &im) == RC_OK) {
		out = new_bytes(env, im.px, (size_t)im.w * im.h);
		img_free(&im);
	}
	free(b);
	return out;
}
