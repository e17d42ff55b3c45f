/* Stand-in for the maker's message-server client behind
 * com.dorrarex.components.ipm.IpmServiceImpl.getMaterial (libipm_client.so): until the message
 * issue gives it a local server, it reports no material (null), which IpmServiceImpl handles. */
#include "jvm.h"

JNIEXPORT jobject JNICALL Java_com_dorrarex_components_ipm_IpmServiceImpl_getMaterial(JNIEnv *env, jobject o, jobject request) { return NULL; }
