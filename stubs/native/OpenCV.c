/*
 * Stand-in for the robot's native OpenCV recognition library (libOpenCV; not served by any
 * registry): the OpenCvHelper methods the code calls. A card is found as the box around the dark
 * pixels, a tangram as the box around the coloured ones; each answers "x,y,width,height" of that
 * box, or null when the image holds none.
 */
#include <jni.h>
#include <stdio.h>

typedef int (*pick_fn)(int r, int g, int b);

static int dark(int r, int g, int b) { return r + g + b < 3 * 128; }

static int coloured(int r, int g, int b) {
    int max = r > g ? (r > b ? r : b) : (g > b ? g : b);
    int min = r < g ? (r < b ? r : b) : (g < b ? g : b);
    return max - min >= 64;
}

typedef struct { int x0, y0, x1, y1; } box;

static void grow(box *bx, int x, int y) {
    if (x < bx->x0) bx->x0 = x;
    if (y < bx->y0) bx->y0 = y;
    if (x > bx->x1) bx->x1 = x;
    if (y > bx->y1) bx->y1 = y;
}

static jstring answer(JNIEnv *env, box *bx) {
    char out[64];
    if (bx->x1 < bx->x0) return NULL;
    snprintf(out, sizeof out, "%d,%d,%d,%d", bx->x0, bx->y0, bx->x1 - bx->x0 + 1, bx->y1 - bx->y0 + 1);
    return (*env)->NewStringUTF(env, out);
}

/* buf holds w*h ARGB pixels, as Bitmap.getPixels gives them. */
static jstring find_argb(JNIEnv *env, jintArray buf, jint w, jint h, pick_fn pick) {
    box bx = {w, h, -1, -1};
    if (buf == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, buf) < (jsize) w * h) return NULL;
    jint *px = (*env)->GetIntArrayElements(env, buf, NULL);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            jint c = px[y * w + x];
            if (pick((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff)) grow(&bx, x, y);
        }
    (*env)->ReleaseIntArrayElements(env, buf, px, JNI_ABORT);
    return answer(env, &bx);
}

JNIEXPORT jstring JNICALL Java_com_elbero_opencvdemo_OpenCvHelper_imgStitchAndFind3(
        JNIEnv *env, jclass cls, jintArray buf, jint w, jint h) {
    return find_argb(env, buf, w, h, dark);
}

JNIEXPORT jstring JNICALL Java_com_elbero_opencvdemo_OpenCvHelper_findTangram(
        JNIEnv *env, jclass cls, jintArray buf, jint w, jint h) {
    return find_argb(env, buf, w, h, coloured);
}

/* src holds w*h pixels of type channels each (1 grey, 3 or 4 colour), row by row. */
JNIEXPORT jstring JNICALL Java_com_elbero_opencvdemo_OpenCvHelper_imgStitchAndFindArray(
        JNIEnv *env, jclass cls, jbyteArray src, jint w, jint h, jint type) {
    box bx = {w, h, -1, -1};
    if (src == NULL || w <= 0 || h <= 0 || type <= 0
            || (*env)->GetArrayLength(env, src) < (jsize) w * h * type) return NULL;
    jbyte *px = (*env)->GetByteArrayElements(env, src, NULL);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            unsigned char *p = (unsigned char *) px + ((size_t) y * w + x) * type;
            int r = p[0], g = type >= 3 ? p[1] : r, b = type >= 3 ? p[2] : r;
            if (dark(r, g, b)) grow(&bx, x, y);
        }
    (*env)->ReleaseByteArrayElements(env, src, px, JNI_ABORT);
    return answer(env, &bx);
}
