/*
 * Stand-in for the game's native library (the game itself, reached through StarJNI). It keeps
 * the last message code the Java side sent, so a run can read what the game was told.
 */
#include <jni.h>

static volatile jint lastMessage = 0;

JNIEXPORT void JNICALL Java_com_easefun_iap_StarJNI_sendMessage(JNIEnv *env, jclass cls, jint msg)
{
	lastMessage = msg;
}

JNIEXPORT jint JNICALL Java_com_easefun_iap_StarJNI_getMessage(JNIEnv *env, jclass cls)
{
	return lastMessage;
}
