package com.google.cardboard.sdk.uxragl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.rokid.axr.phone.glassdevice.GlassInfo;
import com.rokid.axr.phone.glassdevice.RKGlassDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The host app's part in the tests: its Activity, the runtime app installed, a glass on USB, and
 * what reached the runtime stand-in (one line a native call, in its log).
 */
final class Host {
    static final String RUNTIME_DIR = System.getProperty("uxr.runtime.dir");
    static final int PRODUCT_ID = 0x162f;
    private static final Path LOG = Paths.get(System.getenv("UXR_RUNTIME_LOG"));

    private Host() {
    }

    /** Empties the runtime log, installs the runtime app at versionCode and starts the Activity. */
    static Activity start(int versionCode) throws IOException {
        Files.deleteIfExists(LOG);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.rokid.uxr.launcher";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nativeLibraryDir = RUNTIME_DIR + "/lib";
        info.applicationInfo.sourceDir = RUNTIME_DIR + "/uxr-launcher.zip";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Puts a glass named productName on USB in place of any other, and plugs it into the glass SDK. */
    static void plugGlass(String productName, final String sn) {
        UsbManager usbManager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        for (UsbDevice old : new ArrayList<>(usbManager.getDeviceList().values())) {
            shadowOf(usbManager).removeUsbDevice(old);
        }
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", UxrAglCtrl.RokidVID, PRODUCT_ID,
                0, 0, 0, "Rokid", productName, "1.0", new UsbConfiguration[0], sn,
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return sn;
                    }
                });
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        RKGlassDevice.getInstance().plug(device, new GlassInfo("type-" + sn, "seed-" + sn, sn), "fw-" + sn);
    }

    /** Starts the glass clock at the given offset and waits for the library to have read it. */
    static void offset(final long offset) {
        RKGlassDevice.getInstance().setClock(() -> new long[]{0, offset});
        await(() -> UxrAglCtrl.getDeltaTime() == offset);
    }

    static List<String> runtimeLog() {
        try {
            return Files.exists(LOG) ? Files.readAllLines(LOG) : Collections.<String>emptyList();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The lines of the runtime log that the given native method wrote. */
    static List<String> runtimeLog(String method) {
        return runtimeLog().stream().filter(line -> line.startsWith(method + " ")).collect(Collectors.toList());
    }

    static void awaitRuntime(final String line) {
        await(() -> runtimeLog().contains(line));
    }

    static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out; runtime log: " + runtimeLog());
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
