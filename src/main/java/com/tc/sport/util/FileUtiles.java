package com.tc.sport.util;

import com.tc.sport.MyApplication;
import com.tc.sport.common.util.DateUtil;
import com.tc.sport.modle.HeartRate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * The day files of the heart-rate band, kept in the app's own files: one file yyyy-MM-dd.txt a
 * day, one line "rate,epochSeconds,flag" a minute (flag "0" for an effective aerobic minute).
 */
public class FileUtiles {

    private static File dir() {
        File dir = new File(MyApplication.getAppInstance().getFilesDir(), "heart");
        dir.mkdirs();
        return dir;
    }

    /**
     * The day of millis as yyyy-MM-dd, the name DateUtil.getDayTime gives the same day.
     */
    public static String getStrTimeTwo(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(millis);
    }

    /**
     * yyyy-MM-dd to the epoch seconds of its midnight, as DateUtil.dataOne.
     */
    public static String dataOne(String time) {
        return DateUtil.dataOne(time);
    }

    /**
     * Appends the line to the file, so the sessions of one day add up.
     */
    public static void save(String line, String fileName) {
        try (OutputStream out = new FileOutputStream(new File(dir(), fileName), true)) {
            out.write((line + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file's path, or null when there is no such file.
     */
    public static String getTXTpath(String fileName) {
        File file = new File(dir(), fileName);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * The lines of the file; empty when there is no such file.
     */
    public static ArrayList<HeartRate> read(String fileName) {
        ArrayList<HeartRate> list = new ArrayList<>();
        File file = new File(dir(), fileName);
        if (!file.isFile()) {
            return list;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(",");
                if (parts.length == 3) {
                    HeartRate rate = new HeartRate();
                    rate.setXinlv(parts[0]);
                    rate.setDay(parts[1]);
                    rate.setEffective(parts[2]);
                    list.add(rate);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Writes a downloaded day file as name + ".txt", replacing the local one.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, String name) {
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(dir(), name + ".txt"))) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
