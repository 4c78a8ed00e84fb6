/*
 * Stand-in for the SDK's native library "native-lib" (loaded by com.welrator.sdk.core.util.JNITool).
 * getAK / getAI give this stand-in's own 16-character AES key and IV; getRK gives a digest (FNV-1a,
 * 64 bits, as 16 hex digits) computed from its input string.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_com_welrator_sdk_core_util_JNITool_getAK(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "StandInAesKey-16");
}

JNIEXPORT jstring JNICALL Java_com_welrator_sdk_core_util_JNITool_getAI(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "StandInAesIv--16");
}

JNIEXPORT jstring JNICALL Java_com_welrator_sdk_core_util_JNITool_getRK(JNIEnv *env, jobject self, jstring key) {
    unsigned long long hash = 14695981039346656037ULL;
    char out[17];
    const char *chars = key == NULL ? "" : (*env)->GetStringUTFChars(env, key, NULL);
    for (const unsigned char *c = (const unsigned char *) chars; *c; c++) {
        hash ^= *c;
        hash *= 1099511628211ULL;
    }
    if (key != NULL) {
        (*env)->ReleaseStringUTFChars(env, key, chars);
    }
    snprintf(out, sizeof out, "%016llx", hash);
    return (*env)->NewStringUTF(env, out);
}
