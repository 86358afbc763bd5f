// Stand-in for the glass device SDK (no registry serves it): holds the camera frame listener types.
package com.rokid.uvc.usb.common;

import com.rokid.axr.phone.glasscamera.RKCameraParams;

public abstract class AbstractUVCCameraHandler {
    public interface OnPreViewResultListener {
        void onPreviewResult(byte[] frame, long timestamp);
    }

    public interface OnPreViewResultListener2 {
        void onPreviewResult(byte[] frame, RKCameraParams params);
    }
}
