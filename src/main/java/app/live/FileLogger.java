/*
 * Sends messages to logcat when debugEnabled is set, and also appends warnings and errors to a
 * text file with one file per day. writeLogToFile builds a timestamped line and appends it to a
 * file named by date under logRootDir plus logSubDir. It then calls trimOldLogs, which shares
 * logSubDir with it and removes the oldest files in that directory. Because of this, trimOldLogs
 * must run after logSubDir has been set.
 */
package app.live;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 输出日志到文本文件
 */
public class FileLogger {

    /**
     * Controls logcat output only. Warnings and errors are written to the file whether this is
     * true or false.
     */
    public static boolean debugEnabled = false;
    private static int maxLogFiles = 5;
    private static String logFileExtension = ".txt";
    /**
     * Used together with logSubDir to form the log directory. Both writing and trimming rebuild
     * the path from these two fields.
     */
    private static String logRootDir = "/sdcard";
    private static String logSubDir;
    /**
     * The suppression annotation applies only to timeFormat, the field directly below it.
     */
    @SuppressLint({"SdCardPath", "SimpleDateFormat"})
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Log file names come from this pattern, so names such as 20240105.txt sort in date order as
     * plain strings. trimOldLogs depends on that order.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Like debug and info, this writes to logcat only and never to the file. An empty or null
     * message is replaced with a placeholder.
     */
    public static void verbose(String tag, String msg) {
        if (debugEnabled)
            Log.v(tag, TextUtils.isEmpty(msg) ?"msg is null" : msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled)
            Log.d(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
    }

    public static void info(String tag, String msg) {
        if (debugEnabled)
            Log.i(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
    }

    public static void warn(String tag, String msg) {
        if (debugEnabled) {
            msg = TextUtils.isEmpty(msg) ? "msg is null" : msg;
            Log.w(tag, msg);
        }
        // When debugging is off, msg is passed through unchanged. A null message then appears in
        // the file as the text null, because of string concatenation.
        writeLogToFile("warn的日志", tag, msg);
    }

    public static void error(String tag, String msg) {

        if (debugEnabled) {
            msg = TextUtils.isEmpty(msg) ? "msg is null" : msg;
            Log.e(tag, msg);
        }
        // Writing happens on the calling thread, and every call opens the file, appends to it and
        // trims old files.
        writeLogToFile("error的日志", tag, msg);
    }

    /**
     * 将日志写入文本文件
     */
    private static void writeLogToFile(String logLevel, String tag, String msg) {
        // The line timestamp and the file name both come from this one Date, so an entry is always
        // stored in the file for the same day as its timestamp.
        Date currentDate = new Date();

        String logDate = dateFormat.format(currentDate);//日志文件名

        String logStr = timeFormat.format(currentDate) + " " + logLevel + " " + tag + " " + msg;

        // The switch value matches none of the case labels, so the default branch runs and the
        // subdirectory is /ytklog/.
        switch ("com.tfking_maccounting") {
            case "com.prisavan_erjian":
                logSubDir="/erjianlog/";
                break;
            case "com.prisavan_teacher":
                logSubDir="/teacherlog/";
                break;
            case "com.prisavan_registaccountant":
                logSubDir="/registaccountantlog/";
                break;
            case "com.prisavan_registaccountanttfw":
                logSubDir="/registaccountanttfw/";
                break;
            case "com.prisavan_junioraccountant":
                logSubDir="/junioraccountantlog/";
                break;
            case "com.prisavan_maccounting":
                logSubDir="/maccountinglog/";
                break;
            case "com.prisavan_fire":
                logSubDir="/firelog/";
                break;
            case "com.prisavan_abuilding":
                logSubDir="/abuildinglog/";
                break;
            case "com.prisavan_abuildingtfw":
                logSubDir="/abuildingtfw/";
                break;
            case "com.prisavan_institute":
                logSubDir="/institutelog/";
                break;
            case "com.prisavan_bankrecruit":
                logSubDir="/bankrecruitlog/";
                break;
            case "com.prisavan_security":
                logSubDir="/securitylog/";
                break;
            case "com.prisavan_futures":
                logSubDir="/futureslog/";
                break;
            case "com.prisavan_bank":
                logSubDir="/banklog/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logSubDir="/firetfw/";
                break;
            case "cn.bkw_fire_control":
                logSubDir="/bkcontrol/";
                break;
            case "bkw_fire_control":
                logSubDir="/controllog/";
                break;
            case "bcom.prisavan_health":
                logSubDir="/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logSubDir="/costlog/";
                break;
            case "com.bkquestionbank_abuilding":
                logSubDir="/bktkabuilding/";
                break;
            case "cn.bkw_cpa":
                logSubDir="/bktkcpa/";
                break;
            case "com.prisavan_meconomist":
                logSubDir="/meconomistlog/";
                break;
            default:
                logSubDir="/ytklog/";
        }
        // With the default root, the path becomes /sdcard/ytklog/.
        String logDirPath = logRootDir + logSubDir;
        File dir = new File(logDirPath);//创建文件夹对象
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named after the date plus logFileExtension, for example 20240105.txt.
        File logFile = new File(logDirPath, logDate + logFileExtension);
        // Append mode, so entries from the same day accumulate in one file. Both writers are
        // closed even when the write fails.
        try (FileWriter fw = new FileWriter(logFile, true);
             BufferedWriter bw = new BufferedWriter(fw)) {
            bw.write(logStr);
            bw.newLine();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Trimming runs after every write, including writes that threw an IOException.
        trimOldLogs();
    }

    /*
     * 清理太老的日志，保留最新的15个
     */
    private static void trimOldLogs() {
        // Scans the directory that writeLogToFile writes to.
        File dir = new File(logRootDir + logSubDir);

        // If the directory is missing or is not a directory, nothing is deleted.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            ArrayList<String> fileNames = new ArrayList<String>();

            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {

                    String name = files[i].getName();

                    // The filter uses the literal ".txt" and not logFileExtension, so it only
                    // finds the log files while the two match.
                    if (name != null && name.length() > 0 && name.endsWith(".txt")) {
                        fileNames.add(name);
                    }
                }
            }

            if (fileNames.size() > 0) {
                // An ascending sort puts the oldest dates first.
                Collections.sort(fileNames);
                // Deletes everything except the last 15 names. With 17 files, i runs over 0 and 1,
                // removing the two oldest. With 15 or fewer files, the bound is zero or negative
                // and nothing is deleted.
                for (int i = 0; i < fileNames.size() - 15; i++) {
                    String name = fileNames.get(i);
                    File file = new File(dir, name);
                    file.delete();
                }
            }
        }
    }
}
