// Stand-in for the glass device SDK's RKGlassCamera, which no registry serves. The camera of the
// glass plugged into RKGlassDevice is not rebuilt: it opens while a glass is plugged, keeps the
// preview state and settings it is given, and a test or the README's example plays the glass by
// sending its frames (sendFrame) and errors (sendError).
package com.rokid.axr.phone.glasscamera;

import android.hardware.usb.UsbDevice;

import com.rokid.axr.phone.glasscamera.callback.OnGlassCameraConnectListener;
import com.rokid.axr.phone.glassdevice.RKGlassDevice;
import com.rokid.uvc.usb.common.AbstractUVCCameraHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A single shared instance holds the preview state and both frame listener lists. init reports the
 * plugged glass's USB device at once, or nothing if none is plugged. openCamera, startPreview and
 * sendError call the camera callback with no null check, so setCameraCallback must come first.
 * sendFrame hands each frame to every listener in both lists, giving the second list its timestamp
 * wrapped in RKCameraParams.
 */
public class RKGlassCamera {
    private static final RKGlassCamera sInstance = new RKGlassCamera();

    public interface RokidCameraCallback {
        void onOpen();

        void onClose();

        void onStartPreview();

        void onStopPreview();

        void onError(Exception e);

        void onStartRecording();

        void onStopRecording();
    }

    private final CopyOnWriteArrayList<AbstractUVCCameraHandler.OnPreViewResultListener> frameListeners =
            new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AbstractUVCCameraHandler.OnPreViewResultListener2> frameListeners2 =
            new CopyOnWriteArrayList<>();
    private volatile RokidCameraCallback callback;
    private volatile boolean previewOpen;
    private volatile int previewWidth, previewHeight, previewFormat;
    private volatile boolean autoFocus;
    private volatile int exposure, exposureMode;

    public static RKGlassCamera getInstance() {
        return sInstance;
    }

    public void init(OnGlassCameraConnectListener listener) {
        UsbDevice usbDevice = RKGlassDevice.getInstance().getUsbDevice();
        if (usbDevice != null) listener.onGlassCameraConnected(usbDevice);
    }

    public void setCameraCallback(RokidCameraCallback cameraCallback) {
        callback = cameraCallback;
    }

    public void openCamera() {
        if (RKGlassDevice.getInstance().checkDeviceConnected()) {
            callback.onOpen();
        } else {
            callback.onError(new IllegalStateException("no glass connected"));
        }
    }

    public void startPreview(Object surface, int width, int height, int format) {
        previewWidth = width;
        previewHeight = height;
        previewFormat = format;
        previewOpen = true;
        callback.onStartPreview();
    }

    public void startPreview(Object surface, int width, int height, int format, int fps, int mode) {
        startPreview(surface, width, height, format);
    }

    public void deInit() {
        previewOpen = false;
        RokidCameraCallback cameraCallback = callback;
        if (cameraCallback != null) {
            cameraCallback.onStopPreview();
            cameraCallback.onClose();
        }
    }

    public boolean isPreviewOpended() {
        return previewOpen;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public void setAutoFocus(boolean enabled) {
        autoFocus = enabled;
    }

    public void setExposure(int value) {
        exposure = value;
    }

    public int getExposure() {
        return exposure;
    }

    public void setExposureMode(int mode) {
        exposureMode = mode;
    }

    public void addOnPreviewFrameListener(AbstractUVCCameraHandler.OnPreViewResultListener listener) {
        frameListeners.addIfAbsent(listener);
    }

    public void removeOnPreviewFrameListener(AbstractUVCCameraHandler.OnPreViewResultListener listener) {
        frameListeners.remove(listener);
    }

    public void addOnPreviewFrameListener2(AbstractUVCCameraHandler.OnPreViewResultListener2 listener) {
        frameListeners2.addIfAbsent(listener);
    }

    public void removeOnPreviewFrameListener2(AbstractUVCCameraHandler.OnPreViewResultListener2 listener) {
        frameListeners2.remove(listener);
    }

    // The glass side.

    public void sendFrame(byte[] frame, long timestampNs) {
        for (AbstractUVCCameraHandler.OnPreViewResultListener listener : frameListeners) {
            listener.onPreviewResult(frame, timestampNs);
        }
        for (AbstractUVCCameraHandler.OnPreViewResultListener2 listener : frameListeners2) {
            listener.onPreviewResult(frame, new RKCameraParams(timestampNs));
        }
    }

    /** A camera error closes the preview and is reported to the camera callback. */
    public void sendError(Exception e) {
        previewOpen = false;
        callback.onError(e);
    }
}
