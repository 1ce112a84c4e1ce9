/*
 * Stand-in for the SDK's SPID_AIMTool_Java library, class sg.com.zenlabex.spid.SPID_AIMTool (not
 * the SDK), by the rules of stubs/README.md: parsed AIM V3 templates behind
 * handles. Features of finger 0-9: CMLAF its template as MINU_FMP5, PC2 as MINU_PC2; IQL one
 * byte, the quality of its feature bytes (their stddev * 100 / 64, at most 100); FPINFO the finger
 * number (1-10) and its template's format code (2 bytes LE). A finger without a template: -2.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_SPID_AIMTool.h"
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_SPID_1AIMTool_##name

enum { CMLAF, IQL, FPINFO, PC2 };

static unsigned char *containers[64];
static size_t sizes[64];

JNIEXPORT jlong FN(ParseAIMTemplate_1V3)(JNIEnv *env, jobject self, jbyteArray tpl)
{
	size_t n, lens[10];
	const unsigned char *fingers[10];
	unsigned char *b = get_bytes(env, tpl, -1, &n);
	int i = 0;
	while (i < 64 && containers[i]) i++;
	if (i == 64 || aim_parse(b, n, fingers, lens)) {
		free(b);
		return 0;
	}
	containers[i] = b;
	sizes[i] = n;
	return i + 1;
}

JNIEXPORT jlong FN(FreeContianer_1V3)(JNIEnv *env, jobject self, jlong h)
{
	if (h < 1 || h > 64 || !containers[h - 1]) return RC_INIT;
	free(containers[h - 1]);
	containers[h - 1] = NULL;
	return RC_OK;
}

JNIEXPORT jlong FN(GetAIMFeature_1V3)(JNIEnv *env, jobject self, jlong h, jint type, jint finger)
{
	size_t lens[10];
	const unsigned char *fingers[10];
	unsigned char out[TPL_LEN];
	size_t n = TPL_LEN;
	if (h < 1 || h > 64 || !containers[h - 1]) return RC_INIT;
	if (type < CMLAF || type > PC2 || finger < 0 || finger > 9) return RC_BAD;
	aim_parse(containers[h - 1], sizes[h - 1], fingers, lens);
	const unsigned char *t = fingers[finger];
	int code = tpl_code(t, lens[finger]);
	if (code < 0) return RC_NONE;
	if (type == CMLAF || type == PC2) {
		memcpy(out, t, TPL_LEN);
		out[0] = (type == PC2 ? MINU_PC2 : MINU_FMP5) & 255;
	} else if (type == FPINFO) {
		out[0] = finger + 1;
		out[1] = code & 255;
		out[2] = code >> 8;
		n = 3;
	} else {
		double mean = 0, var = 0;
		for (int i = 2; i < TPL_LEN; i++) mean += t[i] / (double)FEAT_LEN;
		for (int i = 2; i < TPL_LEN; i++) var += (t[i] - mean) * (t[i] - mean) / FEAT_LEN;
		out[0] = fmin(100, round(sqrt(var) * 100 / 64));
		n = 1;
	}
	set_b(env, self, "AIMFeature", out, n);
	set_j(env, self, "AIMFeature_Len", n);
	return RC_OK;
}
