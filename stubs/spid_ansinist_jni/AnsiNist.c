/*
 * Stand-in for the SDK's spid_ansinist_jni library, class sg.com.zenlabex.spid.AnsiNist (not the
 * SDK): ANSI/NIST transactions held in memory behind handles, read and written with the codec of
 * common/nist.c, by the rules of stubs/README.md. Type-4 records are found by their FGP,
 * type-10 by 10.010, type-17 by 17.003. GetType10Image's udf is field 10.200. Text is stored
 * and read back as UTF-8.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_AnsiNist.h"
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_AnsiNist_##name

static Nist **open_tx;
static int open_count;

static Nist *tx(jlong h) { return h > 0 && h <= open_count ? open_tx[h - 1] : NULL; }

static jlong add_tx(Nist *t)
{
	int i = 0;
	while (i < open_count && open_tx[i]) i++;
	if (i == open_count) open_tx = realloc(open_tx, ++open_count * sizeof(Nist *));
	open_tx[i] = t;
	return i + 1;
}

/* Keeps rc (0 for a success) in last_error_code and returns it. */
static jlong err(JNIEnv *env, jobject self, jlong rc)
{
	set_i(env, self, "last_error_code", rc < 0 ? rc : 0);
	return rc;
}

/* Bytes as a Java string: UTF-8, the charset that the inserts store text in (a byte that starts
 * no UTF-8 sequence is one char, so binary fields still read). */
static jstring utf8(JNIEnv *env, const unsigned char *p, size_t n)
{
	jchar *c = malloc((n + 1) * sizeof(jchar));
	size_t k = 0;
	for (size_t i = 0; i < n; i++, k++) {
		int more = p[i] >= 0xC2 && p[i] < 0xE0 ? 1 : p[i] >= 0xE0 && p[i] < 0xF0 ? 2 : 0;
		for (int j = 1; j <= more; j++)
			if (i + j >= n || (p[i + j] & 0xC0) != 0x80) more = 0;
		c[k] = more ? p[i] & (more == 1 ? 0x1F : 0x0F) : p[i];
		for (int j = 1; j <= more; j++) c[k] = c[k] << 6 | (p[i + j] & 0x3F);
		i += more;
	}
	jstring s = (*env)->NewString(env, c, k);
	free(c);
	return s;
}

/* Record occ of type in transaction h; NULL with last_error_code -3 or -2. */
static NRec *record(JNIEnv *env, jobject self, jlong h, jlong type, jlong occ)
{
	NRec *r = tx(h) ? nist_rec(tx(h), type, occ) : NULL;
	err(env, self, !tx(h) ? RC_INIT : r ? RC_OK : RC_NONE);
	return r;
}

JNIEXPORT jlong FN(Create)(JNIEnv *env, jobject self, jstring a, jstring b)
{
	Nist *t = nist_new();
	NRec *r = nist_add(t, 1);
	char *tot = get_str(env, a), *ver = get_str(env, b);
	nist_set_str(r, 2, ver ? ver : "");
	nist_set_str(r, 4, tot ? tot : "");
	free(tot);
	free(ver);
	err(env, self, RC_OK);
	return add_tx(t);
}

JNIEXPORT jlong FN(Close)(JNIEnv *env, jobject self, jlong h)
{
	if (!tx(h)) return err(env, self, RC_INIT);
	nist_free(open_tx[h - 1]);
	open_tx[h - 1] = NULL;
	return err(env, self, RC_OK);
}

static jlong read_tx(JNIEnv *env, jobject self, unsigned char *b, size_t n)
{
	Nist *t = nist_decode(b, n);
	free(b);
	err(env, self, t ? RC_OK : RC_BAD);
	return t ? add_tx(t) : 0;
}

JNIEXPORT jlong FN(Read__Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring path)
{
	char *p = get_str(env, path);
	size_t n = 0;
	unsigned char *b = read_file(p, &n);
	free(p);
	return read_tx(env, self, b, n);
}

