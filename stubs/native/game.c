/* Stand-in for the game's native library: it implements ADManager's native mopubInitialize(),
 * which only returns. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_daldavel_ad_mopub_ADManager_mopubInitialize(JNIEnv *env, jobject thiz) {
	fprintf(stderr, "native: mopubInitialize\n");
}
