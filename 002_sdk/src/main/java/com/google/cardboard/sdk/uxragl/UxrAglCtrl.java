/*
 * Static controller that links a pair of glasses and its camera to a native layer held in sNative.
 * printSdkVersion stores the contexts and, unless the persist.rokid.xrbis property reads "1",
 * prepares files: it copies model assets from the launcher package into the app's files directory,
 * then asks the glasses for OST and calibration files and records their paths. startVsync creates
 * sNative and registers the device listeners, which shift each vsync or sensor time by the
 * GlassTimestamp offset and forward it only while the matching volatile flag is set. Camera frames
 * come through the preview listeners once startCamera, reference-counted across preview, SLAM and
 * gesture users, has opened the camera; gesture frames go through one-slot queues to a single
 * worker thread. sNative is null until startVsync, so startVsync must run before initSlam,
 * initGesture or any camera frame.
 */
package com.google.cardboard.sdk.uxragl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.rokid.axr.phone.glasscamera.RKCameraParams;
import com.rokid.axr.phone.glasscamera.RKGlassCamera;
import com.rokid.axr.phone.glasscamera.callback.OnGlassCameraConnectListener;
import com.rokid.axr.phone.glassdevice.RKGlassDevice;
import com.rokid.axr.phone.glassdevice.callback.OnGlassDeviceConnectListener;
import com.rokid.axr.phone.glassdevice.hw.GlassAcceleroMeterListener;
import com.rokid.axr.phone.glassdevice.hw.GlassBrightnessChangeListener;
import com.rokid.axr.phone.glassdevice.hw.GlassGyroscopListener;
import com.rokid.axr.phone.glassdevice.hw.GlassMagnetFieldListener;
import com.rokid.axr.phone.glassdevice.hw.GlassRotationVectorListener;
import com.rokid.axr.phone.glassdevice.hw.GlassVsyncTimeListener;
import com.rokid.uvc.usb.common.AbstractUVCCameraHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class UxrAglCtrl {
    private static final String TAG = "UxrAglCtrl";
    /**
     * Application context set by printSdkVersion and used for files, preferences, the package
     * manager and system services; getRokidUsbDevice and GetSDKType check it for null because it
     * stays unset until printSdkVersion runs.
     */
    private static Context sContext;
    /**
     * The context exactly as passed to printSdkVersion; only startVsync reads it, to build Native.
     */
    private static Context aContext;
    /**
     * Serial read once in handleGlobalLogic; it stays null if the glasses were not connected then,
     * and getSn returns this cached value without asking the device again.
     */
    private static String sSn;

    /**
     * Directory UxrAgl under the app's files dir, set once by readModelPath; the asset copy writes
     * here and every file fetched from the glasses lands here.
     */
    private static String sModelPath;
    /**
     * Preferences file UxrEngine, holding lastVersionCode, the launcher version whose assets were
     * last copied in full.
     */
    private static SharedPreferences sSharedPreferences;
    /**
     * Launcher version code read in checkCopyModel; handleGlobalLogic stores it only after a full
     * copy succeeds.
     */
    private static int sNewVersionCode;
    /**
     * Context of the launcher package, created in copyFilesFromAssets so that package's assets can
     * be listed and opened.
     */
    private static Context remoteContext;
    private static final String UXR_LAUNCHER_PKGNAME = "com.rokid.uxr.launcher";
    private static final String SO_LIST = "uxr_so_list.txt";

    // Calib
    private static final String CONFIG_OST_YY = "config_ost_yy.yaml";
    /**
     * Path of the OST file copied from the glasses, or null when the glasses report no such file.
     */
    private static String sYyOstPath;
    private static final String EZ_CALIB_FILE_NAME = "device_AndroidGlass_calib.json";
    /**
     * Path of the calibration JSON after renaming to EZ_CALIB_FILE_NAME; null when the glasses
     * returned no file name.
     */
    private static String sEzCalPath;
    private static final String CONFIG_OST_RK = "config_ost_rk.yaml";
    private static String sRkOstPath;
    private static final String RK_CALIB_FILE_NAME_GLASS = "config_slam_rk.yaml";
    /**
     * Name the glasses calibration file is renamed to and also the only asset copied on a partial
     * copy, so both sources end up at the same path in the model directory.
     */
    private static final String RK_CALIB_FILE_NAME = "cam_imu_calib_maxpro.yaml";
    /**
     * Factor from nanoseconds to seconds, used for every timestamp handed to the SLAM calls.
     */
    private static final double TIME_NANO_TO_SECOND = 0.000000001;
    /**
     * Not null once readRkCalPath has run: either the file fetched from the glasses or the
     * fallback path of the copied asset.
     */
    private static String sRkCalPath;

    /**
     * Set to true just before native gesture init and passed through unchanged.
     */
    private static boolean sNeedCal;
    /**
     * hasRkCal and hasEzCal record whether each calibration came from the glasses; getCalibPath
     * chooses by them.
     */
    private static boolean hasRkCal;
    private static boolean hasEzCal;
    /**
     * Cached once in handleGlobalLogic; later checks such as onOpen and initGesture use this
     * value, not a fresh device query.
     */
    private static boolean sIsMaxPro;
    private static String sNativeLibPath;
    private static Native sNative;

    /**
     * These volatile flags are written by the start and stop methods on the caller's thread and
     * read on the SDK callback threads; each one gates one kind of forwarding to native.
     */
    private static volatile boolean vsyncProcessing;
    private static volatile boolean previewProcessing;
    /**
     * Count of camera users (preview, gesture, and SLAM on models that need it). Only the step
     * from 0 to 1 opens the camera and only the step back to 0 closes it.
     */
    private static volatile int sOpenCount;
    /**
     * Preview size, chosen per model in onOpen and sent to native with every frame; defaults 640
     * by 360.
     */
    private static int sWidth = 640,sHeight = 360;
    /**
     * Exposure and format settings applied in onOpen and onStartPreview; sExposure is lowered for
     * the Max Pro model and keeps that value afterwards.
     */
    private static int sExposure = 100,sFormat = 1,sExposureMode = 8;

    // Slam
    private static volatile boolean slamProcessing;
    /**
     * Reused buffers for SLAM samples, overwritten on each event and handed to native right after
     * being filled.
     */
    private static final double[] sDataAcc = new double[3];
    private static final double[] sDataGyr = new double[3];
    private static final double[] sDataMag = new double[3];

    // Gesture
    private static volatile boolean gesProcessing;
    /**
     * Names the gesture worker thread so it can be told apart in logs and thread dumps.
     */
    private static final class GestureThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Thread-Gesture3D-gesProcessFrame");
        }
    }
    /**
     * Single worker that runs native gesture init and then gesProcessFrame; the loop's cleanup
     * sets it back to null.
     */
    private static ExecutorService sExecutorService;
    /**
     * Frame timestamps for the gesture thread, paired by position with sDataBuffers; both are null
     * unless gesture is running.
     */
    private static LinkedBlockingQueue<Long> sTimeStamps;
    /**
     * Frame bytes for the gesture thread, matching sTimeStamps one to one.
     */
    private static LinkedBlockingQueue<byte[]> sDataBuffers;
    /**
     * Held while either queue pair is changed, so the preview callback and the gesture loop never
     * see a timestamp and buffer from different frames.
     */
    private static final Object sFrameLock = new Object();

    // Imu
    private static volatile boolean imuProcessing;
    /**
     * Latest IMU values, kept while imuProcessing is set. Accelerometer and gyroscope events only
     * store here; the magnetometer event sends all three, and the rotation vector event sends both
     * rotation arrays, so native gets the newest value of each sensor rather than matched samples.
     */
    private static final float[] dataAcc = new float[3],dataGyr = new float[3],
            dataMag = new float[3],dataGameRotation = new float[4],dataRotation = new float[5];

    /**
     * Must run first. It stores both contexts and, when the property check is false, does the
     * whole setup on the calling thread, including the asset copy and the reads from the glasses.
     */
    public static void printSdkVersion(Context context) {
        Log.i(TAG, "---------------------Cardboard SDK Version-1.21.6");
        aContext = context;
        sContext = context.getApplicationContext();
        // When persist.rokid.xrbis is "1" setup is skipped, so the model, calibration and native
        // paths stay null until their getters read them.
        if (!getPersistXrbis()) {
            handleGlobalLogic();
        }
    }

    /**
     * Order matters: readModelPath sets sModelPath, which the copy and every later read uses as
     * its target. The serial and model checks come last and need connected glasses; without them
     * sSn is null and sIsMaxPro false.
     */
    private static void handleGlobalLogic() {
        Log.i(TAG,"handleGlobalLogic");
        readModelPath();
        // The default of -1 forces a full copy on first run. sSharedPreferences is set inside
        // checkCopyModel, and this branch is reached only after that succeeded. The version is
        // saved only once the whole copy succeeded, so a failed copy is made again next start.
        if (checkCopyModel()) {
            if (copyFilesFromAssets("model",sModelPath,true)) {
                sSharedPreferences.edit().putInt("lastVersionCode",sNewVersionCode).apply();
            }
        } else {
            // Reached when the stored version equals the launcher's or the version could not be
            // read, e.g. stored 5 and launcher 5. Only RK_CALIB_FILE_NAME is copied, so the
            // fallback calibration exists even without a full copy.
            copyFilesFromAssets("model",sModelPath,false);
        }
        readYyOstPath();
        readEzCalPath();
        readRkOstPath();
        readRkCalPath();
        readNativeLibPath();
        sSn = getRokidGlassSn();
        sIsMaxPro = isRokidMaxPro();
    }

    /**
     * Returns early once set. A failed mkdirs is only logged, and the path is stored anyway.
     */
    private static void readModelPath() {
        Log.i(TAG,"readModelPath");
        if (sModelPath != null) return;
        File modelDir = new File(sContext.getFilesDir().getAbsoluteFile(),"UxrAgl");
        if (!modelDir.exists()) {
            boolean result = modelDir.mkdirs();
            Log.i(TAG,"result-" + result);
        }
        sModelPath = modelDir.getAbsolutePath();
        Log.i(TAG,"sModelPath-" + sModelPath);
    }

    /**
     * True only when the stored version differs from the launcher's, e.g. -1 on first run against
     * 12 gives true. Any failure, such as the launcher package being absent, is caught and yields
     * false, which leads to the partial copy.
     */
    private static boolean checkCopyModel() {
        Log.i(TAG,"checkCopyModel");
        boolean needCopyModel = false;
        try {
            sSharedPreferences = sContext.getSharedPreferences("UxrEngine",Context.MODE_PRIVATE);
            final int lastVersionCode = sSharedPreferences.getInt("lastVersionCode",-1);
            Log.i(TAG,"lastVersionCode-" + lastVersionCode);

            PackageManager pm = sContext.getPackageManager();
            sNewVersionCode = pm.getPackageInfo(UXR_LAUNCHER_PKGNAME,0).versionCode;
            Log.i(TAG,"sNewVersionCode-" + sNewVersionCode);

            if (lastVersionCode != sNewVersionCode) {
                needCopyModel = true;
            }
        } catch (Exception e) {
            Log.e(TAG,"e-" + e);
        }
        return needCopyModel;
    }

    /**
     * Recursive copy from the launcher package's assets. AssetManager.list returns the children of
     * a directory and an empty array for a file, so a non-empty list is walked as a directory and
     * an empty one is streamed as a file. With copyAll false, listing "model" recurses only into
     * RK_CALIB_FILE_NAME, copying model/RK_CALIB_FILE_NAME to dstPath/RK_CALIB_FILE_NAME.
     */
    private static boolean copyFilesFromAssets(String srcPath,String dstPath,boolean copyAll) {
        Log.i(TAG,"copyFilesFromAssets");
        boolean copied = true;
        try {
            remoteContext = sContext.createPackageContext(UXR_LAUNCHER_PKGNAME,Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Log.i(TAG,"srcPath-" + srcPath + ",dstPath-" + dstPath);
            String[] fileNames = remoteContext.getAssets().list(srcPath);
            if (fileNames.length > 0) {
                File file = new File(dstPath);
                if (!file.exists()) {
                    boolean result = file.mkdirs();
                    Log.i(TAG,"result-" + result);
                }
                for (String fileName : fileNames) {

                    // The name check applies at every level, so with copyAll false a subdirectory
                    // is entered only if it carries that exact name.
                    if (copyAll || fileName.equals(RK_CALIB_FILE_NAME)) {
                        // &= keeps false once any child fails, so a single failure marks the whole
                        // copy failed and the version is not saved.
                        copied &= copyFilesFromAssets(srcPath + "/" + fileName,dstPath + "/" + fileName,copyAll);
                    }
                }
            } else {
                // try-with-resources closes both streams even when the copy throws; the exception
                // then reaches the outer catch and the call returns false.
                try (InputStream is = remoteContext.getAssets().open(srcPath);
                     FileOutputStream fos = new FileOutputStream(dstPath)) {

                    // Only byteCount bytes are written because the last read usually fills the
                    // buffer only partly.
                    byte[] buffer = new byte[1024];
                    int byteCount;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer,0,byteCount);
                    }
                    fos.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return copied;
    }

    /**
     * Fetched once from the glasses; a null result is retried on the next call, since the guard
     * passes null through.
     */
    private static void readYyOstPath() {
        Log.i(TAG,"readYyOstPath");
        if (sYyOstPath != null) return;
        sYyOstPath = readGlassFile(CONFIG_OST_YY,null);
    }

    /**
     * Asks the glasses SDK to write its calibration into sModelPath. The returned name with
     * ".json" removed is taken as the written file and renamed to EZ_CALIB_FILE_NAME: a returned
     * "abc.json" turns modelDir/abc into modelDir/EZ_CALIB_FILE_NAME.
     */
    private static void readEzCalPath() {
        Log.i(TAG,"readEzCalPath");
        if (sEzCalPath != null) return;

        String axrResult = RKGlassDevice.getInstance().readGlassCalibrationFile(sModelPath);
        Log.i(TAG,"axrResult-" + axrResult);

        if (!TextUtils.isEmpty(axrResult)) {
            sEzCalPath = sModelPath + File.separator + axrResult.replace(".json","");
            Log.i(TAG,"sEzCalPath old-" + sEzCalPath);
            File oldFile = new File(sEzCalPath);
            sEzCalPath = sModelPath + File.separator + EZ_CALIB_FILE_NAME;
            Log.i(TAG,"sEzCalPath new-" + sEzCalPath);
            File newFile = new File(sEzCalPath);
            // The rename result is only logged; sEzCalPath already holds the new path, so hasEzCal
            // is true whenever the SDK returned a name.
            boolean result = oldFile.renameTo(newFile);
            Log.i(TAG,"result-" + result);
        }
        hasEzCal = sEzCalPath != null;
        Log.i(TAG,"hasEzCal-" + hasEzCal);
    }

    /**
     * Same fetch as readYyOstPath for the other OST file, without renaming.
     */
    private static void readRkOstPath() {
        Log.i(TAG,"readRkOstPath");
        if (sRkOstPath != null) return;
        sRkOstPath = readGlassFile(CONFIG_OST_RK,null);
    }

    /**
     * Prefers the glasses file, renamed to RK_CALIB_FILE_NAME. Without it the path falls back to
     * the same name in the model directory, which the asset copy fills, but hasRkCal stays false
     * so getCalibPath may pick the EZ file first.
     */
    private static void readRkCalPath() {
        Log.i(TAG,"readRkCalPath");
        if (sRkCalPath != null) return;
        sRkCalPath = readGlassFile(RK_CALIB_FILE_NAME_GLASS,RK_CALIB_FILE_NAME);
        hasRkCal = sRkCalPath != null;
        Log.i(TAG,"hasRkCal-" + hasRkCal);
        if (!hasRkCal) {
            sRkCalPath = sModelPath + File.separator + RK_CALIB_FILE_NAME;
        }
    }

    /**
     * Returns null when the glasses report no file named srcName. Otherwise the SDK reads it into
     * sModelPath under srcName and, if targetName is non-empty, the file is renamed and the new
     * path returned. The path is returned whether or not the read or rename worked.
     */
    public static String readGlassFile(String srcName,String targetName) {
        String resultPath = null;
        boolean hasConfig = RKGlassDevice.getInstance().glassOSTSearchFile(srcName);
        Log.i(TAG,"hasConfig-" + hasConfig);
        if (hasConfig) {
            // 可以读取OST配置文件
            resultPath = sModelPath + File.separator + srcName;
            Log.i(TAG,"resultPath old-" + resultPath);
            RKGlassDevice.getInstance().glassOSTReadFile(resultPath);
            if (!TextUtils.isEmpty(targetName)) {
                File oldFile = new File(resultPath);
                resultPath = sModelPath + File.separator + targetName;
                Log.i(TAG,"resultPath new-" + resultPath);
                File newFile = new File(resultPath);
                boolean result = oldFile.renameTo(newFile);
                Log.i(TAG,"result-" + result);
            }
        }
        return resultPath;
    }

    /**
     * Native library directory of the launcher package, passed to Native in startVsync. On lookup
     * failure it stays null, so a later call tries again.
     */
    private static void readNativeLibPath() {
        Log.i(TAG,"readNativeLibPath");
        if (sNativeLibPath != null) return;
        PackageManager pm = sContext.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(UXR_LAUNCHER_PKGNAME,PackageManager.GET_SHARED_LIBRARY_FILES);
            sNativeLibPath = info.nativeLibraryDir;
        } catch (Exception e) {
            Log.e(TAG,"e-" + e);
            return;
        }
        Log.i(TAG,"sNativeLibPath-" + sNativeLibPath);
    }

    /**
     * Sets vsyncProcessing, builds a new Native, starts the GlassTimestamp offset and registers
     * every device listener. The listeners use sNative, so it is created before any of them is
     * added.
     */
    public static void startVsync() {
        Log.i(TAG,"startVsync");
        startVsyncListen();
        sNative = new Native(aContext,sNativeLibPath);
        GlassTimestamp.getInstance().start();
        RKGlassDevice.getInstance().addGlassVsyncTimeListener(mVsyncTimeListener);
        RKGlassDevice.getInstance().addGlassAcceleroMeterListener(mAcceleroMeterListener);
        RKGlassDevice.getInstance().addGlassGyroscopListener(mGyroscopListener);
        RKGlassDevice.getInstance().addGlassMagnetFieldListener(mMagnetFieldListener);
        RKGlassDevice.getInstance().addGlassRotationVectorListener(mRotationVectorListener);
        RKGlassDevice.getInstance().addGlassDeviceConnectListener(mOnGlassDeviceConnectListener);
        RKGlassDevice.getInstance().addGlassBrightnessChangeListener(mGlassBrightnessChangeListener);
    }

    /**
     * Clears the flag, stops the timestamp offset and removes the same listeners; sNative is kept,
     * so camera callbacks and later native calls still have an object.
     */
    public static void stopVsync() {
        Log.i(TAG,"stopVsync");
        stopVsyncListen();
        GlassTimestamp.getInstance().stop();
        RKGlassDevice.getInstance().removeGlassVsyncTimeListener(mVsyncTimeListener);
        RKGlassDevice.getInstance().removeGlassAcceleroMeterListener(mAcceleroMeterListener);
        RKGlassDevice.getInstance().removeGlassGyroscopListener(mGyroscopListener);
        RKGlassDevice.getInstance().removeGlassMagnetFieldListener(mMagnetFieldListener);
        RKGlassDevice.getInstance().removeGlassRotationVectorListener(mRotationVectorListener);
        RKGlassDevice.getInstance().removeGlassDeviceConnectListener(mOnGlassDeviceConnectListener);
        RKGlassDevice.getInstance().removeGlassBrightnessChangeListener(mGlassBrightnessChangeListener);
    }

    public static void startVsyncListen() {
        Log.i(TAG,"startVsyncListen");
        vsyncProcessing = true;
    }

    public static void stopVsyncListen() {
        Log.i(TAG,"stopVsyncListen");
        vsyncProcessing = false;
    }

    /**
     * Only flips the flag; IMU data flows only once startVsync has also registered the listeners.
     */
    public static void startImuListen() {
        Log.i(TAG,"startImuListen");
        imuProcessing = true;
    }

    public static void stopImuListen() {
        Log.i(TAG,"stopImuListen");
        imuProcessing = false;
    }

    /**
     * Takes one camera reference on top of setting the flag; stopPreviewListen releases it, so the
     * two calls should pair.
     */
    public static void startPreviewListen() {
        Log.i(TAG,"startPreviewListen");
        previewProcessing = true;
        startCamera();
    }

    public static void stopPreviewListen() {
        Log.i(TAG,"stopPreviewListen");
        previewProcessing = false;
        stopCamera();
    }

    /**
     * Offset GlassTimestamp adds to glass-side times. Every listener treats 0 as not yet known and
     * drops that sample.
     */
    public static long getDeltaTime() {
        return GlassTimestamp.getInstance().getGlassNanoTime();
    }

    public static String getNativeLibPath() {
        Log.i(TAG,"getNativeLibPath");
        readNativeLibPath();
        return sNativeLibPath;
    }

    /**
     * Builds the path only; the file is not checked, and sModelPath is used as already set.
     */
    public static String getSoList() {
        Log.i(TAG,"getSoList");
        return sModelPath + File.separator + SO_LIST;
    }

    public  static  boolean isUsbConnect(){
        return  RKGlassDevice.getInstance().checkDeviceConnected();
    }
    //    1开启   0 关闭 -1未连接 眼镜
    public static int getPreviewState(){
        // Checks the USB link before asking the camera, so a missing device gives -1 rather than
        // 0.
        if(!isUsbConnect()){
            return -1;
        }
        return RKGlassCamera.getInstance().isPreviewOpended()?1:0;
    }

    /**
     * 0 unless the preview is open; getPreviewHeight follows the same rule.
     */
    public static int getPreviewWidth(){
        Log.i(TAG,"getPreviewWidth");
        if(getPreviewState() != 1){
            return 0;
        }
        return RKGlassCamera.getInstance().getPreviewWidth();
    }



    public static int getPreviewHeight(){
        Log.i(TAG,"getPreviewHeight");
        if(getPreviewState() != 1){
            return 0;
        }
        return RKGlassCamera.getInstance().getPreviewHeight();
    }
    /**
     * Empty string when no matching USB device is attached.
     */
    public static String getRokidGlassName(){
        Log.i(TAG,"getRokidGlassName");
        UsbDevice usbDevice = getRokidUsbDevice();
        return usbDevice != null ? usbDevice.getProductName():"";
    }
    /**
     * -1 when no matching USB device is attached.
     */
    public static int getRokidGlassProductId(){
        Log.i(TAG,"getRokidGlassName");
        UsbDevice usbDevice = getRokidUsbDevice();
        return usbDevice != null ? usbDevice.getProductId():-1;
    }

    /**
     * These device-info getters return null when the glasses are not connected instead of querying
     * the SDK.
     */
    public static String getRokidGlassTypeId(){
        Log.i(TAG,"getRokidGlassTypeId");
        if(!isUsbConnect()){
            Log.e(TAG,"Usb not connect");
            return  null;
        }
        return RKGlassDevice.getInstance().getGlassInfo().getTypeId();
    }

    public static String getRokidGlassSeed(){
        Log.i(TAG,"getRokidGlassSeed");
        if(!isUsbConnect()){
            Log.e(TAG,"Usb not connect");
            return  null;
        }
        return RKGlassDevice.getInstance().getGlassInfo().getSeed();
    }

    public static String getRokidGlassSn(){
        Log.i(TAG,"getRokidGlassSn");
        if(!isUsbConnect()){
            Log.e(TAG,"Usb not connect");
            return  null;
        }
        return RKGlassDevice.getInstance().getGlassInfo().getSn();
    }

    public static void setRokidGlassBrightness(int value){

        if(!isUsbConnect()){
            Log.e(TAG,"Usb not connect");
            return;
        }
        RKGlassDevice.getInstance().setBrightness(value);
    }

    /**
     * Returns the fixed value 80 when the glasses are not connected.
     */
    public static int getRokidGlassBrightness(){
        if(!isUsbConnect()){
            Log.e(TAG,"Usb not connect");
            return 80;
        }
        return RKGlassDevice.getInstance().getBrightness();
    }

    /**
     * Returns the serial cached by handleGlobalLogic and does not query the device.
     */
    public static String getSn() {
        Log.i(TAG,"getSn");
        return sSn;
    }

    /**
     * Builds the directory on first use, so it works even when printSdkVersion skipped setup.
     */
    public static String getModelPath() {
        Log.i(TAG,"getModelPath");
        readModelPath();
        return sModelPath;
    }

    public static String getYyOstPath() {
        Log.i(TAG,"getYyOstPath");
        readYyOstPath();
        return sYyOstPath;
    }

    public static String getEzCalPath() {
        Log.i(TAG,"getEzCalPath");
        readEzCalPath();
        return sEzCalPath;
    }

    public static String getRkOstPath() {
        Log.i(TAG,"getRkOstPath");
        readRkOstPath();
        return sRkOstPath;
    }

    public static String getRkCalPath() {
        Log.i(TAG,"getRkCalPath");
        readRkCalPath();
        return sRkCalPath;
    }

    /**
     * Priority: glasses RK file, then EZ file, then the RK fallback path. It reads only the flags,
     * so it reflects what handleGlobalLogic or the getters already found and triggers no reads
     * itself.
     */
    public static String getCalibPath() {
        Log.i(TAG,"getCalibPath");
        return hasRkCal ? sRkCalPath : hasEzCal ? sEzCalPath : sRkCalPath;
    }

    public static String getRokidGlassFirmwareVersion() {
        Log.i(TAG,"getRokidGlassFirmwareVersion");
        if(!isUsbConnect()){
            Log.e(TAG,"Usb not connect");
            return  null;
        }
        return RKGlassDevice.getInstance().getFirmwareVersion();
    }
    /**
     * android.os.SystemProperties is hidden from the public SDK, so it is reached by reflection.
     * Any reflection failure is caught and counts as false, and only the exact string "1" counts
     * as true.
     */
    public static boolean getPersistXrbis(){
        Log.i(TAG,"getPersistXrbis");
        boolean isXrbisMode = false;
        try {
            final Class<?> c = Class.forName("android.os.SystemProperties");
            final Method get = c.getMethod("get", String.class);
            isXrbisMode = "1".equals(get.invoke(c, "persist.rokid.xrbis"));
            Log.i(TAG,"isXrbisMode-" + isXrbisMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isXrbisMode;
    }

    /**
     * Failures are printed and swallowed; the caller gets no signal whether the set worked.
     */
    public static void setPropertiesValue(String key,String value){
        Log.i(TAG,"setPropertiesValue");
        try {
            final Class<?> c = Class.forName("android.os.SystemProperties");
            final Method set = c.getMethod("set",String.class,String.class);
            set.invoke(c,key,value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when reflection fails.
     */
    public static String getPropertiesValue(String key){
        Log.i(TAG,"getPropertiesValue");
        String result = null;
        try {
            final Class<?> c = Class.forName("android.os.SystemProperties");
            final Method get = c.getMethod("get", String.class);
            result = (String) get.invoke(c, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when the screen is not interactive. Needs sContext, so printSdkVersion must have run.
     */
    public static boolean isScreenOffPause(){
        Log.i(TAG,"isScreenOffPause");
        PowerManager powerManager = (PowerManager) sContext.getSystemService(Context.POWER_SERVICE);
        boolean isInteractive = powerManager.isInteractive();//true 亮屏 false 关闭
        Log.i(TAG,"isInteractive-" + isInteractive);
        return !isInteractive;
    }

    /**
     * Scans attached USB devices and returns the first whose vendor id equals RokidVID, in the
     * map's iteration order, or null. Every device's ids and name are logged.
     */
    private static UsbDevice getRokidUsbDevice() {
        Log.i(TAG,"getRokidUsbDevice");
        if (sContext == null) {
            Log.e(TAG,"sContext is null");
            return null;
        }
        UsbManager usbManager = (UsbManager) sContext.getSystemService(Context.USB_SERVICE);
        HashMap<String,UsbDevice> usbDeviceList = usbManager.getDeviceList();
        UsbDevice usbDevice = null;
        UsbDevice usbDeviceTmp;
        for (String key : usbDeviceList.keySet()) {
            usbDeviceTmp = usbDeviceList.get(key);
            Log.i(TAG,"vendorId-" + usbDeviceTmp.getVendorId());
            Log.i(TAG,"productId-" + usbDeviceTmp.getProductId());
            Log.i(TAG,"productName-" + usbDeviceTmp.getProductName());
            if (usbDeviceTmp.getVendorId() == RokidVID) {
                usbDevice = usbDeviceTmp;
                break;
            }
        }
        return usbDevice;
    }

    /**
     * Product names compared against UsbDevice.getProductName by the model checks below.
     */
    public static final int RokidVID = 1234;
    public static final String RokidMaxN = "Rokid Max";
    public static final String RokidMaxPlusN = "Rokid Max Plus";
    public static final String RokidMaxProN = "Rokid Max Pro";
    public static final String RokidAirProN = "Rokid Air Pro";
    public static final String RokidAirProPlusN = "Rokid Air Pro+";

    /**
     * Exact match, so names that only start with RokidMaxN, as RokidMaxPlusN and RokidMaxProN do,
     * give false here; the other checks use contains.
     */
    public static boolean isRokidMax() {
        Log.i(TAG,"isRokidMax");
        UsbDevice usbDevice = getRokidUsbDevice();
        return usbDevice != null && RokidMaxN.equals(usbDevice.getProductName());
    }

    /**
     * contains rather than equals, so any product name with this text counts.
     */
    public static boolean isRokidMaxPlus() {
        Log.i(TAG,"isRokidMaxPlus");
        UsbDevice usbDevice = getRokidUsbDevice();
        return usbDevice != null && usbDevice.getProductName().contains(RokidMaxPlusN);
    }

    public static boolean isRokidMaxPro() {
        Log.i(TAG,"isRokidMaxPro");
        UsbDevice usbDevice = getRokidUsbDevice();
        return usbDevice != null && usbDevice.getProductName().contains(RokidMaxProN);
    }

    public static boolean isRokidAirProPlus() {
        Log.i(TAG,"isRokidAirProPlus");
        UsbDevice usbDevice = getRokidUsbDevice();
        return usbDevice != null && usbDevice.getProductName().contains(RokidAirProPlusN);
    }

    /**
     * Forwards connection changes to native. A disconnect calls stopVsync first, which also
     * removes this listener, so nothing more is forwarded until startVsync runs again.
     */
    private static final OnGlassDeviceConnectListener mOnGlassDeviceConnectListener = new OnGlassDeviceConnectListener() {
        @Override
        public void onGlassDeviceConnected(UsbDevice usbDevice) {
            Log.i(TAG,"onGlassDeviceConnected");
            sNative.onUsbStatusUpdate(true);
        }

        @Override
        public void onGlassDeviceDisconnected() {
            Log.e(TAG,"onGlassDeviceDisconnected");
            stopVsync();
            sNative.onUsbStatusUpdate(false);
        }
    };

    /**
     * Passes the new brightness value straight to native.
     */
    private static final GlassBrightnessChangeListener mGlassBrightnessChangeListener = new GlassBrightnessChangeListener() {
        @Override
        public void onBrightnessUpdate(int i) {
            Log.i(TAG,"onBrightnessUpdate-" + i);
            sNative.onGlassBrightUpdate(i);
        }
    };

    /**
     * Moves the glass vsync time onto the phone clock by adding the offset; vsync 1000 with offset
     * 5000 gives 6000 ns. A zero in either value drops the event.
     */
    private static final GlassVsyncTimeListener mVsyncTimeListener = new GlassVsyncTimeListener() {
        @Override
        public void OnVsyncTimeUpdate(long vsyncTime) {
            if (!vsyncProcessing) return;
            final long deltaTime = GlassTimestamp.getInstance().getGlassNanoTime();
            if (deltaTime == 0 || vsyncTime == 0) {
                Log.e(TAG,"OnVsyncTimeUpdate deltaTime-" + deltaTime + ",vsyncTime-" + vsyncTime);
                return;
            }
            sNative.onVsyncTimeUpdate(vsyncTime + deltaTime);
        }
    };

    /**
     * Feeds two users: SLAM gets doubles with time in seconds, while the IMU path only stores
     * values for the magnetometer event to send.
     */
    private static final GlassAcceleroMeterListener mAcceleroMeterListener = new GlassAcceleroMeterListener() {
        @Override
        public void OnAcceleroMeterEvent(long timestamp,float[] values) {
            if (slamProcessing) {
                final long deltaTime = GlassTimestamp.getInstance().getGlassNanoTime();
                // A zero offset returns from the whole method, so the IMU copy below is skipped as
                // well.
                if (deltaTime == 0) {
                    Log.e(TAG,"OnAcceleroMeterEvent deltaTime-" + deltaTime);
                    return;
                }
                timestamp += deltaTime;
                // Multiplying by TIME_NANO_TO_SECOND gives seconds, so 6200000000 ns becomes 6.2.
                double timeStampSecond = timestamp * TIME_NANO_TO_SECOND;
                // Going through the float's decimal string gives the shortest printed value, e.g.
                // 0.1f becomes 0.1 rather than 0.10000000149011612 as a plain widening would.
                sDataAcc[0] = Double.parseDouble(values[0] + "");
                sDataAcc[1] = Double.parseDouble(values[1] + "");
                sDataAcc[2] = Double.parseDouble(values[2] + "");
                sNative.onAccSlam(sDataAcc,timeStampSecond);
            }
            if (imuProcessing) {
                dataAcc[0] = values[0];
                dataAcc[1] = values[1];
                dataAcc[2] = values[2];
            }
        }
    };

    /**
     * Same two-way handling as the accelerometer, calling onGyrSlam; a zero offset also skips the
     * IMU copy.
     */
    private static final GlassGyroscopListener mGyroscopListener = new GlassGyroscopListener() {
        @Override
        public void OnGyroscopEvnet(long timestamp,float[] values) {
            if (slamProcessing) {
                final long deltaTime = GlassTimestamp.getInstance().getGlassNanoTime();
                if (deltaTime == 0) {
                    Log.e(TAG,"OnGyroscopEvnet deltaTime-" + deltaTime);
                    return;
                }
                timestamp += deltaTime;
                double timeStampSecond = timestamp * TIME_NANO_TO_SECOND;
                sDataGyr[0] = Double.parseDouble(values[0] + "");
                sDataGyr[1] = Double.parseDouble(values[1] + "");
                sDataGyr[2] = Double.parseDouble(values[2] + "");
                sNative.onGyrSlam(sDataGyr,timeStampSecond);
            }
            if (imuProcessing) {
                dataGyr[0] = values[0];
                dataGyr[1] = values[1];
                dataGyr[2] = values[2];
            }
        }
    };

    /**
     * The magnetometer event is where IMU data is sent: after storing its own values it passes
     * acc, gyr and mag to onSensor with time in nanoseconds, unlike the seconds used for SLAM.
     */
    private static final GlassMagnetFieldListener mMagnetFieldListener = new GlassMagnetFieldListener() {
        @Override
        public void OnMagnetFieldEvent(long timestamp,float[] values) {
            if (slamProcessing) {
                final long deltaTime = GlassTimestamp.getInstance().getGlassNanoTime();
                if (deltaTime == 0) {
                    Log.e(TAG,"OnMagnetFieldEvent deltaTime-" + deltaTime);
                    return;
                }
                // A local keeps timestamp unchanged, so the IMU branch below can add the offset to
                // the raw value again.
                long t = timestamp + deltaTime;
                double timeStampSecond = t * TIME_NANO_TO_SECOND;
                sDataMag[0] = Double.parseDouble(values[0] + "");
                sDataMag[1] = Double.parseDouble(values[1] + "");
                sDataMag[2] = Double.parseDouble(values[2] + "");
                sNative.onMagSlam(sDataMag,timeStampSecond);
            }
            if (imuProcessing) {
                dataMag[0] = values[0];
                dataMag[1] = values[1];
                dataMag[2] = values[2];
                // The offset is read again here because the SLAM branch may not have run; a zero
                // still leaves the new values stored in dataMag.
                final long deltaTime = GlassTimestamp.getInstance().getGlassNanoTime();
                if (deltaTime == 0) {
                    Log.e(TAG,"OnMagnetFieldEvent deltaTime-" + deltaTime);
                    return;
                }
                long t = timestamp + deltaTime;
                sNative.onSensor(dataAcc, dataGyr, dataMag, t);
            }
        }
    };

    /**
     * Sends dataGameRotation as last stored by OnGameRotationVectorUpdate together with this
     * event's values. values must hold at least five entries; the game rotation event reads four.
     */
    private static final GlassRotationVectorListener mRotationVectorListener = new GlassRotationVectorListener() {
        @Override
        public void OnRotationVectorUpdate(long timestamp,float[] values) {
            if (imuProcessing) {
                dataRotation[0] = values[0];
                dataRotation[1] = values[1];
                dataRotation[2] = values[2];
                dataRotation[3] = values[3];
                dataRotation[4] = values[4];
                final long deltaTime = GlassTimestamp.getInstance().getGlassNanoTime();
                if (deltaTime == 0) {
                    Log.e(TAG,"OnRotationVectorUpdate deltaTime-" + deltaTime);
                    return;
                }
                timestamp += deltaTime;
                sNative.onRotation(dataGameRotation, dataRotation, timestamp);
            }
        }

        @Override
        public void OnGameRotationVectorUpdate(long timestamp,float[] values) {
            if (imuProcessing) {
                dataGameRotation[0] = values[0];
                dataGameRotation[1] = values[1];
                dataGameRotation[2] = values[2];
                dataGameRotation[3] = values[3];
            }
        }
    };

    /**
     * Shifts the frame time by the offset, then hands the same byte array to the gesture queue, to
     * SLAM with time in seconds and to preview with time in nanoseconds, each only when its flag
     * is set. A zero offset drops the frame for all three.
     */
    private static final AbstractUVCCameraHandler.OnPreViewResultListener mPreviewResultListener = new AbstractUVCCameraHandler.OnPreViewResultListener() {
        @Override
        public void onPreviewResult(byte[] bytes,long timestamp) {
            final long deltaTime = GlassTimestamp.getInstance().getGlassNanoTime();
            if (deltaTime == 0) {
                Log.e(TAG,"onPreviewResult deltaTime-" + deltaTime);
                return;
            }
            timestamp += deltaTime;
            if (gesProcessing) {
                try {
                    // Each queue has capacity one, so polling first means put never waits on this
                    // callback thread and only the newest frame is kept. Both queues are updated
                    // under sFrameLock, so gesProcessFrame takes a buffer with its own timestamp.
                    synchronized (sFrameLock) {
                        if (sTimeStamps.size() == 1) {
                            sTimeStamps.poll();
                        }
                        sTimeStamps.put(timestamp);

                        if (sDataBuffers.size() == 1) {
                            sDataBuffers.poll();
                        }
                        sDataBuffers.put(bytes);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (slamProcessing) {
                // Seconds from nanoseconds, e.g. 3500000000 ns becomes 3.5.
                double timeStampSecond = timestamp * TIME_NANO_TO_SECOND;
                sNative.onFrameSlam(bytes,sWidth,sHeight,timeStampSecond);
            }
            if (previewProcessing) {
                sNative.onCameraData(bytes,bytes.length,sWidth,sHeight,timestamp);
            }
        }
    };

    /**
     * Registered instead of the first listener when isRokidMaxPlus is true. It feeds only the
     * preview path, so gesture and SLAM get no frames this way.
     */
    private static final AbstractUVCCameraHandler.OnPreViewResultListener2 mPreviewResultListener2 = new AbstractUVCCameraHandler.OnPreViewResultListener2() {
        @Override
        public void onPreviewResult(byte[] bytes,RKCameraParams rkCameraParams) {
            final long deltaTime = GlassTimestamp.getInstance().getGlassNanoTime();
            if (deltaTime == 0) {
                Log.e(TAG,"onPreviewResult deltaTime-" + deltaTime);
                return;
            }
            long timestamp = rkCameraParams.getTimestampNs() + deltaTime;
            if (previewProcessing) {
                sNative.onCameraData(bytes,bytes.length,sWidth,sHeight,timestamp);
            }
        }
    };

    /**
     * Counts users; only the first call initializes the camera SDK. Opening is asynchronous: on
     * connect the callback is installed and openCamera called, which leads to onOpen and then
     * onStartPreview, where the frame listener is added.
     */
    public static void startCamera() {
        Log.i(TAG,"startCamera-" + sOpenCount);
        sOpenCount++;
        if (sOpenCount > 1) {
            Log.w(TAG,"Camera opening or opened");
        } else {
            RKGlassCamera.getInstance().init(new OnGlassCameraConnectListener() {
                @Override
                public void onGlassCameraConnected(UsbDevice usbDevice) {
                    Log.i(TAG,"onGlassCameraConnected");
                    setCameraCallback();
                    RKGlassCamera.getInstance().openCamera();
                }

                @Override
                public void onGlassCameraDisconnected() {
                    Log.e(TAG,"onGlassCameraDisconnected");
                }
            });
        }
    }

    /**
     * Clamps at zero so an extra stop cannot leave the count negative: count 0 then stop gives -1,
     * reset to 0. At zero it removes the frame listener picked by model and deinitializes the
     * camera.
     */
    public static void stopCamera() {
        Log.i(TAG,"stopCamera-" + sOpenCount);
        sOpenCount--;
        if (sOpenCount < 0) sOpenCount = 0;
        if (sOpenCount > 0) {
            Log.w(TAG,"Camera still in use");
        } else {
            if(isRokidMaxPlus()){
                // del callback
                RKGlassCamera.getInstance().removeOnPreviewFrameListener2(mPreviewResultListener2);
            } else {
                // del callback
                RKGlassCamera.getInstance().removeOnPreviewFrameListener(mPreviewResultListener);
            }
            RKGlassCamera.getInstance().deInit();
        }
    }

    /**
     * Reopen budget shared by every camera error in the process; nothing resets it. retryCount-- >
     * 0 compares before decrementing, so values 10 down to 1 allow a retry: ten retries, then the
     * eleventh error exits the process.
     */
    private static int retryCount = 10;
    /**
     * Pause in milliseconds before each reopen, slept on the callback's thread.
     */
    private static final int delayTime = 200;
    private static void setCameraCallback() {
        Log.i(TAG,"setCameraCallback");
        RKGlassCamera.getInstance().setCameraCallback(new RKGlassCamera.RokidCameraCallback() {
            @Override
            public void onOpen() {
                Log.i(TAG,"onOpen");
                // Max Pro uses 640 by 480 with format 2; Max Plus uses 1632 by 1224 with the
                // longer startPreview call and returns early; other models keep the 640 by 360
                // default.
                if (sIsMaxPro) {
                    sWidth = 640;
                    sHeight = 480;
                    sFormat = 2;
                } else if(isRokidMaxPlus()){
                    sWidth = 1632;
                    sHeight = 1224;
                    sFormat = 1;
                    RKGlassCamera.getInstance().startPreview(null,sWidth,sHeight,sFormat,30,3);
                    return;

                }
                RKGlassCamera.getInstance().startPreview(null,sWidth,sHeight,sFormat);
            }

            @Override
            public void onClose() {
                Log.i(TAG,"onClose");
            }

            @Override
            public void onStartPreview() {
                Log.i(TAG,"onStartPreview");
                // Exposure is fixed and autofocus off before frames are delivered; the frame
                // listener is added last, so the first frames handled already have these settings.
                if (sIsMaxPro) sExposure = 40;
                RKGlassCamera.getInstance().setAutoFocus(false);
                RKGlassCamera.getInstance().setExposure(sExposure);// setting fixed exposure
                RKGlassCamera.getInstance().setExposureMode(sExposureMode);
                if(isRokidMaxPlus()){
                    RKGlassCamera.getInstance().addOnPreviewFrameListener2(mPreviewResultListener2);

                }else{
                    RKGlassCamera.getInstance().addOnPreviewFrameListener(mPreviewResultListener);
                }
            }

            @Override
            public void onStopPreview() {
                Log.i(TAG,"onStopPreview");
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG,"onError-" + e.getMessage());
                // A reopen goes back through onOpen, which starts the preview again.
                if (retryCount -- > 0){
                    // retry
                    try {
                        Thread.sleep(delayTime);
                        RKGlassCamera.getInstance().openCamera();
                    } catch (Exception ex) {
                        Log.e(TAG,"ex-" + ex.getMessage());
                    }
                } else {
                    System.exit(0);
                }
                Log.e(TAG,"onError-" + retryCount);
            }

            @Override
            public void onStartRecording() {
                Log.i(TAG,"onStartRecording");
            }

            @Override
            public void onStopRecording() {
                Log.i(TAG,"onStopRecording");
            }
        });
    }

    /**
     * Guarded by the flag, so repeated calls do nothing. Max and Max Plus take no camera reference
     * here, and deInitSlam repeats the same model check to release only the reference taken here.
     */
    public static void initSlam() {
        Log.i(TAG,"initSlam-" + slamProcessing);
        if (slamProcessing) return;
        slamProcessing = true;
        if (!isRokidMax() && !isRokidMaxPlus()) startCamera();
        sNative.initSlam(sSn,sModelPath);
        Log.i(TAG,"Slam init finished");
    }

    public static void deInitSlam() {
        Log.i(TAG,"deInitSlam-" + slamProcessing);
        if (slamProcessing) {
            if (!isRokidMax() && !isRokidMaxPlus()) stopCamera();
            slamProcessing = false;
        }
    }

    /**
     * Guarded by gesProcessing. Starts the camera, then runs native gesture init and the frame
     * loop on one dedicated thread, so init finishes before the first frame is handled; frames
     * arriving meanwhile only replace each other in the queues.
     */
    public static void initGesture() {
        Log.i(TAG,"initGesture-" + gesProcessing);
        if (gesProcessing) return;
        // Capacity one keeps the queues holding only the latest frame and its timestamp. They are
        // made before gesProcessing is set, as a streaming camera queues frames from then on.
        sTimeStamps = new LinkedBlockingQueue<>(1);// holds only the latest frame
        sDataBuffers = new LinkedBlockingQueue<>(1);// holds only the latest frame
        gesProcessing = true;
        startCamera();// Turn on the camera before gesture processing
        sExecutorService = Executors.newSingleThreadScheduledExecutor(new GestureThreadFactory());
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG,"Thread of gesProcessFrame-" + Thread.currentThread().getName());
                // Always true on this path.
                sNeedCal = true;
                String calPath = getCalibPath();// Rokid calibration first
                Log.i(TAG,"calPath-" + calPath);
                sNative.initGesture(sModelPath,sSn,calPath,sIsMaxPro,sNeedCal);
                Log.i(TAG,"Ges init finished");

                gesProcessFrame();
            }
        });
    }

    public static void deInitGesture() {
        Log.i(TAG,"deInitGesture-" + gesProcessing);
        if (gesProcessing) {
            // gesProcessing must be false before shutdownNow. The interrupt wakes the blocked
            // take, and the loop then sees the flag and exits into the cleanup, which is awaited
            // so that a following initGesture never has its queues cleared by it.
            gesProcessing = false;
            // Releases the gesture's camera reference; the camera closes only when no other user
            // holds one.
            stopCamera();
            final ExecutorService executorService = sExecutorService;
            if (executorService != null) {
                executorService.shutdownNow();
                try {
                    // Waits without a time limit, so this call blocks until native destroyGesture
                    // returns on the worker.
                    executorService.awaitTermination(Long.MAX_VALUE,TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the host app's rokid.sdktype meta-data. Missing or empty gives uxr. A value containing
     * xri but not controller becomes xri-controller unless the device is Max Pro; any other value
     * becomes uxr unless Max Pro, so on Max Pro the meta-data value is kept. The result is
     * lowercased: "XRI" on other devices gives xri-controller.
     */
    public static String GetSDKType(){
        String sdkType = "uxr";
        try {
            if (sContext != null) {
                ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    sdkType = appInfo.metaData != null ? appInfo.metaData.getString("rokid.sdktype") : null;
                    final boolean isRokidMaxPro = isRokidMaxPro();
                    Log.i(TAG,"UxrAglCtrl: GetSDKType sdkType = " + sdkType + ", isRokidMaxPro=" + isRokidMaxPro);
                    if (TextUtils.isEmpty(sdkType)) {
                        sdkType = "uxr";
                    } else if (sdkType.toLowerCase().contains("xri")) {
                        if (!sdkType.toLowerCase().contains("controller") && !isRokidMaxPro)
                            sdkType = "xri-controller";
                    } else {
                        if (!isRokidMaxPro)
                            sdkType = "uxr";
                    }
                }
            } else {
                Log.i(TAG,"UxrAglCtrl: GetSDKType sContext is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG,"UxrAglCtrl: GetSDKType e.printStackTrace()=" + e.getMessage());
        }
        return sdkType.toLowerCase();
    }

    /**
     * Runs on the gesture thread until gesProcessing is false. It blocks in take between frames,
     * so stopping relies on the interrupt from shutdownNow.
     */
    private static void gesProcessFrame() {
        Log.i(TAG,"gesProcessFrame");
        long timeStamp;
        byte[] dataBuffer;
        while (gesProcessing) {
            try {
                // Timestamp first, then buffer, matching the order the preview callback fills
                // them. A timestamp queued after the one taken belongs to the queued buffer.
                timeStamp = sTimeStamps.take();
                synchronized (sFrameLock) {
                    Long newer = sTimeStamps.poll();
                    if (newer != null) timeStamp = newer;
                    dataBuffer = sDataBuffers.take();
                }
                // sWidth and sHeight are read at send time, so they match what onOpen set for the
                // current model.
                sNative.onFrameGesture(dataBuffer,sWidth,sHeight,timeStamp);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the while condition decides whether the loop goes
                // on.
                e.printStackTrace();
            }
        }
        // Cleanup runs on the gesture thread once the loop ends, before deInitGesture returns.
        sNative.destroyGesture();
        // Clearing and nulling the queues and executor leaves nothing behind, so the next
        // initGesture builds fresh ones.
        sTimeStamps.clear();
        sTimeStamps = null;
        sDataBuffers.clear();
        sDataBuffers = null;
        sExecutorService = null;
    }
}
