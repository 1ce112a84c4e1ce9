/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.NistCapture (not the SDK):
 * a ten-print capture from the virtual device of rule 4 (stubs/README.md). The device image
 * is cut in as many vertical strips as fingers were preset, strip i for the i-th finger; each
 * strip goes into a type-4 record (WSQ container, IMP 1 for a rolled configuration, else 0).
 * Return codes are those NistCapture documents: 0 done, 1 already initialised, 3 fingers not
 * preset (or not initialised), 9 another device type or no device.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_NistCapture.h"
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_NistCapture_##name

enum { TP_HEIMANN = 0xA000, TP_SPID = 0xA002, NC_ALREADY_INIT = 1, NC_PRESET = 3, NC_UNKNOWN = 9 };

static int device_open, finger_count, rolled;
static unsigned char fingers[10];

JNIEXPORT jlong FN(javaTPInit)(JNIEnv *env, jobject self, jlong type)
{
	if (device_open) return NC_ALREADY_INIT;
	if (type < TP_HEIMANN || type > TP_SPID || device_ready(env)) return NC_UNKNOWN;
	device_open = 1;
	finger_count = 0;
	return RC_OK;
}

JNIEXPORT jlong FN(javaTPPreSetFinger)(JNIEnv *env, jobject self, jlong training, jbyteArray list, jlong len, jlong config)
{
	size_t n;
	unsigned char *f = get_bytes(env, list, len, &n);
	int ok = device_open && f && len > 0 && len <= 10 && n == (size_t)len;
	for (size_t i = 0; ok && i < n; i++) ok = f[i] >= 1 && f[i] <= 10;
	if (ok) {
		memcpy(fingers, f, n);
		finger_count = n;
		rolled = config == 1;
	}
	free(f);
	return ok ? RC_OK : NC_PRESET;
}

JNIEXPORT jlong FN(javaTPCapture)(JNIEnv *env, jobject self, jlong finger, jlong mode)
{
	Img im, strips[10], *by_finger[10] = {0};
	if (!device_open || !finger_count) return NC_PRESET;
	if (device_image(env, &im)) return NC_UNKNOWN;
	Nist *t = nist_new();
	NRec *one = nist_add(t, 1);
	nist_set_str(one, 2, "0400");
	nist_set_str(one, 4, mode ? "SCREENING" : "REGISTRATION");
	Box full = {0, 0, im.w, im.h};
	for (int i = 0; i < finger_count; i++) {
		Box b = box_strip(&full, i, finger_count);
		size_t n;
		img_crop(&im, &b, &strips[i]);
		unsigned char *wsq = img_write(&strips[i], FMT_WSQ, &n);
		nist_add_type4(t, fingers[i], rolled, &strips[i], wsq, n);
		free(wsq);
		by_finger[fingers[i] - 1] = &strips[i];
	}
	size_t n;
	unsigned char *nist = nist_encode(t, &n);
	set_b(env, self, "Nist", nist, n);
	set_j(env, self, "NistLen", n);
	free(nist);
	nist_free(t);
	img_resize(&im, im.w / 4, im.h / 4);
	put_img(env, self, "thumbNail", NULL, &im, FMT_BMP);
	nist_pid_fields(env, self, by_finger);
	for (int i = 0; i < finger_count; i++) img_free(&strips[i]);
	img_free(&im);
	return RC_OK;
}

JNIEXPORT jlong FN(javaTPClose)(JNIEnv *env, jobject self)
{
	device_open = finger_count = 0;
	return RC_OK;
}
