/*
 * Puts files on the glass before start-up and checks where printSdkVersion places them in the
 * UxrAgl directory under the app's files directory. The RK SLAM config becomes the calibration
 * file, the EZ calibration becomes device_AndroidGlass_calib.json, and the YY OST file keeps the
 * glass's content. readGlassFile copies a named glass file under a new name and returns its path.
 */
package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.rokid.axr.phone.glassdevice.RKGlassDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PathsTest {

    @Test
    public void glassFilesComeFirstAndAreRenamed() throws Exception {
        Activity activity = Host.start(7);
        Host.plugGlass(UxrAglCtrl.RokidMaxProN, "SN-PATHS");
        RKGlassDevice glass = RKGlassDevice.getInstance();
        glass.putFile("config_slam_rk.yaml", "source: glass rk");
        glass.putFile("config_ost_yy.yaml", "source: glass yy");
        glass.putFile("extra.yaml", "source: glass extra");
        glass.setCalibration("calib_0001.json", "{\"source\": \"glass ez\"}");
        UxrAglCtrl.printSdkVersion(activity);

        String model = new File(activity.getFilesDir(), "UxrAgl").getAbsolutePath();
        assertEquals(model, UxrAglCtrl.getModelPath());
        // With the glass's RK file present, the calibration path is this copy, not the bundled
        // file that CalibFallbackTest sees.
        assertEquals(model + "/cam_imu_calib_maxpro.yaml", UxrAglCtrl.getRkCalPath());
        assertEquals(UxrAglCtrl.getRkCalPath(), UxrAglCtrl.getCalibPath());
        assertEquals("source: glass rk", StartUpTest.read(new File(UxrAglCtrl.getCalibPath())));
        assertEquals(model + "/device_AndroidGlass_calib.json", UxrAglCtrl.getEzCalPath());
        assertEquals("{\"source\": \"glass ez\"}", StartUpTest.read(new File(UxrAglCtrl.getEzCalPath())));
        assertEquals("source: glass yy", StartUpTest.read(new File(UxrAglCtrl.getYyOstPath())));
        // The glass holds no RK OST file here, and its path is expected to be null.
        assertNull(UxrAglCtrl.getRkOstPath());
        assertEquals(model + "/renamed.yaml", UxrAglCtrl.readGlassFile("extra.yaml", "renamed.yaml"));
        assertEquals("source: glass extra", StartUpTest.read(new File(model, "renamed.yaml")));
        assertEquals(model + "/uxr_so_list.txt", UxrAglCtrl.getSoList());
        // The native library path is the nativeLibraryDir that Host.start gives the installed
        // runtime app.
        assertEquals(Host.RUNTIME_DIR + "/lib", UxrAglCtrl.getNativeLibPath());
    }
}
