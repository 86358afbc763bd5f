/*
 * Bridges Java callers to a native runtime library. The constructor loads libUxrRuntime.so, and
 * each public method then forwards its arguments, sometimes after logging, to a matching private
 * native method. The calls form three groups: device status and sensor or camera streams, SLAM
 * (initSlam plus frame and IMU feeds), and gesture (initGesture, onFrameGesture, destroyGesture).
 */
package com.google.cardboard.sdk.uxragl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class Native {

    private static final String TAG = "Native";
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSIONS_REQUEST_CODE = 1;

    private final Context mContext;

    /**
     * System.load needs an absolute file path, so libPath must be the directory that holds the
     * library; "/data/lib" becomes "/data/lib/libUxrRuntime.so", and a missing file makes the
     * constructor throw UnsatisfiedLinkError.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public Native(Context context, String libPath) {
        mContext = context;
        String outLibPath = libPath + "/libUxrRuntime.so";
        Log.i(TAG, "outLibPath-" + outLibPath);
        System.load(outLibPath);
    }

    public void onUsbStatusUpdate(boolean isGlass) {
        Log.i(TAG, "onUsbStatusUpdate");
        nativeOnUsbStatus(isGlass);
    }

    public void onGlassBrightUpdate(int bright) {
        Log.i(TAG, "onGlassBrightUpdate");
        nativeOnGlassBright(bright);
    }

    public void onVsyncTimeUpdate(long glassVsyncTime) {
        nativeOnVsync(glassVsyncTime);
    }

    public void onSensor(float[] acc, float[] gyr, float[] mag, long timestamp) {
        nativeOnSensor(acc, gyr, mag, timestamp);
    }

    public void onRotation(float[] rot, float[] predicted_rot, long timestamp) {
        nativeOnRotation(rot, predicted_rot, timestamp);
    }

    public void onCameraData(byte[] frame, int format, int height, int width, long timestamp) {
        nativeOnCameraData(frame, format, height, width, timestamp);
    }

    public void initSlam(String sn, String calibPath) {
        Log.i(TAG, "initSlam");
        // The permission request is asynchronous, so nativeInit below runs in the same call
        // whether or not the permission is granted.
        if (!isPermissionAllEnabled()) {
            Log.e(TAG, "request EXTERNAL_STORAGE Permission");
            requestPermissions();
        }
        nativeInit(sn, calibPath);
    }

    /**
     * The SLAM feeds take double timestamps, while the camera and gesture frame paths take long
     * ones.
     */
    public void onFrameSlam(byte[] frame, int height, int width, double timestamp) {
        nativeOnFrame(frame, height, width, timestamp);
    }

    public void onAccSlam(double[] acc, double timestamp) {
        nativeOnAcc(acc, timestamp);
    }

    public void onGyrSlam(double[] gyr, double timestamp) {
        nativeOnGyr(gyr, timestamp);
    }

    public void onMagSlam(double[] mag, double timestamp) {
        nativeOnMag(mag, timestamp);
    }

    public void initGesture(String model, String calibPath, String sn, boolean needCalibFile, boolean isDualCamera) {
        Log.i(TAG, "initGesture");
        createInstance(model, calibPath, sn, needCalibFile, isDualCamera);
    }

    public void destroyGesture() {
        Log.i(TAG, "destroyGesture");
        destroyInstance();
    }

    public void onFrameGesture(byte[] frame, int height, int width, long timestamp) {
        processFrame(frame, height, width, timestamp);
    }

    /**
     * Only PERMISSIONS[0] is checked, so an entry added to the array would be requested but not
     * checked.
     */
    private boolean isPermissionAllEnabled() {
        return ActivityCompat.checkSelfPermission(mContext, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        // mContext must be an Activity here, or the cast throws ClassCastException; the result
        // arrives in that Activity's onRequestPermissionsResult with request code 1.
        ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Each native method needs a matching JNI export in the loaded library; a call with no match
     * throws UnsatisfiedLinkError.
     */
    private native void nativeOnUsbStatus(boolean status);

    private native void nativeOnGlassBright(int bright);

    private native void nativeOnVsync(long vsyncTime);

    private native void nativeOnSensor(float[] acc, float[] gyr, float[] mag, long timestamp);

    private native void nativeOnRotation(float[] rot, float[] predicted_rot, long timestamp);

    private native void nativeOnCameraData(byte[] frame, int format, int height, int width, long timestamp);

    private native void nativeInit(String sn, String calibPath);

    private native void nativeOnAcc(double[] acc, double timestamp);

    private native void nativeOnGyr(double[] gyr, double timestamp);

    private native void nativeOnMag(double[] mag, double timestamp);

    private native void nativeOnFrame(byte[] frame, int height, int width, double timestamp);

    private native void createInstance(String model, String calibPath, String sn, boolean needCalibFile, boolean isDualCamera);

    private native void destroyInstance();

    private native void processFrame(byte[] frame, int height, int width, long timestamp);
}
