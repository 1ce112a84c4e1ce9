/*
 * Stand-in for the SDK's SPID_FPSL_Java_Dll library, class sg.com.zenlabex.spid.FPSL (not the
 * SDK): the search server and its client as one in-process store that every FPSL object shares
 * (no network), by the rules of stubs/README.md. Data that is neither a template nor
 * an image gives ERROR_DATA_MISMATCH; a hit's FPPosition and a record's Pattern are the code of
 * the char registered, as a number.
 */
#include "stub.h"
#include "sg_com_zenlabex_spid_FPSL.h"
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_sg_com_zenlabex_spid_FPSL_##name

enum {
	ERROR_NOHITS = -34816, ERROR_DATA_MISMATCH = -34817, ERROR_NO_DATA = -34818,
	ERROR_NO_ID = -34821, ERROR_ID_LENGTH = -34822,
	POSITION_FILTER = 4, DATASET_FILTER = 8, MAX_HITS = 1000, MIN_SCORE = 80
};

typedef struct { char *id; jlong format, dataset; jchar position; unsigned char *data, feat[FEAT_LEN]; size_t len; } Record;
typedef struct { char *id; int score; jchar position; jlong dataset; } Hit;
typedef struct { jlong no; int count; Hit *hits; } Job;

static Record *records;
static Job *jobs;
static int record_count, job_count;
static char *server;
static jlong server_port;

/* A growing string. */
typedef struct { char *s; size_t n; } Str;

static void cat(Str *b, const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	int k = vsnprintf(NULL, 0, fmt, ap);
	va_end(ap);
	b->s = realloc(b->s, b->n + k + 1);
	va_start(ap, fmt);
	vsnprintf(b->s + b->n, k + 1, fmt, ap);
	va_end(ap);
	b->n += k;
}

/* Text with &, < and > escaped. */
static void cat_text(Str *b, const char *s)
{
	for (; *s; s++) cat(b, *s == '&' ? "&amp;" : *s == '<' ? "&lt;" : *s == '>' ? "&gt;" : "%c", *s);
}

