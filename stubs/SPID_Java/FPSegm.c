/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.FPSegm (not the SDK): slap
 * segmentation by the rules of stubs/README.md - each finger in its own box
 * (the object's runs of columns, else equal strips of its box), raw crops, fno_conf = the
 * finger's quality; Finger00 is the whole box.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_FPSegm.h"
#include <stdio.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_FPSegm_##name

/* The crop b of im as the raw FingerNN with its width, height and fno_conf. */
static void put_finger(JNIEnv *env, jobject self, const Img *im, Box b, int i)
{
	char name[32];
	Img part;
	img_crop(im, &b, &part);
	sprintf(name, "Finger%02d", i);
	set_b(env, self, name, part.px, (size_t)part.w * part.h);
	sprintf(name, "Finger%02d_width", i);
	set_j(env, self, name, part.w);
	sprintf(name, "Finger%02d_height", i);
	set_j(env, self, name, part.h);
	sprintf(name, "Finger%02d_fno_conf", i);
	set_j(env, self, name, img_quality(im, &b));
	img_free(&part);
}

JNIEXPORT jlong FN(FPSegmCut)(JNIEnv *env, jobject self, jbyteArray image, jlong w, jlong h, jlong depth, jlong ppi,
	jlong scanType, jlong kind, jlong count, jlong flags)
{
	Img im;
	Box strips[10], box;
	if (jimg_any(env, image, -1, w, h, &im)) return RC_BAD;
	int n = slap_strips(&im, count, kind, strips);
	if (n > 0) {
		img_box(&im, &box);
		put_finger(env, self, &im, box, 0);
		for (int i = 0; i < n; i++) put_finger(env, self, &im, strips[i], i + 1);
		set_j(env, self, "OutFingerCount", n);
	}
	img_free(&im);
	return n > 0 ? RC_OK : n;
}
