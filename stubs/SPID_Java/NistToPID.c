/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.NistToPID (not the SDK):
 * the face and the fingerprint templates of an ANSI/NIST transaction, read with the codec of
 * common/nist.c (stubs/README.md).
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_NistToPID.h"
#include <stdlib.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_NistToPID_##name

static Nist *decode(JNIEnv *env, jbyteArray buf, jint len)
{
	size_t n;
	unsigned char *b = get_bytes(env, buf, len, &n);
	Nist *t = nist_decode(b, n);
	free(b);
	return t;
}

/* The first type-10 image as BMP into thumbNail. */
JNIEXPORT jlong FN(javaNistToThumbNail)(JNIEnv *env, jobject self, jbyteArray buf, jint len)
{
	Nist *t = decode(env, buf, len);
	NRec *r = nist_rec(t, 10, 0);
	Img im;
	jlong rc = !t ? RC_BAD : !r ? RC_NONE : nist_image(r, &im);
	if (rc == RC_OK) {
		rc = put_img(env, self, "thumbNail", NULL, &im, FMT_BMP);
		img_free(&im);
	}
	nist_free(t);
	return rc;
}

/* The templates of the type-4 records whose finger position is 1-10. */
JNIEXPORT jlong FN(javaNistToPID)(JNIEnv *env, jobject self, jbyteArray buf, jint len)
{
	Nist *t = decode(env, buf, len);
	Img images[10], *by_finger[10] = {0};
	NRec *r;
	if (!t) return RC_BAD;
	for (int i = 0; (r = nist_rec(t, 4, i)); i++) {
		long fgp = nist_int(r, 4);
		if (fgp >= 1 && fgp <= 10 && !by_finger[fgp - 1] && nist_image(r, &images[fgp - 1]) == RC_OK)
			by_finger[fgp - 1] = &images[fgp - 1];
	}
	nist_pid_fields(env, self, by_finger);
	for (int i = 0; i < 10; i++)
		if (by_finger[i]) img_free(by_finger[i]);
	nist_free(t);
	return RC_OK;
}
