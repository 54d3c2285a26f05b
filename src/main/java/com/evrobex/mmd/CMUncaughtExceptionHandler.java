/*
 * Handles a thread's uncaught throwable by logging it, appending its stack trace under a timestamp
 * to a text file on external storage, and then ending the process. The constructor only stores the
 * tag, the app name and two flags; uncaughtException uses the tag to label log lines and the name
 * both in those lines and as the folder name.
 */
package com.evrobex.mmd;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CMUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private String mAppTAG;
    private String mAppName;
    private boolean mIsSave;
    private boolean mIsUpload;

    public CMUncaughtExceptionHandler(String AppTAG, String appName, boolean isSave, boolean isUpload) {
        this.mAppTAG = AppTAG;
        this.mAppName = appName;
        this.mIsSave = isSave;
        this.mIsUpload = isUpload;
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {

        try {
            StringWriter w = new StringWriter();
            PrintWriter pw = new PrintWriter(w);
            // 导出Log文件到手机
            Log.e(mAppTAG, mAppName + " 程序崩溃了!!!程序崩溃了!!!程序崩溃了!!!", ex);
            Log.e(mAppTAG, mAppName + " 程序崩溃了!!!程序崩溃了!!!程序崩溃了!!!", ex);
            // The trace is rendered into the StringWriter here so that it can be written to the
            // file below as one string.
            ex.printStackTrace(pw);

            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String nowDate = df.format(new Date(System.currentTimeMillis()));

            File file2 = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/" + mAppName + " Log");
            if (!file2.exists()) {
                Log.e(mAppTAG, "mkdirs");
                file2.mkdirs();
            } else {
                Log.e(mAppTAG, "mkdirs");
            }

            // The file name has one-second resolution, and append mode means two crashes within
            // the same second add to one file.
            File file = new File(file2.getAbsolutePath(), nowDate + "_bug.txt");
            FileWriter f = new FileWriter(file, true);

            f.write("\r\n" + nowDate + "\r\n");
            // Every line of the trace ends in CRLF, matching the CRLF written around the timestamp
            // header.
            f.write(w.toString().replace("\n", "\r\n"));
            f.flush();
            f.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs even when logging or writing fails, so the process always exits once a
            // crash reaches this handler.
            System.exit(0);
        }
    }
}
