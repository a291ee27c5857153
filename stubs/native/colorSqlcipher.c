/*
 * Stand-in for the native colorSqlcipher library (an Android-only binary of the platform): it
 * answers SqlcipherUtil.findSqlcipher() with the database passphrase. The SQLCipher stand-in in
 * stubs/net/sqlcipher does not encrypt, so the passphrase opens nothing secret. pom.xml builds this
 * file with the machine's gcc into the build's native/ folder, which the JVM's library path names.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_coloros_uxcenter_utils_SqlcipherUtil_findSqlcipher(JNIEnv *env, jobject self)
{
    (void) self;
    return (*env)->NewStringUTF(env, "colorSqlcipher");
}
