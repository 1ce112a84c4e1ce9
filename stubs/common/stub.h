/*
 * Stand-in (not the SDK): the helpers that every stand-in library shares - images through
 * MagickWand, the WSQ container, the object box, features, scores, the virtual device and the
 * JNI field setters. The rules they follow are in stubs/README.md.
 */
#ifndef STUB_H
#define STUB_H

#include <jni.h>
#include <stddef.h>
#include <wand/MagickWand.h>

/* Return codes (rule 5). */
enum { RC_OK = 0, RC_BAD = -1, RC_NONE = -2, RC_INIT = -3 };

/* sg.com.zenlabex.spid.IMAGE_FORMAT codes that the stand-ins treat apart. */
enum { FMT_RAW = 0, FMT_BMP = 1, FMT_WSQ = 9 };

/* MINUTIAE_FORMAT: MINU_FMP5 .. MINU_BT5_LITE; a template is the code (2 bytes LE) + feature. */
enum { MINU_FMP5 = 0x1000, MINU_PC1 = 0x1002, MINU_PC2 = 0x1009, MINU_LAST = 0x100a };
#define FEAT_LEN 64
#define TPL_LEN (2 + FEAT_LEN)

/* An 8-bit grey image. */
typedef struct { int w, h; unsigned char *px; } Img;
/* A box: x0, y0 inside, x1, y1 one past the end. */
typedef struct { int x0, y0, x1, y1; } Box;

int img_alloc(Img *im, int w, int h);
void img_free(Img *im);
/* Decodes by signature: the WSQ container or anything MagickWand reads. RC_OK or RC_BAD. */
int img_read(const unsigned char *buf, size_t len, Img *im);
/* As img_read, but RAW (8-bit, w x h) when fmt is FMT_RAW. */
int img_load(const unsigned char *buf, size_t len, int fmt, int w, int h, Img *im);
/* MagickWand's name of an IMAGE_FORMAT code (BMP: "BMP3", JPC: "J2K", the codestream); NULL for RAW, WSQ and the unknown. */
const char *magick_name(int fmt);
/* The WSQ container (rule 6) of im. */
unsigned char *wsq_write(const Img *im, int ppi, size_t *len);
/* By signature, else RAW (8-bit w x h) when w and h are given. */
int img_any(const unsigned char *buf, size_t len, int w, int h, Img *im);
/* Encodes in an IMAGE_FORMAT code; malloc'd, NULL for a format that can't be written. */
unsigned char *img_write(const Img *im, int fmt, size_t *len);
/* The part of im inside b, as a new image. */
void img_crop(const Img *im, const Box *b, Img *out);
/* A wand holding im, for MagickWand's operations; and its image back into im (freed first). */
MagickWand *img_wand(const Img *im);
void wand_img(MagickWand *w, Img *im);
/* Whether every pixel of w is grey. */
int wand_grey(MagickWand *w);
/* As img_load, but a wand that keeps a colour image's colour; NULL when it doesn't decode. */
MagickWand *wand_load(const unsigned char *buf, size_t len, int fmt, int w, int h);
/* w encoded in an IMAGE_FORMAT code, 8-bit grey when its pixels are grey (rule 1); BMP
 * uncompressed, IMAGE_BMP_RLE RLE8. Malloc'd, NULL for a format that can't be written. */
unsigned char *wand_write(MagickWand *w, int fmt, size_t *len);
/* im resized to w x h. */
void img_resize(Img *im, int w, int h);

int img_box(const Img *im, Box *b);
/* Strip i of count equal vertical strips of b. */
Box box_strip(const Box *b, int i, int count);
/* The runs of columns of b that hold object pixels, each as its own box (its own top and
 * bottom); at most max. Their number. */
int finger_runs(const Img *im, const Box *b, Box *runs, int max);
/* The fingers of the object in im: its runs when there are count of them (count 0: one a bit of
 * kind), else its box cut in count equal strips; the number of fingers, or RC_BAD (no count,
 * over 10, narrower than count) or RC_NONE (no object). */
int slap_strips(const Img *im, long count, long kind, Box strips[10]);
void img_feature(const Img *im, const Box *b, unsigned char f[FEAT_LEN]);
int feat_similarity(const unsigned char *a, const unsigned char *b);
int img_quality(const Img *im, const Box *b);
int feat_minutiae(const unsigned char f[FEAT_LEN]);

/* A fingerprint template of the object in im (RC_NONE when there is none). */
int tpl_make(const Img *im, int code, unsigned char t[TPL_LEN]);
/* The pattern letter of a template: "ALRTW"[sum of its feature bytes % 5]. */
char tpl_pattern(const unsigned char *t);
/* The format code of a template, or -1 when it isn't one. */
int tpl_code(const unsigned char *t, size_t len);

unsigned char *read_file(const char *path, size_t *len);
int write_file(const char *path, const void *buf, size_t len);

