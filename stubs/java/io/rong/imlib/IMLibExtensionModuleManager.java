// Stand-in for RongCloud IMLib (io.rong.imlib.IMLibExtensionModuleManager): asks the extension
// modules whether one of them holds a device resource. No call module exists here, so none is held.
package io.rong.imlib;

import io.rong.imlib.model.HardwareResource;

public class IMLibExtensionModuleManager {
    private static final IMLibExtensionModuleManager INSTANCE = new IMLibExtensionModuleManager();

    public static IMLibExtensionModuleManager getInstance() {
        return INSTANCE;
    }

    /** True when the resource is occupied by an extension module. */
    public boolean onRequestHardwareResource(HardwareResource.ResourceType type) {
        return false;
    }
}
