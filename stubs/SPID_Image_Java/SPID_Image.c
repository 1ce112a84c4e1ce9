/*
 * Stand-in for the SDK's SPID_Image_Java library, class sg.com.zenlabex.spid.SPID_Image (not the
 * SDK): one current image in the library, each IP_ call the MagickWand operation its name says
 * (stubs/README.md). Without a loaded image the calls give -3; values outside the ranges
 * in the Java comments give -1. The "clipboard" is a copy kept in the library. The WSQ bitrate
 * is kept but unused: the stand-in WSQ container is lossless.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_SPID_Image.h"
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_SPID_1Image_##name
/* Runs call on the current image when there is one (-3) and cond holds (-1). */
#define OP(cond, call) \
	do { \
		if (!cur) return RC_INIT; \
		if (!(cond)) return RC_BAD; \
		return (call) == MagickTrue ? RC_OK : RC_BAD; \
	} while (0)

static MagickWand *cur, *clip;
static double jpeg_quality = 75, jp2_quality = 50, wsq_bitrate = 0.75;
static long res_h, res_v;

static PixelWand *white(void)
{
	static PixelWand *p;
	if (!p) PixelSetColor(p = NewPixelWand(), "white");
	return p;
}

static int colorbit(MagickWand *w)
{
	return MagickGetImageAlphaChannel(w) ? 32 : wand_grey(w) ? 8 : 24;
}

JNIEXPORT jlong FN(Get_1Dimension)(JNIEnv *env, jobject self)
{
	if (!cur) return RC_INIT;
	size_t w = MagickGetImageWidth(cur), h = MagickGetImageHeight(cur), bits = colorbit(cur);
	set_j(env, self, "Image_width", w);
	set_j(env, self, "Image_height", h);
	set_j(env, self, "Image_Colorbit", bits);
	set_j(env, self, "Image_length", w * h * bits / 8);
	return RC_OK;
}

/* By signature from start, else RAW of 8, 24 or 32 bits. */
JNIEXPORT jlong FN(LoadImage)(JNIEnv *env, jobject self, jbyteArray input, jlong len, jlong w, jlong h, jlong bits, jlong start)
{
	size_t n;
	unsigned char *b = get_bytes(env, input, len, &n), *p;
	MagickWand *wand = NULL;
	Img im;
	if (start >= 0 && (size_t)start < n) {
		p = b + start;
		n -= start;
		if (p[0] == 0xFF && p[1] == 0xA0 && img_read(p, n, &im) == RC_OK) {
			wand = img_wand(&im);
			img_free(&im);
		} else if (MagickReadImageBlob(wand = NewMagickWand(), p, n) != MagickTrue) {
			DestroyMagickWand(wand);
			wand = NULL;
			if ((bits == 8 || bits == 24 || bits == 32) && w > 0 && h > 0 && n >= (size_t)(w * h * bits / 8))
				MagickConstituteImage(wand = NewMagickWand(), w, h, bits == 8 ? "I" : bits == 24 ? "RGB" : "RGBA", CharPixel, p);
		}
	}
	free(b);
	if (!wand) return RC_BAD;
	if (cur) DestroyMagickWand(cur);
	cur = wand;
	return FN(Get_1Dimension)(env, self);
}

JNIEXPORT jlong FN(SaveImage)(JNIEnv *env, jobject self, jlong fmt)
{
	if (!cur) return RC_INIT;
	size_t n = 0;
	unsigned char *b;
	MagickWand *w = CloneMagickWand(cur);
	/* the JPEG writer reads the image's quality, the JP2 writer the wand's */
	MagickSetImageCompressionQuality(w, jpeg_quality);
	MagickSetCompressionQuality(w, jp2_quality);
	if (res_h > 0) {
		MagickSetImageUnits(w, PixelsPerInchResolution);
		MagickSetImageResolution(w, res_h, res_v);
	}
	b = wand_write(w, fmt, &n);
	DestroyMagickWand(w);
	if (!b) return RC_BAD;
	set_b(env, self, "ImageData", b, n);
	free(b);
	FN(Get_1Dimension)(env, self);
	set_j(env, self, "Image_length", n);
	return RC_OK;
}

JNIEXPORT jlong FN(IP_1Grayscale)(JNIEnv *env, jobject self) { OP(1, MagickSetImageType(cur, GrayscaleType)); }
JNIEXPORT jlong FN(IP_1Flip)(JNIEnv *env, jobject self) { OP(1, MagickFlipImage(cur)); }