static void cat_base64(Str *b, const unsigned char *p, size_t n)
{
	static const char abc[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	for (size_t i = 0; i < n; i += 3) {
		unsigned v = p[i] << 16 | (i + 1 < n ? p[i + 1] << 8 : 0) | (i + 2 < n ? p[i + 2] : 0);
		cat(b, "%c%c%c%c", abc[v >> 18], abc[v >> 12 & 63], i + 1 < n ? abc[v >> 6 & 63] : '=', i + 2 < n ? abc[v & 63] : '=');
	}
}

static jstring done(JNIEnv *env, Str *b)
{
	jstring s = (*env)->NewStringUTF(env, b->s);
	free(b->s);
	return s;
}

/* The feature of data: a template, an image by its signature, or RAW of w x h. */
static int feature(const unsigned char *data, size_t n, jlong w, jlong h, unsigned char f[FEAT_LEN])
{
	Img im;
	if (tpl_code(data, n) >= 0) {
		memcpy(f, data + 2, FEAT_LEN);
		return RC_OK;
	}
	if (img_any(data, n, w, h, &im)) return ERROR_DATA_MISMATCH;
	Box b;
	int rc = img_box(&im, &b) ? ERROR_DATA_MISMATCH : RC_OK;
	if (rc == RC_OK) img_feature(&im, &b, f);
	img_free(&im);
	return rc;
}

static int probe(JNIEnv *env, jbyteArray data, jlong len, jlong w, jlong h, unsigned char f[FEAT_LEN])
{
	size_t n;
	unsigned char *b = get_bytes(env, data, len, &n);
	int rc = !n ? ERROR_NO_DATA : feature(b, n, w, h, f);
	free(b);
	return rc;
}

static Job *job(jlong no)
{
	for (int i = 0; i < job_count; i++)
		if (jobs[i].no == no) return &jobs[i];
	return NULL;
}

static int by_score(const void *a, const void *b) { return ((const Hit *)b)->score - ((const Hit *)a)->score; }

/* Scores every record (filtered as method asks), keeps those >= 80 under job no. */
static jlong search(JNIEnv *env, jlong no, jbyteArray data, jlong len, jlong w, jlong h, jlong dataset, jchar position, jlong method)
{
	unsigned char f[FEAT_LEN];
	int rc = probe(env, data, len, w, h, f);
	if (rc) return rc;
	if (no <= 0)
		for (no = 1; job(no); no++)
			;
	Job *j = job(no);
	if (!j) {
		jobs = realloc(jobs, ++job_count * sizeof(Job));
		j = &jobs[job_count - 1];
	} else {
		for (int i = 0; i < j->count; i++) free(j->hits[i].id);
		free(j->hits);
	}
	*j = (Job){no, 0, malloc((record_count + 1) * sizeof(Hit))};
	for (int i = 0; i < record_count; i++) {
		Record *r = &records[i];
		int score = feat_similarity(f, r->feat);
		if ((method & DATASET_FILTER && r->dataset != dataset) || (method & POSITION_FILTER && r->position != position) || score < MIN_SCORE)
			continue;
		j->hits[j->count++] = (Hit){strdup(r->id), score, r->position, r->dataset};
	}
	qsort(j->hits, j->count, sizeof(Hit), by_score);
	while (j->count > MAX_HITS) free(j->hits[--j->count].id);
	return no;
}

JNIEXPORT jlong FN(SetServer)(JNIEnv *env, jobject self, jstring address, jlong port)
{
	free(server);
	server = get_str(env, address);
	server_port = port;
	return RC_OK;
}

/* The ID's checks; the copy in *out. */
static int check_id(JNIEnv *env, jstring id, char **out)
{
	*out = get_str(env, id);
	return !*out || !**out ? ERROR_NO_ID : strlen(*out) > 32 ? ERROR_ID_LENGTH : RC_OK;
}

JNIEXPORT jlong FN(Register)(JNIEnv *env, jobject self, jstring jid, jbyteArray data, jlong format, jlong dataset, jchar position)
{
	char *id;
	Record r = {0};
	int rc = check_id(env, jid, &id);
	if (rc == RC_OK) {
		r.data = get_bytes(env, data, -1, &r.len);
		rc = !r.len ? ERROR_NO_DATA : feature(r.data, r.len, format, dataset, r.feat);
	}
	if (rc) {
		free(id);
		free(r.data);
		return rc;
	}
	r.id = id;
	r.format = format;
	r.dataset = dataset;
	r.position = position;
	records = realloc(records, ++record_count * sizeof(Record));
	records[record_count - 1] = r;
	return RC_OK;
}

JNIEXPORT jlong FN(Verify)(JNIEnv *env, jobject self, jstring jid, jbyteArray data, jlong format, jlong dataset, jchar position)
{
	unsigned char f[FEAT_LEN];
	char *id = get_str(env, jid);
	int rc = probe(env, data, -1, format, dataset, f), best = ERROR_NO_ID;
	for (int i = 0; rc == RC_OK && id && i < record_count; i++) {
		int score = feat_similarity(f, records[i].feat);
		if (!strcmp(records[i].id, id) && score > best) best = score;
	}
	free(id);
	return rc ? rc : best;
}

JNIEXPORT jlong FN(Search__J_3BJJCJ)(JNIEnv *env, jobject self, jlong no, jbyteArray data, jlong format, jlong dataset,
	jchar position, jlong method)
{
	return search(env, no, data, -1, format, dataset, dataset, position, method);
}

JNIEXPORT jlong FN(Search___3BJJC)(JNIEnv *env, jobject self, jbyteArray data, jlong w, jlong h, jchar type)
{
	return search(env, 0, data, -1, w, h, 0, type, 0);
}

JNIEXPORT jlong FN(SearchEx)(JNIEnv *env, jobject self, jlong no, jlong dataset, jbyteArray data, jlong format, jlong method, jchar pattern)
{
	return search(env, no, data, -1, format, dataset, dataset, pattern, method);
}

JNIEXPORT jlong FN(DistributeSearch)(JNIEnv *env, jobject self, jlong no, jlong srv, jlong port, jlong dataset, jlong method,
	jbyteArray data, jlong format, jlong len, jchar pattern)
{
	return search(env, no, data, len, format, dataset, dataset, pattern, method);
}

JNIEXPORT jlong FN(GetStatus)(JNIEnv *env, jobject self, jlong no)
{
	Job *j = job(no);
	return !j ? ERROR_NO_DATA : j->count ? RC_OK : ERROR_NOHITS;
}

JNIEXPORT jstring FN(GetHits)(JNIEnv *env, jobject self, jlong no)
{
	Job *j = job(no);
	Str b = {0};
	cat(&b, "<Hits>");
	for (int i = 0; j && i < j->count; i++) {
		cat(&b, "<Hit><JobNo>%lld</JobNo><ID>", (long long)no);
		cat_text(&b, j->hits[i].id);
		cat(&b, "</ID><Score>%d</Score><FPPosition>%d</FPPosition><DataSet>%lld</DataSet></Hit>",
			j->hits[i].score, j->hits[i].position, (long long)j->hits[i].dataset);
	}
	cat(&b, "</Hits>");
	return done(env, &b);
}

JNIEXPORT jlong FN(DeleteHits)(JNIEnv *env, jobject self, jlong no)
{
	Job *j = job(no);
	if (!j) return ERROR_NO_DATA;
	for (int i = 0; i < j->count; i++) free(j->hits[i].id);
	free(j->hits);
	*j = jobs[--job_count];
	return RC_OK;
}

/* Removes the records of id (all when id is NULL); their number. */
static int remove_records(const char *id)
{
	int kept = 0, removed = 0;
	for (int i = 0; i < record_count; i++) {
		if (!id || !strcmp(records[i].id, id)) {
			free(records[i].id);
			free(records[i].data);
			removed++;
		} else records[kept++] = records[i];
	}
	record_count = kept;
	return removed;
}

JNIEXPORT jlong FN(DeleteRecord)(JNIEnv *env, jobject self, jstring jid)
{
	char *id = get_str(env, jid);
	int removed = id ? remove_records(id) : 0;
	free(id);
	return removed ? RC_OK : ERROR_NO_ID;
}

JNIEXPORT jlong FN(ClearDB)(JNIEnv *env, jobject self)
{
	remove_records(NULL);
	return RC_OK;
}

JNIEXPORT jlong FN(GetRecordCount)(JNIEnv *env, jobject self) { return record_count; }

static void cat_record(Str *b, const Record *r)
{
	cat(b, "<Record><ID>");
	cat_text(b, r->id);
	cat(b, "</ID><Format>%lld</Format><Pattern>%d</Pattern><Data>", (long long)r->format, r->position);
	cat_base64(b, r->data, r->len);
	cat(b, "</Data></Record>");
}

JNIEXPORT jstring FN(GetRecord)(JNIEnv *env, jobject self, jlong index)
{
	Str b = {0};
	cat(&b, "<Records>");
	if (index >= 0 && index < record_count) cat_record(&b, &records[index]);
	cat(&b, "</Records>");
	return done(env, &b);
}

JNIEXPORT jstring FN(GetRecordByID)(JNIEnv *env, jobject self, jstring jid)
{
	char *id = get_str(env, jid);
	Str b = {0};
	cat(&b, "<Records>");
	for (int i = 0; id && i < record_count; i++)
		if (!strcmp(records[i].id, id)) cat_record(&b, &records[i]);
	cat(&b, "</Records>");
	free(id);
	return done(env, &b);
}

JNIEXPORT jstring FN(GetIDList)(JNIEnv *env, jobject self, jstring jfilter)
{
	char *filter = get_str(env, jfilter);
	Str b = {0};
	cat(&b, "<IDList>");
	for (int i = 0; i < record_count; i++) {
		int first = 1;
		for (int k = 0; k < i && first; k++) first = strcmp(records[k].id, records[i].id) != 0;
		if (first && (!filter || !strncmp(records[i].id, filter, strlen(filter)))) {
			cat(&b, "<ID>");
			cat_text(&b, records[i].id);
			cat(&b, "</ID>");
		}
	}
	cat(&b, "</IDList>");
	free(filter);
	return done(env, &b);
}
