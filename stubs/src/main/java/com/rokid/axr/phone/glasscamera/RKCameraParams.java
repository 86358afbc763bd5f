// Stand-in for the glass device SDK (no registry serves it): what the glass tells of one camera frame.
package com.rokid.axr.phone.glasscamera;

public class RKCameraParams {
    private final long timestampNs;

    public RKCameraParams(long timestampNs) {
        this.timestampNs = timestampNs;
    }

    public long getTimestampNs() {
        return timestampNs;
    }
}
