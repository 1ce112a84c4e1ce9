/*
 * Stand-in (not the SDK): the ANSI/NIST-ITL codec of rule 7 that the AnsiNist, NistCapture and
 * NistToPID stand-ins share. Tagged records are "T.NNN:value" fields joined by GS and ended by
 * FS; type 4 is the binary fingerprint record. In memory every record is a list of fields, the
 * binary type-4 ones too (3 IMP, 4 FGP as six subfields, 5 ISR, 6 HLL, 7 VLL, 8 GCA as text,
 * 9 the image), so that items are read the same way in every record.
 */
#include "stub.h"
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { FS = 0x1C, GS = 0x1D, RS = NIST_RS, US = NIST_US };

Nist *nist_new(void) { return calloc(1, sizeof(Nist)); }

void nist_free(Nist *t)
{
	for (int i = 0; t && i < t->nr; i++) {
		for (int k = 0; k < t->r[i].nf; k++) free(t->r[i].f[k].v);
		free(t->r[i].f);
	}
	if (t) free(t->r);
	free(t);
}

NRec *nist_add(Nist *t, int type)
{
	t->r = realloc(t->r, (t->nr + 1) * sizeof(NRec));
	t->r[t->nr] = (NRec){type, 0, NULL};
	return &t->r[t->nr++];
}

NRec *nist_rec(Nist *t, int type, int occ)
{
	for (int i = 0; t && i < t->nr; i++)
		if (t->r[i].type == type && occ-- == 0) return &t->r[i];
	return NULL;
}

int nist_count(Nist *t, int type)
{
	int n = 0;
	while (nist_rec(t, type, n)) n++;
	return n;
}

/* Field num of r; made (empty, in field order) when create is set. */
NField *nist_field(NRec *r, int num, int create)
{
	int i = 0;
	while (r && i < r->nf && r->f[i].num < num) i++;
	if (r && i < r->nf && r->f[i].num == num) return &r->f[i];
	if (!r || !create) return NULL;
	r->f = realloc(r->f, (r->nf + 1) * sizeof(NField));
	memmove(&r->f[i + 1], &r->f[i], (r->nf++ - i) * sizeof(NField));
	r->f[i] = (NField){num, calloc(1, 1), 0};
	return &r->f[i];
}

/* Replaces bytes a..b of f's value by p (n bytes) followed by the separator sep (when not 0). */
void nist_splice(NField *f, size_t a, size_t b, const void *p, size_t n, int sep)
{
	size_t len = a + n + (sep != 0) + f->n - b;
	unsigned char *v = malloc(len + 1);
	memcpy(v, f->v, a);
	memcpy(v + a, p, n);
	if (sep) v[a + n] = sep;
	memcpy(v + a + n + (sep != 0), f->v + b, f->n - b);
	v[len] = 0;
	free(f->v);
	f->v = v;
	f->n = len;
}

void nist_set(NRec *r, int num, const void *p, size_t n)
{
	NField *f = nist_field(r, num, 1);
	nist_splice(f, 0, f->n, p, n, 0);
}

void nist_set_str(NRec *r, int num, const char *s) { nist_set(r, num, s, strlen(s)); }

void nist_set_int(NRec *r, int num, long v)
{
	char s[24];
	sprintf(s, "%ld", v);
	nist_set_str(r, num, s);
}

long nist_int(NRec *r, int num)
{
	NField *f = nist_field(r, num, 0);
	return f ? atol((char *)f->v) : -1;
}

/* The span [*a, *b) of the idx-th part of v[from, to) between separators sep; 0 when found. */
int nist_span(const NField *f, size_t from, size_t to, int sep, int idx, size_t *a, size_t *b)
{
	if (from >= to) return -1;
	for (*a = from;; *a = *b + 1) {
		for (*b = *a; *b < to && f->v[*b] != sep; (*b)++)
			;
		if (idx-- == 0) return 0;
		if (*b >= to) return -1;
	}
}

int nist_parts(const NField *f, size_t from, size_t to, int sep)
{
	size_t a, b;
	int n = 0;
	while (nist_span(f, from, to, sep, n, &a, &b) == 0) n++;
	return n;
}

/* Item item of subfield sub of f: its span; 0 when found. */
int nist_item(const NField *f, int sub, int item, size_t *a, size_t *b)
{
	size_t sa, sb;
	return !f || nist_span(f, 0, f->n, RS, sub, &sa, &sb) ? -1 : nist_span(f, sa, sb, US, item, a, b);
}

