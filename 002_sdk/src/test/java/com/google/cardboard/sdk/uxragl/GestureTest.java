/*
 * Checks the gesture pipeline. initGesture starts a thread that creates the native gesture
 * instance, passes glass camera frames to processFrame with the 1.2 s glass clock offset added,
 * and destroys the instance on deInitGesture. A second run right after the first works the same
 * way. The other test holds the log stream so that a frame from the camera SLAM opened arrives
 * before the gesture thread starts, and expects that frame to be processed.
 */
package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.assertTrue;

import com.rokid.axr.phone.glasscamera.RKGlassCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;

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
        // Waits for the 5-byte frame: 2000000000 + 1200000000 gives 3200000000. The test does not
        // check whether the earlier 3-byte frame was processed too.
        Host.awaitRuntime("processFrame 5 640 360 3200000000");
        UxrAglCtrl.deInitGesture();
        // deInitGesture returns once the gesture thread has cleaned up.
        assertTrue(Host.runtimeLog().contains("destroyInstance"));

        // A new gesture run right after the old one keeps its queues.
        UxrAglCtrl.initGesture();
        // The test polls until a second createInstance line appears before it sends the next
        // frame, so that frame goes to the new instance.
        Host.await(() -> Host.runtimeLog("createInstance").size() == 2);
        RKGlassCamera.getInstance().sendFrame(new byte[7], 3000000000L);
        Host.awaitRuntime("processFrame 7 640 360 4200000000");
        UxrAglCtrl.deInitGesture();
        UxrAglCtrl.stopVsync();
    }

    @Test
    public void frameFromTheSlamCameraBeforeTheGestureThreadRunsIsKept() throws Exception {
        Host.plugGlass(UxrAglCtrl.RokidAirProN, "SN-GES");
        UxrAglCtrl.printSdkVersion(Host.start(7));
        UxrAglCtrl.startVsync();
        Host.offset(1200000000L);
        UxrAglCtrl.initSlam();
        // The gesture thread's first log line waits for this stream, so the frame comes first.
        PrintStream log = new PrintStream(OutputStream.nullOutputStream()) {
        };
        ShadowLog.stream = log;
        synchronized (log) {
            UxrAglCtrl.initGesture();
            RKGlassCamera.getInstance().sendFrame(new byte[3], 1000000000L);
        }
        // The frame sent at 1000000000 is expected at 2200000000, after the 1.2 s offset is added.
        Host.awaitRuntime("processFrame 3 640 360 2200000000");
        ShadowLog.stream = null;
        UxrAglCtrl.deInitGesture();
        UxrAglCtrl.deInitSlam();
        UxrAglCtrl.stopVsync();
    }
}
