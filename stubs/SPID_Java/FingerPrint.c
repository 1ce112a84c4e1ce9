/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.FingerPrint (not the SDK):
 * templates and matching by the rules of ../shared/STANDINS.md.
 * FingerPattern is "ALRTW"[sum of the template's feature bytes % 5]; CoreX/CoreY are the centre
 * of the object box; Iql is the quality.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_FingerPrint.h"
#include <stdlib.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_FingerPrint_##name

static int minutia_format = MINU_FMP5;

/* The template of im into MinutiaBuf and the fields that describe it. */
static jlong put_template(JNIEnv *env, jobject self, const Img *im)
{
	unsigned char t[TPL_LEN];
	Box b;
	if (tpl_make(im, minutia_format, t)) return RC_NONE;
	img_box(im, &b);
	int q = img_quality(im, &b), sum = 0;
	for (int i = 2; i < TPL_LEN; i++) sum += t[i];
	set_b(env, self, "MinutiaBuf", t, TPL_LEN);
	set_j(env, self, "MinutiaBufLen", TPL_LEN);
	set_c(env, self, "Quality", q);
	set_j(env, self, "Iql", q);
	set_c(env, self, "FingerPattern", "ALRTW"[sum % 5]);
	set_j(env, self, "MinutiaCount", feat_minutiae(t + 2));
	set_j(env, self, "CoreX", (b.x0 + b.x1) / 2);
	set_j(env, self, "CoreY", (b.y0 + b.y1) / 2);
	return RC_OK;
}

static jlong create_minutia(JNIEnv *env, jobject self, jbyteArray image, jlong len)
{
	size_t n;
	unsigned char *buf = get_bytes(env, image, len, &n);
	Img im;
	jlong rc = img_read(buf, n, &im);
	free(buf);
	if (rc) return rc;
	rc = put_template(env, self, &im);
	img_free(&im);
	return rc;
}

JNIEXPORT jlong FN(JavaFPCreateMinutia___3BJJJ)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong pattern, jlong quality)
{
	return create_minutia(env, self, image, len);
}

JNIEXPORT jlong FN(JavaFPCreateMinutia___3BJ)(JNIEnv *env, jobject self, jbyteArray image, jlong len)
{
	return create_minutia(env, self, image, len);
}

/* The similarity of two templates, or -1 when one isn't a template. */
static int match(JNIEnv *env, jbyteArray a, jlong alen, jbyteArray b, jlong blen)
{
	size_t na, nb;
	unsigned char *ta = get_bytes(env, a, alen, &na), *tb = get_bytes(env, b, blen, &nb);
	int score = tpl_code(ta, na) < 0 || tpl_code(tb, nb) < 0 ? RC_BAD : feat_similarity(ta + 2, tb + 2);
	free(ta);
	free(tb);
	return score;
}

JNIEXPORT jlong FN(JavaFPMatch)(JNIEnv *env, jobject self, jbyteArray a, jlong alen, jbyteArray b, jlong blen)
{
	int score = match(env, a, alen, b, blen);
	if (score < 0) return score;
	set_j(env, self, "MatchScore", score);
	return RC_OK;
}

JNIEXPORT jlong FN(JavaFPMatchEx)(JNIEnv *env, jobject self, jbyteArray a, jlong alen, jbyteArray b, jlong blen)
{
	return FN(JavaFPMatch)(env, self, a, alen, b, blen);
}

JNIEXPORT jlong FN(JavaMinutiaFormatConvert)(JNIEnv *env, jobject self, jbyteArray tpl, jlong len, jlong code)
{
	size_t n;
	unsigned char *t = get_bytes(env, tpl, len, &n);
	jlong rc = RC_BAD;
	if (tpl_code(t, n) >= 0 && code >= MINU_FMP5 && code <= MINU_LAST) {
		t[0] = code & 0xFF;
		t[1] = code >> 8;
		set_b(env, self, "MinutiaBuf", t, TPL_LEN);
		set_j(env, self, "MinutiaBufLen", TPL_LEN);
		rc = RC_OK;
	}
	free(t);
	return rc;
}
