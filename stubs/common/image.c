/*
 * Stand-in (not the SDK): image decoding and encoding through MagickWand, the stand-in WSQ
 * container (rule 6), and the object box, feature, similarity and quality of rules 2 and 3.
 */
#include "stub.h"
#include <wand/MagickWand.h>
#include <zlib.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

__attribute__((constructor)) static void wand_start(void) { MagickWandGenesis(); }

int img_alloc(Img *im, int w, int h)
{
	im->w = w;
	im->h = h;
	im->px = calloc((size_t)w * h + 1, 1);
	return RC_OK;
}

void img_free(Img *im)
{
	free(im->px);
	im->px = NULL;
}

static unsigned rd32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (unsigned)p[3] << 24; }

static void wr32(unsigned char *p, unsigned v)
{
	for (int i = 0; i < 4; i++) p[i] = v >> (8 * i);
}

/* WSQ container: FF A0 "SPWS", width, height, ppi (4 bytes LE), then the deflated pixels. */
static int wsq_read(const unsigned char *b, size_t n, Img *im)
{
	if (n < 18 || b[0] != 0xFF || b[1] != 0xA0 || memcmp(b + 2, "SPWS", 4)) return RC_BAD;
	unsigned w = rd32(b + 6), h = rd32(b + 10);
	if (!w || !h || w > 65535 || h > 65535) return RC_BAD;
	img_alloc(im, w, h);
	uLongf out = (uLongf)w * h;
	if (uncompress(im->px, &out, b + 18, n - 18) != Z_OK || out != (uLongf)w * h) {
		img_free(im);
		return RC_BAD;
	}
	return RC_OK;
}

unsigned char *wsq_write(const Img *im, int ppi, size_t *len)
{
	uLongf cap = compressBound((uLong)im->w * im->h);
	unsigned char *b = malloc(18 + cap);
	memcpy(b, "\xFF\xA0SPWS", 6);
	wr32(b + 6, im->w);
	wr32(b + 10, im->h);
	wr32(b + 14, ppi);
	compress2(b + 18, &cap, im->px, (uLong)im->w * im->h, 9);
	*len = 18 + cap;
	return b;
}

int img_read(const unsigned char *buf, size_t len, Img *im)
{
	im->px = NULL;
	if (!buf || !len) return RC_BAD;
	if (len >= 2 && buf[0] == 0xFF && buf[1] == 0xA0) return wsq_read(buf, len, im);
	MagickWand *w = NewMagickWand();
	int rc = RC_BAD;
	if (MagickReadImageBlob(w, buf, len) == MagickTrue) {
		wand_img(w, im);
		rc = RC_OK;
	}
	DestroyMagickWand(w);
	return rc;
}

int img_load(const unsigned char *buf, size_t len, int fmt, int w, int h, Img *im)
{
	if (fmt != FMT_RAW) return img_read(buf, len, im);
	im->px = NULL;
	if (!buf || w <= 0 || h <= 0 || len < (size_t)w * h) return RC_BAD;
	img_alloc(im, w, h);
	memcpy(im->px, buf, (size_t)w * h);
	return RC_OK;
}

int img_any(const unsigned char *buf, size_t len, int w, int h, Img *im)
{
	int rc = img_read(buf, len, im);
	return rc && w > 0 && h > 0 ? img_load(buf, len, FMT_RAW, w, h, im) : rc;
}

const char *magick_name(int fmt)
{
	switch (fmt) {
	case 1: case 5: return "BMP3";
	case 3: return "JPEG";
	case 4: return "TIFF";
	case 6: return "JP2";
	case 7: return "PNG";
	case 11: return "PCX";
	case 12: return "GIF";
	case 14: return "JNG";
	case 15: return "PNM";
	case 16: return "PSD";
	case 17: return "SUN";
	case 19: return "TGA";
	case 20: return "ICO";
	case 21: return "MNG";
	case 22: return "J2K";
	}
	return NULL;
}

MagickWand *img_wand(const Img *im)
{
	MagickWand *w = NewMagickWand();
	MagickConstituteImage(w, im->w, im->h, "I", CharPixel, im->px);
	return w;
}

void wand_img(MagickWand *w, Img *im)
{
	img_free(im);
	img_alloc(im, MagickGetImageWidth(w), MagickGetImageHeight(w));
	MagickExportImagePixels(w, 0, 0, im->w, im->h, "I", CharPixel, im->px);
}

void img_resize(Img *im, int w, int h)
{
	MagickWand *wand = img_wand(im);
	MagickResizeImage(wand, w > 0 ? w : 1, h > 0 ? h : 1, LanczosFilter, 1.0);
	wand_img(wand, im);
	DestroyMagickWand(wand);
}

/* A grey image as an 8-bit palette BMP: remapped onto all 256 greys (MagickWand writes fewer
 * bits for fewer colours). */
static void wand_bmp8(MagickWand *w)
{
	static MagickWand *greys;
	if (!greys) {
		unsigned char ramp[256];
		for (int i = 0; i < 256; i++) ramp[i] = i;
		MagickConstituteImage(greys = NewMagickWand(), 256, 1, "I", CharPixel, ramp);
	}
	MagickRemapImage(w, greys, NoDitherMethod);
}

