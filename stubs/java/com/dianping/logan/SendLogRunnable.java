// Stand-in for the Logan SDK (com.dianping.logan), which no registry serves: the upload task that
// Logan.s hands each day's log file to, on Logan's sending thread.
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable implements Runnable {
    private File file;

    void setFile(File file) {
        this.file = file;
    }

    @Override
    public void run() {
        if (file != null) sendLog(file);
    }

    /** Uploads one log file (a copy named "<day start millis>.copy"); call finish() when done. */
    public abstract void sendLog(File logFile);

    /** The current file has been dealt with. */
    protected void finish() {
        file = null;
    }
}
