/* Stand-in for the maker's cloud statistics client behind
 * com.dorrarex.components.cloudinfo.CloudInfoService (libcloud_info_client.so): with no cloud to
 * ask it reports no threats counted (0) until the message issue gives it data of its own. */
#include "jvm.h"

JNIEXPORT jlong JNICALL Java_com_dorrarex_components_cloudinfo_CloudInfoService_getMobileThreatsImpl(JNIEnv *env, jclass c) { return 0; }
