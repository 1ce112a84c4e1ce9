/*
 * Stand-in for the SDK's SPID_Quality_Java library, class sg.com.zenlabex.spid.QualityToolFace
 * (not the SDK): face image quality measured on the face of common/face.c, by the rules of
 * stubs/README.md. Return codes are NecQTFErrorCode ordinals. Measures: size and
 * ratio of the image; face count; eye distance; head box centre (share of the image), width and
 * length; brightness, contrast (stddev) and sharpness (mean horizontal grey step) of the face
 * box; colour cast (largest minus smallest mean of R, G, B in the face box); grey mean and stddev
 * of the background (outside the head box). A configuration file that exists sets the defaults.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_QualityToolFace.h"
#include <float.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_QualityToolFace_Java_1SPID_1Face_1Qtf_1##name

enum { NO_ERR = 0, NOT_INIT = 1, NOT_ANALYSED = 4, QUALITY_ERR = 6, FORMAT_UNKNOWN = 9, PARA_ERR = 10,
	PROC_DEPEND_ERR = 12, NOT_IMPLEMENTED = 13, PARA_OUT_OF_RANGE = 23, FILE_DOESNT_EXIST = 24 };
enum { IMAGE_SIZE, WIDTH_TO_HEIGHT_RATIO, NUMBER_OF_FACES, EYE_DISTANCE, HEAD_POSITION_HOR = 7,
	HEAD_POSITION_VER, HEAD_WIDTH, HEAD_LENGTH, BRIGHTNESS, CONTRAST, COLOUR_CAST, SHARPNESS = 15,
	GREY_VALUE_BACKGROUND = 20, COLOUR_VARIATION_BACKGROUND, FEATURES = 27 };
enum { OUT_OF_RANGE, CORRECTABLE, VALID };

typedef struct {
	int target, target_set, background, level, skin, early_out, analysed;
	double classifier[FEATURES][4]; /* minCorrectable, minValid, maxValid, maxCorrectable */
	Img img;
	unsigned char *rgb;
} Qtf;

static Qtf *tools[32];

static Qtf *tool(jlong h) { return h > 0 && h <= 32 ? tools[h - 1] : NULL; }

static void defaults(Qtf *q)
{
	for (int i = 0; i < FEATURES; i++) {
		q->classifier[i][0] = q->classifier[i][1] = 0;
		q->classifier[i][2] = q->classifier[i][3] = DBL_MAX;
	}
}

JNIEXPORT jlong FN(Init)(JNIEnv *env, jobject self)
{
	int i = 0;
	while (i < 32 && tools[i]) i++;
	if (i == 32) {
		set_i(env, self, "qtf_err", 3);
		return 0;
	}
	tools[i] = calloc(1, sizeof(Qtf));
	tools[i]->early_out = 1;
	defaults(tools[i]);
	return i + 1;
}

JNIEXPORT jint FN(Uninit)(JNIEnv *env, jobject self, jlong h)
{
	Qtf *q = tool(h);
	if (!q) return NOT_INIT;
	img_free(&q->img);
	free(q->rgb);
	free(q);
	tools[h - 1] = NULL;
	return NO_ERR;
}

JNIEXPORT jint FN(LoadConfigrationFile)(JNIEnv *env, jobject self, jlong h, jstring file)
{
	char *path = get_str(env, file);
	int rc = !tool(h) ? NOT_INIT : path && access(path, R_OK) ? FILE_DOESNT_EXIST : NO_ERR;
	if (rc == NO_ERR) defaults(tool(h));
	free(path);
	return rc;
}

JNIEXPORT jint FN(EnableEarlyOut)(JNIEnv *env, jobject self, jlong h, jint enable)
{
	if (!tool(h)) return NOT_INIT;
	tool(h)->early_out = enable > 0;
	return NO_ERR;
}

/* Stores v in *field when it is below limit. */
static jint set(jlong h, int *field, jint v, int limit)
{
	if (!tool(h)) return NOT_INIT;
	if (v < 0 || v >= limit) return PARA_OUT_OF_RANGE;
	*field = v;
	return NO_ERR;
}

JNIEXPORT jint FN(SetAnalysisTarget)(JNIEnv *env, jobject self, jlong h, jint v)
{
	jint rc = set(h, tool(h) ? &tool(h)->target : NULL, v, 3);
	if (rc == NO_ERR) tool(h)->target_set = 1;
	return rc;
}