/* A type-4 record of the image: kept as the given WSQ container (GCA 1) or as raw grey (GCA 0). */
NRec *nist_add_type4(Nist *t, int fgp, int imp, const Img *im, const unsigned char *wsq, size_t wsq_len)
{
	NRec *r = nist_add(t, 4);
	char fgps[32];
	sprintf(fgps, "%d\x1E" "255\x1E" "255\x1E" "255\x1E" "255\x1E" "255", fgp);
	nist_set_int(r, 3, imp);
	nist_set_str(r, 4, fgps);
	nist_set_int(r, 5, 0);
	nist_set_int(r, 6, im->w);
	nist_set_int(r, 7, im->h);
	nist_set_int(r, 8, wsq != NULL);
	if (wsq) nist_set(r, 9, wsq, wsq_len);
	else nist_set(r, 9, im->px, (size_t)im->w * im->h);
	return r;
}

/* The image of a record: 4.009 raw or WSQ, else field 999 by its signature. */
int nist_image(NRec *r, Img *im)
{
	im->px = NULL;
	if (r->type != 4) {
		NField *f = nist_field(r, 999, 0);
		return f ? img_read(f->v, f->n, im) : RC_BAD;
	}
	NField *f = nist_field(r, 9, 0);
	if (!f) return RC_BAD;
	return nist_int(r, 8) ? img_read(f->v, f->n, im) : img_load(f->v, f->n, FMT_RAW, nist_int(r, 6), nist_int(r, 7), im);
}

/* The record of type whose field num (first item) is val. */
NRec *nist_find(Nist *t, int type, int num, long val)
{
	NRec *r;
	for (int i = 0; (r = nist_rec(t, type, i)); i++)
		if (nist_int(r, num) == val) return r;
	return NULL;
}

static void put32(unsigned char *p, unsigned v) { p[0] = v >> 24, p[1] = v >> 16, p[2] = v >> 8, p[3] = v; }

/* Appends record r (with IDC idc) to the buffer b of length *n. */
static unsigned char *encode_rec(NRec *r, int idc, unsigned char *b, size_t *n)
{
	if (r->type == 4) {
		NField *data = nist_field(r, 9, 0), *fgp = nist_field(r, 4, 0);
		size_t dn = data ? data->n : 0, len = 18 + dn, a, e;
		b = realloc(b, *n + len);
		unsigned char *p = b + *n;
		put32(p, len);
		p[4] = idc;
		p[5] = nist_int(r, 3);
		for (int i = 0; i < 6; i++) p[6 + i] = nist_item(fgp, i, 0, &a, &e) ? 255 : atoi((char *)fgp->v + a);
		p[12] = nist_int(r, 5);
		p[13] = nist_int(r, 6) >> 8, p[14] = nist_int(r, 6);
		p[15] = nist_int(r, 7) >> 8, p[16] = nist_int(r, 7);
		p[17] = nist_int(r, 8);
		if (dn) memcpy(p + 18, data->v, dn);
		*n += len;
		return b;
	}
	if (r->type != 1) nist_set_int(r, 2, idc);
	nist_field(r, 1, 1);
	size_t body = 0, len = 0, prev = 1;
	char tag[24];
	for (int i = 1; i < r->nf; i++) body += sprintf(tag, "%d.%03d:", r->type, r->f[i].num) + r->f[i].n + 1;
	while (len != prev) { /* the length counts its own digits */
		prev = len;
		len = body + sprintf(tag, "%d.001:%zu", r->type, prev) + 1;
	}
	nist_set_int(r, 1, len);
	b = realloc(b, *n + len + 1);
	for (int i = 0; i < r->nf; i++) {
		*n += sprintf((char *)b + *n, "%d.%03d:", r->type, r->f[i].num);
		memcpy(b + *n, r->f[i].v, r->f[i].n);
		*n += r->f[i].n;
		b[(*n)++] = i + 1 < r->nf ? GS : FS;
	}
	return b;
}

unsigned char *nist_encode(Nist *t, size_t *n)
{
	NRec *one = nist_rec(t, 1, 0);
	if (!one) return NULL;
	char *cnt = malloc(16 * t->nr + 16);
	int c = sprintf(cnt, "1\x1F%d", t->nr - 1);
	for (int i = 0, idc = 0; i < t->nr; i++)
		if (&t->r[i] != one) c += sprintf(cnt + c, "\x1E%d\x1F%d", t->r[i].type, idc++);
	nist_set(one, 3, cnt, c);
	free(cnt);
	unsigned char *b = NULL;
	*n = 0;
	b = encode_rec(one, 0, b, n);
	for (int i = 0, idc = 0; i < t->nr; i++)
		if (&t->r[i] != one) b = encode_rec(&t->r[i], idc++, b, n);
	return b;
}

