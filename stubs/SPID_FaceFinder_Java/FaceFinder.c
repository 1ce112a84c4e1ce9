/*
 * Stand-in for the SDK's SPID_FaceFinder_Java library, class sg.com.zenlabex.spid.FaceFinder (not
 * the SDK): the one face of common/face.c and crops around its eyes (stubs/README.md).
 * activation = the face box's quality / 100; blink = 1 when the grey at both eye points is not
 * darker than the face box's mean grey.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_FaceFinder.h"
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_FaceFinder_##name

static int handles; /* handles given out: bit i set = handle i + 1 open */

JNIEXPORT jlong FN(Java_1SPID_1FaceFinder_1Init)(JNIEnv *env, jobject self, jint detector)
{
	int i = 0;
	if (detector < 0 || detector > 1) {
		set_i(env, self, "last_error", RC_BAD);
		return 0;
	}
	while (i < 31 && handles & 1 << i) i++;
	handles |= 1 << i;
	return i + 1;
}

static int open_handle(jlong h) { return h > 0 && h <= 31 && handles & 1 << (h - 1); }

JNIEXPORT jint FN(Java_1SPID_1FaceFinder_1Uninit)(JNIEnv *env, jobject self, jlong h)
{
	if (!open_handle(h)) return RC_INIT;
	handles &= ~(1 << (h - 1));
	return RC_OK;
}

JNIEXPORT jint FN(Java_1SPID_1FaceFinder_1Find)(JNIEnv *env, jobject self, jlong h, jbyteArray image, jint fmt, jint len)
{
	size_t n;
	unsigned char *buf = get_bytes(env, image, len, &n), out[32] = {0};
	Img im;
	FaceGeom g;
	jint rc = !open_handle(h) ? RC_INIT : img_read(buf, n, &im);
	free(buf);
	if (rc) return rc;
	if (face_find(&im, NULL, &g) == RC_OK) {
		int v[4] = {g.rex, g.rey, g.lex, g.ley}, blink = im.px[(size_t)g.rey * im.w + g.rex] >= g.mean &&
			im.px[(size_t)g.ley * im.w + g.lex] >= g.mean;
		double activation = img_quality(&im, &g.face) / 100.0;
		for (int i = 0; i < 16; i++) out[i] = (unsigned)v[i / 4] >> (8 * (i % 4));
		memcpy(out + 16, &activation, 8); /* little-endian, as FaceObjConvert reads it */
		for (int i = 0; i < 4; i++) out[24 + i] = (unsigned)blink >> (8 * i);
		set_b(env, self, "faces", out, 32);
		rc = 1;
	}
	img_free(&im);
	return rc;
}

/* The square around the eyes' midpoint, 2.5 eye distances wide, scaled to the size asked. */
JNIEXPORT jint FN(Java_1SPID_1FaceFinder_1CropFace)(JNIEnv *env, jobject self, jbyteArray image, jint fmt,
	jint rex, jint rey, jint lex, jint ley, jint w, jint h)
{
	size_t n;
	unsigned char *buf = get_bytes(env, image, -1, &n);
	double side = 2.5 * hypot(lex - rex, ley - rey);
	Img im, crop;
	jint rc = side <= 0 || w <= 0 || h <= 0 ? RC_BAD : img_read(buf, n, &im);
	free(buf);
	if (rc) return rc;
	int s = (int)side, x0 = (rex + lex) / 2 - s / 2, y0 = (rey + ley) / 2 - s / 2;
	img_alloc(&crop, s, s);
	for (int y = 0; y < s; y++) /* outside the image: its nearest pixel */
		for (int x = 0; x < s; x++) {
			int sx = x0 + x < 0 ? 0 : x0 + x >= im.w ? im.w - 1 : x0 + x, sy = y0 + y < 0 ? 0 : y0 + y >= im.h ? im.h - 1 : y0 + y;
			crop.px[(size_t)y * s + x] = im.px[(size_t)sy * im.w + sx];
		}
	img_resize(&crop, w, h);
	rc = put_img(env, self, "cropFace", NULL, &crop, fmt);
	img_free(&crop);
	img_free(&im);
	return rc;
}
