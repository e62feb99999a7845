/*
 * libserial_port_sp: the native half of com.printer.sdk.serial.SerialPort.
 * open() opens the serial device, sets it raw at the given baud rate (RTS/CTS flow control when
 * ctsrts is not 0) and hands it back as a java.io.FileDescriptor, or null on failure;
 * close1() closes the descriptor that the port holds in mFd.
 */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

static speed_t getBaudrate(jint baudrate)
{
	switch (baudrate) {
	case 1200: return B1200;
	case 2400: return B2400;
	case 4800: return B4800;
	case 9600: return B9600;
	case 19200: return B19200;
	case 38400: return B38400;
	case 57600: return B57600;
	case 115200: return B115200;
	case 230400: return B230400;
	case 460800: return B460800;
	case 921600: return B921600;
	default: return (speed_t) -1;
	}
}

/* The int inside java.io.FileDescriptor: "descriptor" on Android, "fd" on a desktop JVM. */
static jfieldID descriptorField(JNIEnv *env, jclass cFileDescriptor)
{
	jfieldID id = (*env)->GetFieldID(env, cFileDescriptor, "descriptor", "I");
	if (id == NULL) {
		(*env)->ExceptionClear(env);
		id = (*env)->GetFieldID(env, cFileDescriptor, "fd", "I");
	}
	return id;
}

JNIEXPORT jobject JNICALL Java_com_printer_sdk_serial_SerialPort_open(JNIEnv *env, jclass clazz,
		jstring path, jint baudrate, jint flags, jint ctsrts)
{
	speed_t speed = getBaudrate(baudrate);
	if (speed == (speed_t) -1)
		return NULL;

	const char *path_utf = (*env)->GetStringUTFChars(env, path, NULL);
	int fd = open(path_utf, O_RDWR | flags);
	(*env)->ReleaseStringUTFChars(env, path, path_utf);
	if (fd == -1)
		return NULL;

	struct termios cfg;
	if (tcgetattr(fd, &cfg) != 0) {
		close(fd);
		return NULL;
	}
	cfmakeraw(&cfg);
	cfsetispeed(&cfg, speed);
	cfsetospeed(&cfg, speed);
	if (ctsrts)
		cfg.c_cflag |= CRTSCTS;
	else
		cfg.c_cflag &= ~CRTSCTS;
	if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
		close(fd);
		return NULL;
	}

	jclass cFileDescriptor = (*env)->FindClass(env, "java/io/FileDescriptor");
	jmethodID init = (*env)->GetMethodID(env, cFileDescriptor, "<init>", "()V");
	jobject mFd = (*env)->NewObject(env, cFileDescriptor, init);
	(*env)->SetIntField(env, mFd, descriptorField(env, cFileDescriptor), fd);
	return mFd;
}

JNIEXPORT void JNICALL Java_com_printer_sdk_serial_SerialPort_close1(JNIEnv *env, jobject thiz)
{
	jclass cSerialPort = (*env)->GetObjectClass(env, thiz);
	jfieldID mFdID = (*env)->GetFieldID(env, cSerialPort, "mFd", "Ljava/io/FileDescriptor;");
	jobject mFd = (*env)->GetObjectField(env, thiz, mFdID);
	if (mFd == NULL)
		return;
	jclass cFileDescriptor = (*env)->FindClass(env, "java/io/FileDescriptor");
	close((*env)->GetIntField(env, mFd, descriptorField(env, cFileDescriptor)));
}