JNIEXPORT jlong FN(Read___3B)(JNIEnv *env, jobject self, jbyteArray data)
{
	size_t n;
	unsigned char *b = get_bytes(env, data, -1, &n);
	return read_tx(env, self, b, n);
}

JNIEXPORT jlong FN(GetRecordCount)(JNIEnv *env, jobject self, jlong h, jlong type)
{
	return tx(h) ? err(env, self, nist_count(tx(h), type)) : err(env, self, RC_INIT);
}

static void set_text(JNIEnv *env, jobject self, const char *name, NRec *r, int num)
{
	NField *f = nist_field(r, num, 0);
	set_s(env, self, name, f ? (char *)f->v : "");
}

/* The image of the record of type at pos, in format fmt (< 0: as stored); NULL when missing. */
static unsigned char *image_bytes(JNIEnv *env, jobject self, jlong h, jlong type, jlong pos, jlong fmt, size_t *n)
{
	NRec *r = tx(h) ? nist_find(tx(h), type, type == 4 ? 4 : type == 17 ? 3 : 10, pos) : NULL;
	Img im;
	if (err(env, self, !tx(h) ? RC_INIT : !r ? RC_NONE : nist_image(r, &im))) return NULL;
	set_i(env, self, "width", im.w);
	set_i(env, self, "height", im.h);
	set_i(env, self, "colorbit", 8);
	if (type == 10) {
		set_text(env, self, "colorspace", r, 12);
		set_text(env, self, "imgtype", r, 3);
		set_text(env, self, "pos", r, 20);
		set_text(env, self, "udf", r, 200);
	}
	NField *stored = nist_field(r, 999, 0);
	unsigned char *b = fmt < 0 && stored ? memcpy(malloc(stored->n), stored->v, *n = stored->n) : img_write(&im, fmt, n);
	img_free(&im);
	if (!b) err(env, self, RC_BAD);
	return b;
}

static jbyteArray image_array(JNIEnv *env, jobject self, jlong h, jlong type, jlong pos, jlong fmt)
{
	size_t n;
	unsigned char *b = image_bytes(env, self, h, type, pos, fmt, &n);
	jbyteArray a = b ? new_bytes(env, b, n) : NULL;
	free(b);
	return a;
}

static jlong image_file(JNIEnv *env, jobject self, jlong h, jstring path, jlong type, jlong pos, jlong fmt)
{
	size_t n;
	char *p = get_str(env, path);
	unsigned char *b = image_bytes(env, self, h, type, pos, fmt, &n);
	jlong rc = !b ? RC_BAD : err(env, self, write_file(p, b, n));
	free(b);
	free(p);
	return rc;
}

JNIEXPORT jbyteArray FN(GetType10Image__JJJ)(JNIEnv *env, jobject self, jlong h, jlong pos, jlong fmt)
{
	return image_array(env, self, h, 10, pos, fmt);
}

JNIEXPORT jbyteArray FN(GetType10ImageEx)(JNIEnv *env, jobject self, jlong h, jlong pos, jlong fmt)
{
	return image_array(env, self, h, 10, pos, -1);
}

JNIEXPORT jlong FN(GetType10Image__JLjava_lang_String_2JJ)(JNIEnv *env, jobject self, jlong h, jstring path, jlong pos, jlong fmt)
{
	return image_file(env, self, h, path, 10, pos, fmt);
}

JNIEXPORT jbyteArray FN(GetType4Image__JJJ)(JNIEnv *env, jobject self, jlong h, jlong pos, jlong fmt)
{
	return image_array(env, self, h, 4, pos, fmt);
}

JNIEXPORT jlong FN(GetType4Image__JLjava_lang_String_2JJ)(JNIEnv *env, jobject self, jlong h, jstring path, jlong pos, jlong fmt)
{
	return image_file(env, self, h, path, 4, pos, fmt);
}

JNIEXPORT jbyteArray FN(GetTypeImage)(JNIEnv *env, jobject self, jlong h, jlong type, jlong pos, jlong fmt)
{
	return image_array(env, self, h, type, pos, fmt);
}

