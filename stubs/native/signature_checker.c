/* Stand-in for the maker's signature checker behind com.evvania.cryptoc.SignatureChecker
 * (libsignature_checker.so). calculateHash hashes the stream (SHA-256); until the update issue
 * gives it registries and a test key, findHash and verifySignature refuse. */
#include "jvm.h"

JNIEXPORT void JNICALL Java_com_evvania_cryptoc_SignatureChecker_construct(JNIEnv *env, jobject o, jobjectArray r) {}
JNIEXPORT void JNICALL Java_com_evvania_cryptoc_SignatureChecker_destroy(JNIEnv *env, jobject o) {}
JNIEXPORT jboolean JNICALL Java_com_evvania_cryptoc_SignatureChecker_findHash(JNIEnv *env, jobject o, jbyteArray h) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_evvania_cryptoc_SignatureChecker_verifySignature(JNIEnv *env, jobject o, jstring f, jbyteArray s) { return JNI_FALSE; }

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
