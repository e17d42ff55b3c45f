/* Stand-in for the maker's native library behind com.norsavia.shared.SdkUtils (libnative.so):
 * base64 is base64 and the password hash is a stable one-way hash (base64 of the MD5 digest of the
 * UTF-8 password, 16 bytes, so its hex form is the 32 characters AppUtils.checkPasswordHash
 * compares). The loggers have no native sink here: Java's own logging is used. */
#include "jvm.h"

#define NOOP(name) JNIEXPORT void JNICALL Java_com_norsavia_shared_SdkUtils_##name(JNIEnv *env, jclass c) {}
NOOP(initCommonTasks) NOOP(freeCommonTasks) NOOP(initDebugTraceJni) NOOP(releaseDebugTraceJni)
NOOP(releaseFileLogger) NOOP(initAndroidLogger) NOOP(releaseAndroidLogger) NOOP(initConsoleLogger)
NOOP(releaseConsoleLogger) NOOP(init) NOOP(free)

JNIEXPORT void JNICALL Java_com_norsavia_shared_SdkUtils_initFileLogger(JNIEnv *env, jclass c, jstring path) {}

JNIEXPORT jstring JNICALL Java_com_norsavia_shared_SdkUtils_encodeBase64jni(JNIEnv *env, jclass c, jbyteArray data, jint length) {
    jbyteArray part = (*env)->NewByteArray(env, length);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    (*env)->SetByteArrayRegion(env, part, 0, length, bytes);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return jvm_encode_base64(env, part);
}

JNIEXPORT jbyteArray JNICALL Java_com_norsavia_shared_SdkUtils_decodeBase64jni(JNIEnv *env, jclass c, jstring data) {
    jobject d = jvm_base64(env, 0);
    return (jbyteArray) (*env)->CallObjectMethod(env, d,
        (*env)->GetMethodID(env, (*env)->GetObjectClass(env, d), "decode", "(Ljava/lang/String;)[B"), data);
}

JNIEXPORT jstring JNICALL Java_com_norsavia_shared_SdkUtils_getPasswordHash(JNIEnv *env, jclass c, jstring password) {
    const char *utf = (*env)->GetStringUTFChars(env, password, NULL);
    jsize n = (*env)->GetStringUTFLength(env, password);
    jbyteArray bytes = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) utf);
    (*env)->ReleaseStringUTFChars(env, password, utf);
    return jvm_encode_base64(env, jvm_digest(env, "MD5", bytes));
}