/* Item (type, occ, field, sub, item), all 0-based. */
static jstring item(JNIEnv *env, jobject self, jlong h, jlong type, jlong occ, jlong field, jlong sub, jlong it)
{
	NField *f = nist_field(record(env, self, h, type, occ), field, 0);
	size_t a, b;
	if (!f || nist_item(f, sub, it, &a, &b)) {
		if (tx(h)) err(env, self, RC_NONE);
		return NULL;
	}
	return utf8(env, f->v + a, b - a);
}

JNIEXPORT jstring FN(GetItem)(JNIEnv *env, jobject self, jlong h, jlong type, jlong field, jlong sub, jlong it)
{
	return item(env, self, h, type, 0, field, sub, it);
}

JNIEXPORT jstring FN(GetItemX)(JNIEnv *env, jobject self, jlong h, jlong type, jlong field, jlong sub, jlong it, jlong occ)
{
	return item(env, self, h, type, occ, field, sub, it);
}

JNIEXPORT jstring FN(GetItemEx)(JNIEnv *env, jobject self, jlong h, jlong type, jlong occ, jlong field, jlong sub, jlong it)
{
	return item(env, self, h, type, occ, field, sub, it);
}

static jstring text_field(JNIEnv *env, jobject self, jlong h, int type, jlong field)
{
	NField *f = nist_field(record(env, self, h, type, 0), field, 0);
	if (!f && tx(h)) err(env, self, RC_NONE);
	return f ? utf8(env, f->v, f->n) : NULL;
}

static jlong insert_text(JNIEnv *env, jobject self, jlong h, int type, jlong field, jstring value)
{
	if (!tx(h)) return err(env, self, RC_INIT);
	if (field < 1 || field > 999) return err(env, self, RC_BAD);
	NRec *r = nist_rec(tx(h), type, 0);
	char *v = get_str(env, value);
	nist_set_str(r ? r : nist_add(tx(h), type), field, v ? v : "");
	free(v);
	return err(env, self, RC_OK);
}

JNIEXPORT jstring FN(GetType1Item)(JNIEnv *env, jobject self, jlong h, jlong field) { return text_field(env, self, h, 1, field); }
JNIEXPORT jstring FN(GetType2Item)(JNIEnv *env, jobject self, jlong h, jlong field) { return text_field(env, self, h, 2, field); }

JNIEXPORT jlong FN(InsertType1Item)(JNIEnv *env, jobject self, jlong h, jlong field, jstring value)
{
	return insert_text(env, self, h, 1, field, value);
}

JNIEXPORT jlong FN(InsertType2Item)(JNIEnv *env, jobject self, jlong h, jlong field, jstring value)
{
	return insert_text(env, self, h, 2, field, value);
}

/* A file's bytes, or the bytes of an array. */
static unsigned char *data_of(JNIEnv *env, jbyteArray a, jstring path, jlong len, size_t *n)
{
	if (a) return get_bytes(env, a, len, n);
	char *p = get_str(env, path);
	unsigned char *b = read_file(p, n);
	free(p);
	return b;
}

static jlong insert4(JNIEnv *env, jobject self, jlong h, jlong fgp, jbyteArray a, jstring path, jlong imp, jlong fmt)
{
	size_t n = 0;
	unsigned char *b = data_of(env, a, path, -1, &n);
	Img im;
	jlong rc = !tx(h) ? RC_INIT : img_read(b, n, &im);
	if (rc == RC_OK && fmt == FMT_WSQ && b[0] != 0xFF) rc = RC_BAD;
	if (rc == RC_OK) nist_add_type4(tx(h), fgp, imp, &im, fmt == FMT_WSQ ? b : NULL, n);
	if (rc == RC_OK) img_free(&im);
	free(b);
	return err(env, self, rc);
}

JNIEXPORT jlong FN(InsertType4Image__JJ_3BJJJJ)(JNIEnv *env, jobject self, jlong h, jlong index, jbyteArray data,
	jlong res, jlong dataType, jlong imp, jlong fmt)
{
	return insert4(env, self, h, index, data, NULL, imp, fmt);
}

