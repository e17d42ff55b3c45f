/* Shared helpers of the native stand-ins: they hand the real work (digests, base64, HTTP calls) to the JVM's
 * own library classes through JNI. */
#include <jni.h>
#include <string.h>

static jbyteArray jvm_digest(JNIEnv *env, const char *alg, jbyteArray data) {
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject d = (*env)->CallStaticObjectMethod(env, md,
        (*env)->GetStaticMethodID(env, md, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
        (*env)->NewStringUTF(env, alg));
    if ((*env)->ExceptionCheck(env)) return NULL;
    return (jbyteArray) (*env)->CallObjectMethod(env, d,
        (*env)->GetMethodID(env, md, "digest", "([B)[B"), data);
}

static jobject jvm_base64(JNIEnv *env, int encode) {
    jclass b = (*env)->FindClass(env, "java/util/Base64");
    return encode
        ? (*env)->CallStaticObjectMethod(env, b, (*env)->GetStaticMethodID(env, b, "getEncoder", "()Ljava/util/Base64$Encoder;"))
        : (*env)->CallStaticObjectMethod(env, b, (*env)->GetStaticMethodID(env, b, "getMimeDecoder", "()Ljava/util/Base64$Decoder;"));
}

static jstring jvm_encode_base64(JNIEnv *env, jbyteArray data) {
    jobject e = jvm_base64(env, 1);
    return (jstring) (*env)->CallObjectMethod(env, e,
        (*env)->GetMethodID(env, (*env)->GetObjectClass(env, e), "encodeToString", "([B)Ljava/lang/String;"), data);
}

static void jvm_throw(JNIEnv *env, const char *cls, const char *msg) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, cls), msg);
}

/* A system property (the stand-ins' settings, e.g. kts.ipm.url), or NULL when unset. */
static jstring jvm_property(JNIEnv *env, const char *name) {
    jclass s = (*env)->FindClass(env, "java/lang/System");
    return (jstring) (*env)->CallStaticObjectMethod(env, s,
        (*env)->GetStaticMethodID(env, s, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"),
        (*env)->NewStringUTF(env, name));
}

/* An HTTP call through the JVM's own java.net.HttpURLConnection: a POST of body, or a GET when
 * body is NULL. Returns the answer's bytes, or NULL with the Java exception (e.g. an IOException)
 * left pending. */
static jbyteArray jvm_http(JNIEnv *env, jstring url, const char *body) {
    jclass uc = (*env)->FindClass(env, "java/net/URL");
    jclass hc = (*env)->FindClass(env, "java/net/HttpURLConnection");
    jclass ic = (*env)->FindClass(env, "java/io/InputStream");
    jobject u = (*env)->NewObject(env, uc, (*env)->GetMethodID(env, uc, "<init>", "(Ljava/lang/String;)V"), url);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jobject c = (*env)->CallObjectMethod(env, u, (*env)->GetMethodID(env, uc, "openConnection", "()Ljava/net/URLConnection;"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    if (body != NULL) {
        jclass oc = (*env)->FindClass(env, "java/io/OutputStream");
        jsize n = (jsize) strlen(body);
        jbyteArray b = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, b, 0, n, (const jbyte *) body);
        (*env)->CallVoidMethod(env, c, (*env)->GetMethodID(env, hc, "setRequestMethod", "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, "POST"));
        if ((*env)->ExceptionCheck(env)) return NULL;
        (*env)->CallVoidMethod(env, c, (*env)->GetMethodID(env, hc, "setDoOutput", "(Z)V"), JNI_TRUE);
        jobject os = (*env)->CallObjectMethod(env, c, (*env)->GetMethodID(env, hc, "getOutputStream", "()Ljava/io/OutputStream;"));
        if ((*env)->ExceptionCheck(env)) return NULL;
        (*env)->CallVoidMethod(env, os, (*env)->GetMethodID(env, oc, "write", "([B)V"), b);
        if ((*env)->ExceptionCheck(env)) return NULL;
        (*env)->CallVoidMethod(env, os, (*env)->GetMethodID(env, oc, "close", "()V"));
        if ((*env)->ExceptionCheck(env)) return NULL;
    }
    jobject in = (*env)->CallObjectMethod(env, c, (*env)->GetMethodID(env, hc, "getInputStream", "()Ljava/io/InputStream;"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyteArray data = (jbyteArray) (*env)->CallObjectMethod(env, in, (*env)->GetMethodID(env, ic, "readAllBytes", "()[B"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, ic, "close", "()V"));
    return (*env)->ExceptionCheck(env) ? NULL : data;
}
