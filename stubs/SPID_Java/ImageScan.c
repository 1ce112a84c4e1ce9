/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.ImageScan (not the SDK):
 * the scanner is the virtual device of rule 4 (stubs/README.md). The thumbnail is the
 * object's box; with SCAN_CUT_FP each run of columns holding the object is a finger (at most 16,
 * each in its own box; the buffers past the last are null). WSQ is the stand-in container of
 * rule 6. JavaISSet's values are kept but change nothing.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_ImageScan.h"
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_ImageScan_##name

enum { SCAN_NOCUT = 0, SCAN_CUT_FP = 4 };

static float settings[9];

JNIEXPORT jint FN(JavaISSet)(JNIEnv *env, jobject self, jfloat h, jfloat v, jfloat fp, jfloat color, jlong len,
	jlong area, jlong expand, jlong quality, jlong skin)
{
	float values[9] = {h, v, fp, color, len, area, expand, quality, skin};
	memcpy(settings, values, sizeof values);
	return RC_OK;
}

/* A scan, width width when > 0 (the height in proportion). */
static int scan(JNIEnv *env, jlong width, Img *im)
{
	if (device_image(env, im)) return RC_NONE;
	if (width > 0) img_resize(im, width, (int)(im->h * width / im->w));
	return RC_OK;
}

JNIEXPORT jint FN(JavaImageScanEx)(JNIEnv *env, jobject self, jlong photo, jlong step, jlong cut, jlong width)
{
	Img im, part;
	Box b = {0}, runs[16];
	char buf[16], len[16];
	if (scan(env, width, &im)) return RC_NONE;
	jint rc = put_img(env, self, "ImgBuf", "ImgLength", &im, FMT_BMP);
	if (rc == RC_OK && cut != SCAN_NOCUT && (rc = img_box(&im, &b)) == RC_OK) {
		img_crop(&im, &b, &part);
		put_img(env, self, "ThumbNailImageBuf", "ThumbNailImageBufLen", &part, FMT_BMP);
		img_free(&part);
	}
	int n = rc == RC_OK && cut == SCAN_CUT_FP ? finger_runs(&im, &b, runs, 16) : -1;
	for (int k = 0; n >= 0 && k < 16; k++) {
		sprintf(buf, "ImgBuf%02d", k + 1);
		sprintf(len, "ImgLength%02d", k + 1);
		if (k < n) {
			img_crop(&im, &runs[k], &part);
			put_img(env, self, buf, len, &part, FMT_BMP);
			img_free(&part);
		} else {
			set_b(env, self, buf, NULL, 0);
			set_j(env, self, len, 0);
		}
	}
	img_free(&im);
	return rc;
}

JNIEXPORT jint FN(JavaImageScan)(JNIEnv *env, jobject self, jlong photo, jbyteArray out, jlong width, jlong bk, jlong bkLen)
{
	Img im;
	if (scan(env, width, &im)) return RC_NONE;
	jint rc = put_bmp_into(env, out, &im, SIZE_MAX);
	img_free(&im);
	return rc;
}

/* The WSQ container of im into the file path. */
static jlong wsq_file(JNIEnv *env, Img *im, jstring path)
{
	size_t n;
	char *p = get_str(env, path);
	unsigned char *wsq = img_write(im, FMT_WSQ, &n);
	jlong rc = write_file(p, wsq, n);
	free(wsq);
	free(p);
	img_free(im);
	return rc;
}

JNIEXPORT jlong FN(JavaNISTScan)(JNIEnv *env, jobject self, jstring photo, jstring path)
{
	Img im;
	return scan(env, 0, &im) ? RC_NONE : wsq_file(env, &im, path);
}

JNIEXPORT jlong FN(JavaNISTScanFromFile)(JNIEnv *env, jobject self, jstring photo, jstring image, jstring path)
{
	char *p = get_str(env, image);
	size_t n = 0;
	unsigned char *b = read_file(p, &n);
	Img im;
	int rc = img_read(b, n, &im);
	free(p);
	free(b);
	return rc ? RC_BAD : wsq_file(env, &im, path);
}

JNIEXPORT jlong FN(JavaNISTScanCard)(JNIEnv *env, jobject self, jstring photo, jlong wsqLength)
{
	Img im;
	if (scan(env, 0, &im)) return RC_NONE;
	jlong rc = put_img(env, self, "ImgBuf", "ImgLength", &im, FMT_WSQ);
	img_free(&im);
	return rc;
}
