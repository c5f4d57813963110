/*
 * Appends timestamped log lines to a single log.txt under the app directory's Logs folder. init
 * must run first to set the path. Each level method passes a level char to writeToFile, which is
 * synchronized and skips all work when SMBConst.Cache.isWriteLog is "0". Before each write the
 * file size is checked, and a file over 10000 bytes is deleted so the new line starts a fresh
 * file.
 */
package com.welbeno.android.smb.Zipfile;

import android.content.Context;
import android.util.Log;

import com.welbeno.android.smb.data.SMBConst;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogToFile {
    private static String TAG = LogToFile.class.getSimpleName();

    /** 日期格式化 **/
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMdd_HHmmssSSS", Locale.US);

    /** 当前日志时间 **/
    private static Date date;

    /** 日志文本路径 **/
    private static String logPath = null;

    /** 日志等级：v **/
    private static final char VERBOSE = 'v';

    /** 日志等级：d **/
    private static final char DEBUG = 'd';

    /** 日志等级：i **/
    private static final char INFO = 'i';

    /** 日志等级：w **/
    private static final char WARN = 'w';

    /** 日志等级：e **/
    private static final char ERROR = 'e';

    /**
     * 初始化目录
     * */
    public static void init(Context context) {
        // Until this runs, logPath stays null and writeToFile logs an error to Logcat instead of
        // writing.
        logPath = FileUtil.setMkdir(context)+ "/Logs";
    }

    public static void v(String tag, String msg) {
        writeToFile(VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        writeToFile(DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        writeToFile(INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        writeToFile(WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        writeToFile(ERROR, tag, msg);
    }

    /**
     * 打开日志文件并写入日志
     *
     **/
    private static synchronized void writeToFile(char level, String tag, String msg) {
        // The switch is read on every call, so logging can be turned on or off at runtime.
        if (SMBConst.Cache.isWriteLog.equals("0")) {
            return;
        }
        // Runs before the null check below, so each call also looks at the current log.txt.
        checkFileSize();
        if (logPath == null) {
            Log.e(TAG, "logPath == null ，未初始化LogToFile");
            return;
        }
        String log;

        // The static date and the shared SimpleDateFormat are only safe because writeToFile is
        // synchronized.
        date = new Date();
        String fileName = logPath+ "/log.txt";
        // Line layout: timestamp in yyyyMMdd_HHmmssSSS form, a space, the level char, the tag, the
        // message, then a newline.
        log = dateFormat.format(date) + " " + level + " " + tag + " " + msg
                + "\n";
        /** 如果父路径不存在 **/
        File file = new File(logPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        BufferedWriter bufWriter = null;
        try {
            // The true flag opens in append mode, so each call adds one line instead of replacing
            // the file.
            bufWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(fileName, true)));
            bufWriter.write(log);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufWriter != null) {
                try {
                    // Closing flushes the buffered line. If the write or close fails, the stack
                    // trace is printed and the line is lost.
                    bufWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /** 删除文件*/
    private static void toDeleteFile() {
        String fileName = logPath+ "/log.txt";
        File file = new File(fileName);
        file.delete();
    }

    /** 获取文件大小 */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                // available() is used as the file length. On a local file this is the number of
                // bytes left to read from the start.
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            // A missing file is created empty and reports size 0. If the Logs folder does not
            // exist yet, creation throws, and checkFileSize catches it.
            f.createNewFile();
            Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }

    /** 检查文件大小 */
    private static void checkFileSize() {
        String fileName = logPath + "/log.txt";
        long fileSize = 0;
        try {
            File file = new File(fileName);
            fileSize = getFileSize(file);
            Log.d("fileSize",String.valueOf(fileSize));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Strictly greater than: a file of 10000 bytes is kept, and one of 10001 bytes is deleted
        // before the next line is written.
        if (fileSize > 10000l) {
            toDeleteFile();
        }
    }
}
