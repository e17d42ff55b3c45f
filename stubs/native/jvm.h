/* Shared helpers of the native stand-ins: they hand the real work (digests, base64) to the JVM's
 * own library classes through JNI. */
#include <jni.h>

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
