/*
 * Stand-in for the SDK's SPID_Face_Java library, class sg.com.zenlabex.spid.Face (not the SDK):
 * the one face of an image and its feature, with the shared code of common/face.c
 * (stubs/README.md). The Proc forms do what their plain forms do.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_Face.h"
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_Face_##name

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

/* The face into faces, 48 bytes: face box, head box, left eye, right eye (ints, little-endian). */
JNIEXPORT jlong FN(FindFace)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong fmt, jlong max)
{
	size_t n;
	unsigned char *buf = get_bytes(env, image, len, &n), out[48];
	Img im;
	FaceGeom g;
	jlong rc = !face_initialised ? RC_INIT : img_read(buf, n, &im);
	free(buf);
	if (rc) return rc;
	if ((rc = max < 1 ? RC_BAD : face_find(&im, NULL, &g)) == RC_OK) {
		int v[12] = {g.face.x0, g.face.y0, g.face.x1, g.face.y1, g.head.x0, g.head.y0, g.head.x1, g.head.y1,
			g.lex, g.ley, g.rex, g.rey};
		for (int i = 0; i < 48; i++) out[i] = (unsigned)v[i / 4] >> (8 * (i % 4));
		set_b(env, self, "faces", out, 48);
		set_i(env, self, "m_nFaces", 1);
	}
	img_free(&im);
	return rc;
}

/* The box of the XML's faceArea. */
static jlong fe_info(JNIEnv *env, jobject self, jbyteArray image, jlong len, jstring xml)
{
	char *s = get_str(env, xml), *area = s ? strstr(s, "<faceArea>") : NULL;
	Box b;
	int ok = area && sscanf(area, "<faceArea> <left>%d</left> <top>%d</top> <right>%d</right> <bottom>%d</bottom>",
		&b.x0, &b.y0, &b.x1, &b.y1) == 4;
	free(s);
	return !face_initialised ? RC_INIT : ok ? face_fe(env, self, image, len, &b, 0) : RC_BAD;
}

JNIEXPORT jlong FN(FaceFE)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong fmt, jlong option)
{
	return face_fe(env, self, image, len, NULL, 0);
}

JNIEXPORT jlong FN(FaceFEProc)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong fmt, jlong option)
{
	return face_fe(env, self, image, len, NULL, 0);
}

JNIEXPORT jlong FN(FaceFEEx)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong fmt, jlong option)
{
	return face_fe(env, self, image, len, NULL, 1);
}

JNIEXPORT jlong FN(FaceFEExProc)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong fmt, jlong option)
{
	return face_fe(env, self, image, len, NULL, 1);
}

JNIEXPORT jlong FN(FaceFE_1SetFaceInfo)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong fmt, jstring xml)
{
	return fe_info(env, self, image, len, xml);
}

JNIEXPORT jlong FN(FaceFEProc_1SetFaceInfo)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong fmt, jstring xml)
{
	return fe_info(env, self, image, len, xml);
}

JNIEXPORT jfloat FN(FaceVerify)(JNIEnv *env, jobject self, jbyteArray a, jlong alen, jbyteArray b, jlong blen)
{
	return face_verify(env, a, alen, b, blen);
}

JNIEXPORT jfloat FN(FaceVerifyProc)(JNIEnv *env, jobject self, jbyteArray a, jlong alen, jbyteArray b, jlong blen)
{
	return FN(FaceVerify)(env, self, a, alen, b, blen);
}
