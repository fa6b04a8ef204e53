// Stand-in for the Tencent XG/TPNS push SDK (com.tencent.android.tpush), which no registry serves.
package com.tencent.android.tpush;

/** Result handed to an XGPushBaseReceiver; nothing arrives from a push service here. */
public class XGPushTextMessage {
}
