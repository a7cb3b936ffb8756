/*
 * Runnable that runs LogCleaner's cleanup on a worker thread and passes any Exception to
 * CrashLogger.log.
 */
package com.alipay.security.mobile.module.log;

public final class CleanupTask implements Runnable {
    public final LogCleaner cleaner;

    public CleanupTask(LogCleaner cleaner) {
        this.cleaner = cleaner;

    }

    @Override
    public final void run() {
        try {
            LogCleaner.runCleanup(cleaner);
        } catch (Exception e) {
            CrashLogger.log(e);
        }
    }
}
