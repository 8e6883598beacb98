/*
 * Stand-in for libNatTraveral.so, the native traversal library that can't be had. It makes a plain
 * TCP connection to the address and port it is given (no traversal, no relay), for the natives of
 * com.beldevo.network.NatTraveral. The build compiles it with gcc into target/native.
 */
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

/** Number of connections that can be open at once; a handle is an index into the table. */
#define MAX_CONNECTIONS 64

/** Most bytes one RecvData call takes (the Java side asks for at most 10240). */
#define RECV_CHUNK 16384

/** Connect timeout used when the caller passes less than a second (it passes its connect type). */
#define DEFAULT_TIMEOUT_MS 5000

/** One connection: its socket, what the Java side set and read back, and the last error. */
struct connection {
	int used;
	int fd;
	int traversalMode;
	int errorCode;
	jlong lastRecvTime;
};

static struct connection table[MAX_CONNECTIONS];
static pthread_mutex_t tableLock = PTHREAD_MUTEX_INITIALIZER;

/** Returns the connection for a handle, or NULL for -1, a closed one, or one out of range. */
static struct connection *lookup(jlong handle)
{
	if (handle < 0 || handle >= MAX_CONNECTIONS || !table[handle].used) {
		return NULL;
	}
	return &table[handle];
}

/** Connects fd to addr within timeoutMs; returns 0, or an errno value. */
static int connect_within(int fd, const struct sockaddr *addr, socklen_t len, int timeoutMs)
{
	int flags = fcntl(fd, F_GETFL, 0);
	fcntl(fd, F_SETFL, flags | O_NONBLOCK);
	int result = 0;
	if (connect(fd, addr, len) != 0) {
		result = errno;
		if (result == EINPROGRESS) {
			struct pollfd p = { fd, POLLOUT, 0 };
			int n = poll(&p, 1, timeoutMs);
			if (n <= 0) {
				result = n == 0 ? ETIMEDOUT : errno;
			} else {
				socklen_t size = sizeof(result);
				getsockopt(fd, SOL_SOCKET, SO_ERROR, &result, &size);
			}
		}
	}
	fcntl(fd, F_SETFL, flags);
	return result;
}

/** Takes a free slot; returns its index, or -1 when all are in use. */
JNIEXPORT jlong JNICALL Java_com_beldevo_network_NatTraveral_Initialize(JNIEnv *env, jobject self)
{
	jlong handle = -1;
	pthread_mutex_lock(&tableLock);
	for (int i = 0; i < MAX_CONNECTIONS; i++) {
		if (!table[i].used) {
			memset(&table[i], 0, sizeof(table[i]));
			table[i].used = 1;
			table[i].fd = -1;
			handle = i;
			break;
		}
	}
	pthread_mutex_unlock(&tableLock);
	return handle;
}

/** No callbacks are made, since the connect type is never 3. */
JNIEXPORT jint JNICALL Java_com_beldevo_network_NatTraveral_registerNat2RecvCallBack(JNIEnv *env, jobject self, jlong handle)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_NatTraveral_registerNat2ConnStatusCallback(JNIEnv *env, jobject self, jlong handle)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_NatTraveral_registerNat2LogPrintCallback(JNIEnv *env, jobject self)
{
	return 0;
}

/** Connects to addr:port (uid is ignored). Returns 0 when connected, else the error code. */
JNIEXPORT jint JNICALL Java_com_beldevo_network_NatTraveral_SetValue(JNIEnv *env, jclass cls, jlong handle, jstring uid, jstring addr, jint port, jint timeoutMs)
{
	struct connection *c = lookup(handle);
	if (c == NULL || addr == NULL) {
		return EINVAL;
	}
	if (c->fd >= 0) {
		close(c->fd);
		c->fd = -1;
	}
	const char *host = (*env)->GetStringUTFChars(env, addr, NULL);
	char service[16];
	snprintf(service, sizeof(service), "%d", (int) port);
	struct addrinfo hints, *list = NULL;
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	int result = getaddrinfo(host, service, &hints, &list);
	(*env)->ReleaseStringUTFChars(env, addr, host);
	if (result != 0) {
		c->errorCode = EHOSTUNREACH;
		return c->errorCode;
	}
	result = ECONNREFUSED;
	for (struct addrinfo *a = list; a != NULL; a = a->ai_next) {
		int fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
		if (fd < 0) {
			result = errno;
			continue;
		}
		result = connect_within(fd, a->ai_addr, a->ai_addrlen, timeoutMs < 1000 ? DEFAULT_TIMEOUT_MS : timeoutMs);
		if (result == 0) {
			c->fd = fd;
			c->lastRecvTime = time(NULL);
			break;
		}
		close(fd);
	}
	freeaddrinfo(list);
	c->errorCode = result;
	return result;
}

