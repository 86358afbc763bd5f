// Stand-in for the glass device SDK's RKGlassDevice, which no registry serves. A glass is not
// rebuilt: a test or the README's example plays it by plugging one (plug, putFile, setCalibration,
// setClock, unplug) and sending its events (send...), which reach the registered listeners.
package com.rokid.axr.phone.glassdevice;

import android.hardware.usb.UsbDevice;

import com.rokid.axr.phone.glassdevice.callback.OnGlassDeviceConnectListener;
import com.rokid.axr.phone.glassdevice.hw.GlassAcceleroMeterListener;
import com.rokid.axr.phone.glassdevice.hw.GlassBrightnessChangeListener;
import com.rokid.axr.phone.glassdevice.hw.GlassGyroscopListener;
import com.rokid.axr.phone.glassdevice.hw.GlassMagnetFieldListener;
import com.rokid.axr.phone.glassdevice.hw.GlassRotationVectorListener;
import com.rokid.axr.phone.glassdevice.hw.GlassVsyncTimeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * Keeps one process-wide glass state in volatile fields and a concurrent file map; the glass-side
 * methods fill it and the SDK-style calls read it back. plug sets the device, info and firmware
 * before it notifies the connect listeners. unplug clears those, the files, the calibration and
 * the clock before it notifies them, so file and calibration lookups fail until these are set
 * again. Calibration and file reads copy the stored text to real files as UTF-8 and turn an
 * IOException into an empty name or false. Brightness survives unplug, and setBrightness notifies
 * listeners on every call, even when the value is unchanged.
 */
public class RKGlassDevice {
    private static final RKGlassDevice sInstance = new RKGlassDevice();

    // Copy-on-write lists, so a listener may remove itself while an event is being delivered.
    private final List<GlassVsyncTimeListener> vsyncListeners = new CopyOnWriteArrayList<>();
    private final List<GlassAcceleroMeterListener> accListeners = new CopyOnWriteArrayList<>();
    private final List<GlassGyroscopListener> gyrListeners = new CopyOnWriteArrayList<>();
    private final List<GlassMagnetFieldListener> magListeners = new CopyOnWriteArrayList<>();
    private final List<GlassRotationVectorListener> rotationListeners = new CopyOnWriteArrayList<>();
    private final List<OnGlassDeviceConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private final List<GlassBrightnessChangeListener> brightnessListeners = new CopyOnWriteArrayList<>();

    private volatile UsbDevice usbDevice;
    private volatile GlassInfo glassInfo;
    private volatile String firmwareVersion;
    private volatile int brightness;
    private volatile Supplier<long[]> clock;
    private volatile String calibrationName;
    private volatile String calibration;
    private final Map<String, String> files = new ConcurrentHashMap<>();

    public static RKGlassDevice getInstance() {
        return sInstance;
    }

    // The glass side.

    public void plug(UsbDevice device, GlassInfo info, String firmware) {
        usbDevice = device;
        glassInfo = info;
        firmwareVersion = firmware;
        for (OnGlassDeviceConnectListener listener : connectListeners) {
            listener.onGlassDeviceConnected(device);
        }
    }

    /** Unplugging takes the glass's files, calibration and clock away with it. */
    public void unplug() {
        usbDevice = null;
        glassInfo = null;
        firmwareVersion = null;
        files.clear();
        calibrationName = null;
        calibration = null;
        clock = null;
        for (OnGlassDeviceConnectListener listener : connectListeners) {
            listener.onGlassDeviceDisconnected();
        }
    }

    /** A file the glass holds, found by glassOSTSearchFile. */
    public void putFile(String name, String content) {
        files.put(name, content);
    }

    /** The calibration the glass holds, under a name that ends in ".json". */
    public void setCalibration(String name, String content) {
        calibrationName = name;
        calibration = content;
    }

