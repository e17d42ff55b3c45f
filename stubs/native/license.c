/* Stand-in for the maker's local licence key store behind com.norsavia.license.License: it keeps
 * no key. No licence is installed, every key query finds none (LicenseException "17"), and every
 * licence buffer offered is refused (LicenseException "12"), as its callers handle. */
#include "jvm.h"

#define EXC "com/norsavia/license/LicenseException"
#define NO_KEY "17"
#define REFUSED "12"

JNIEXPORT jint JNICALL Java_com_norsavia_license_License_init(JNIEnv *env, jclass c, jlong ctx) { return 0; }
JNIEXPORT void JNICALL Java_com_norsavia_license_License_free(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_norsavia_license_License_replaceLicenseFromBuffer(JNIEnv *env, jclass c, jbyteArray b, jint size) { jvm_throw(env, EXC, REFUSED); }
/* 0: no licence state (LicenseManager maps it to the unlicensed column) */
JNIEXPORT jint JNICALL Java_com_norsavia_license_License_getLicenseState(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jlong JNICALL Java_com_norsavia_license_License_getLicenseInstallDate(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jlong JNICALL Java_com_norsavia_license_License_getLicenseExpireDate(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL Java_com_norsavia_license_License_getLicenseWorkDays(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL Java_com_norsavia_license_License_getNumberOfKeys(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL Java_com_norsavia_license_License_getKeyLicenseType(JNIEnv *env, jclass c, jint i) { jvm_throw(env, EXC, NO_KEY); return 0; }
JNIEXPORT jstring JNICALL Java_com_norsavia_license_License_getKeySerialNumber(JNIEnv *env, jclass c, jint i) { jvm_throw(env, EXC, NO_KEY); return NULL; }
JNIEXPORT jint JNICALL Java_com_norsavia_license_License_getLicenseValidityDaysLeft(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT void JNICALL Java_com_norsavia_license_License_removeLicense(JNIEnv *env, jclass c, jint i) { jvm_throw(env, EXC, NO_KEY); }
