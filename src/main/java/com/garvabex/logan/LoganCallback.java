/*
 * Callback for reporting success, integer progress, or failure with a reason.
 */
package com.garvabex.logan;

public interface LoganCallback {
    void success();

    void progress(int progress);

    void failed(String reason);
}
