/* Stand-in for the maker's message-server client behind
 * com.dorrarex.components.ipm.IpmServiceImpl.getMaterial (libipm_client.so). It sends the Request
 * the app built (its fields, one "field=value" a line) by POST to the message server named by the
 * setting kts.ipm.url (the local stand-in, com.dorrarex.kts.host.MessageServer), over the JVM's
 * HttpURLConnection, and builds the Response the app reads from the answer: "next SECONDS",
 * "asklater 0|1" and one "ref ID URL" a line for each ContentReference. With no server set it
 * reports no material (null); a failed call leaves its IOException to IpmServiceImpl. */
#include <stdio.h>
#include <stdlib.h>
#include "jvm.h"

typedef struct { char *s; size_t n, cap; } buf;

static void put(buf *b, const char *key, const char *value) {
    size_t need = strlen(key) + strlen(value) + 3;
    if (b->n + need > b->cap) {
        b->cap = (b->n + need) * 2;
        b->s = realloc(b->s, b->cap);
    }
    char *p = b->s + b->n;
    b->n += sprintf(p, "%s=%s\n", key, value);
    for (char *q = p + strlen(key) + 1; q < b->s + b->n - 1; q++) {
        if (*q == '\n' || *q == '\r') *q = ' ';
    }
}

static void put_string(JNIEnv *env, buf *b, jobject o, const char *prefix, const char *name) {
    char key[96];
    jstring v = (jstring) (*env)->GetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "Ljava/lang/String;"));
    const char *s = v ? (*env)->GetStringUTFChars(env, v, NULL) : "";
    snprintf(key, sizeof key, "%s%s", prefix, name);
    put(b, key, s);
    if (v) (*env)->ReleaseStringUTFChars(env, v, s);
}

static void put_number(JNIEnv *env, buf *b, jobject o, const char *prefix, const char *name, const char *sig) {
    char key[96], value[32];
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
    if (sig[0] == 'J') snprintf(value, sizeof value, "%lld", (long long) (*env)->GetLongField(env, o, f));
    else snprintf(value, sizeof value, "%d", (int) (*env)->GetIntField(env, o, f));
    snprintf(key, sizeof key, "%s%s", prefix, name);
    put(b, key, value);
}

static jobject object_field(JNIEnv *env, jobject o, const char *name, const char *sig) {
    return (*env)->GetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig));
}

JNIEXPORT jobject JNICALL Java_com_dorrarex_components_ipm_IpmServiceImpl_getMaterial(JNIEnv *env, jobject o, jobject request) {
    jstring url = jvm_property(env, "kts.ipm.url");
    if (url == NULL || request == NULL) return NULL;

    buf b = {malloc(256), 0, 256};
    b.s[0] = 0;
    put_string(env, &b, request, "", "mMachineId");
    put_string(env, &b, request, "", "mRebrandingCode");
    put_string(env, &b, request, "", "mKasperskyId");
    put_number(env, &b, request, "", "mPPCSId", "I");
    put_string(env, &b, request, "", "mLocalizationId");
    put_number(env, &b, request, "", "mUcpStatus", "I");
    jobject lic = object_field(env, request, "mLicenseInfo", "Lcom/dorrarex/components/ipm/LicenseInfo;");
    if (lic != NULL) {
        put_string(env, &b, lic, "license.", "mType");
        put_string(env, &b, lic, "license.", "mId");
        put_number(env, &b, lic, "license.", "mStatusId", "I");
        put_number(env, &b, lic, "license.", "mTerm", "I");
        put_number(env, &b, lic, "license.", "mExpirationDateInMilliseconds", "J");
        put_number(env, &b, lic, "license.", "mActivationDateInMilliseconds", "J");
        put(&b, "license.subscription", object_field(env, lic, "mSubscriptionLicenseInfo", "Lcom/dorrarex/components/ipm/SubscriptionLicenseInfo;") ? "1" : "0");
    }
    jobject app = object_field(env, request, "mApplicationInfo", "Lcom/dorrarex/components/ipm/ApplicationInfo;");
    if (app != NULL) {
        put_number(env, &b, app, "application.", "mId", "I");
        jobject v = object_field(env, app, "mVersion", "Lcom/dorrarex/components/ipm/ApplicationVersion;");
        if (v != NULL) {
            char version[64];
            jclass vc = (*env)->GetObjectClass(env, v);
            snprintf(version, sizeof version, "%d.%d.%d.%d",
                (*env)->GetIntField(env, v, (*env)->GetFieldID(env, vc, "mMajor", "I")),
                (*env)->GetIntField(env, v, (*env)->GetFieldID(env, vc, "mMinor", "I")),
                (*env)->GetIntField(env, v, (*env)->GetFieldID(env, vc, "mBuild", "I")),
                (*env)->GetIntField(env, v, (*env)->GetFieldID(env, vc, "mCompilation", "I")));
            put(&b, "application.mVersion", version);
        }
    }

    jbyteArray answer = jvm_http(env, url, b.s);
    free(b.s);
    if (answer == NULL) return NULL;

    jsize n = (*env)->GetArrayLength(env, answer);
    char *text = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, answer, 0, n, (jbyte *) text);
    text[n] = 0;

    long long next = 0;
    int askLater = 0, refs = 0;
    for (char *p = text; *p; p++) if (*p == '\n') refs++;
    jclass rc = (*env)->FindClass(env, "com/dorrarex/components/ipm/ContentReference");
    jmethodID rinit = (*env)->GetMethodID(env, rc, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
    jobject *items = calloc(refs + 1, sizeof(jobject));
    int count = 0;
    for (char *line = strtok(text, "\n"); line != NULL; line = strtok(NULL, "\n")) {
        char id[256], link[1024];
        if (sscanf(line, "next %lld", &next) == 1 || sscanf(line, "asklater %d", &askLater) == 1) continue;
        if (sscanf(line, "ref %255s %1023s", id, link) == 2) {
            items[count++] = (*env)->NewObject(env, rc, rinit, (*env)->NewStringUTF(env, id), (*env)->NewStringUTF(env, link));
        }
    }
    jobjectArray array = (*env)->NewObjectArray(env, count, rc, NULL);
    for (int i = 0; i < count; i++) (*env)->SetObjectArrayElement(env, array, i, items[i]);
    free(items);
    free(text);

    jclass sc = (*env)->FindClass(env, "com/dorrarex/components/ipm/Response");
    return (*env)->NewObject(env, sc,
        (*env)->GetMethodID(env, sc, "<init>", "([Lcom/dorrarex/components/ipm/ContentReference;JZ)V"),
        array, (jlong) next, askLater ? JNI_TRUE : JNI_FALSE);
}
