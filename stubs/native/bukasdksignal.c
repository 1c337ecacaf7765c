/*
 * Stand-in for the native signalling library "bukasdksignal" that tv.buka.sdk.jni.signal.SignalJNI
 * loads (the original is not available). It does the socket work of SignalJNI's native methods:
 * one TCP or UDP connection at a time, a reader thread that cuts the stream into packages
 * (1 byte type, 4 bytes big-endian content length, content; see PackageBean) and hands each one to
 * SignalJNI.SignalMsgCallBack, and SignalJNI.SignalStatusCallBack with 0 on connect and -1 when the
 * connection fails or is lost. A connection closed on purpose (CloseService/StopService) is not
 * reported.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

#define HEAD 5

static JavaVM *jvm;
static jclass signal_class;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int sock = -1;
static int generation;

struct conn {
    int gen, udp, port;
    char ip[64];
};

static int current(int gen) {
    pthread_mutex_lock(&lock);
    int same = gen == generation;
    pthread_mutex_unlock(&lock);
    return same;
}

static void status_callback(JNIEnv *env, int status, struct conn *c) {
    jmethodID m = (*env)->GetStaticMethodID(env, signal_class, "SignalStatusCallBack", "(ILjava/lang/String;I)V");
    jstring ip = (*env)->NewStringUTF(env, c->ip);
    (*env)->CallStaticVoidMethod(env, signal_class, m, status, ip, c->port);
    (*env)->DeleteLocalRef(env, ip);
}

static void msg_callback(JNIEnv *env, const char *buf, int size) {
    jmethodID m = (*env)->GetStaticMethodID(env, signal_class, "SignalMsgCallBack", "([BII)V");
    jbyteArray arr = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, arr, 0, size, (const jbyte *) buf);
    (*env)->CallStaticVoidMethod(env, signal_class, m, arr, size, 0);
    (*env)->DeleteLocalRef(env, arr);
}

static int read_full(int fd, char *buf, int n) {
    int got = 0;
    while (got < n) {
        ssize_t r = recv(fd, buf + got, n - got, 0);
        if (r <= 0) return -1;
        got += r;
    }
    return 0;
}

static void *reader(void *arg) {
    struct conn *c = arg;
    JNIEnv *env;
    (*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL);
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof addr);
    addr.sin_family = AF_INET;
    addr.sin_port = htons(c->port);
    int fd = socket(AF_INET, c->udp ? SOCK_DGRAM : SOCK_STREAM, 0);
    int ok = fd >= 0 && inet_pton(AF_INET, c->ip, &addr.sin_addr) == 1
             && connect(fd, (struct sockaddr *) &addr, sizeof addr) == 0;
    pthread_mutex_lock(&lock);
    if (c->gen == generation && ok) sock = fd;
    else if (fd >= 0 && ok) { close(fd); fd = -1; }
    pthread_mutex_unlock(&lock);
    if (current(c->gen)) status_callback(env, ok ? 0 : -1, c);
    if (ok && fd >= 0) {
        char *buf = malloc(65536 + HEAD);
        for (;;) {
            int size;
            if (c->udp) {
                ssize_t r = recv(fd, buf, 65536 + HEAD, 0);
                if (r < HEAD) break;
                size = r;
            } else {
                if (read_full(fd, buf, HEAD) < 0) break;
                int len = ((unsigned char) buf[1] << 24) | ((unsigned char) buf[2] << 16)
                          | ((unsigned char) buf[3] << 8) | (unsigned char) buf[4];
                if (len < 0 || len > 65536 * 64) break;
                if (len > 65536) buf = realloc(buf, len + HEAD);
                if (read_full(fd, buf + HEAD, len) < 0) break;
                size = len + HEAD;
            }
            if (!current(c->gen)) break;
            msg_callback(env, buf, size);
        }
        free(buf);
        if (current(c->gen)) {
            pthread_mutex_lock(&lock);
            if (sock == fd) sock = -1;
            pthread_mutex_unlock(&lock);
            close(fd);
            status_callback(env, -1, c);
        }
    }
    free(c);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

/* Drops the current connection without reporting it; its reader thread ends on its own. */
static void close_current(void) {
    pthread_mutex_lock(&lock);
    generation++;
    if (sock >= 0) {
        shutdown(sock, SHUT_RDWR);
        close(sock);
        sock = -1;
    }
    pthread_mutex_unlock(&lock);
}

static jint create(JNIEnv *env, jstring ip, jint port, int udp) {
    close_current();
    struct conn *c = calloc(1, sizeof *c);
    const char *s = (*env)->GetStringUTFChars(env, ip, NULL);
    strncpy(c->ip, s, sizeof c->ip - 1);
    (*env)->ReleaseStringUTFChars(env, ip, s);
    c->udp = udp;
    c->port = port;
    pthread_mutex_lock(&lock);
    c->gen = generation;
    pthread_mutex_unlock(&lock);
    pthread_t t;
    if (pthread_create(&t, NULL, reader, c) != 0) {
        free(c);
        return -1;
    }
    pthread_detach(t);
    return 0;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    jvm = vm;
    return JNI_VERSION_1_6;
}

JNIEXPORT jint JNICALL Java_tv_buka_sdk_jni_signal_SignalJNI_CreateService(JNIEnv *env, jobject obj, jstring ip, jint port) {
    return create(env, ip, port, 0);
}

JNIEXPORT jint JNICALL Java_tv_buka_sdk_jni_signal_SignalJNI_CreateUdpService(JNIEnv *env, jobject obj, jstring ip, jint port) {
    return create(env, ip, port, 1);
}

JNIEXPORT jint JNICALL Java_tv_buka_sdk_jni_signal_SignalJNI_CloseService(JNIEnv *env, jobject obj) {
    close_current();
    return 0;
}

/* Keeps the class (as loaded by the caller's class loader) for the reader threads' callbacks. */
JNIEXPORT jint JNICALL Java_tv_buka_sdk_jni_signal_SignalJNI_StartService(JNIEnv *env, jobject obj) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    pthread_mutex_lock(&lock);
    if (signal_class) (*env)->DeleteGlobalRef(env, signal_class);
    signal_class = (*env)->NewGlobalRef(env, cls);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_buka_sdk_jni_signal_SignalJNI_StopService(JNIEnv *env, jobject obj) {
    close_current();
    return 0;
}

/* Returns the bytes sent, or -1 when there is no connection or the send fails. */
JNIEXPORT jint JNICALL Java_tv_buka_sdk_jni_signal_SignalJNI_SendMsg(JNIEnv *env, jobject obj, jbyteArray msg, jint size) {
    jbyte *buf = (*env)->GetByteArrayElements(env, msg, NULL);
    int sent = 0;
    pthread_mutex_lock(&lock);
    while (sock >= 0 && sent < size) {
        ssize_t r = send(sock, buf + sent, size - sent, MSG_NOSIGNAL);
        if (r <= 0) break;
        sent += r;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, msg, buf, JNI_ABORT);
    return sent == size ? sent : -1;
}
