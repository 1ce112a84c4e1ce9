/*
 * Stand-in (not the SDK): JNI helpers of the stand-ins - setting the result fields the Java
 * classes declare, copying arrays and strings, and the virtual device of rule 4.
 */
#include "stub.h"
#include <stdlib.h>
#include <string.h>

/* Sets a field, instance or static, whose JNI type is sig; a missing field leaves the error. */
static void set_field(JNIEnv *env, jobject obj, const char *name, const char *sig, jvalue v)
{
	jclass c = (*env)->GetObjectClass(env, obj);
	jfieldID f = (*env)->GetFieldID(env, c, name, sig);
	if (f) {
		switch (sig[0]) {
		case 'J': (*env)->SetLongField(env, obj, f, v.j); break;
		case 'I': (*env)->SetIntField(env, obj, f, v.i); break;
		case 'C': (*env)->SetCharField(env, obj, f, v.c); break;
		case 'D': (*env)->SetDoubleField(env, obj, f, v.d); break;
		default: (*env)->SetObjectField(env, obj, f, v.l);
		}
	} else {
		(*env)->ExceptionClear(env);
		if ((f = (*env)->GetStaticFieldID(env, c, name, sig))) switch (sig[0]) {
		case 'J': (*env)->SetStaticLongField(env, c, f, v.j); break;
		case 'I': (*env)->SetStaticIntField(env, c, f, v.i); break;
		case 'C': (*env)->SetStaticCharField(env, c, f, v.c); break;
		case 'D': (*env)->SetStaticDoubleField(env, c, f, v.d); break;
		default: (*env)->SetStaticObjectField(env, c, f, v.l);
		}
	}
	/* the field holds the object now: the local references can go */
	if ((sig[0] == '[' || sig[0] == 'L') && v.l) (*env)->DeleteLocalRef(env, v.l);
	(*env)->DeleteLocalRef(env, c);
}

void set_j(JNIEnv *env, jobject obj, const char *name, jlong v) { set_field(env, obj, name, "J", (jvalue){.j = v}); }
void set_i(JNIEnv *env, jobject obj, const char *name, jint v) { set_field(env, obj, name, "I", (jvalue){.i = v}); }
void set_c(JNIEnv *env, jobject obj, const char *name, jchar v) { set_field(env, obj, name, "C", (jvalue){.c = v}); }
void set_d(JNIEnv *env, jobject obj, const char *name, jdouble v) { set_field(env, obj, name, "D", (jvalue){.d = v}); }

void set_b(JNIEnv *env, jobject obj, const char *name, const void *buf, size_t len)
{
	set_field(env, obj, name, "[B", (jvalue){.l = buf ? new_bytes(env, buf, len) : NULL});
}

void set_s(JNIEnv *env, jobject obj, const char *name, const char *s)
{
	set_field(env, obj, name, "Ljava/lang/String;", (jvalue){.l = s ? (*env)->NewStringUTF(env, s) : NULL});
}

jlong put_img(JNIEnv *env, jobject obj, const char *buf, const char *len, const Img *im, int fmt)
{
	size_t n;
	unsigned char *b = img_write(im, fmt, &n);
	if (!b) return RC_BAD;
	set_b(env, obj, buf, b, n);
	if (len) set_j(env, obj, len, n);
	free(b);
	return RC_OK;
}

int jimg_any(JNIEnv *env, jbyteArray a, jlong len, int w, int h, Img *im)
{
	size_t n;
	unsigned char *b = get_bytes(env, a, len, &n);
	int rc = img_any(b, n, w, h, im);
	free(b);
	return rc;
}

void set_jarr(JNIEnv *env, jobject obj, const char *name, const jlong *v, size_t n)
{
	jlongArray a = (*env)->NewLongArray(env, n);
	(*env)->SetLongArrayRegion(env, a, 0, n, v);
	set_field(env, obj, name, "[J", (jvalue){.l = a});
}

jint put_bmp_into(JNIEnv *env, jbyteArray out, const Img *im, size_t max)
{
	size_t n;
	unsigned char *bmp = img_write(im, FMT_BMP, &n);
	jint rc = !out || n > max || n > (size_t)(*env)->GetArrayLength(env, out) ? RC_BAD : (jint)n;
	if (rc > 0) (*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *)bmp);
	free(bmp);
	return rc;
}

jbyteArray new_bytes(JNIEnv *env, const void *buf, size_t len)
{
	jbyteArray a = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, a, 0, len, buf);
	return a;
}

unsigned char *get_bytes(JNIEnv *env, jbyteArray a, jlong len, size_t *n)
{
	*n = 0;
	if (!a) return NULL;
	jsize all = (*env)->GetArrayLength(env, a);
	*n = len > 0 && len <= all ? (size_t)len : (size_t)all;
	unsigned char *b = malloc(*n + 1);
	(*env)->GetByteArrayRegion(env, a, 0, *n, (jbyte *)b);
	b[*n] = 0;
	return b;
}

char *get_str(JNIEnv *env, jstring s)
{
	if (!s) return NULL;
	const char *u = (*env)->GetStringUTFChars(env, s, NULL);
	char *c = strdup(u);
	(*env)->ReleaseStringUTFChars(env, s, u);
	return c;
}

int device_image(JNIEnv *env, Img *im)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring path = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "spid.device.image"));
	if ((*env)->ExceptionCheck(env)) return RC_NONE;
	char *p = get_str(env, path);
	size_t n = 0;
	unsigned char *buf = read_file(p, &n);
	int rc = buf && img_read(buf, n, im) == RC_OK ? RC_OK : RC_NONE;
	free(p);
	free(buf);
	return rc;
}

int device_ready(JNIEnv *env)
{
	Img im;
	int rc = device_image(env, &im);
	if (rc == RC_OK) img_free(&im);
	return rc;
}
