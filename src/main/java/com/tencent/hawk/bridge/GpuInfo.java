package com.tencent.hawk.bridge;

/**
 * The GPU's vendor, renderer and version strings as GLES or the cache gives them.
 */
public final class GpuInfo {
    private final String vendor;
    private final String renderer;
    private final String version;

    /**
     * Any field may be null; nothing is checked.
     */
    public GpuInfo(String vendor, String renderer, String version) {
        this.vendor = vendor;
        this.renderer = renderer;
        this.version = version;
    }

    public String getVendor() {
        return vendor;
    }

    public String getRenderer() {
        return renderer;
    }

    public String getVersion() {
        return version;
    }
}