JNIEXPORT jint FN(SetBackgroundType)(JNIEnv *env, jobject self, jlong h, jint v) { return set(h, tool(h) ? &tool(h)->background : NULL, v, 4); }
JNIEXPORT jint FN(SetQualityLevel)(JNIEnv *env, jobject self, jlong h, jint v) { return set(h, tool(h) ? &tool(h)->level : NULL, v, 2); }
JNIEXPORT jint FN(SetSkinType)(JNIEnv *env, jobject self, jlong h, jint v) { return set(h, tool(h) ? &tool(h)->skin : NULL, v, 2); }

JNIEXPORT jint FN(SetClassifier)(JNIEnv *env, jobject self, jlong h, jint id, jdouble minC, jdouble minV, jdouble maxV, jdouble maxC)
{
	if (!tool(h)) return NOT_INIT;
	if (id < 0 || id >= FEATURES) return PARA_OUT_OF_RANGE;
	double *c = tool(h)->classifier[id];
	c[0] = minC, c[1] = minV, c[2] = maxV, c[3] = maxC;
	return NO_ERR;
}

/* Writes v into the int field name. */
static jint get(JNIEnv *env, jobject self, jlong h, const char *name, int v)
{
	if (!tool(h)) return NOT_INIT;
	set_i(env, self, name, v);
	return NO_ERR;
}

JNIEXPORT jint FN(GetAnalysisTarget)(JNIEnv *env, jobject self, jlong h) { return get(env, self, h, "qtf_analysis_target", tool(h) ? tool(h)->target : 0); }
JNIEXPORT jint FN(GetBackgroundType)(JNIEnv *env, jobject self, jlong h) { return get(env, self, h, "qtf_BackgroundType", tool(h) ? tool(h)->background : 0); }
JNIEXPORT jint FN(GetQualityLevel)(JNIEnv *env, jobject self, jlong h) { return get(env, self, h, "qtf_QualityLevel", tool(h) ? tool(h)->level : 0); }
JNIEXPORT jint FN(GetSkinType)(JNIEnv *env, jobject self, jlong h) { return get(env, self, h, "qtf_SkinType", tool(h) ? tool(h)->skin : 0); }

JNIEXPORT jint FN(GetClassifier)(JNIEnv *env, jobject self, jlong h, jint id)
{
	if (!tool(h)) return NOT_INIT;
	if (id < 0 || id >= FEATURES) return PARA_OUT_OF_RANGE;
	double *c = tool(h)->classifier[id];
	set_d(env, self, "classifer_MinCorrectable", c[0]);
	set_d(env, self, "classifer_MinValid", c[1]);
	set_d(env, self, "classifer_MaxValid", c[2]);
	set_d(env, self, "classifer_MaxCorrectable", c[3]);
	return NO_ERR;
}

/* NecQTFImageFormat (JPG, JP2, JPC, BMP) as an IMAGE_FORMAT code; -1 for another. */
static int image_format(jint fmt)
{
	static const int codes[] = {3, 6, 22, 1};
	return fmt >= 0 && fmt < 4 ? codes[fmt] : -1;
}

JNIEXPORT jint FN(SetImage)(JNIEnv *env, jobject self, jlong h, jbyteArray image, jint size, jint fmt)
{
	Qtf *q = tool(h);
	if (!q) return NOT_INIT;
	size_t n;
	unsigned char *buf = get_bytes(env, image, size, &n);
	img_free(&q->img);
	free(q->rgb);
	q->rgb = NULL;
	q->analysed = 0;
	MagickWand *w = NewMagickWand();
	int rc = image_format(fmt) < 0 || !n || MagickReadImageBlob(w, buf, n) != MagickTrue ? FORMAT_UNKNOWN : NO_ERR;
	if (rc == NO_ERR) {
		wand_img(w, &q->img);
		q->rgb = malloc((size_t)q->img.w * q->img.h * 3);
		MagickExportImagePixels(w, 0, 0, q->img.w, q->img.h, "RGB", CharPixel, q->rgb);
	}
	DestroyMagickWand(w);
	free(buf);
	return rc;
}

/* Mean and standard deviation of the grey inside b (outside b when outside is set). */
static void grey_stats(const Img *im, const Box *b, int outside, double *mean, double *sd)
{
	double sum = 0, sq = 0, n = 0;
	for (int y = 0; y < im->h; y++)
		for (int x = 0; x < im->w; x++) {
			int in = x >= b->x0 && x < b->x1 && y >= b->y0 && y < b->y1, v = im->px[(size_t)y * im->w + x];
			if (in == outside) continue;
			sum += v, sq += (double)v * v, n++;
		}
	*mean = n ? sum / n : 0;
	*sd = n ? sqrt(fmax(0, sq / n - *mean * *mean)) : 0;
}