JNIEXPORT jlong FN(InsertType4Image__JJLjava_lang_String_2JJJJ)(JNIEnv *env, jobject self, jlong h, jlong index, jstring path,
	jlong res, jlong dataType, jlong imp, jlong fmt)
{
	return insert4(env, self, h, index, NULL, path, imp, fmt);
}

/* A type-10 record: 10.003 kind, 10.006 / 10.007 size, 10.010 position, 10.011 format, 10.999 data. */
static NRec *insert10(JNIEnv *env, jobject self, jlong h, jbyteArray a, jstring path, jlong kind, jlong pos, jlong fmt)
{
	static const char *kinds[] = {"FACE", "SCAR", "MARK", "TATTOO"};
	size_t n = 0;
	unsigned char *b = data_of(env, a, path, -1, &n);
	Img im;
	NRec *r = NULL;
	jlong rc = !tx(h) ? RC_INIT : kind < 0 || kind > 3 ? RC_BAD : img_read(b, n, &im);
	if (rc == RC_OK) {
		r = nist_add(tx(h), 10);
		nist_set_str(r, 3, kinds[kind]);
		nist_set_int(r, 6, im.w);
		nist_set_int(r, 7, im.h);
		nist_set_int(r, 10, pos);
		nist_set_int(r, 11, fmt);
		nist_set(r, 999, b, n);
		img_free(&im);
	}
	free(b);
	err(env, self, rc);
	return r;
}

JNIEXPORT jlong FN(InsertType10Image__JJ_3BJJJJ)(JNIEnv *env, jobject self, jlong h, jlong idx, jbyteArray data,
	jlong kind, jlong pos, jlong dataType, jlong fmt)
{
	return insert10(env, self, h, data, NULL, kind, pos, fmt) ? RC_OK : !tx(h) ? RC_INIT : RC_BAD;
}

JNIEXPORT jlong FN(InsertType10Image__JJLjava_lang_String_2JJJJ)(JNIEnv *env, jobject self, jlong h, jlong idx, jstring path,
	jlong kind, jlong pos, jlong dataType, jlong fmt)
{
	return insert10(env, self, h, NULL, path, kind, pos, fmt) ? RC_OK : !tx(h) ? RC_INIT : RC_BAD;
}

JNIEXPORT jlong FN(InsertType10ImageEx)(JNIEnv *env, jobject self, jlong h, jlong idx, jbyteArray data, jlong kind,
	jlong index, jstring imgFormat, jstring pos, jlong dataType, jlong fmt)
{
	NRec *r = insert10(env, self, h, data, NULL, kind, index, fmt);
	char *csp = get_str(env, imgFormat), *sap = get_str(env, pos);
	if (r) {
		nist_set_str(r, 12, csp ? csp : "");
		nist_set_str(r, 20, sap ? sap : "");
	}
	free(csp);
	free(sap);
	return r ? RC_OK : !tx(h) ? RC_INIT : RC_BAD;
}

JNIEXPORT jlong FN(InsertType17Mem)(JNIEnv *env, jobject self, jlong h, jlong index, jlong eye, jlong horz, jlong vert,
	jlong res, jlong dataType, jbyteArray data, jlong len)
{
	size_t n;
	unsigned char *b = get_bytes(env, data, len, &n);
	Img im;
	jlong rc = !tx(h) ? RC_INIT : img_read(b, n, &im);
	if (rc == RC_OK) {
		NRec *r = nist_add(tx(h), 17);
		nist_set_int(r, 3, eye);
		nist_set_int(r, 6, im.w);
		nist_set_int(r, 7, im.h);
		nist_set(r, 999, b, n);
		img_free(&im);
	}
	free(b);
	return err(env, self, rc);
}

JNIEXPORT jbyteArray FN(SaveNist__J)(JNIEnv *env, jobject self, jlong h)
{
	size_t n;
	unsigned char *b = tx(h) ? nist_encode(tx(h), &n) : NULL;
	err(env, self, b ? RC_OK : RC_INIT);
	jbyteArray a = b ? new_bytes(env, b, n) : NULL;
	free(b);
	return a;
}