int wand_grey(MagickWand *w)
{
	size_t n = MagickGetImageWidth(w) * MagickGetImageHeight(w), i = 0;
	unsigned char *px = malloc(n * 3 + 1);
	MagickExportImagePixels(w, 0, 0, MagickGetImageWidth(w), MagickGetImageHeight(w), "RGB", CharPixel, px);
	while (i < n && px[3 * i] == px[3 * i + 1] && px[3 * i] == px[3 * i + 2]) i++;
	free(px);
	return i == n;
}

MagickWand *wand_load(const unsigned char *buf, size_t len, int fmt, int w, int h)
{
	MagickWand *wand = NewMagickWand();
	Img im;
	if (fmt != FMT_RAW && len >= 2 && !(buf[0] == 0xFF && buf[1] == 0xA0) && MagickReadImageBlob(wand, buf, len)) {
		/* in sRGB, so that colours drawn on a grey picture stay colours */
		MagickTransformImageColorspace(wand, sRGBColorspace);
		return wand;
	}
	DestroyMagickWand(wand);
	if (img_load(buf, len, fmt, w, h, &im)) return NULL;
	wand = img_wand(&im);
	img_free(&im);
	return wand;
}

/* w in a MagickWand format, as 8-bit grey when grey is set (a grey PNM as 8-bit PGM, never 1-bit PBM). */
static unsigned char *wand_blob(MagickWand *w, int fmt, int grey, size_t *len)
{
	const char *name = grey && fmt == 15 ? "PGM" : magick_name(fmt);
	unsigned char *blob, *out = NULL;
	size_t n = 0;
	*len = 0;
	if (!name) return NULL;
	if (grey) {
		if (fmt == 1 || fmt == 5) wand_bmp8(w);
		else MagickSetImageType(w, GrayscaleType);
	}
	if (fmt == 1 || fmt == 5) MagickSetCompression(w, fmt == 5 ? RLECompression : NoCompression);
	MagickSetImageDepth(w, 8);
	MagickSetImageFormat(w, name);
	blob = MagickGetImageBlob(w, &n);
	if (blob && n) out = memcpy(malloc(n), blob, n);
	*len = out ? n : 0;
	if (blob) MagickRelinquishMemory(blob);
	return out;
}

unsigned char *img_write(const Img *im, int fmt, size_t *len)
{
	if (fmt == FMT_RAW) {
		*len = (size_t)im->w * im->h;
		return memcpy(malloc(*len + 1), im->px, *len);
	}
	if (fmt == FMT_WSQ) return wsq_write(im, 500, len);
	MagickWand *w = img_wand(im);
	unsigned char *out = wand_blob(w, fmt, 1, len);
	DestroyMagickWand(w);
	return out;
}

unsigned char *wand_write(MagickWand *w, int fmt, size_t *len)
{
	if (fmt == FMT_RAW || fmt == FMT_WSQ) {
		Img im = {0};
		wand_img(w, &im);
		unsigned char *out = img_write(&im, fmt, len);
		img_free(&im);
		return out;
	}
	return wand_blob(w, fmt, magick_name(fmt) && wand_grey(w), len);
}

void img_crop(const Img *im, const Box *b, Img *out)
{
	img_alloc(out, b->x1 - b->x0, b->y1 - b->y0);
	for (int y = 0; y < out->h; y++)
		memcpy(out->px + (size_t)y * out->w, im->px + (size_t)(b->y0 + y) * im->w + b->x0, out->w);
}

/* Rule 2: the pixels whose grey differs from the top-left pixel by more than 32. */
int img_box(const Img *im, Box *b)
{
	int ref = im->px[0];
	*b = (Box){im->w, im->h, 0, 0};
	for (int y = 0; y < im->h; y++)
		for (int x = 0; x < im->w; x++)
			if (abs(im->px[(size_t)y * im->w + x] - ref) > 32) {
				if (x < b->x0) b->x0 = x;
				if (y < b->y0) b->y0 = y;
				if (x >= b->x1) b->x1 = x + 1;
				if (y >= b->y1) b->y1 = y + 1;
			}
	return b->x1 ? RC_OK : RC_NONE;
}

Box box_strip(const Box *b, int i, int count)
{
	int w = b->x1 - b->x0;
	return (Box){b->x0 + w * i / count, b->y0, b->x0 + w * (i + 1) / count, b->y1};
}

int finger_runs(const Img *im, const Box *b, Box *runs, int max)
{
	int n = 0;
	for (int x = b->x0; x < b->x1 && n < max; x++) {
		Box r = {x, b->y1, x, b->y0};
		for (; x < b->x1; x++) {
			int found = 0;
			for (int y = b->y0; y < b->y1; y++)
				if (abs(im->px[(size_t)y * im->w + x] - im->px[0]) > 32) {
					found = 1;
					if (y < r.y0) r.y0 = y;
					if (y >= r.y1) r.y1 = y + 1;
				}
			if (!found) break;
		}
		if ((r.x1 = x) > r.x0) runs[n++] = r;
	}
	return n;
}

