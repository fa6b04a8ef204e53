// Stand-in for the Logan SDK (com.dianping.logan), which no registry serves: where the logs go and
// how much of them is kept.
package com.dianping.logan;

public class LoganConfig {
    String path;
    String cachePath;
    long maxFileBytes = 10L * 1024 * 1024;
    long keepDays = 7;

    public static final class Builder {
        private final LoganConfig config = new LoganConfig();

        /** Folder of the per-day log files. */
        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        /** Folder for the copies handed to a SendLogRunnable. */
        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        /** Largest size of one day's file, in MB; later lines of that day are dropped. */
        public Builder setMaxFile(long megabytes) {
            config.maxFileBytes = megabytes * 1024 * 1024;
            return this;
        }

        /** Days a log file is kept before init deletes it. */
        public Builder setDay(long days) {
            config.keepDays = days;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