JNIEXPORT jlong FN(SaveNist__JLjava_lang_String_2)(JNIEnv *env, jobject self, jlong h, jstring path)
{
	size_t n;
	char *p = get_str(env, path);
	unsigned char *b = tx(h) ? nist_encode(tx(h), &n) : NULL;
	jlong rc = !b ? RC_INIT : write_file(p, b, n);
	free(b);
	free(p);
	return err(env, self, rc);
}

/* The field of the Ex family: (type, occurrence, field); made when create is set. */
static NField *ex_field(JNIEnv *env, jobject self, jlong h, jlong type, jlong occ, jlong field, int create)
{
	NField *f = nist_field(record(env, self, h, type, occ), field, create && field >= 1 && field <= 999);
	if (!f && tx(h)) err(env, self, RC_NONE);
	return f;
}

JNIEXPORT jlong FN(GetSubFieldCountEx)(JNIEnv *env, jobject self, jlong h, jlong type, jlong occ, jlong field)
{
	NField *f = ex_field(env, self, h, type, occ, field, 0);
	return f ? nist_parts(f, 0, f->n, NIST_RS) : RC_BAD;
}

JNIEXPORT jlong FN(GetSubItemCountEx)(JNIEnv *env, jobject self, jlong h, jlong type, jlong occ, jlong field, jint sub)
{
	NField *f = ex_field(env, self, h, type, occ, field, 0);
	size_t a, b;
	if (!f || nist_span(f, 0, f->n, NIST_RS, sub, &a, &b)) {
		err(env, self, RC_NONE);
		return RC_BAD;
	}
	return nist_parts(f, a, b, NIST_US);
}

JNIEXPORT jlong FN(SubstituteItemEx)(JNIEnv *env, jobject self, jlong h, jlong type, jlong occ, jlong field, jlong sub,
	jlong it, jstring data)
{
	NField *f = ex_field(env, self, h, type, occ, field, 0);
	size_t a, b;
	if (!f || nist_item(f, sub, it, &a, &b)) {
		err(env, self, RC_NONE);
		return RC_BAD;
	}
	char *v = get_str(env, data);
	nist_splice(f, a, b, v ? v : "", v ? strlen(v) : 0, 0);
	free(v);
	return RC_OK;
}

/* Inserts v as part idx of f[from, to) (parts separated by sep), or appends it. */
static void insert_part(NField *f, size_t from, size_t to, int sep, int idx, const char *v)
{
	size_t a, b, n = v ? strlen(v) : 0;
	if (nist_span(f, from, to, sep, idx, &a, &b) == 0) {
		nist_splice(f, a, a, v, n, sep);
	} else {
		if (to > from) nist_splice(f, to, to, "", 0, sep);
		nist_splice(f, to + (to > from), to + (to > from), v, n, 0);
	}
}

JNIEXPORT jlong FN(InsertSubFieldEx)(JNIEnv *env, jobject self, jlong h, jlong type, jlong occ, jlong field, jlong sub,
	jstring data)
{
	NField *f = ex_field(env, self, h, type, occ, field, 1);
	if (!f) return RC_BAD;
	char *v = get_str(env, data);
	insert_part(f, 0, f->n, NIST_RS, sub, v);
	free(v);
	return RC_OK;
}

JNIEXPORT jlong FN(InsertSubItemEx)(JNIEnv *env, jobject self, jlong h, jlong type, jlong occ, jlong field, jlong sub,
	jlong it, jstring data)
{
	NField *f = ex_field(env, self, h, type, occ, field, 1);
	size_t a, b;
	if (!f) return RC_BAD;
	if (nist_span(f, 0, f->n, NIST_RS, sub, &a, &b)) return FN(InsertSubFieldEx)(env, self, h, type, occ, field, sub, data);
	char *v = get_str(env, data);
	insert_part(f, a, b, NIST_US, it, v);
	free(v);
	return RC_OK;
}
