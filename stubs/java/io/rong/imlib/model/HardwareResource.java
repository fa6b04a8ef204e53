// Stand-in for RongCloud IMLib (io.rong.imlib.model.HardwareResource): device resources another
// module (a call) may hold.
package io.rong.imlib.model;

public class HardwareResource {
    public enum ResourceType {
        VIDEO, AUDIO
    }
}
