/*
 * Stand-in for libUxrRuntime.so, the native runtime (SLAM, gesture, sensor fusion) that the runtime
 * app com.rokid.uxr.launcher ships; it can't be had here. Each native method of
 * com.google.cardboard.sdk.uxragl.Native only appends one line to the file named by the environment
 * variable UXR_RUNTIME_LOG (stdout when unset): the method's name, then its arguments in order,
 * numbers and strings as given, arrays as [v,v,...], frames by their length.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define JNI(name) JNIEXPORT void JNICALL Java_com_google_cardboard_sdk_uxragl_Native_##name

static FILE *begin(const char *name) {
    const char *path = getenv("UXR_RUNTIME_LOG");
    FILE *out = path != NULL && *path != '\0' ? fopen(path, "a") : NULL;
    if (out == NULL) out = stdout;
    fputs(name, out);
    return out;
}

static void end(FILE *out) {
    fputc('\n', out);
    fflush(out);
    if (out != stdout) fclose(out);
}

static void put_bool(FILE *out, jboolean value) {
    fputs(value ? " true" : " false", out);
}

static void put_floats(JNIEnv *env, FILE *out, jfloatArray array) {
    jsize n = (*env)->GetArrayLength(env, array);
    jfloat *values = (*env)->GetFloatArrayElements(env, array, NULL);
    for (jsize i = 0; i < n; i++) fprintf(out, "%s%.9g", i == 0 ? " [" : ",", values[i]);
    fputs(n == 0 ? " []" : "]", out);
    (*env)->ReleaseFloatArrayElements(env, array, values, JNI_ABORT);
}

static void put_doubles(JNIEnv *env, FILE *out, jdoubleArray array) {
    jsize n = (*env)->GetArrayLength(env, array);
    jdouble *values = (*env)->GetDoubleArrayElements(env, array, NULL);
    for (jsize i = 0; i < n; i++) fprintf(out, "%s%.9g", i == 0 ? " [" : ",", values[i]);
    fputs(n == 0 ? " []" : "]", out);
    (*env)->ReleaseDoubleArrayElements(env, array, values, JNI_ABORT);
}

static void put_frame(JNIEnv *env, FILE *out, jbyteArray frame) {
    fprintf(out, " %d", frame == NULL ? 0 : (int) (*env)->GetArrayLength(env, frame));
}

static void put_string(JNIEnv *env, FILE *out, jstring string) {
    if (string == NULL) {
        fputs(" null", out);
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
    fprintf(out, " %s", chars);
    (*env)->ReleaseStringUTFChars(env, string, chars);
}

JNI(nativeOnUsbStatus)(JNIEnv *env, jobject self, jboolean status) {
    FILE *out = begin("nativeOnUsbStatus");
    put_bool(out, status);
    end(out);
}

JNI(nativeOnGlassBright)(JNIEnv *env, jobject self, jint bright) {
    FILE *out = begin("nativeOnGlassBright");
    fprintf(out, " %d", (int) bright);
    end(out);
}

JNI(nativeOnVsync)(JNIEnv *env, jobject self, jlong vsyncTime) {
    FILE *out = begin("nativeOnVsync");
    fprintf(out, " %lld", (long long) vsyncTime);
    end(out);
}

JNI(nativeOnSensor)(JNIEnv *env, jobject self, jfloatArray acc, jfloatArray gyr, jfloatArray mag,
                    jlong timestamp) {
    FILE *out = begin("nativeOnSensor");
    put_floats(env, out, acc);
    put_floats(env, out, gyr);
    put_floats(env, out, mag);
    fprintf(out, " %lld", (long long) timestamp);
    end(out);
}

JNI(nativeOnRotation)(JNIEnv *env, jobject self, jfloatArray rot, jfloatArray predictedRot,
                      jlong timestamp) {
    FILE *out = begin("nativeOnRotation");
    put_floats(env, out, rot);
    put_floats(env, out, predictedRot);
    fprintf(out, " %lld", (long long) timestamp);
    end(out);
}

JNI(nativeOnCameraData)(JNIEnv *env, jobject self, jbyteArray frame, jint format, jint height,
                        jint width, jlong timestamp) {
    FILE *out = begin("nativeOnCameraData");
    put_frame(env, out, frame);
    fprintf(out, " %d %d %d %lld", (int) format, (int) height, (int) width, (long long) timestamp);
    end(out);
}

JNI(nativeInit)(JNIEnv *env, jobject self, jstring sn, jstring calibPath) {
    FILE *out = begin("nativeInit");
    put_string(env, out, sn);
    put_string(env, out, calibPath);
    end(out);
}

JNI(nativeOnAcc)(JNIEnv *env, jobject self, jdoubleArray acc, jdouble timestamp) {
    FILE *out = begin("nativeOnAcc");
    put_doubles(env, out, acc);
    fprintf(out, " %.9g", timestamp);
    end(out);
}

JNI(nativeOnGyr)(JNIEnv *env, jobject self, jdoubleArray gyr, jdouble timestamp) {
    FILE *out = begin("nativeOnGyr");
    put_doubles(env, out, gyr);
    fprintf(out, " %.9g", timestamp);
    end(out);
}

JNI(nativeOnMag)(JNIEnv *env, jobject self, jdoubleArray mag, jdouble timestamp) {
    FILE *out = begin("nativeOnMag");
    put_doubles(env, out, mag);
    fprintf(out, " %.9g", timestamp);
    end(out);
}

JNI(nativeOnFrame)(JNIEnv *env, jobject self, jbyteArray frame, jint height, jint width,
                   jdouble timestamp) {
    FILE *out = begin("nativeOnFrame");
    put_frame(env, out, frame);
    fprintf(out, " %d %d %.9g", (int) height, (int) width, timestamp);
    end(out);
}

JNI(createInstance)(JNIEnv *env, jobject self, jstring model, jstring calibPath, jstring sn,
                    jboolean needCalibFile, jboolean isDualCamera) {
    FILE *out = begin("createInstance");
    put_string(env, out, model);
    put_string(env, out, calibPath);
    put_string(env, out, sn);
    put_bool(out, needCalibFile);
    put_bool(out, isDualCamera);
    end(out);
}

JNI(destroyInstance)(JNIEnv *env, jobject self) {
    end(begin("destroyInstance"));
}

JNI(processFrame)(JNIEnv *env, jobject self, jbyteArray frame, jint height, jint width,
                  jlong timestamp) {
    FILE *out = begin("processFrame");
    put_frame(env, out, frame);
    fprintf(out, " %d %d %lld", (int) height, (int) width, (long long) timestamp);
    end(out);
}