JNIEXPORT jlong FN(IP_1Crop)(JNIEnv *env, jobject self, jlong x, jlong y, jlong w, jlong h)
{
	OP(x >= 0 && y >= 0 && w > 0 && h > 0 && x + w <= (jlong)MagickGetImageWidth(cur) && y + h <= (jlong)MagickGetImageHeight(cur),
		MagickCropImage(cur, w, h, x, y) && MagickSetImagePage(cur, 0, 0, 0, 0));
}

JNIEXPORT jlong FN(IP_1Gamma)(JNIEnv *env, jobject self, jfloat gamma) { OP(gamma > 0.2f && gamma < 5.0f, MagickGammaImage(cur, gamma)); }

JNIEXPORT jlong FN(IP_1Brightness_1Contrast)(JNIEnv *env, jobject self, jlong b, jlong c)
{
	OP(b > 0 && b < 100 && c > 0 && c < 200, MagickBrightnessContrastImage(cur, (b - 50) * 2, c - 100));
}

JNIEXPORT jlong FN(IP_1Sharpen)(JNIEnv *env, jobject self, jlong p) { OP(p >= 0 && p <= 100, MagickSharpenImage(cur, 0, 0.1 + p / 25.0)); }
JNIEXPORT jlong FN(IP_1Smooth)(JNIEnv *env, jobject self, jlong p) { OP(p >= 0 && p <= 100, MagickBlurImage(cur, 0, 0.1 + p / 25.0)); }
JNIEXPORT jlong FN(IP_1Blur)(JNIEnv *env, jobject self) { OP(1, MagickBlurImage(cur, 0, 1)); }
JNIEXPORT jlong FN(IP_1HistogramEqualize)(JNIEnv *env, jobject self) { OP(1, MagickEqualizeImage(cur)); }

/* strength % of 10% of the pixels clipped at each end */
JNIEXPORT jlong FN(IP_1HistogramStretch)(JNIEnv *env, jobject self, jlong s)
{
	OP(s >= 0 && s <= 100, MagickContrastStretchImage(cur, s / 1000.0 * MagickGetImageWidth(cur) * MagickGetImageHeight(cur),
		(1 - s / 1000.0) * MagickGetImageWidth(cur) * MagickGetImageHeight(cur)));
}

JNIEXPORT jlong FN(IP_1HistogramNormalize)(JNIEnv *env, jobject self) { OP(1, MagickNormalizeImage(cur)); }
JNIEXPORT jlong FN(IP_1HistogramStretch1)(JNIEnv *env, jobject self) { OP(1, MagickAutoLevelImage(cur)); }

JNIEXPORT jlong FN(IP_1HistogramStretch2)(JNIEnv *env, jobject self)
{
	/* 1% of the pixels at each end: MagickWand counts the white point from the top */
	OP(1, MagickLinearStretchImage(cur, 0.01 * MagickGetImageWidth(cur) * MagickGetImageHeight(cur),
		0.01 * MagickGetImageWidth(cur) * MagickGetImageHeight(cur)));
}

JNIEXPORT jlong FN(IP_1HistogramLog)(JNIEnv *env, jobject self) { OP(1, MagickEvaluateImage(cur, LogEvaluateOperator, 100)); }
JNIEXPORT jlong FN(IP_1HistogramRoot)(JNIEnv *env, jobject self) { OP(1, MagickEvaluateImage(cur, PowEvaluateOperator, 0.5)); }

JNIEXPORT jlong FN(IP_1Rotate)(JNIEnv *env, jobject self, jfloat angle, jboolean keep)
{
	if (!cur) return RC_INIT;
	size_t w = MagickGetImageWidth(cur), h = MagickGetImageHeight(cur);
	if (!MagickRotateImage(cur, white(), angle)) return RC_BAD;
	size_t nw = MagickGetImageWidth(cur), nh = MagickGetImageHeight(cur);
	/* cut back to w x h around the centre (white where the turned picture is narrower) */
	if (keep) OP(1, MagickSetImagePage(cur, 0, 0, 0, 0) && MagickSetImageBackgroundColor(cur, white())
		&& MagickExtentImage(cur, w, h, ((long)nw - (long)w) / 2, ((long)nh - (long)h) / 2));
	return RC_OK;
}

