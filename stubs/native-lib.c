/*
 * Stand-in for the app's native-lib (its real source is not part of this project): BonusTask's
 * K() answers the key and hash() the decimal hash that the backend stand-in (backend/backend.json)
 * shares, from which both sides compute the "precise" header.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_obmevel_news_activity_BonusTask_K(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "news-backend-key");
}

JNIEXPORT jstring JNICALL Java_com_obmevel_news_activity_BonusTask_hash(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "73125");
}
