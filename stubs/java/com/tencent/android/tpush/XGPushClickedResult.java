// Stand-in for the Tencent XG/TPNS push SDK (com.tencent.android.tpush), which no registry serves.
package com.tencent.android.tpush;

/** A notification the user opened. */
public class XGPushClickedResult {
    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    /** The extra (JSON) text the notification carried, or null. */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult{customContent=" + customContent + "}";
    }
}
