/*
 * Checks what printSdkVersion prepares at start-up. It logs the SDK version, copies the runtime's
 * model files into the app's UxrAgl directory, and records the runtime's versionCode as
 * lastVersionCode in the UxrEngine preferences. A later call with the same versionCode copies only
 * the calibration file again, and a copy that fails part way leaves the old versionCode so the
 * next call retries. With persist.rokid.xrbis set to 1, nothing is prepared.
 */
package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.cardboard.sdk.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void copiesTheModelAndThenOnlyTheCalibrationForTheSameVersion() throws Exception {
        Activity activity = Host.start(7);
        Host.plugGlass(UxrAglCtrl.RokidMaxProN, "SN-START");
        UxrAglCtrl.printSdkVersion(activity);

        assertTrue(ShadowLog.getLogsForTag("UxrAglCtrl").stream()
                .anyMatch(log -> log.msg.endsWith("Version-" + BuildConfig.VERSION_NAME)));
        File model = new File(activity.getFilesDir(), "UxrAgl");
        File calib = new File(model, "cam_imu_calib_maxpro.yaml");
        File soList = new File(model, "uxr_so_list.txt");
        String bundledCalib = read(calib);
        assertTrue(bundledCalib.contains("source: bundled"));
        // The so list is one of the copied runtime files, and the test expects it to name
        // libUxrRuntime.so.
        assertTrue(read(soList).contains("libUxrRuntime.so"));
        assertEquals(7, activity.getSharedPreferences("UxrEngine", Context.MODE_PRIVATE)
                .getInt("lastVersionCode", -1));
        assertEquals("SN-START", UxrAglCtrl.getSn());

        Files.write(calib.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        Files.write(soList.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        UxrAglCtrl.printSdkVersion(activity);
        // The changed calibration is replaced by the bundled one again while the changed so list
        // is kept, so for versionCode 7 only the calibration is refreshed.
        assertEquals(bundledCalib, read(calib));
        assertEquals("changed", read(soList));

        // A new runtime whose copy fails part way (a directory stands where the so list goes) is
        // copied again at the next start.
        Files.delete(soList.toPath());
        assertTrue(soList.mkdir());
        // Host.start(8) installs the runtime at versionCode 8. Copying the so list onto the
        // directory fails, so lastVersionCode is expected to stay 7.
        UxrAglCtrl.printSdkVersion(Host.start(8));
        assertEquals(7, activity.getSharedPreferences("UxrEngine", Context.MODE_PRIVATE)
                .getInt("lastVersionCode", -1));
        Files.delete(soList.toPath());
        // With the directory gone, the same call copies the so list again and then records 8.
        UxrAglCtrl.printSdkVersion(activity);
        assertTrue(read(soList).contains("libUxrRuntime.so"));
        assertEquals(8, activity.getSharedPreferences("UxrEngine", Context.MODE_PRIVATE)
                .getInt("lastVersionCode", -1));
    }

    @Test
    public void xrbisModePreparesNothing() throws Exception {
        Activity activity = Host.start(7);
        UxrAglCtrl.setPropertiesValue("persist.rokid.xrbis", "1");
        UxrAglCtrl.printSdkVersion(activity);
        // Neither the model directory nor the lastVersionCode key is created.
        assertFalse(new File(activity.getFilesDir(), "UxrAgl").exists());
        assertFalse(activity.getSharedPreferences("UxrEngine", Context.MODE_PRIVATE).contains("lastVersionCode"));
    }

    static String read(File file) throws Exception {
        // Reads the whole file as UTF-8. The other tests use this helper as well.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
