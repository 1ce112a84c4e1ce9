/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.FingerPrint (not the SDK):
 * templates and matching, the scanner, tenprint and Heimann devices (all the virtual device of
 * rule 4), parameters and image tools, by the rules of stubs/README.md.
 * FingerPattern is tpl_pattern's letter (common/image.c); CoreX/CoreY are the centre
 * of the object box; Iql is the quality. The SC header's values come from ten vertical strips of
 * the capture, one a finger: hash = five CRC-32s of the strip (seeds 0-4), quality, confidence =
 * the share of the strip that the object's box covers, status '1' when the strip holds an object.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_FingerPrint.h"
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <zlib.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_FingerPrint_##name

enum { FP_PARAMS = 36, PARA_CAPTURE_AUTO_EXIT = 3, PARA_MINUTIA_FORMAT = 29, TP_PARAMS = 6 };

/* The FP_PARAMETER table (booleans as 0/1) and the TP_PARAMETER table. */
static int fp_int[FP_PARAMS] = {[PARA_CAPTURE_AUTO_EXIT] = 1, [PARA_MINUTIA_FORMAT] = MINU_FMP5};
static char *fp_str[FP_PARAMS];
static int tp_int[TP_PARAMS];
static int scanner_open, tenprint_open, heimann_open;

static const char *finger_names[] = {"UNKNOWN", "RIGHT_THUMB", "RIGHT_INDEX", "RIGHT_MIDDLE",
	"RIGHT_RING", "RIGHT_LITTLE", "LEFT_THUMB", "LEFT_INDEX", "LEFT_MIDDLE", "LEFT_RING",
	"LEFT_LITTLE", "RIGHT_PLAIN_THUMB", "LEFT_PLAIN_THUMB", "RIGHT_SLAP", "LEFT_SLAP",
	"RIGHT_PALM", "LEFT_PALM", "TWO_THUMB", "TWO_HYPOTHENAR"};