/** Sends all dataLen bytes; returns the count, or -1 when the connection is broken. */
JNIEXPORT jint JNICALL Java_com_beldevo_network_NatTraveral_SendData(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jint dataLen)
{
	struct connection *c = lookup(handle);
	if (c == NULL || c->fd < 0 || data == NULL || dataLen < 0 || dataLen > (*env)->GetArrayLength(env, data)) {
		return -1;
	}
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	jint sent = 0;
	while (sent < dataLen) {
		ssize_t n = send(c->fd, bytes + sent, dataLen - sent, MSG_NOSIGNAL);
		if (n < 0 && errno == EINTR) {
			continue;
		}
		if (n <= 0) {
			c->errorCode = errno;
			sent = -1;
			break;
		}
		sent += n;
	}
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	return sent;
}

/** Waits up to 10 ms for data; returns the bytes read, 0 when none came, -1 on EOF or error. */
JNIEXPORT jint JNICALL Java_com_beldevo_network_NatTraveral_RecvData(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jint dataLen)
{
	struct connection *c = lookup(handle);
	if (c == NULL || c->fd < 0 || data == NULL) {
		return -1;
	}
	jint max = (*env)->GetArrayLength(env, data);
	if (dataLen < max) {
		max = dataLen;
	}
	if (max > RECV_CHUNK) {
		max = RECV_CHUNK;
	}
	if (max <= 0) {
		return 0;
	}
	struct pollfd p = { c->fd, POLLIN, 0 };
	int ready = poll(&p, 1, 10);
	if (ready == 0 || (ready < 0 && errno == EINTR)) {
		return 0;
	}
	if (ready < 0) {
		c->errorCode = errno;
		return -1;
	}
	char buffer[RECV_CHUNK];
	ssize_t n = recv(c->fd, buffer, max, MSG_DONTWAIT);
	if (n < 0 && (errno == EAGAIN || errno == EWOULDBLOCK || errno == EINTR)) {
		return 0;
	}
	if (n <= 0) {
		c->errorCode = n == 0 ? ECONNRESET : errno;
		return -1;
	}
	(*env)->SetByteArrayRegion(env, data, 0, n, (jbyte *) buffer);
	c->lastRecvTime = time(NULL);
	return n;
}

/** Closes the connection and frees its slot. */
JNIEXPORT jint JNICALL Java_com_beldevo_network_NatTraveral_Destroy(JNIEnv *env, jclass cls, jlong handle)
{
	pthread_mutex_lock(&tableLock);
	struct connection *c = lookup(handle);
	if (c != NULL) {
		if (c->fd >= 0) {
			shutdown(c->fd, SHUT_RDWR);
			close(c->fd);
		}
		c->fd = -1;
		c->used = 0;
	}
	pthread_mutex_unlock(&tableLock);
	return c == NULL ? -1 : 0;
}

/** There is no version service behind the stand-in. */
JNIEXPORT jint JNICALL Java_com_beldevo_network_NatTraveral_GetVersionType(JNIEnv *env, jclass cls, jlong handle, jstring did, jstring serverIp, jint port, jstring userName, jint productType, jbyteArray featureBuf, jint isUsedDefaultInfo, jint conType, jboolean isUpgrade, jstring codeA, jstring codeB, jstring codeC, jstring codeD, jstring codeE)
{
	return -1;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_NatTraveral_GetErrorCode(JNIEnv *env, jclass cls, jlong handle)
{
	struct connection *c = lookup(handle);
	return c == NULL ? EBADF : c->errorCode;
}

/** Seconds since the epoch of the last receive (or of the connect, before any). */
JNIEXPORT jlong JNICALL Java_com_beldevo_network_NatTraveral_GetLastRecvTime(JNIEnv *env, jclass cls, jlong handle)
{
	struct connection *c = lookup(handle);
	return c == NULL ? 0 : c->lastRecvTime;
}

/** Always 0: the connection is direct. */
JNIEXPORT jint JNICALL Java_com_beldevo_network_NatTraveral_GetTraversalMode(JNIEnv *env, jclass cls, jlong handle)
{
	return 0;
}

/** Stores the mode; it changes nothing here. */
JNIEXPORT jint JNICALL Java_com_beldevo_network_NatTraveral_SetConnectTraversalMode(JNIEnv *env, jclass cls, jlong handle, jint mode)
{
	struct connection *c = lookup(handle);
	if (c != NULL) {
		c->traversalMode = mode;
	}
	return 0;
}

/** Always 2, the TCP type: the Java side then polls RecvData on its own thread. */
JNIEXPORT jint JNICALL Java_com_beldevo_network_NatTraveral_GetConnectType(JNIEnv *env, jclass cls, jlong handle)
{
	return 2;
}
