/* Stand-in for the maker's cloud statistics client behind
 * com.dorrarex.components.cloudinfo.CloudInfoService (libcloud_info_client.so). It asks the
 * statistics service named by the setting kts.cloudinfo.url (the local stand-in,
 * com.dorrarex.kts.host.MessageServer, which serves its list of known mobile threats) over the
 * JVM's HttpURLConnection and reports how many threats the list names (lines that are neither empty
 * nor # comments). With no service set, or when the call fails, it reports -1, "no data", which
 * CloudInfoManager handles. */
#include "jvm.h"

JNIEXPORT jlong JNICALL Java_com_dorrarex_components_cloudinfo_CloudInfoService_getMobileThreatsImpl(JNIEnv *env, jclass c) {
    jstring url = jvm_property(env, "kts.cloudinfo.url");
    if (url == NULL) return -1;
    jbyteArray list = jvm_http(env, url, NULL);
    if (list == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    jsize n = (*env)->GetArrayLength(env, list);
    jbyte *s = (*env)->GetByteArrayElements(env, list, NULL);
    jlong count = 0;
    int decided = 0;
    for (jsize i = 0; i < n; i++) {
        char ch = (char) s[i];
        if (ch == '\n') {
            decided = 0;
        } else if (!decided && ch != ' ' && ch != '\t' && ch != '\r') {
            if (ch != '#') count++;
            decided = 1;
        }
    }
    (*env)->ReleaseByteArrayElements(env, list, s, JNI_ABORT);
    return count;
}
