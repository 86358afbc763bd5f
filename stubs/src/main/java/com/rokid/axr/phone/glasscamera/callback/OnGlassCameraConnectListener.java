// Stand-in for the glass device SDK (no registry serves it): told when the glass camera can be opened.
package com.rokid.axr.phone.glasscamera.callback;

import android.hardware.usb.UsbDevice;

public interface OnGlassCameraConnectListener {
    void onGlassCameraConnected(UsbDevice usbDevice);

    void onGlassCameraDisconnected();
}