static int measure(Qtf *q, int id, double *v)
{
	Img *im = &q->img;
	FaceGeom g;
	double mean, sd;
	int found = face_find(im, NULL, &g) == RC_OK;
	switch (id) {
	case IMAGE_SIZE: *v = im->w; return NO_ERR;
	case WIDTH_TO_HEIGHT_RATIO: *v = (double)im->w / im->h; return NO_ERR;
	case NUMBER_OF_FACES: *v = found; return NO_ERR;
	}
	if (!found) return QUALITY_ERR;
	switch (id) {
	case EYE_DISTANCE: *v = hypot(g.lex - g.rex, g.ley - g.rey); break;
	case HEAD_POSITION_HOR: *v = (g.head.x0 + g.head.x1) / 2.0 / im->w; break;
	case HEAD_POSITION_VER: *v = (g.head.y0 + g.head.y1) / 2.0 / im->h; break;
	case HEAD_WIDTH: *v = g.head.x1 - g.head.x0; break;
	case HEAD_LENGTH: *v = g.head.y1 - g.head.y0; break;
	case BRIGHTNESS: case CONTRAST:
		grey_stats(im, &g.face, 0, &mean, &sd);
		*v = id == BRIGHTNESS ? mean : sd;
		break;
	case GREY_VALUE_BACKGROUND: case COLOUR_VARIATION_BACKGROUND:
		grey_stats(im, &g.head, 1, &mean, &sd);
		*v = id == GREY_VALUE_BACKGROUND ? mean : sd;
		break;
	case SHARPNESS: {
		double sum = 0, n = 0;
		for (int y = g.face.y0; y < g.face.y1; y++)
			for (int x = g.face.x0 + 1; x < g.face.x1; x++, n++)
				sum += abs(im->px[(size_t)y * im->w + x] - im->px[(size_t)y * im->w + x - 1]);
		*v = n ? sum / n : 0;
		break;
	}
	case COLOUR_CAST: {
		double c[3] = {0}, n = (double)(g.face.x1 - g.face.x0) * (g.face.y1 - g.face.y0);
		for (int y = g.face.y0; y < g.face.y1; y++)
			for (int x = g.face.x0; x < g.face.x1; x++)
				for (int k = 0; k < 3; k++) c[k] += q->rgb[((size_t)y * im->w + x) * 3 + k] / n;
		*v = fmax(c[0], fmax(c[1], c[2])) - fmin(c[0], fmin(c[1], c[2]));
		break;
	}
	default: return NOT_IMPLEMENTED;
	}
	return NO_ERR;
}

JNIEXPORT jint FN(GetValue)(JNIEnv *env, jobject self, jlong h, jint id)
{
	Qtf *q = tool(h);
	double v;
	if (!q) return NOT_INIT;
	if (!q->target_set) return PARA_ERR;
	if (!q->img.px) return NOT_ANALYSED;
	if (id < 0 || id > FEATURES) return PARA_OUT_OF_RANGE;
	int rc = id == FEATURES ? NOT_IMPLEMENTED : measure(q, id, &v);
	if (rc) return rc;
	double *c = q->classifier[id];
	set_d(env, self, "qtf_value", v);
	set_i(env, self, "qtf_qualifier", v >= c[1] && v <= c[2] ? VALID : v >= c[0] && v <= c[3] ? CORRECTABLE : OUT_OF_RANGE);
	q->analysed = 1;
	return NO_ERR;
}

/* The image stretched to full contrast, in the format asked. */
JNIEXPORT jint FN(CorrectImage)(JNIEnv *env, jobject self, jlong h, jint fmt)
{
	Qtf *q = tool(h);
	if (!q) return NOT_INIT;
	if (!q->analysed) return PROC_DEPEND_ERR;
	if (image_format(fmt) < 0) return FORMAT_UNKNOWN;
	Img out = {0};
	MagickWand *w = img_wand(&q->img);
	MagickNormalizeImage(w);
	wand_img(w, &out);
	DestroyMagickWand(w);
	int rc = put_img(env, self, "qtf_correctedImage", NULL, &out, image_format(fmt)) ? QUALITY_ERR : NO_ERR;
	img_free(&out);
	return rc;
}
