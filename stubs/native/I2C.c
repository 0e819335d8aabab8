/*
 * Stand-in for the robot's native I2C driver (libI2C; the bus is not here): open gives a handle,
 * SetSlaveAddres picks a device (0..127) on it, and each device keeps 256 byte registers. A write
 * takes the register address first and stores the bytes after it from there on; a read gives
 * count bytes from the device's current register on. Both move the register on, and return the
 * bytes moved, or -1 for a closed handle.
 */
#include <jni.h>

#define HANDLES 16

static unsigned char regs[128][256];
static unsigned char pointer[128];
static int slave[HANDLES];
static int in_use[HANDLES];

static int valid(jint fd) { return fd >= 0 && fd < HANDLES && in_use[fd]; }

JNIEXPORT jint JNICALL Java_com_pridelia_driver_I2C_open(JNIEnv *env, jobject self, jstring name) {
    if (name == NULL) return -1;
    for (int fd = 0; fd < HANDLES; fd++)
        if (!in_use[fd]) {
            in_use[fd] = 1;
            slave[fd] = 0;
            return fd;
        }
    return -1;
}

JNIEXPORT jint JNICALL Java_com_pridelia_driver_I2C_SetSlaveAddres(JNIEnv *env, jobject self, jint fd, jint address) {
    if (!valid(fd) || address < 0 || address > 127) return -1;
    slave[fd] = address;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pridelia_driver_I2C_write(JNIEnv *env, jobject self, jint fd, jintArray buf, jint count) {
    if (!valid(fd) || buf == NULL || count < 0 || count > (*env)->GetArrayLength(env, buf)) return -1;
    if (count == 0) return 0;
    jint *v = (*env)->GetIntArrayElements(env, buf, NULL);
    int dev = slave[fd];
    pointer[dev] = (unsigned char) v[0];
    for (int i = 1; i < count; i++) regs[dev][pointer[dev]++] = (unsigned char) v[i];
    (*env)->ReleaseIntArrayElements(env, buf, v, JNI_ABORT);
    return count;
}

JNIEXPORT jint JNICALL Java_com_pridelia_driver_I2C_read(JNIEnv *env, jobject self, jint fd, jintArray buf, jint count) {
    if (!valid(fd) || buf == NULL || count < 0 || count > (*env)->GetArrayLength(env, buf)) return -1;
    jint *v = (*env)->GetIntArrayElements(env, buf, NULL);
    int dev = slave[fd];
    for (int i = 0; i < count; i++) v[i] = regs[dev][pointer[dev]++];
    (*env)->ReleaseIntArrayElements(env, buf, v, 0);
    return count;
}

JNIEXPORT void JNICALL Java_com_pridelia_driver_I2C_close(JNIEnv *env, jobject self, jint fd) {
    if (valid(fd)) in_use[fd] = 0;
}
