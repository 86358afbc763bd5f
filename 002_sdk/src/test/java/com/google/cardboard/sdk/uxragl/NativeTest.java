/*
 * Calls each method of Native, built from the Activity and the runtime's library directory, once,
 * and expects one runtime log line per call in the same order. The log shows how arguments arrive:
 * byte arrays by length, float and double arrays as bracketed lists, and timestamps unchanged,
 * with no glass clock offset added.
 */
package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {

    @Test
    public void eachCallReachesItsNativeMethod() throws Exception {
        Activity activity = Host.start(7);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Several native names differ from the Java ones: initSlam logs nativeInit, initGesture
        // logs createInstance, onFrameGesture logs processFrame and destroyGesture logs
        // destroyInstance.
        Native runtime = new Native(activity, Host.RUNTIME_DIR + "/lib");
        runtime.onUsbStatusUpdate(true);
        runtime.onGlassBrightUpdate(30);
        runtime.onVsyncTimeUpdate(11);
        runtime.onSensor(new float[]{1}, new float[]{2}, new float[]{3}, 12);
        runtime.onRotation(new float[]{4}, new float[]{5, 6}, 13);
        // Width and height arrive in the order given, here 480 then 640.
        runtime.onCameraData(new byte[2], 1, 480, 640, 14);
        runtime.initSlam("sn", "/calib");
        runtime.onFrameSlam(new byte[3], 480, 640, 1.5);
        runtime.onAccSlam(new double[]{7}, 2.5);
        runtime.onGyrSlam(new double[]{8}, 3.5);
        runtime.onMagSlam(new double[]{9}, 4.5);
        runtime.initGesture("/model", "/calib", "sn", true, false);
        runtime.onFrameGesture(new byte[4], 480, 640, 15);
        runtime.destroyGesture();

        assertEquals(Arrays.asList("nativeOnUsbStatus true", "nativeOnGlassBright 30", "nativeOnVsync 11",
                "nativeOnSensor [1] [2] [3] 12", "nativeOnRotation [4] [5,6] 13",
                "nativeOnCameraData 2 1 480 640 14", "nativeInit sn /calib", "nativeOnFrame 3 480 640 1.5",
                "nativeOnAcc [7] 2.5", "nativeOnGyr [8] 3.5", "nativeOnMag [9] 4.5",
                "createInstance /model /calib sn true false", "processFrame 4 480 640 15", "destroyInstance"),
                Host.runtimeLog());
    }
}
