/*
 * Stand-in for the SDK's SPID_IPC_Java library, class sg.com.zenlabex.spid.SPID_IPC (not the SDK):
 * AIM V3 templates in the layout of common/image.c's aim_parse, by the rules of
 * stubs/README.md.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_SPID_IPC.h"
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_SPID_1IPC_##name

JNIEXPORT jlong FN(CreateAIMTemplate_1V3)(JNIEnv *env, jobject self, jlong user, jint gender, jint year, jint type,
	jint option1, jint option2, jbyteArray f1, jbyteArray f2, jbyteArray f3, jbyteArray f4, jbyteArray f5,
	jbyteArray f6, jbyteArray f7, jbyteArray f8, jbyteArray f9, jbyteArray f10)
{
	jbyteArray fingers[10] = {f1, f2, f3, f4, f5, f6, f7, f8, f9, f10};
	if ((gender != 'M' && gender != 'F' && gender != 'U') || type < 0 || type > 2) return RC_BAD;
	size_t n = 16;
	unsigned char *b = malloc(n);
	memcpy(b, "AIM3", 4);
	for (int i = 0; i < 8; i++) b[4 + i] = (unsigned long long)user >> (8 * i);
	b[12] = gender;
	b[13] = year & 255;
	b[14] = year >> 8 & 255;
	b[15] = type;
	for (int i = 0; i < 10; i++) {
		size_t len;
		unsigned char *t = get_bytes(env, fingers[i], -1, &len);
		b = realloc(b, n + 2 + len);
		b[n] = len & 255;
		b[n + 1] = len >> 8 & 255;
		if (len) memcpy(b + n + 2, t, len);
		n += 2 + len;
		free(t);
	}
	set_b(env, self, "AIMTemplate_V3", b, n);
	set_j(env, self, "AIMTemplate_V3_len", n);
	free(b);
	return RC_OK;
}

/* The best similarity of the probe template to the gallery's fingers. */
JNIEXPORT jlong FN(MatchFinger)(JNIEnv *env, jobject self, jlong mode, jbyteArray probe, jlong len, jbyteArray gallery)
{
	size_t np, ng, lens[10];
	unsigned char *p = get_bytes(env, probe, len, &np), *g = get_bytes(env, gallery, -1, &ng);
	const unsigned char *fingers[10];
	jlong best = tpl_code(p, np) < 0 || aim_parse(g, ng, fingers, lens) ? RC_BAD : RC_NONE;
	for (int i = 0; best != RC_BAD && i < 10; i++)
		if (tpl_code(fingers[i], lens[i]) >= 0 && feat_similarity(p + 2, fingers[i] + 2) > best)
			best = feat_similarity(p + 2, fingers[i] + 2);
	free(p);
	free(g);
	return best;
}
