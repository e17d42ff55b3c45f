/* Stand-in for the maker's CMS check behind com.evvania.licensing.activation2.KssTicketData
 * (libklcrypto.so): it verifies no ticket, so no signed ticket is ever taken as genuine. */
#include "jvm.h"

JNIEXPORT jbyteArray JNICALL Java_com_evvania_licensing_activation2_KssTicketData_extractCms(JNIEnv *env, jobject o, jbyteArray b) { return NULL; }
JNIEXPORT jboolean JNICALL Java_com_evvania_licensing_activation2_KssTicketData_verifyCms(JNIEnv *env, jobject o, jbyteArray b, jobjectArray ca, jlong id) { return JNI_FALSE; }
