/* Stand-in for the maker's signature checker behind com.evvania.cryptoc.SignatureChecker
 * (libsignature_checker.so), with this project's own test key (stubs/host/.../IndexSigner signs).
 * construct keeps the registries (each a run of 32-byte SHA-256 digests), calculateHash hashes the
 * stream (SHA-256), findHash looks the hash up in the registries, verifySignature checks an index's
 * signature block: the XML, "\r\n;:", the base64 Ed25519 signature of the XML by the test key. */
#include "jvm.h"
#include <pthread.h>
#include <stdlib.h>

/* the public half of the test key (X.509 DER, base64) */
#define TEST_KEY "MCowBQYDK2VwAyEASVfr6eCYQhqDLalFfW/FwIXEsMyj0hOQ51td1eIdfwc="

typedef struct reg { jint id; jsize len; struct reg *next; unsigned char data[]; } reg;
static reg *regs;
static jint last_id;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jfieldID ptr(JNIEnv *env, jobject o) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), "mNativePtr", "I");
}

JNIEXPORT void JNICALL Java_com_evvania_cryptoc_SignatureChecker_construct(JNIEnv *env, jobject o, jobjectArray r) {
    jsize n = (*env)->GetArrayLength(env, r), len = 0;
    for (jsize i = 0; i < n; i++) len += (*env)->GetArrayLength(env, (*env)->GetObjectArrayElement(env, r, i)) / 32 * 32;
    reg *g = malloc(sizeof(reg) + len);
    g->len = 0;
    for (jsize i = 0; i < n; i++) {
        jbyteArray a = (*env)->GetObjectArrayElement(env, r, i);
        jsize k = (*env)->GetArrayLength(env, a) / 32 * 32;
        (*env)->GetByteArrayRegion(env, a, 0, k, (jbyte *) g->data + g->len);
        g->len += k;
    }
    pthread_mutex_lock(&lock);
    g->id = ++last_id;
    g->next = regs;
    regs = g;
    pthread_mutex_unlock(&lock);
    (*env)->SetIntField(env, o, ptr(env, o), g->id);
}

JNIEXPORT void JNICALL Java_com_evvania_cryptoc_SignatureChecker_destroy(JNIEnv *env, jobject o) {
    jint id = (*env)->GetIntField(env, o, ptr(env, o));
    pthread_mutex_lock(&lock);
    for (reg **p = &regs; *p; p = &(*p)->next) {
        if ((*p)->id == id) {
            reg *g = *p;
            *p = g->next;
            free(g);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->SetIntField(env, o, ptr(env, o), 0);
}

JNIEXPORT jboolean JNICALL Java_com_evvania_cryptoc_SignatureChecker_findHash(JNIEnv *env, jobject o, jbyteArray h) {
    jint id = (*env)->GetIntField(env, o, ptr(env, o));
    jboolean found = JNI_FALSE;
    unsigned char hash[32];
    if (h == NULL || (*env)->GetArrayLength(env, h) != 32) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, h, 0, 32, (jbyte *) hash);
    pthread_mutex_lock(&lock);
    for (reg *g = regs; g; g = g->next) {
        if (g->id != id) continue;
        for (jsize i = 0; i < g->len && !found; i += 32) found = memcmp(g->data + i, hash, 32) == 0;
    }
    pthread_mutex_unlock(&lock);
    return found;
}

static jobject call_static(JNIEnv *env, const char *cls, const char *name, const char *sig, jobject arg) {
    jclass c = (*env)->FindClass(env, cls);
    return (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, name, sig), arg);
}

JNIEXPORT jboolean JNICALL Java_com_evvania_cryptoc_SignatureChecker_verifySignature(JNIEnv *env, jobject o, jstring f, jbyteArray s) {
    jsize n = (*env)->GetArrayLength(env, s), at = -1;
    jbyte *d = (*env)->GetByteArrayElements(env, s, NULL);
    for (jsize i = 0; i + 4 <= n && at < 0; i++) if (memcmp(d + i, "\r\n;:", 4) == 0) at = i;
    (*env)->ReleaseByteArrayElements(env, s, d, JNI_ABORT);
    if (at < 0) return JNI_FALSE;
    jbyteArray xml = (*env)->NewByteArray(env, at), sig = (*env)->NewByteArray(env, n - at - 4);
    d = (*env)->GetByteArrayElements(env, s, NULL);
    (*env)->SetByteArrayRegion(env, xml, 0, at, d);
    (*env)->SetByteArrayRegion(env, sig, 0, n - at - 4, d + at + 4);
    (*env)->ReleaseByteArrayElements(env, s, d, JNI_ABORT);
    jobject dec = jvm_base64(env, 0);
    jmethodID decode = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, dec), "decode", "([B)[B");
    jbyteArray raw = (*env)->CallObjectMethod(env, dec, decode, sig);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env); /* an unreadable signature is a bad one */
        return JNI_FALSE;
    }
    jbyteArray der = (*env)->CallObjectMethod(env, dec, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, dec), "decode", "(Ljava/lang/String;)[B"), (*env)->NewStringUTF(env, TEST_KEY));
    jclass sc = (*env)->FindClass(env, "java/security/spec/X509EncodedKeySpec");
    jobject spec = (*env)->NewObject(env, sc, (*env)->GetMethodID(env, sc, "<init>", "([B)V"), der);
    jstring alg = (*env)->NewStringUTF(env, "Ed25519");
    jobject kf = call_static(env, "java/security/KeyFactory", "getInstance", "(Ljava/lang/String;)Ljava/security/KeyFactory;", alg);
    jobject key = (*env)->CallObjectMethod(env, kf, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, kf), "generatePublic",
        "(Ljava/security/spec/KeySpec;)Ljava/security/PublicKey;"), spec);
    jclass vc = (*env)->FindClass(env, "java/security/Signature");
    jobject v = call_static(env, "java/security/Signature", "getInstance", "(Ljava/lang/String;)Ljava/security/Signature;", alg);
    (*env)->CallVoidMethod(env, v, (*env)->GetMethodID(env, vc, "initVerify", "(Ljava/security/PublicKey;)V"), key);
    (*env)->CallVoidMethod(env, v, (*env)->GetMethodID(env, vc, "update", "([B)V"), xml);
    jboolean ok = (*env)->CallBooleanMethod(env, v, (*env)->GetMethodID(env, vc, "verify", "([B)Z"), raw);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    return ok;
}

JNIEXPORT jbyteArray JNICALL Java_com_evvania_cryptoc_SignatureChecker_calculateHash(JNIEnv *env, jobject o, jstring f, jobject stream) {
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject d = (*env)->CallStaticObjectMethod(env, md,
        (*env)->GetStaticMethodID(env, md, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
        (*env)->NewStringUTF(env, "SHA-256"));
    jmethodID read = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, stream), "read", "([B)I");
    jmethodID update = (*env)->GetMethodID(env, md, "update", "([BII)V");
    jbyteArray buf = (*env)->NewByteArray(env, 8192);
    jint n;
    while ((n = (*env)->CallIntMethod(env, stream, read, buf)) >= 0 && !(*env)->ExceptionCheck(env))
        (*env)->CallVoidMethod(env, d, update, buf, 0, n);
    if ((*env)->ExceptionCheck(env)) return NULL;
    return (jbyteArray) (*env)->CallObjectMethod(env, d, (*env)->GetMethodID(env, md, "digest", "()[B"));
}
