/*
 * Starts the library with an AirPro glass that carries no RK calibration file. The calibration
 * path is then the bundled file in the model directory. Once the glass reports an EZ calibration,
 * both the EZ path and the calibration path name the renamed JSON file.
 */
package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rokid.axr.phone.glassdevice.RKGlassDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The calibration path without the glass's RK file: the bundled one, then the glass's EZ one. */
@RunWith(RobolectricTestRunner.class)
public class CalibFallbackTest {

    @Test
    public void bundledCalibrationUntilTheGlassHasAnEzOne() throws Exception {
        Activity activity = Host.start(7);
        Host.plugGlass(UxrAglCtrl.RokidAirProN, "SN-CALIB");
        UxrAglCtrl.printSdkVersion(activity);
        String model = UxrAglCtrl.getModelPath();
        assertEquals(model + "/cam_imu_calib_maxpro.yaml", UxrAglCtrl.getCalibPath());
        assertTrue(StartUpTest.read(new File(UxrAglCtrl.getCalibPath())).contains("source: bundled"));

        // The glass gets its calibration only after start-up. The test expects both paths to
        // switch with no second printSdkVersion call.
        RKGlassDevice.getInstance().setCalibration("calib_0002.json", "{}");
        assertEquals(model + "/device_AndroidGlass_calib.json", UxrAglCtrl.getEzCalPath());
        assertEquals(UxrAglCtrl.getEzCalPath(), UxrAglCtrl.getCalibPath());
    }
}
