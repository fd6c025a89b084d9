/*
 * Mirrors log calls to logcat and to a per-day text file under /IMFIT/Logcat/ in external storage,
 * and prunes old day files. v, i, d and e each print through android.util.Log and then call
 * writeLogtoFile, which appends a timestamped line. delFile removes files outside the retention
 * window and runs only when called. Both are synchronized on the class, so they never interleave
 * their use of the shared static SimpleDateFormat instances.
 */
package com.obveria.smuu.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogUtil {

    private static Boolean MYLOG_WRITE_TO_FILE = true;//是否写入文件

    public static String MYLOG_PATH_SDCARD_DIR = "/IMFIT/Logcat/";

    public static String MYLOG_PATH_SDCARD_DIR_ERROR = "/IMFIT/Logcat/Error/";

    private static String MYLOG_FILE_NAME = "-Log.txt";

    public static String MY_ERROR_LOG_FILE_NAME = "-Error_log.txt";

    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Also sets the size of the kept-names array in delFile.
     */
    private static int SDCARD_LOG_FILE_SAVE_DAYS=3;//sd卡中日志文件的最多保存天数

    /**
     * When true, only the file write is skipped; the level methods still print to logcat.
     */
    private static boolean isCloserLogWrite=false;//禁止Log写入

    public static void v(String tag, String msg){
        Log.v(tag,msg);
        writeLogtoFile("v",tag,msg);
    }

    public static void i(String tag, String msg){
        Log.i(tag,msg);
        writeLogtoFile("i",tag,msg);
    }
    public static void d(String tag, String msg){
        Log.d(tag,msg);
        writeLogtoFile("d",tag,msg);
    }

    public static void e(String tag, String msg){
        Log.e(tag,msg);
        writeLogtoFile("e",tag,msg);
    }

    /**
     * 将log信息写入文件中
     * @param type
     * @param tag
     * @param text
     */
    public static synchronized void writeLogtoFile(String type, String tag, String text) {
        if(isCloserLogWrite){
            return;
        }
        Date nowtime = new Date();
        String needWriteFiel = logfile.format(nowtime);
        // Lines read "<date> <time>    d / TAG: text", while the file name carries only the date,
        // so one file collects a whole day.
        String needWriteMessage = myLogSdf.format(nowtime) + "    " + type + " / " + tag + ": " + text;
        File file = null;
        try {
            String sdkpath = Environment.getExternalStorageDirectory()+ MYLOG_PATH_SDCARD_DIR;

            if (!"".equals(sdkpath)) {
                File dir = new File(sdkpath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file = new File(dir.toString(), needWriteFiel + MYLOG_FILE_NAME);
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file != null) {
            // FileWriter in append mode adds to the day's file; try-with-resources flushes and
            // closes it, and write errors are printed and dropped.
            try (BufferedWriter bufWriter = new BufferedWriter(new FileWriter(file, true))) {
                bufWriter.write(needWriteMessage);
                bufWriter.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * 删除文件
    * */
    public static synchronized void delFile(){
        // Keeps only the files named for today and the previous SDCARD_LOG_FILE_SAVE_DAYS - 1
        // days; with 3, that is today, yesterday and the day before.
        String sdkpath = Environment.getExternalStorageDirectory() + MYLOG_PATH_SDCARD_DIR;

        String needWriteFiel = logfile.format(getDateBefore(0));//需要写入日志文件时的日期---今天
        String deleteFile = logfile.format(getDateBefore(1));//删除之前几天的日志文件时的日期----（今天-1）

        String keepFileArr[];
        keepFileArr = new String[SDCARD_LOG_FILE_SAVE_DAYS];
        for(int i=0;i<SDCARD_LOG_FILE_SAVE_DAYS;i++){
            keepFileArr[i] = logfile.format(getDateBefore(i));
        }

        //判断日志文件夹是否存在
        File dir = new File(sdkpath);
        if(dir.exists()){
            //如果存在且文件数目超过保存天数，则删除不属于保存日期内的日志文件
            File[] files = dir.listFiles();//列出文件夹下所有文件
            if(files == null){
                return;
            }

            // Pruning runs only when the folder holds more entries than kept days; subdirectories
            // such as Error/ count toward that total but are never deleted.
            if(files.length > SDCARD_LOG_FILE_SAVE_DAYS){
                for (File file : files) {
                    if (file.isDirectory()) {
                        continue;
                    } else {

                        boolean isExpired = true;
                        for (String s : keepFileArr) {
                            // A plain file survives only if its name exactly matches a kept name,
                            // so any other file here is deleted.
                            if (file.getName().equals(s + MYLOG_FILE_NAME)) {
                                isExpired = false;
                            }
                        }
                        if (isExpired) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }


    /*
     * 得到现在时间前的几天日期，用来得到需要删除的日志文件名
     */
    private static Date getDateBefore(int day){
        // Formatting and reparsing with logfile strips the time of day, so the result is at
        // midnight.
        Date nowtime = new Date();
        String dateStr = logfile.format(nowtime);
        try {
            nowtime =logfile.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Setting DATE below 1 lets the lenient Calendar roll back into the previous month: the
        // 1st minus one day becomes that month's last day.
        now.set(Calendar.DATE, now.get(Calendar.DATE)-day);
        return now.getTime();
    }
}
