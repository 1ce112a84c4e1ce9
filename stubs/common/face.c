/*
 * Stand-in (not the SDK): the face finding, features and verification that the Face, FRSL,
 * FaceFinder and QualityToolFace stand-ins share (by the rules of stubs/README.md).
 * In FaceFEEx's info, frontalFaceScore is the box's left/right mirror likeness (1 - mean grey
 * difference / 255), facePan and faceTilt the box centre's offset from the image centre as a
 * share of width / height times 90, faceRoll the eyes' slope in degrees. The eyes: in the upper
 * half of the face box, the centroid of the pixels more than 32 darker than the box's mean grey
 * in its left half (the right eye) and in its right half (the left eye); where a half has none,
 * 3/10 and 7/10 of the box's width, 2/5 down.
 */
#include "stub.h"
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

int face_initialised;

/* The centroid of the pixels of im in [x0, x1) x [y0, y1) more than 32 darker than mean into
 * *x, *y; left as they are where there are none. */
static void dark_centroid(const Img *im, int x0, int x1, int y0, int y1, double mean, int *x, int *y)
{
	double n = 0, sx = 0, sy = 0;
	for (int v = y0; v < y1; v++)
		for (int u = x0; u < x1; u++)
			if (im->px[(size_t)v * im->w + u] < mean - 32) n++, sx += u, sy += v;
	if (n) *x = lround(sx / n), *y = lround(sy / n);
}

int face_find(const Img *im, const Box *given, FaceGeom *g)
{
	Box b;
	if (given) b = *given;
	else if (img_box(im, &b)) return RC_NONE;
	if (b.x0 < 0 || b.y0 < 0 || b.x1 > im->w || b.y1 > im->h || b.x1 <= b.x0 || b.y1 <= b.y0) return RC_BAD;
	int w = b.x1 - b.x0, h = b.y1 - b.y0, dx = w / 10, dy = h / 10;
	g->face = b;
	g->head = (Box){b.x0 - dx < 0 ? 0 : b.x0 - dx, b.y0 - dy < 0 ? 0 : b.y0 - dy,
		b.x1 + dx > im->w ? im->w : b.x1 + dx, b.y1 + dy > im->h ? im->h : b.y1 + dy};
	g->rex = b.x0 + 3 * w / 10;
	g->lex = b.x0 + 7 * w / 10;
	g->rey = g->ley = b.y0 + 2 * h / 5;
	g->mean = 0;
	for (int y = b.y0; y < b.y1; y++)
		for (int x = b.x0; x < b.x1; x++) g->mean += im->px[(size_t)y * im->w + x];
	g->mean /= (double)w * h;
	dark_centroid(im, b.x0, b.x0 + w / 2, b.y0, b.y0 + h / 2, g->mean, &g->rex, &g->rey);
	dark_centroid(im, b.x0 + w / 2, b.x1, b.y0, b.y0 + h / 2, g->mean, &g->lex, &g->ley);
	return RC_OK;
}

jlong face_fe(JNIEnv *env, jobject self, jbyteArray image, jlong len, const Box *given, int info)
{
	size_t n;
	unsigned char *buf = get_bytes(env, image, len, &n), f[FEAT_LEN];
	Img im;
	FaceGeom g;
	jlong rc = face_initialised ? img_read(buf, n, &im) : RC_INIT;
	free(buf);
	if (rc) return rc;
	if ((rc = face_find(&im, given, &g)) == RC_OK) {
		img_feature(&im, &g.face, f);
		set_b(env, self, "FaceFeature", f, FEAT_LEN);
	}
	if (rc == RC_OK && info) {
		Box *b = &g.face;
		double diff = 0, w = b->x1 - b->x0, h = b->y1 - b->y0;
		for (int y = b->y0; y < b->y1; y++)
			for (int x = b->x0; x < b->x1; x++)
				diff += abs(im.px[(size_t)y * im.w + x] - im.px[(size_t)y * im.w + b->x0 + b->x1 - 1 - x]);
		char xml[512];
		snprintf(xml, sizeof xml, "<SPID Version=\"6.0.0\"><FaceInfo><index>0</index><frontalFaceScore>%.4f</frontalFaceScore>"
			"<faceRoll>%.4f</faceRoll><facePan>%.4f</facePan><faceTilt>%.4f</faceTilt></FaceInfo></SPID>",
			1 - diff / (w * h * 255), atan2(g.ley - g.rey, g.lex - g.rex) * 180 / M_PI,
			((b->x0 + b->x1) / 2.0 - im.w / 2.0) / im.w * 90, ((b->y0 + b->y1) / 2.0 - im.h / 2.0) / im.h * 90);
		set_s(env, self, "xmlResult", xml);
	}
	img_free(&im);
	return rc;
}

jfloat face_verify(JNIEnv *env, jbyteArray a, jlong alen, jbyteArray b, jlong blen)
{
	size_t na, nb;
	unsigned char *fa = get_bytes(env, a, alen, &na), *fb = get_bytes(env, b, blen, &nb);
	jfloat score = !face_initialised ? RC_INIT : na < FEAT_LEN || nb < FEAT_LEN ? RC_BAD : feat_similarity(fa, fb) / 100.0f;
	free(fa);
	free(fb);
	return score;
}
