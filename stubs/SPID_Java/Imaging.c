/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.Imaging (not the SDK):
 * format conversion, resizing, centring, JP2 and text tagging through MagickWand, keeping a
 * colour input's colour (rule 1, stubs/README.md). quality is the JPEG quality of a JPG output,
 * ratio the JPEG 2000 compression ratio.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_Imaging.h"
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_Imaging_##name

static MagickWand *load(JNIEnv *env, jbyteArray a, jint len, jint fmt, jint w, jint h)
{
	size_t n;
	unsigned char *b = get_bytes(env, a, len, &n);
	MagickWand *wand = wand_load(b, n, fmt, w, h);
	free(b);
	return wand;
}

/* wand in fmt (JPEG at quality) into outBuf, outBufLen, width and height; destroys wand. */
static jlong out(JNIEnv *env, jobject self, MagickWand *wand, jint fmt, jint quality)
{
	size_t n;
	MagickSetImageCompressionQuality(wand, quality);
	unsigned char *b = wand_write(wand, fmt, &n);
	if (b) {
		set_b(env, self, "outBuf", b, n);
		set_j(env, self, "outBufLen", n);
		set_j(env, self, "width", MagickGetImageWidth(wand));
		set_j(env, self, "height", MagickGetImageHeight(wand));
	}
	free(b);
	DestroyMagickWand(wand);
	return b ? RC_OK : RC_BAD;
}

JNIEXPORT jlong FN(ImageFormatConvert)(JNIEnv *env, jobject self, jbyteArray buf, jint len, jint w, jint h, jint src, jint dst, jint quality)
{
	MagickWand *wand = load(env, buf, len, src, w, h);
	return wand ? out(env, self, wand, dst, quality) : RC_BAD;
}

JNIEXPORT jlong FN(ImageResize)(JNIEnv *env, jobject self, jbyteArray buf, jint len, jint fmt, jint w, jint h,
	jint nw, jint nh, jint outFmt, jint quality)
{
	MagickWand *wand;
	if (nw <= 0 || nh <= 0 || !(wand = load(env, buf, len, fmt, w, h))) return RC_BAD;
	MagickResizeImage(wand, nw, nh, LanczosFilter, 1.0);
	return out(env, self, wand, outFmt, quality);
}

/* The object's box (found on the grey copy) in the middle of a new nw x nh canvas of the
 * top-left pixel's colour. */
JNIEXPORT jlong FN(ImageCentralize)(JNIEnv *env, jobject self, jbyteArray buf, jint len, jint fmt, jint w, jint h,
	jint nw, jint nh, jint outFmt, jint quality)
{
	MagickWand *wand;
	Img im = {0};
	Box b;
	if (nw <= 0 || nh <= 0 || !(wand = load(env, buf, len, fmt, w, h))) return RC_BAD;
	wand_img(wand, &im);
	int rc = img_box(&im, &b);
	img_free(&im);
	if (rc) {
		DestroyMagickWand(wand);
		return RC_NONE;
	}
	PixelWand *ground = NewPixelWand();
	MagickGetImagePixelColor(wand, 0, 0, ground);
	MagickSetImageBackgroundColor(wand, ground);
	DestroyPixelWand(ground);
	int bw = b.x1 - b.x0, bh = b.y1 - b.y0;
	MagickCropImage(wand, bw, bh, b.x0, b.y0);
	MagickSetImagePage(wand, 0, 0, 0, 0);
	MagickExtentImage(wand, nw, nh, -((nw - bw) / 2), -((nh - bh) / 2));
	return out(env, self, wand, outFmt, quality);
}

JNIEXPORT jlong FN(ImageSaveJP2)(JNIEnv *env, jobject self, jbyteArray buf, jint w, jint h, jint ratio)
{
	MagickWand *wand = NULL;
	if (ratio <= 0 || !((wand = load(env, buf, -1, FMT_BMP, 0, 0)) || (wand = load(env, buf, -1, FMT_RAW, w, h)))) return RC_BAD;
	char rate[16];
	sprintf(rate, "%d", ratio);
	MagickSetOption(wand, "jp2:rate", rate);
	return out(env, self, wand, 6, 0);
}

/* text drawn in DejaVu Sans at a POSITION_* (9: at x, y), color 0xBBGGRR. */
JNIEXPORT jlong FN(ImageTagging)(JNIEnv *env, jobject self, jbyteArray buf, jint len, jint fmt, jstring text,
	jint position, jint x, jint y, jint size, jint color, jboolean flag, jint quality)
{
	static const GravityType gravity[] = {NorthWestGravity, WestGravity, SouthWestGravity, NorthGravity,
		CenterGravity, SouthGravity, NorthEastGravity, EastGravity, SouthEastGravity, NorthWestGravity};
	MagickWand *w;
	char *s = get_str(env, text);
	if (!s || position < 0 || position > 9 || size <= 0 || !(w = load(env, buf, len, FMT_BMP, 0, 0))) {
		free(s);
		return RC_BAD;
	}
	DrawingWand *d = NewDrawingWand();
	PixelWand *p = NewPixelWand();
	PixelSetRed(p, (color & 255) / 255.0);
	PixelSetGreen(p, (color >> 8 & 255) / 255.0);
	PixelSetBlue(p, (color >> 16 & 255) / 255.0);
	DrawSetFillColor(d, p);
	DrawSetFont(d, "DejaVu-Sans");
	DrawSetFontSize(d, size);
	DrawSetGravity(d, gravity[position]);
	MagickAnnotateImage(w, d, position == 9 ? x : 0, position == 9 ? y : 0, 0, s);
	MagickSetImageAlphaChannel(w, DeactivateAlphaChannel); /* drawing turns the alpha channel on */
	DestroyPixelWand(p);
	DestroyDrawingWand(d);
	free(s);
	return out(env, self, w, fmt, quality);
}
