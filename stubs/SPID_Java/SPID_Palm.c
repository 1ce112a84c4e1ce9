/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.SPID_Palm (not the SDK),
 * by the rules of stubs/README.md: the palm's box in crop_count equal vertical
 * strips, those whose quality reaches crop_threshold kept in order (BMP). The palm template is
 * the 2-byte LE minu_format followed by the palm box's feature; minu_count its minutia count.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_SPID_Palm.h"
#include <stdio.h>
#include <stdlib.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_SPID_1Palm_##name

/* The palm template of im into minu, minu_len and minu_count (-1 when limit is below its size). */
static jlong palm_template(JNIEnv *env, jobject self, const Img *im, jlong format, jlong limit)
{
	unsigned char t[TPL_LEN];
	if (limit >= 0 && limit < TPL_LEN) return RC_BAD;
	if (tpl_make(im, format, t)) return RC_NONE;
	set_b(env, self, "minu", t, TPL_LEN);
	set_j(env, self, "minu_len", TPL_LEN);
	set_j(env, self, "minu_count", feat_minutiae(t + 2));
	return RC_OK;
}

static jlong crop(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong w, jlong h, jlong format, jlong threshold, jlong count)
{
	Img im, part;
	Box b;
	char name[24], len_name[24];
	int kept = 0;
	if (count < 1 || count > 6 || jimg_any(env, image, len, w, h, &im)) return RC_BAD;
	jlong rc = img_box(&im, &b);
	for (int i = 0; rc == RC_OK && i < count; i++) {
		Box s = box_strip(&b, i, count);
		if (s.x1 <= s.x0 || img_quality(&im, &s) < threshold) continue;
		img_crop(&im, &s, &part);
		kept++;
		sprintf(name, "image%d", kept);
		sprintf(len_name, "img_len%d", kept);
		put_img(env, self, name, len_name, &part, FMT_BMP);
		sprintf(name, "crop_center_x%d", kept);
		set_j(env, self, name, (s.x0 + s.x1) / 2);
		sprintf(name, "crop_center_y%d", kept);
		set_j(env, self, name, (s.y0 + s.y1) / 2);
		img_free(&part);
	}
	if (rc == RC_OK) {
		set_j(env, self, "out_crop_count", kept);
		rc = palm_template(env, self, &im, format, -1);
	}
	img_free(&im);
	return rc;
}

JNIEXPORT jlong FN(PalmAutoCrop)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong w, jlong h, jlong bits,
	jlong format, jlong threshold, jlong count, jlong mode)
{
	return crop(env, self, image, len, w, h, format, threshold, count);
}

JNIEXPORT jlong FN(PalmAutoCropForPrint)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong w, jlong h, jlong bits,
	jlong format, jlong threshold, jlong count)
{
	return crop(env, self, image, len, w, h, format, threshold, count);
}

JNIEXPORT jlong FN(PalmFE)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong w, jlong h, jlong bits,
	jlong format, jlong limit)
{
	Img im;
	if (jimg_any(env, image, len, w, h, &im)) return RC_BAD;
	jlong rc = palm_template(env, self, &im, format, limit);
	img_free(&im);
	return rc;
}
