/*
 * Stand-in for the SDK's SPID_Java library, class sg.com.zenlabex.spid.Imaging (not the SDK):
 * format conversion, resizing, centring, JP2 and text tagging through MagickWand, on the 8-bit
 * grey copy of rule 1 (../shared/STANDINS.md). The quality and ratio arguments are not used:
 * MagickWand's defaults are.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_Imaging.h"
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_Imaging_##name

static int load(JNIEnv *env, jbyteArray a, jint len, jint fmt, jint w, jint h, Img *im)
{
	size_t n;
	unsigned char *b = get_bytes(env, a, len, &n);
	int rc = img_load(b, n, fmt, w, h, im);
	free(b);
	return rc;
}

/* im in fmt into outBuf, outBufLen, width and height; frees im. */
static jlong out(JNIEnv *env, jobject self, Img *im, jint fmt)
{
	jlong rc = put_img(env, self, "outBuf", "outBufLen", im, fmt);
	if (rc == RC_OK) {
		set_j(env, self, "width", im->w);
		set_j(env, self, "height", im->h);
	}
	img_free(im);
	return rc;
}

JNIEXPORT jlong FN(ImageFormatConvert)(JNIEnv *env, jobject self, jbyteArray buf, jint len, jint w, jint h, jint src, jint dst, jint quality)
{
	Img im;
	return load(env, buf, len, src, w, h, &im) ? RC_BAD : out(env, self, &im, dst);
}

JNIEXPORT jlong FN(ImageResize)(JNIEnv *env, jobject self, jbyteArray buf, jint len, jint fmt, jint w, jint h,
	jint nw, jint nh, jint outFmt, jint quality)
{
	Img im;
	if (nw <= 0 || nh <= 0 || load(env, buf, len, fmt, w, h, &im)) return RC_BAD;
	img_resize(&im, nw, nh);
	return out(env, self, &im, outFmt);
}

/* The object's box in the middle of a new nw x nh canvas of the background's grey. */
JNIEXPORT jlong FN(ImageCentralize)(JNIEnv *env, jobject self, jbyteArray buf, jint len, jint fmt, jint w, jint h,
	jint nw, jint nh, jint outFmt, jint quality)
{
	Img im, canvas;
	Box b;
	if (nw <= 0 || nh <= 0 || load(env, buf, len, fmt, w, h, &im)) return RC_BAD;
	if (img_box(&im, &b)) {
		img_free(&im);
		return RC_NONE;
	}
	img_alloc(&canvas, nw, nh);
	memset(canvas.px, im.px[0], (size_t)nw * nh);
	int bw = b.x1 - b.x0, bh = b.y1 - b.y0, dx = (nw - bw) / 2, dy = (nh - bh) / 2;
	for (int y = 0; y < bh; y++)
		for (int x = 0; x < bw; x++)
			if (x + dx >= 0 && x + dx < nw && y + dy >= 0 && y + dy < nh)
				canvas.px[(size_t)(y + dy) * nw + x + dx] = im.px[(size_t)(b.y0 + y) * im.w + b.x0 + x];
	img_free(&im);
	return out(env, self, &canvas, outFmt);
}

JNIEXPORT jlong FN(ImageSaveJP2)(JNIEnv *env, jobject self, jbyteArray buf, jint w, jint h, jint ratio)
{
	Img im;
	if (ratio <= 0 || (load(env, buf, -1, FMT_BMP, 0, 0, &im) && load(env, buf, -1, FMT_RAW, w, h, &im))) return RC_BAD;
	return out(env, self, &im, 6);
}

/* text drawn in DejaVu Sans at a POSITION_* (9: at x, y), color 0xBBGGRR. */
JNIEXPORT jlong FN(ImageTagging)(JNIEnv *env, jobject self, jbyteArray buf, jint len, jint fmt, jstring text,
	jint position, jint x, jint y, jint size, jint color, jboolean flag, jint quality)
{
	static const GravityType gravity[] = {NorthWestGravity, WestGravity, SouthWestGravity, NorthGravity,
		CenterGravity, SouthGravity, NorthEastGravity, EastGravity, SouthEastGravity, NorthWestGravity};
	Img im;
	char *s = get_str(env, text);
	if (!s || position < 0 || position > 9 || size <= 0 || load(env, buf, len, FMT_BMP, 0, 0, &im)) {
		free(s);
		return RC_BAD;
	}
	MagickWand *w = img_wand(&im);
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
	wand_img(w, &im);
	DestroyPixelWand(p);
	DestroyDrawingWand(d);
	DestroyMagickWand(w);
	free(s);
	return out(env, self, &im, fmt);
}