    /** The glass clock: each reading is {glass time, phone time}, as glassGetTimeNano gives it. */
    public void setClock(Supplier<long[]> glassClock) {
        clock = glassClock;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public void sendVsync(long vsyncTime) {
        for (GlassVsyncTimeListener listener : vsyncListeners) {
            listener.OnVsyncTimeUpdate(vsyncTime);
        }
    }

    public void sendAccelerometer(long timestamp, float[] values) {
        for (GlassAcceleroMeterListener listener : accListeners) {
            listener.OnAcceleroMeterEvent(timestamp, values);
        }
    }

    public void sendGyroscope(long timestamp, float[] values) {
        for (GlassGyroscopListener listener : gyrListeners) {
            listener.OnGyroscopEvnet(timestamp, values);
        }
    }

    public void sendMagnetField(long timestamp, float[] values) {
        for (GlassMagnetFieldListener listener : magListeners) {
            listener.OnMagnetFieldEvent(timestamp, values);
        }
    }

    public void sendRotationVector(long timestamp, float[] values) {
        for (GlassRotationVectorListener listener : rotationListeners) {
            listener.OnRotationVectorUpdate(timestamp, values);
        }
    }

    public void sendGameRotationVector(long timestamp, float[] values) {
        for (GlassRotationVectorListener listener : rotationListeners) {
            listener.OnGameRotationVectorUpdate(timestamp, values);
        }
    }

    // The SDK's calls.

    public long[] glassGetTimeNano() {
        Supplier<long[]> glassClock = clock;
        return glassClock == null ? null : glassClock.get();
    }

    /** Writes the calibration to dir under its name less ".json", and returns the name. */
    public String readGlassCalibrationFile(String dir) {
        String name = calibrationName;
        if (name == null) return "";
        return write(new File(dir, name.replace(".json", "")), calibration) ? name : "";
    }

    public boolean glassOSTSearchFile(String name) {
        return files.containsKey(name);
    }

    /** Writes the glass file named by the path's last part to that path. */
    public boolean glassOSTReadFile(String path) {
        File target = new File(path);
        String content = files.get(target.getName());
        return content != null && write(target, content);
    }

    public boolean checkDeviceConnected() {
        return usbDevice != null;
    }

    public GlassInfo getGlassInfo() {
        return glassInfo;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int value) {
        brightness = value;
        for (GlassBrightnessChangeListener listener : brightnessListeners) {
            listener.onBrightnessUpdate(value);
        }
    }

    public void addGlassVsyncTimeListener(GlassVsyncTimeListener listener) {
        vsyncListeners.add(listener);
    }

    public void removeGlassVsyncTimeListener(GlassVsyncTimeListener listener) {
        vsyncListeners.remove(listener);
    }

    public void addGlassAcceleroMeterListener(GlassAcceleroMeterListener listener) {
        accListeners.add(listener);
    }

    public void removeGlassAcceleroMeterListener(GlassAcceleroMeterListener listener) {
        accListeners.remove(listener);
    }

    public void addGlassGyroscopListener(GlassGyroscopListener listener) {
        gyrListeners.add(listener);
    }

    public void removeGlassGyroscopListener(GlassGyroscopListener listener) {
        gyrListeners.remove(listener);
    }

    public void addGlassMagnetFieldListener(GlassMagnetFieldListener listener) {
        magListeners.add(listener);
    }

    public void removeGlassMagnetFieldListener(GlassMagnetFieldListener listener) {
        magListeners.remove(listener);
    }

    public void addGlassRotationVectorListener(GlassRotationVectorListener listener) {
        rotationListeners.add(listener);
    }

    public void removeGlassRotationVectorListener(GlassRotationVectorListener listener) {
        rotationListeners.remove(listener);
    }

    public void addGlassDeviceConnectListener(OnGlassDeviceConnectListener listener) {
        connectListeners.add(listener);
    }

    public void removeGlassDeviceConnectListener(OnGlassDeviceConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void addGlassBrightnessChangeListener(GlassBrightnessChangeListener listener) {
        brightnessListeners.add(listener);
    }

    public void removeGlassBrightnessChangeListener(GlassBrightnessChangeListener listener) {
        brightnessListeners.remove(listener);
    }

    private static boolean write(File file, String content) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
