// Stand-in for the glass device SDK (no registry serves it): told when a glass is plugged or unplugged.
package com.rokid.axr.phone.glassdevice.callback;

import android.hardware.usb.UsbDevice;

public interface OnGlassDeviceConnectListener {
    void onGlassDeviceConnected(UsbDevice usbDevice);

    void onGlassDeviceDisconnected();
}