/* The template of im into MinutiaBuf and the fields that describe it. */
static jlong put_template(JNIEnv *env, jobject self, const Img *im)
{
	unsigned char t[TPL_LEN];
	Box b;
	if (tpl_make(im, fp_int[PARA_MINUTIA_FORMAT], t)) return RC_NONE;
	img_box(im, &b);
	int q = img_quality(im, &b);
	set_b(env, self, "MinutiaBuf", t, TPL_LEN);
	set_j(env, self, "MinutiaBufLen", TPL_LEN);
	set_c(env, self, "Quality", q);
	set_j(env, self, "Iql", q);
	set_c(env, self, "FingerPattern", tpl_pattern(t));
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

/* A capture of the finger asked for, -3 while the scanner isn't open: the image, a quarter-size thumbnail, its name, the template. */
static jlong capture(JNIEnv *env, jobject self, jlong finger, Img *im)
{
	if (!scanner_open) return RC_INIT;
	if (device_image(env, im)) return RC_NONE;
	put_img(env, self, "ImageBuf", "ImageBufLen", im, FMT_BMP);
	Img thumb = {im->w, im->h, memcpy(malloc((size_t)im->w * im->h), im->px, (size_t)im->w * im->h)};
	img_resize(&thumb, im->w / 4, im->h / 4);
	put_img(env, self, "ThumbNailImageBuf", "ThumbNailImageBufLen", &thumb, FMT_BMP);
	img_free(&thumb);
	set_s(env, self, "FingerName", finger_names[finger > 0 && finger < 19 ? finger : 0]);
	return put_template(env, self, im);
}

static jlong capture_only(JNIEnv *env, jobject self, jlong finger)
{
	Img im = {0};
	jlong rc = capture(env, self, finger, &im);
	img_free(&im);
	return rc;
}

/* Opens a device (the virtual one of rule 4): *open tells whether it is there. */
static jlong open_device(JNIEnv *env, int *open)
{
	jlong rc = device_ready(env);
	*open = rc == RC_OK;
	return rc;
}

JNIEXPORT jlong FN(JavaFPDeviceInit)(JNIEnv *env, jobject self, jint device) { return open_device(env, &scanner_open); }

JNIEXPORT jlong FN(JavaFPDevcieClose)(JNIEnv *env, jobject self)
{
	scanner_open = 0;
	return RC_OK;
}

JNIEXPORT jlong FN(JavaFPCapture__JJJ)(JNIEnv *env, jobject self, jlong finger, jlong type, jlong hand)
{
	return capture_only(env, self, finger);
}

JNIEXPORT jlong FN(JavaFPCapture__JJ)(JNIEnv *env, jobject self, jlong finger, jlong type)
{
	return capture_only(env, self, finger);
}

JNIEXPORT jlong FN(JavaFPEnroll)(JNIEnv *env, jobject self, jlong finger)
{
	return capture_only(env, self, finger);
}

JNIEXPORT jlong FN(JavaFPVerify)(JNIEnv *env, jobject self, jlong finger, jbyteArray tpl, jlong len, jint rfu1, jint rfu2)
{
	size_t n;
	unsigned char *t = get_bytes(env, tpl, len, &n), probe[TPL_LEN];
	Img im = {0};
	jlong rc = tpl_code(t, n) < 0 ? RC_BAD : capture(env, self, finger, &im);
	if (rc == RC_OK && (rc = tpl_make(&im, MINU_FMP5, probe)) == RC_OK)
		set_j(env, self, "VerifyScore", feat_similarity(t + 2, probe + 2));
	img_free(&im);
	free(t);
	return rc;
}

JNIEXPORT jlong FN(JavaFPSetInt)(JNIEnv *env, jobject self, jint param, jint value)
{
	if (param < 0 || param >= FP_PARAMS) return RC_BAD;
	fp_int[param] = value;
	return RC_OK;
}

JNIEXPORT jlong FN(JavaFPSetBool)(JNIEnv *env, jobject self, jint param, jboolean value)
{
	return FN(JavaFPSetInt)(env, self, param, value != 0);
}

JNIEXPORT jlong FN(JavaFPSetStr)(JNIEnv *env, jobject self, jint param, jstring value)
{
	if (param < 0 || param >= FP_PARAMS) return RC_BAD;
	free(fp_str[param]);
	fp_str[param] = get_str(env, value);
	return RC_OK;
}

JNIEXPORT jint FN(JavaFPGetInt)(JNIEnv *env, jobject self, jint param)
{
	return param < 0 || param >= FP_PARAMS ? RC_BAD : fp_int[param];
}

JNIEXPORT jboolean FN(JavaFPGetBool)(JNIEnv *env, jobject self, jint param)
{
	return param >= 0 && param < FP_PARAMS && fp_int[param];
}

JNIEXPORT jstring FN(JavaFPGetStr)(JNIEnv *env, jobject self, jint param)
{
	return param < 0 || param >= FP_PARAMS || !fp_str[param] ? NULL : (*env)->NewStringUTF(env, fp_str[param]);
}

/* Viewers (rule 8): the images must decode; the score of what they show goes into MatchScore. */
JNIEXPORT jlong FN(JavaFPVerifyViewer_1SetFileImage)(JNIEnv *env, jobject self, jbyteArray image, jint w, jint h, jint rsv)
{
	Img im;
	jlong rc = jimg_any(env, image, -1, w, h, &im);
	img_free(&im);
	return rc;
}

JNIEXPORT jlong FN(JavaFPVerifyViewer)(JNIEnv *env, jobject self, jbyteArray image, jint w, jint h, jint rsv,
	jbyteArray probe, jint pw, jint ph, jint rsv2)
{
	Img a, b = {0};
	unsigned char ta[TPL_LEN], tb[TPL_LEN];
	jlong rc = jimg_any(env, image, -1, w, h, &a) || jimg_any(env, probe, -1, pw, ph, &b) ? RC_BAD : RC_OK;
	if (rc == RC_OK && (rc = tpl_make(&a, MINU_FMP5, ta) ? RC_NONE : tpl_make(&b, MINU_FMP5, tb)) == RC_OK)
		set_j(env, self, "MatchScore", feat_similarity(ta + 2, tb + 2));
	img_free(&a);
	img_free(&b);
	return rc;
}

JNIEXPORT jlong FN(JavaFPVerifyViewerEx)(JNIEnv *env, jobject self, jbyteArray image, jint w, jint h, jint rot,
	jbyteArray image2, jint w2, jint h2, jint rot2, jbyteArray t1, jint len1, jbyteArray t2, jint len2)
{
	Img a, b = {0};
	jlong rc = jimg_any(env, image, -1, w, h, &a) || jimg_any(env, image2, -1, w2, h2, &b) ? RC_BAD : RC_OK;
	img_free(&a);
	img_free(&b);
	return rc ? rc : FN(JavaFPMatch)(env, self, t1, len1, t2, len2);
}

/* A contrast stretch (MagickWand's auto-level), in the format given. */
JNIEXPORT jlong FN(JavaFingerAdjust)(JNIEnv *env, jobject self, jbyteArray image, jlong size, jlong fmt)
{
	Img im;
	if (jimg_any(env, image, size, 0, 0, &im)) return RC_BAD;
	MagickWand *w = img_wand(&im);
	MagickAutoLevelImage(w);
	wand_img(w, &im);
	DestroyMagickWand(w);
	jlong rc = put_img(env, self, "ImageBuf", "ImageBufLen", &im, fmt);
	img_free(&im);
	return rc;
}

JNIEXPORT jlong FN(JavaFPDPIChange)(JNIEnv *env, jobject self, jbyteArray image, jlong len, jlong w, jlong h,
	jlong fromDpi, jlong toDpi, jlong fmt, jlong rfu)
{
	size_t n;
	unsigned char *buf = get_bytes(env, image, len, &n);
	Img im;
	jlong rc = fromDpi <= 0 || toDpi <= 0 ? RC_BAD : img_load(buf, n, fmt, w, h, &im);
	free(buf);
	if (rc) return rc;
	img_resize(&im, (int)(im.w * toDpi / fromDpi), (int)(im.h * toDpi / fromDpi));
	rc = put_img(env, self, "ImageBuf", "ImageBufLen", &im, fmt);
	img_free(&im);
	return rc;
}

/* The parts s0 (and s1 when >= 0) of the object's box cut in count strips, as BMP. */
static jlong crop_finger(JNIEnv *env, jobject self, jbyteArray image, jlong size, int count, int s0, int s1)
{
	Img im, part;
	Box b;
	if (jimg_any(env, image, size, 0, 0, &im)) return RC_BAD;
	jlong rc = img_box(&im, &b);
	for (int k = 0; rc == RC_OK && k < 2; k++) {
		int s = k ? s1 : s0;
		if (s < 0 && k) break;
		if (s < 0 || s >= count || b.x1 - b.x0 < count) {
			rc = RC_BAD;
			break;
		}
		Box c = box_strip(&b, s, count);
		img_crop(&im, &c, &part);
		put_img(env, self, k ? "ImageBuf1" : "ImageBuf", k ? "ImageBufLen1" : "ImageBufLen", &part, FMT_BMP);
		img_free(&part);
	}
	img_free(&im);
	return rc;
}

JNIEXPORT jlong FN(JavaFPCropFinger1)(JNIEnv *env, jobject self, jbyteArray image, jlong size, jint hand1, jint hand2, jint line)
{
	return crop_finger(env, self, image, size, 1, 0, -1);
}

JNIEXPORT jlong FN(JavaFPCropFinger4)(JNIEnv *env, jobject self, jbyteArray image, jlong size, jint j, jint k, jint line, jint delta)
{
	return crop_finger(env, self, image, size, 4, j, k);
}

JNIEXPORT jlong FN(JavaTenprintInit)(JNIEnv *env, jobject self, jint device)
{
	if (device < 0 || device > 3) return RC_BAD;
	return open_device(env, &tenprint_open);
}

JNIEXPORT jint FN(JavaTenprintSetInt)(JNIEnv *env, jobject self, jint param, jint value)
{
	if (param < 0 || param >= TP_PARAMS) return RC_BAD;
	tp_int[param] = value;
	return RC_OK;
}

/* The device image into ImageBuf. */
static jlong capture_image(JNIEnv *env, jobject self)
{
	Img im;
	if (device_image(env, &im)) return RC_NONE;
	jlong rc = put_img(env, self, "ImageBuf", "ImageBufLen", &im, FMT_BMP);
	img_free(&im);
	return rc;
}

JNIEXPORT jlong FN(JavaTenprintCapture)(JNIEnv *env, jobject self, jint device, jint mode)
{
	return tenprint_open ? capture_image(env, self) : RC_INIT;
}

/* The strips in list (of ten vertical strips of the capture) side by side, as a BMP file; RC_BAD
 * when it can't be written. */
static int write_strips(const char *path, const Img *im, const int *list, int n)
{
	Box full = {0, 0, im->w, im->h}, s;
	Img out;
	int w = 0;
	for (int i = 0; i < n; i++) {
		s = box_strip(&full, list[i], 10);
		w += s.x1 - s.x0;
	}
	img_alloc(&out, w, im->h);
	for (int i = 0, x = 0; i < n; i++, x += s.x1 - s.x0) {
		s = box_strip(&full, list[i], 10);
		for (int y = 0; y < im->h; y++)
			memcpy(out.px + (size_t)y * w + x, im->px + (size_t)y * im->w + s.x0, s.x1 - s.x0);
	}
	size_t len;
	unsigned char *bmp = img_write(&out, FMT_BMP, &len);
	int rc = write_file(path, bmp, len);
	free(bmp);
	img_free(&out);
	return rc;
}

/* The capture's pictures (right slap, left slap, two thumbs) and its 546-byte SC header. */
JNIEXPORT jlong FN(JavaTenprintCaptureSC)(JNIEnv *env, jobject self, jstring scFile, jstring pic, jstring pic1, jstring pic2)
{
	char *path[4] = {get_str(env, scFile), get_str(env, pic), get_str(env, pic1), get_str(env, pic2)};
	char hdr[547], hash[401] = "", qual[31] = "", conf[31] = "", status[11] = "";
	const char *name = path[0] ? strrchr(path[0], '/') : NULL;
	Img im;
	jlong rc = !tenprint_open ? RC_INIT : !path[0] ? RC_BAD : device_image(env, &im);
	if (rc == RC_OK) {
		Box full = {0, 0, im.w, im.h}, b;
		int total = 0;
		for (int i = 0; i < 10; i++) {
			Box s = box_strip(&full, i, 10);
			Img part;
			img_crop(&im, &s, &part);
			int found = img_box(&part, &b) == RC_OK, q = found ? img_quality(&part, &b) : 0;
			int area = part.w * part.h, cover = found ? (b.x1 - b.x0) * (b.y1 - b.y0) * 100 / (area ? area : 1) : 0;
			for (int k = 0; k < 5; k++)
				sprintf(hash + strlen(hash), "%08lx", crc32(k, part.px, area));
			sprintf(qual + 3 * i, "%03d", q);
			sprintf(conf + 3 * i, "%03d", cover);
			status[i] = found ? '1' : '0';
			total += q;
			img_free(&part);
		}
		static const int right[] = {1, 2, 3, 4}, left[] = {6, 7, 8, 9}, thumbs[] = {0, 5};
		int bad = (path[1] && write_strips(path[1], &im, right, 4)) | (path[2] && write_strips(path[2], &im, left, 4))
			| (path[3] && write_strips(path[3], &im, thumbs, 2));
		sprintf(hdr, "SPIDSC001%04d%-24.24s%02d%02d000%s%s%s%s%-24.24s%-8.8s", 546,
			name ? name + 1 : path[0], 1, total / 10 > 99 ? 99 : total / 10, hash, qual, conf, status,
			"VIRTUAL-DEVICE", "1.0");
		rc = write_file(path[0], hdr, 546) || bad ? RC_BAD : RC_OK;
		img_free(&im);
	}
	for (int i = 0; i < 4; i++) free(path[i]);
	return rc;
}

/* A renderer (rule 8): the SC header must have a known length and the pictures must decode. */
JNIEXPORT jlong FN(JavaTenprintDisplaySC)(JNIEnv *env, jobject self, jstring scFile, jstring pic, jstring pic2)
{
	jstring files[3] = {scFile, pic, pic2};
	jlong rc = RC_OK;
	for (int i = 0; i < 3 && rc == RC_OK; i++) {
		char *p = get_str(env, files[i]);
		size_t n = 0;
		unsigned char *b = read_file(p, &n);
		Img im;
		if (!b || (i == 0 ? n != 546 && n != 606 && n != 646 : img_read(b, n, &im) != RC_OK)) rc = RC_BAD;
		else if (i) img_free(&im);
		free(b);
		free(p);
	}
	return rc;
}

JNIEXPORT jlong FN(JavaTenprintExit)(JNIEnv *env, jobject self)
{
	tenprint_open = 0;
	return RC_OK;
}

JNIEXPORT jboolean FN(JavaFPInitHeimann)(JNIEnv *env, jobject self)
{
	return open_device(env, &heimann_open) == RC_OK;
}

JNIEXPORT jlong FN(JavaFPCaptureHeimann)(JNIEnv *env, jobject self, jint mode)
{
	return heimann_open ? capture_image(env, self) : RC_INIT;
}

JNIEXPORT void FN(JavaFPExitHeimann)(JNIEnv *env, jobject self) { heimann_open = 0; }
