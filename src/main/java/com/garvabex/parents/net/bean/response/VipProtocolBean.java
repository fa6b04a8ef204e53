/*
 * Holds protocol data in private fields with getters and setters, plus a list of nested entries
 * whose fields are public. The setters store the given values as they are, with no checks.
 */
package com.garvabex.parents.net.bean.response;

import java.util.List;

public class VipProtocolBean {

    private int multiBodyId;
    private String multiBodyName;
    private String protocolName;
    /**
     * Null until set; the getter returns this same list reference, so a caller that changes the
     * list changes this bean.
     */
    private List<ProtocolInfo> secondProtocols;

    public int getMultiBodyId() {
        return multiBodyId;
    }

    public void setMultiBodyId(int multiBodyId) {
        this.multiBodyId = multiBodyId;
    }

    public String getMultiBodyName() {
        return multiBodyName;
    }

    public void setMultiBodyName(String multiBodyName) {
        this.multiBodyName = multiBodyName;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public List<ProtocolInfo> getSecondProtocols() {
        return secondProtocols;
    }

    public void setSecondProtocols(List<ProtocolInfo> secondProtocols) {
        this.secondProtocols = secondProtocols;
    }

    /**
     * Static nested class with public fields and no accessors, so it can be created without a
     * VipProtocolBean instance.
     */
    public static class ProtocolInfo{
        public String secondProtocolUrl;

        public String secondProtocolName;

        public int multiBodyId;

        public String protocolName;

    }
}