/* The virtual device (rule 4): the image named by the system property spid.device.image. */
int device_image(JNIEnv *env, Img *im);
/* RC_OK when the virtual device is there, else RC_NONE. */
int device_ready(JNIEnv *env);

/* Field setters: the named field of obj, instance or static as the class declares it. */
void set_j(JNIEnv *env, jobject obj, const char *name, jlong v);
void set_i(JNIEnv *env, jobject obj, const char *name, jint v);
void set_c(JNIEnv *env, jobject obj, const char *name, jchar v);
void set_d(JNIEnv *env, jobject obj, const char *name, jdouble v);
void set_b(JNIEnv *env, jobject obj, const char *name, const void *buf, size_t len);
void set_s(JNIEnv *env, jobject obj, const char *name, const char *s);

/* im in fmt into the byte[] field buf and its length into the field len (when not NULL). */
jlong put_img(JNIEnv *env, jobject obj, const char *buf, const char *len, const Img *im, int fmt);

/* img_any of the first len bytes of a. */
int jimg_any(JNIEnv *env, jbyteArray a, jlong len, int w, int h, Img *im);
void set_jarr(JNIEnv *env, jobject obj, const char *name, const jlong *v, size_t n);

/* im as BMP into the caller's buffer out; its length, or RC_BAD when over max or out's size. */
jint put_bmp_into(JNIEnv *env, jbyteArray out, const Img *im, size_t max);

jbyteArray new_bytes(JNIEnv *env, const void *buf, size_t len);
/* A copy of the first len bytes of a (all of it when len is out of range); NULL for null. */
unsigned char *get_bytes(JNIEnv *env, jbyteArray a, jlong len, size_t *n);
/* A malloc'd copy of s; NULL for null. */
char *get_str(JNIEnv *env, jstring s);

/* ANSI/NIST transactions (rule 7): records of fields; items are RS / US separated parts. */
typedef struct { int num; unsigned char *v; size_t n; } NField;
typedef struct { int type, nf; NField *f; } NRec;
typedef struct { int nr; NRec *r; } Nist;
enum { NIST_RS = 0x1E, NIST_US = 0x1F };

Nist *nist_new(void);
void nist_free(Nist *t);
Nist *nist_decode(const unsigned char *b, size_t n);
unsigned char *nist_encode(Nist *t, size_t *n);
NRec *nist_add(Nist *t, int type);
NRec *nist_rec(Nist *t, int type, int occ);
int nist_count(Nist *t, int type);
NRec *nist_find(Nist *t, int type, int num, long val);
NField *nist_field(NRec *r, int num, int create);
void nist_splice(NField *f, size_t a, size_t b, const void *p, size_t n, int sep);
void nist_set(NRec *r, int num, const void *p, size_t n);
void nist_set_str(NRec *r, int num, const char *s);
void nist_set_int(NRec *r, int num, long v);
long nist_int(NRec *r, int num);
int nist_span(const NField *f, size_t from, size_t to, int sep, int idx, size_t *a, size_t *b);
int nist_parts(const NField *f, size_t from, size_t to, int sep);
int nist_item(const NField *f, int sub, int item, size_t *a, size_t *b);
NRec *nist_add_type4(Nist *t, int fgp, int imp, const Img *im, const unsigned char *wsq, size_t wsq_len);
int nist_image(NRec *r, Img *im);
void nist_pid_fields(JNIEnv *env, jobject self, Img *fingers[10]);

/* Faces (Face, FRSL, FaceFinder, QualityToolFace): the object box is the one face. */
typedef struct { Box face, head; int rex, rey, lex, ley; double mean; } FaceGeom;
/* The face of im: head = the box grown 10% a side (clipped); the eyes in the upper half of the
 * box, the centroids of the pixels more than 32 darker than its mean grey in its left half (the
 * right eye) and its right half, else at 3/10 and 7/10 of its width, 2/5 down; mean = the box's
 * mean grey. RC_NONE when there is none. */
int face_find(const Img *im, const Box *given, FaceGeom *g);
/* Set by FaceInitialize / FaceTerminate; face_fe and face_verify give RC_INIT without it. */
extern int face_initialised;
/* FaceFeature of the face in the image (its box given, or found); xmlResult too when info is set. */
jlong face_fe(JNIEnv *env, jobject self, jbyteArray image, jlong len, const Box *given, int info);
/* The similarity of two face features, 0-1 (-1 when one is too short). */
jfloat face_verify(JNIEnv *env, jbyteArray a, jlong alen, jbyteArray b, jlong blen);

/* AIM V3 templates: "AIM3", user id (8 bytes LE), gender, year of birth (2 bytes LE), type, then
 * ten entries of a 2-byte LE length and a template. Points fingers / lens at the entries. */
int aim_parse(const unsigned char *b, size_t n, const unsigned char *fingers[10], size_t lens[10]);

#endif