JNIEXPORT jlong FN(IP_1Invert)(JNIEnv *env, jobject self) { OP(1, MagickNegateImage(cur, MagickFalse)); }
JNIEXPORT jlong FN(IP_1Median)(JNIEnv *env, jobject self, jlong size) { OP(size > 0, MagickStatisticImage(cur, MedianStatistic, size, size)); }
JNIEXPORT jlong FN(IP_1Resize)(JNIEnv *env, jobject self, jlong w, jlong h) { OP(w > 0 && h > 0, MagickResizeImage(cur, w, h, LanczosFilter, 1.0)); }

static jlong keep(double *field, double v, double lo, double hi)
{
	if (v < lo || v > hi) return RC_BAD;
	*field = v;
	return RC_OK;
}

JNIEXPORT jlong FN(Set_1JpegQuality)(JNIEnv *env, jobject self, jbyte v) { return keep(&jpeg_quality, v, 45, 82); }
JNIEXPORT jlong FN(Set_1JpegQualityF)(JNIEnv *env, jobject self, jfloat v) { return keep(&jpeg_quality, v, 45, 82); }
JNIEXPORT jlong FN(Set_1JP2Quality)(JNIEnv *env, jobject self, jbyte v) { return keep(&jp2_quality, v, 18, 80); }
JNIEXPORT jlong FN(Set_1JP2QualityF)(JNIEnv *env, jobject self, jfloat v) { return keep(&jp2_quality, v, 18, 80); }
JNIEXPORT jlong FN(Set_1WSQBitrate)(JNIEnv *env, jobject self, jfloat v) { return keep(&wsq_bitrate, v, 0.01, 8); }

JNIEXPORT jlong FN(Set_1Resolution)(JNIEnv *env, jobject self, jlong h, jlong v)
{
	if (h <= 0 || v <= 0) return RC_BAD;
	res_h = h;
	res_v = v;
	return RC_OK;
}

/* A border of expansion pixels a side, of grey color. */
JNIEXPORT jlong FN(IP_1Expand)(JNIEnv *env, jobject self, jlong expansion, jlong color)
{
	PixelWand *p = NewPixelWand();
	PixelSetRed(p, (color & 255) / 255.0);
	PixelSetGreen(p, (color & 255) / 255.0);
	PixelSetBlue(p, (color & 255) / 255.0);
	jlong rc = RC_INIT;
	if (cur) rc = expansion >= 0 && MagickBorderImage(cur, p, expansion, expansion) ? RC_OK : RC_BAD;
	DestroyPixelWand(p);
	return rc;
}

JNIEXPORT jlong FN(IP_1Color_1Promote)(JNIEnv *env, jobject self, jbyte mode)
{
	OP(mode == 1 || mode == 2 || mode == 4, MagickSetImageType(cur, mode == 1 ? PaletteType : mode == 2 ? GrayscaleType : TrueColorType));
}

JNIEXPORT jlong FN(IP_1Color_1Derease)(JNIEnv *env, jobject self, jbyte mode)
{
	OP(mode == 1 || mode == 2 || mode == 4 || mode == 8, mode == 8 ? MagickQuantizeImage(cur, 256, sRGBColorspace, 0, MagickFalse, MagickFalse)
		: MagickSetImageType(cur, mode == 4 ? GrayscaleType : BilevelType));
}

JNIEXPORT jlong FN(IP_1ResolutionChange)(JNIEnv *env, jobject self, jlong h, jlong v)
{
	OP(h >= 72 && h <= 1200 && v >= 72 && v <= 1200,
		(MagickSetImageUnits(cur, PixelsPerInchResolution), MagickSetImageResolution(cur, h, v)));
}

JNIEXPORT jlong FN(IP_1Threshold)(JNIEnv *env, jobject self, jbyte v)
{
	OP((v & 255) >= 32, MagickThresholdImage(cur, (v & 255) * QuantumRange / 255.0));
}

/* A pixel more than n from the median of its 3x3 neighbourhood takes that median. */
JNIEXPORT jlong FN(IP_1Noise)(JNIEnv *env, jobject self, jlong n)
{
	if (!cur) return RC_INIT;
	if (n <= 0) return RC_BAD;
	long w = MagickGetImageWidth(cur), h = MagickGetImageHeight(cur);
	unsigned char *px = malloc(w * h * 3), *med = malloc(w * h * 3);
	MagickWand *m = CloneMagickWand(cur);
	MagickStatisticImage(m, MedianStatistic, 3, 3);
	MagickExportImagePixels(cur, 0, 0, w, h, "RGB", CharPixel, px);
	MagickExportImagePixels(m, 0, 0, w, h, "RGB", CharPixel, med);
	for (long i = 0; i < w * h * 3; i++)
		if (abs(px[i] - med[i]) > n) px[i] = med[i];
	MagickImportImagePixels(cur, 0, 0, w, h, "RGB", CharPixel, px);
	DestroyMagickWand(m);
	free(px);
	free(med);
	return RC_OK;
}

