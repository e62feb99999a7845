/*
 * Test only: a pseudo-terminal pair that stands in for a printer's serial line in SerialPortTest.
 * openPty puts the master side into the given FileDescriptor and returns the slave's path, which
 * the SDK's SerialPort opens as its device.
 */
#define _XOPEN_SOURCE 600
#include <jni.h>
#include <fcntl.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_printer_sdk_serial_SerialPortTest_openPty(JNIEnv *env, jclass clazz,
		jobject master)
{
	int fd = posix_openpt(O_RDWR | O_NOCTTY);
	if (fd < 0 || grantpt(fd) != 0 || unlockpt(fd) != 0)
		return NULL;
	jclass cFileDescriptor = (*env)->GetObjectClass(env, master);
	(*env)->SetIntField(env, master, (*env)->GetFieldID(env, cFileDescriptor, "fd", "I"), fd);
	return (*env)->NewStringUTF(env, ptsname(fd));
}
