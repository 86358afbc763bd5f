package com.google.cardboard.sdk.uxragl;

import com.rokid.axr.phone.glasscamera.RKGlassCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    @Test
    public void gestureThreadFeedsTheNewestFrameAndDestroysTheInstance() throws Exception {
        Host.plugGlass(UxrAglCtrl.RokidAirProN, "SN-GES");
        UxrAglCtrl.printSdkVersion(Host.start(7));
        UxrAglCtrl.startVsync();
        Host.offset(1200000000L);
        UxrAglCtrl.initGesture();
        // Native names the arguments (model, calibPath, sn, needCalibFile, isDualCamera).
        Host.awaitRuntime("createInstance " + UxrAglCtrl.getModelPath() + " SN-GES "
                + UxrAglCtrl.getModelPath() + "/cam_imu_calib_maxpro.yaml false true");

        RKGlassCamera.getInstance().sendFrame(new byte[3], 1000000000L);
        RKGlassCamera.getInstance().sendFrame(new byte[5], 2000000000L);
        Host.awaitRuntime("processFrame 5 640 360 3200000000");
        UxrAglCtrl.deInitGesture();
        Host.awaitRuntime("destroyInstance");
        UxrAglCtrl.stopVsync();
    }
}