JNIEXPORT jlong FN(IP_1Dither)(JNIEnv *env, jobject self, jlong n)
{
	OP(n >= 28 && n <= 256, MagickQuantizeImage(cur, n, sRGBColorspace, 0, MagickTrue, MagickFalse));
}

static jlong morphology(MorphologyMethod method, long size)
{
	char spec[32];
	snprintf(spec, sizeof spec, "Square:%ld", size);
	KernelInfo *k = AcquireKernelInfo(spec);
	MagickBooleanType ok = MagickMorphologyImage(cur, method, 1, k);
	DestroyKernelInfo(k);
	return ok;
}

JNIEXPORT jlong FN(IP_1Dilate)(JNIEnv *env, jobject self) { OP(1, morphology(DilateMorphology, 1)); }
JNIEXPORT jlong FN(IP_1Erode)(JNIEnv *env, jobject self, jlong size) { OP(size > 0, morphology(ErodeMorphology, size / 2)); }
JNIEXPORT jlong FN(IP_1Edge)(JNIEnv *env, jobject self, jlong delta) { OP(delta >= 0, MagickEdgeImage(cur, delta)); }
JNIEXPORT jlong FN(IP_1Contour)(JNIEnv *env, jobject self) { OP(1, MagickEdgeImage(cur, 0)); }
JNIEXPORT jlong FN(IP_1Jitter)(JNIEnv *env, jobject self, jlong match) { OP(match >= 0, MagickSpreadImage(cur, match)); }
JNIEXPORT jlong FN(IP_1Light)(JNIEnv *env, jobject self, jlong x, jlong y) { OP(1, MagickShadeImage(cur, MagickTrue, x, y)); }

JNIEXPORT jlong FN(IP_1Skew)(JNIEnv *env, jobject self, jfloat xAngle, jfloat cord, jlong x, jlong y, jboolean bias)
{
	OP(fabsf(xAngle) < 90, MagickShearImage(cur, white(), xAngle, 0));
}

/* Pixels outside the circle turn white. */
JNIEXPORT jlong FN(IP_1CircleTransform)(JNIEnv *env, jobject self, jlong cx, jlong cy, jfloat r)
{
	if (!cur) return RC_INIT;
	long w = MagickGetImageWidth(cur), h = MagickGetImageHeight(cur);
	if (cx < 45 || cx > w - 45 || cy < 45 || cy > h - 45 || r <= 0) return RC_BAD;
	unsigned char *px = malloc(w * h * 3);
	MagickExportImagePixels(cur, 0, 0, w, h, "RGB", CharPixel, px);
	for (long y = 0; y < h; y++)
		for (long x = 0; x < w; x++)
			if (hypot(x - cx, y - cy) > r) memset(px + (y * w + x) * 3, 255, 3);
	MagickImportImagePixels(cur, 0, 0, w, h, "RGB", CharPixel, px);
	free(px);
	return RC_OK;
}

JNIEXPORT jlong FN(Copy2Clipboard)(JNIEnv *env, jobject self)
{
	if (!cur) return RC_INIT;
	if (clip) DestroyMagickWand(clip);
	clip = CloneMagickWand(cur);
	return RC_OK;
}

JNIEXPORT jlong FN(Load_1From_1Clipboard)(JNIEnv *env, jobject self)
{
	if (!clip) return RC_NONE;
	if (cur) DestroyMagickWand(cur);
	cur = CloneMagickWand(clip);
	return FN(Get_1Dimension)(env, self);
}

JNIEXPORT jlong FN(IP_1Grayscale_1Centralize)(JNIEnv *env, jobject self, jlong lo, jlong hi)
{
	OP(lo >= 0 && lo < hi && hi <= 255, MagickLevelImage(cur, lo * QuantumRange / 255.0, 1.0, hi * QuantumRange / 255.0));
}

JNIEXPORT jlong FN(Is_1AlphaValid)(JNIEnv *env, jobject self) { return cur ? MagickGetImageAlphaChannel(cur) == MagickTrue : RC_INIT; }
JNIEXPORT jlong FN(IP_1DeleteAlpha)(JNIEnv *env, jobject self) { OP(1, MagickSetImageAlphaChannel(cur, DeactivateAlphaChannel)); }