/* The tag "T.NNN:" at b (n bytes left): its length, or 0 when there is none. */
static int parse_tag(const unsigned char *b, size_t n, int *type, int *num)
{
	char tag[16] = "";
	int k = 0;
	memcpy(tag, b, n < 15 ? n : 15);
	return sscanf(tag, "%d.%d:%n", type, num, &k) == 2 ? k : 0;
}

/* A tagged record at b (n bytes left); its length, or 0 when it doesn't parse. */
static size_t decode_tagged(const unsigned char *b, size_t n, NRec *r)
{
	char digits[24] = "";
	int type, num, k = parse_tag(b, n, &r->type, &num);
	size_t len = 0, pos = 0;
	if (k && num == 1) memcpy(digits, b + k, n - k < 23 ? n - k : 23);
	len = strtoul(digits, NULL, 10);
	if (len < 8 || len > n || b[len - 1] != FS) return 0;
	while (pos < len) {
		if (!(k = parse_tag(b + pos, len - pos, &type, &num)) || type != r->type) return 0;
		size_t a = pos + k, e = num == 999 ? len - 1 : a;
		while (e < len - 1 && b[e] != GS) e++;
		nist_set(r, num, b + a, e - a);
		pos = e + 1;
	}
	return len;
}

static unsigned get16(const unsigned char *p) { return p[0] << 8 | p[1]; }

Nist *nist_decode(const unsigned char *b, size_t n)
{
	Nist *t = nist_new();
	NRec *one = nist_add(t, 1);
	size_t pos = b ? decode_tagged(b, n, one) : 0, a, e;
	NField *cnt = nist_field(one, 3, 0);
	int records = pos ? nist_parts(cnt, 0, cnt ? cnt->n : 0, RS) : 0;
	if (!pos || !records) {
		nist_free(t);
		return NULL;
	}
	for (int i = 1; i < records; i++) {
		nist_item(cnt, i, 0, &a, &e);
		int type = atoi((char *)cnt->v + a);
		NRec *r = nist_add(t, type);
		size_t len = 0;
		if (type != 4) len = decode_tagged(b + pos, n - pos, r);
		else if (n - pos >= 18 && (len = (size_t)b[pos] << 24 | b[pos + 1] << 16 | b[pos + 2] << 8 | b[pos + 3]) >= 18 && len <= n - pos) {
			const unsigned char *p = b + pos;
			char fgp[32];
			sprintf(fgp, "%d\x1E%d\x1E%d\x1E%d\x1E%d\x1E%d", p[6], p[7], p[8], p[9], p[10], p[11]);
			nist_set_int(r, 3, p[5]);
			nist_set_str(r, 4, fgp);
			nist_set_int(r, 5, p[12]);
			nist_set_int(r, 6, get16(p + 13));
			nist_set_int(r, 7, get16(p + 15));
			nist_set_int(r, 8, p[17]);
			nist_set(r, 9, p + 18, len - 18);
		} else len = 0;
		if (!len) {
			nist_free(t);
			return NULL;
		}
		pos += len;
	}
	return t;
}

/* The templates of the fingers (index = finger position - 1) into NistCapture's / NistToPID's
 * fields: FMP5MinuNN, PC1MinuNN and the ten-byte FMP5 / PC1 quality, pattern and count arrays. */
void nist_pid_fields(JNIEnv *env, jobject self, Img *fingers[10])
{
	unsigned char quality[10] = {0}, pattern[10] = {0}, count[10] = {0}, t[TPL_LEN];
	char name[16];
	for (int i = 0; i < 10; i++) {
		int ok = fingers[i] && tpl_make(fingers[i], MINU_FMP5, t) == RC_OK;
		if (ok) {
			Box b;
			img_box(fingers[i], &b);
			quality[i] = img_quality(fingers[i], &b);
			pattern[i] = tpl_pattern(t);
			count[i] = feat_minutiae(t + 2);
		}
		sprintf(name, "FMP5Minu%02d", i + 1);
		set_b(env, self, name, ok ? t : NULL, TPL_LEN);
		t[0] = MINU_PC1 & 0xFF;
		sprintf(name, "PC1Minu%02d", i + 1);
		set_b(env, self, name, ok ? t : NULL, TPL_LEN);
	}
	const char *names[] = {"FMP5Quality", "FMP5Pattern", "FMP5MinuCount", "PC1Quality", "PC1Pattern", "PC1MinuCount"};
	unsigned char *values[] = {quality, pattern, count};
	for (int k = 0; k < 6; k++) set_b(env, self, names[k], values[k % 3], 10);
}
