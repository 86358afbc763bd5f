// Stand-in for the glass device SDK (no registry serves it): the identity a plugged glass reports.
package com.rokid.axr.phone.glassdevice;

public class GlassInfo {
    private final String typeId;
    private final String seed;
    private final String sn;

    public GlassInfo(String typeId, String seed, String sn) {
        this.typeId = typeId;
        this.seed = seed;
        this.sn = sn;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getSeed() {
        return seed;
    }

    public String getSn() {
        return sn;
    }
}
