/*
 * Deletes older log files from one directory and keeps today's file, plus the newest earlier file
 * when its upload fails. start2 hands a CleanupTask to a new thread, which calls runCleanup and
 * then the synchronized cleanOldLogs, so runs on one instance do not overlap. cleanOldLogs sorts
 * the file names, reads the newest file that is not today's through LogFileReader, wraps it in a
 * small JSON object and gives it to the UploadChecker. It then deletes files from the start of the
 * sorted list.
 */
package com.alipay.security.mobile.module.log;

import com.alipay.security.mobile.module.util.LogFileReader;
import com.alipay.security.mobile.module.http.v2.UploadChecker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志清理：删除日志目录中的旧日志文件
 *
 */
public final class LogCleaner {
    private File logDir = null;
    private UploadChecker checker = null;
    /**
     * 日志清理模块
     *
     * @param path
     * @param checker
     *            日志上传类，上传最近一份非当天日志，上传失败时保留该日志
     */
    public LogCleaner(String path, UploadChecker checker) {
        logDir = new File(path);
        this.checker = checker;
    }

    public final void start2() {
        Thread thread = new Thread(new CleanupTask(this));
        thread.start();
    }

    /**
     * Returns {"type":"id","error":errorId} as text, or an empty string if put throws.
     */
    private static String buildErrorJson(String errorId) {
        JSONObject result = new JSONObject();

        try {
            result.put("type", "id");
            result.put("error", errorId);
        } catch (Exception e) {
            return "";
        }

        return result.toString();

    }

    private synchronized void cleanOldLogs() throws JSONException {
        if (logDir == null) {
            return;
        }

        // A missing, non-directory or empty path ends the run with nothing uploaded or deleted.
        if (!logDir.exists() || !logDir.isDirectory() || logDir.list().length == 0) {
            return;

        }

        List sortedFiles = new ArrayList();
        String[] fileList = logDir.list();

        for (String file : fileList) {
            sortedFiles.add(file);

        }

        // Names follow the yyyyMMdd.log pattern, so plain string order is date order and the last
        // entry is the newest file.
        Collections.sort(sortedFiles);
        String lastFileName = (String) sortedFiles.get(sortedFiles.size() - 1);
        int numOfFilesNeedToDelete = sortedFiles.size();
        Date s = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String mostNewLog = df.format(s) + ".log";
        // Example: for [a, b, today], lastFileName becomes b and the count is 2, which covers a
        // and b. A lone today's file returns early.
        if (lastFileName.equals(mostNewLog)) {
            if (sortedFiles.size() < 2) {
                return;
            }
            lastFileName = (String) sortedFiles.get(sortedFiles.size() - 2);
            numOfFilesNeedToDelete = sortedFiles.size() - 1;

        }

        String jsonData = LogFileReader.read(logDir.getAbsolutePath(), lastFileName);
        String data = buildErrorJson(jsonData);
        // A failed upload lowers the count by one, so the candidate survives for a later run,
        // because it is the last counted file. On success it is deleted with the rest.
        if (!checker.upload(data)) {
            numOfFilesNeedToDelete = numOfFilesNeedToDelete - 1;

        }

        // Deletes a prefix of the sorted list, and delete() results are ignored.
        for (int i = 0; i < numOfFilesNeedToDelete; i++) {
            String s1 = (String) sortedFiles.get(i);
            File f = new File(logDir, s1);
            f.delete();

        }

    }

    /**
     * 运行完整的清理过程
     *
     * @param cleaner
     * @throws org.json.JSONException
     */
    public static void runCleanup(LogCleaner cleaner) throws JSONException {
        cleaner.cleanOldLogs();

    }


}