int slap_strips(const Img *im, long count, long kind, Box strips[10])
{
	Box b, runs[16];
	if (!count) count = __builtin_popcountl(kind);
	if (count < 1 || count > 10) return RC_BAD;
	if (img_box(im, &b)) return RC_NONE;
	if (finger_runs(im, &b, runs, 16) == count) {
		memcpy(strips, runs, count * sizeof *runs);
		return count;
	}
	if (b.x1 - b.x0 < count) return RC_BAD;
	for (int i = 0; i < count; i++) strips[i] = box_strip(&b, i, count);
	return count;
}

int aim_parse(const unsigned char *b, size_t n, const unsigned char *fingers[10], size_t lens[10])
{
	size_t pos = 16;
	if (!b || n < pos || memcmp(b, "AIM3", 4)) return RC_BAD;
	for (int i = 0; i < 10; i++) {
		if (pos + 2 > n) return RC_BAD;
		lens[i] = b[pos] | b[pos + 1] << 8;
		fingers[i] = b + pos + 2;
		if ((pos += 2 + lens[i]) > n) return RC_BAD;
	}
	return RC_OK;
}

/* Rule 3: the means of an 8x8 grid laid over the box. */
void img_feature(const Img *im, const Box *b, unsigned char f[FEAT_LEN])
{
	int bw = b->x1 - b->x0, bh = b->y1 - b->y0;
	for (int gy = 0; gy < 8; gy++)
		for (int gx = 0; gx < 8; gx++) {
			int ya = b->y0 + bh * gy / 8, yb = b->y0 + bh * (gy + 1) / 8;
			int xa = b->x0 + bw * gx / 8, xb = b->x0 + bw * (gx + 1) / 8;
			if (yb <= ya) yb = ya + 1;
			if (xb <= xa) xb = xa + 1;
			long sum = 0;
			for (int y = ya; y < yb; y++)
				for (int x = xa; x < xb; x++) sum += im->px[(size_t)y * im->w + x];
			f[gy * 8 + gx] = (unsigned char)lround((double)sum / ((long)(yb - ya) * (xb - xa)));
		}
}

int feat_similarity(const unsigned char *a, const unsigned char *b)
{
	long sum = 0;
	for (int i = 0; i < FEAT_LEN; i++) sum += abs(a[i] - b[i]);
	return 100 - (int)lround(sum * 100.0 / (FEAT_LEN * 255.0));
}

/* The standard deviation of the grey inside the box, 64 = 100. */
int img_quality(const Img *im, const Box *b)
{
	double sum = 0, sq = 0, n = (double)(b->x1 - b->x0) * (b->y1 - b->y0);
	for (int y = b->y0; y < b->y1; y++)
		for (int x = b->x0; x < b->x1; x++) {
			int v = im->px[(size_t)y * im->w + x];
			sum += v;
			sq += (double)v * v;
		}
	if (n <= 0) return 0;
	double var = sq / n - (sum / n) * (sum / n);
	long q = lround(sqrt(var > 0 ? var : 0) * 100 / 64);
	return q > 100 ? 100 : (int)q;
}

int feat_minutiae(const unsigned char f[FEAT_LEN])
{
	double mean = 0;
	int n = 0;
	for (int i = 0; i < FEAT_LEN; i++) mean += f[i] / (double)FEAT_LEN;
	for (int i = 0; i < FEAT_LEN; i++) n += fabs(f[i] - mean) > 16;
	return n;
}

int tpl_make(const Img *im, int code, unsigned char t[TPL_LEN])
{
	Box b;
	if (img_box(im, &b)) return RC_NONE;
	t[0] = code & 0xFF;
	t[1] = code >> 8;
	img_feature(im, &b, t + 2);
	return RC_OK;
}

char tpl_pattern(const unsigned char *t)
{
	int sum = 0;
	for (int i = 2; i < TPL_LEN; i++) sum += t[i];
	return "ALRTW"[sum % 5];
}

int tpl_code(const unsigned char *t, size_t len)
{
	if (!t || len < TPL_LEN) return -1;
	int code = t[0] | t[1] << 8;
	return code >= MINU_FMP5 && code <= MINU_LAST ? code : -1;
}

unsigned char *read_file(const char *path, size_t *len)
{
	FILE *f = path ? fopen(path, "rb") : NULL;
	if (!f) return NULL;
	size_t cap = 1 << 16, n = 0, r;
	unsigned char *b = malloc(cap);
	while ((r = fread(b + n, 1, cap - n, f)) > 0)
		if ((n += r) == cap) b = realloc(b, cap *= 2);
	fclose(f);
	*len = n;
	return b;
}

int write_file(const char *path, const void *buf, size_t len)
{
	FILE *f = path ? fopen(path, "wb") : NULL;
	if (!f) return RC_BAD;
	size_t w = fwrite(buf, 1, len, f);
	return fclose(f) == 0 && w == len ? RC_OK : RC_BAD;
}
