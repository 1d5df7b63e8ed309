/*
 * Stand-in for the serial port driver library SerialComm_JNI behind
 * com.ralletor.jni.serialcomm.SerialCommJNI, built with gcc into libSerialComm_JNI.so. It drives
 * POSIX terminals through termios: a port ID is a device name under /dev (ttyS0, ttyUSB0, pts/3)
 * or a path, so a pseudo-terminal (made by socat or openpty) serves as a serial port.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>
#include <sys/ioctl.h>

#define MAX_HANDLES 16
#define FLOWCTRL_DTR 0x20
#define FLOWCTRL_RTS 0x40
#define FLOWCTRL_DISABLED 1
#define FLOWCTRL_ENABLED 2
#define FLOWCTRL_HANDSHAKE 4
#define FLOWCTRL_TOGGLE 8

static int fds[MAX_HANDLES];          /* open file descriptor + 1; 0 marks a free handle */
static int dtrMode[MAX_HANDLES], rtsMode[MAX_HANDLES];
static int lastError;

static int fail(int code)
{
	lastError = code;
	return code;
}

/* The descriptor of an open connection, or -1 with the last error set. */
static int fdOf(jint id)
{
	if (id < 0 || id >= MAX_HANDLES || fds[id] == 0)
	{
		fail(-30);
		return -1;
	}
	return fds[id] - 1;
}

static speed_t speedOf(int baud)
{
	switch (baud)
	{
		case 1200: return B1200;
		case 2400: return B2400;
		case 4800: return B4800;
		case 9600: return B9600;
		case 19200: return B19200;
		case 38400: return B38400;
		case 57600: return B57600;
		case 115200: return B115200;
		default: return 0;
	}
}

static void devicePath(const char *port, char *path, size_t size)
{
	snprintf(path, size, port[0] == '/' ? "%s" : "/dev/%s", port);
}

JNIEXPORT jint JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_openConnection
	(JNIEnv *env, jobject self, jstring jport, jint baud, jint dataBits, jint stopBits, jint parity)
{
	static const tcflag_t sizes[] = { CS5, CS6, CS7, CS8 };
	char path[512];
	const char *port;
	struct termios tio;
	int id, fd;
	if (jport == NULL)
		return fail(-10);
	if (speedOf(baud) == 0)
		return fail(-15);
	if (dataBits < 5 || dataBits > 8)
		return fail(-16);
	if (stopBits < 1 || stopBits > 2)
		return fail(-17);
	if (parity < 0 || parity > 2)
		return fail(-18);
	for (id = 0; id < MAX_HANDLES && fds[id] != 0; id++)
		;
	if (id == MAX_HANDLES)
		return fail(-11);
	port = (*env)->GetStringUTFChars(env, jport, NULL);
	devicePath(port, path, sizeof path);
	(*env)->ReleaseStringUTFChars(env, jport, port);
	fd = open(path, O_RDWR | O_NOCTTY);
	if (fd < 0)
		return fail(errno == ENOENT ? -10 : -12);
	if (tcgetattr(fd, &tio) != 0)
	{
		close(fd);
		return fail(-13);
	}
	cfmakeraw(&tio);
	tio.c_cflag = (tio.c_cflag & ~(CSIZE | CSTOPB | PARENB | PARODD | CRTSCTS)) | CLOCAL | CREAD
		| sizes[dataBits - 5] | (stopBits == 2 ? CSTOPB : 0)
		| (parity == 0 ? 0 : parity == 1 ? PARENB | PARODD : PARENB);
	tio.c_cc[VMIN] = 0;
	tio.c_cc[VTIME] = 0;
	if (cfsetspeed(&tio, speedOf(baud)) != 0 || tcsetattr(fd, TCSANOW, &tio) != 0)
	{
		close(fd);
		return fail(-13);
	}
	fds[id] = fd + 1;
	dtrMode[id] = rtsMode[id] = FLOWCTRL_DISABLED;
	return id;
}

JNIEXPORT jboolean JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_closeConnection
	(JNIEnv *env, jobject self, jint id)
{
	int fd = fdOf(id);
	if (fd < 0)
		return JNI_FALSE;
	fds[id] = 0;
	return close(fd) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_sendDataBlock
	(JNIEnv *env, jobject self, jint id, jbyteArray data, jint size)
{
	int fd = fdOf(id), done = 0, n;
	jbyte *bytes;
	if (fd < 0)
		return -30;
	if (size > (*env)->GetArrayLength(env, data))
		size = (*env)->GetArrayLength(env, data);
	bytes = (*env)->GetByteArrayElements(env, data, NULL);
	while (done < size && (n = write(fd, bytes + done, size - done)) > 0)
		done += n;
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	tcdrain(fd);
	return done;
}

/* The bytes received so far, possibly none; null if the connection is not open. */
JNIEXPORT jbyteArray JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_receiveDataBlock
	(JNIEnv *env, jobject self, jint id)
{
	char buffer[4096];
	int fd = fdOf(id), n;
	jbyteArray result;
	if (fd < 0)
		return NULL;
	n = read(fd, buffer, sizeof buffer);
	if (n < 0)
		n = 0;
	result = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, result, 0, n, (jbyte *) buffer);
	return result;
}

