/*
 * Stand-in for the SDK's SPID_FPCrop_Java library, class sg.com.zenlabex.spid.FPCrop (not the
 * SDK), by the rules of stubs/README.md. SlapSegm: each finger in its own box
 * (the object's runs of columns, else equal strips of its box), raw crops; fno = the bits of
 * slapKind from the lowest (0 past them); corners clockwise from the top-left, on the finger's
 * outer pixels; quality and fno_conf = the finger's quality. FingerCrop: the object's box as BMP;
 * crop_angle = the principal axis of the object's pixels, in degrees.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_FPCrop.h"
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_FPCrop_##name

static const char *fields[] = {"width", "height", "fno", "fno_conf", "centerX", "centerY", "cornerX1", "cornerY1",
	"cornerX2", "cornerY2", "cornerX3", "cornerY3", "cornerX4", "cornerY4", "quality"};

JNIEXPORT jlong FN(SlapSegm)(JNIEnv *env, jobject self, jbyteArray image, jlong w, jlong h, jlong depth, jlong ppi,
	jlong scanType, jlong kind, jlong count, jlong flags)
{
	Img im;
	Box s[10];
	jlong values[15][10];
	char name[32];
	if (jimg_any(env, image, -1, w, h, &im)) return RC_BAD;
	int n = slap_strips(&im, count, kind, s);
	long bits = kind;
	for (int i = 0; i < n; i++) {
		Img part;
		int q = img_quality(&im, &s[i]), fno = bits & -bits;
		bits &= ~(long)fno;
		jlong v[15] = {s[i].x1 - s[i].x0, s[i].y1 - s[i].y0, fno, q, (s[i].x0 + s[i].x1) / 2, (s[i].y0 + s[i].y1) / 2,
			s[i].x0, s[i].y0, s[i].x1 - 1, s[i].y0, s[i].x1 - 1, s[i].y1 - 1, s[i].x0, s[i].y1 - 1, q};
		img_crop(&im, &s[i], &part);
		sprintf(name, "Finger%02d", i + 1);
		set_b(env, self, name, part.px, (size_t)part.w * part.h);
		for (int k = 0; k < 15; k++) {
			sprintf(name, "Finger%02d_%s", i + 1, fields[k]);
			set_j(env, self, name, values[k][i] = v[k]);
		}
		img_free(&part);
	}
	if (n > 0) {
		for (int k = 0; k < 15; k++) {
			sprintf(name, "Finger00_%s", fields[k]);
			set_jarr(env, self, name, values[k], n);
		}
		set_j(env, self, "OutFingerCount", n);
	}
	img_free(&im);
	return n > 0 ? RC_OK : n;
}

JNIEXPORT jlong FN(FingerCrop)(JNIEnv *env, jobject self, jbyteArray image, jlong w, jlong h, jlong depth, jlong ppi,
	jlong type, jlong flags)
{
	Img im, part;
	Box b;
	if (jimg_any(env, image, -1, w, h, &im)) return RC_BAD;
	jlong rc = img_box(&im, &b);
	if (rc == RC_OK) {
		double n = 0, mx = 0, my = 0, xx = 0, yy = 0, xy = 0;
		int ref = im.px[0];
		for (int y = b.y0; y < b.y1; y++)
			for (int x = b.x0; x < b.x1; x++)
				if (abs(im.px[(size_t)y * im.w + x] - ref) > 32) n++, mx += x, my += y, xx += (double)x * x, yy += (double)y * y, xy += (double)x * y;
		mx /= n, my /= n;
		img_crop(&im, &b, &part);
		put_img(env, self, "cropFinger", NULL, &part, FMT_BMP);
		set_j(env, self, "crop_center_x", (b.x0 + b.x1) / 2);
		set_j(env, self, "crop_center_y", (b.y0 + b.y1) / 2);
		set_d(env, self, "crop_angle", 0.5 * atan2(2 * (xy / n - mx * my), (xx / n - mx * mx) - (yy / n - my * my)) * 180 / M_PI);
		set_j(env, self, "crop_image_quality", img_quality(&im, &b));
		img_free(&part);
	}
	img_free(&im);
	return rc;
}
