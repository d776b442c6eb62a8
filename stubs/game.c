/* Stand-in for the game's native library, which is not rebuilt: it only takes the paycodes that
 * IAPListener hands to the game and writes them to stderr. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_mivovia_wu_IAPListener_sendPaycode(JNIEnv *env, jclass cls, jstring paycode)
{
	const char *text;

	if (paycode == NULL) {
		fprintf(stderr, "sendPaycode: (null)\n");
		return;
	}
	text = (*env)->GetStringUTFChars(env, paycode, NULL);
	if (text == NULL)
		return;
	fprintf(stderr, "sendPaycode: %s\n", text);
	(*env)->ReleaseStringUTFChars(env, paycode, text);
}