JNIEXPORT jint JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_peek
	(JNIEnv *env, jobject self, jint id)
{
	int fd = fdOf(id), n = 0;
	if (fd < 0)
		return -30;
	ioctl(fd, FIONREAD, &n);
	return n;
}

/* Sets the mode of the DTR and/or RTS line named in the flags. RTS handshake is hardware flow
   control (CRTSCTS); enabled and disabled raise and drop the line where the device has one. */
JNIEXPORT jboolean JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_setFlowControl
	(JNIEnv *env, jobject self, jint id, jint flags)
{
	int fd = fdOf(id), mode = flags & 0x0F, lines = 0;
	struct termios tio;
	if (fd < 0 || (mode != FLOWCTRL_DISABLED && mode != FLOWCTRL_ENABLED && mode != FLOWCTRL_HANDSHAKE
		&& mode != FLOWCTRL_TOGGLE) || (flags & (FLOWCTRL_DTR | FLOWCTRL_RTS)) == 0)
		return JNI_FALSE;
	if (flags & FLOWCTRL_DTR)
	{
		dtrMode[id] = mode;
		lines |= TIOCM_DTR;
	}
	if (flags & FLOWCTRL_RTS)
	{
		rtsMode[id] = mode;
		lines |= TIOCM_RTS;
	}
	if (tcgetattr(fd, &tio) != 0)
		return JNI_FALSE;
	tio.c_cflag = rtsMode[id] == FLOWCTRL_HANDSHAKE ? tio.c_cflag | CRTSCTS : tio.c_cflag & ~CRTSCTS;
	if (mode == FLOWCTRL_ENABLED || mode == FLOWCTRL_DISABLED)
		ioctl(fd, mode == FLOWCTRL_ENABLED ? TIOCMBIS : TIOCMBIC, &lines);
	return tcsetattr(fd, TCSANOW, &tio) == 0 ? JNI_TRUE : JNI_FALSE;
}

/* The line named in the flags (DTR or RTS) ORed with its mode. */
JNIEXPORT jint JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_getFlowControl
	(JNIEnv *env, jobject self, jint id, jint flags)
{
	if (fdOf(id) < 0)
		return -30;
	return flags & FLOWCTRL_RTS ? FLOWCTRL_RTS | rtsMode[id] : FLOWCTRL_DTR | dtrMode[id];
}

/* The serial and pseudo-terminal devices under /dev that open as terminals. */
JNIEXPORT jobjectArray JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_getAvailablePortIDs
	(JNIEnv *env, jobject self)
{
	static const char *dirs[] = { "", "pts/" };
	char names[256][64], path[512];
	struct termios tio;
	struct dirent *entry;
	jobjectArray result;
	int count = 0, d, i, fd;
	for (d = 0; d < 2; d++)
	{
		DIR *dir;
		snprintf(path, sizeof path, "/dev/%s", dirs[d]);
		if ((dir = opendir(path)) == NULL)
			continue;
		while (count < 256 && (entry = readdir(dir)) != NULL)
		{
			if (d == 0 ? strncmp(entry->d_name, "ttyS", 4) && strncmp(entry->d_name, "ttyUSB", 6)
				&& strncmp(entry->d_name, "ttyACM", 6) : entry->d_name[0] < '0' || entry->d_name[0] > '9')
				continue;
			snprintf(names[count], sizeof names[count], "%s%s", dirs[d], entry->d_name);
			devicePath(names[count], path, sizeof path);
			if ((fd = open(path, O_RDWR | O_NOCTTY | O_NONBLOCK)) < 0)
				continue;
			if (tcgetattr(fd, &tio) == 0)
				count++;
			close(fd);
		}
		closedir(dir);
	}
	result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (i = 0; i < count; i++)
		(*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, names[i]));
	return result;
}

JNIEXPORT jint JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_getLastErrorCode
	(JNIEnv *env, jobject self)
{
	return lastError;
}

JNIEXPORT jstring JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_getLibVersion
	(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "1.0");
}

JNIEXPORT jstring JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_getLibDescription
	(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "Stand-in serial port library over POSIX termios");
}

JNIEXPORT jstring JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_getLibPlatform
	(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "Linux");
}

JNIEXPORT jstring JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_getLibVendor
	(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "stand-in");
}

JNIEXPORT jint JNICALL Java_com_ralletor_jni_serialcomm_SerialCommJNI_getMaxHandles
	(JNIEnv *env, jobject self)
{
	return MAX_HANDLES;
}
