/*
 * Logging helpers. Instances wrap a log4j Logger and prefix messages with a timestamp. writeTrade
 * and writeAllocate do not touch the disk: they build a target path from config and push a tagged
 * fileName and fileInfo record onto a Redis list named by corpCode through JedisUtil.push.
 * writeMessage, writeFile and writeErrorFile append directly through writeFileInfo, which first
 * creates missing directories with createPath. printStackTrace sends a trace both to standard
 * output and to the dated error log.
 */
package com.platform.toolkit;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class LogUtil {

    private Logger loger;

    public LogUtil(Class logClass) {
        loger = Logger.getLogger(logClass);
    }

    public void debug(String message) {
        loger.debug(DateUtil.getNow() + " " + message);
    }

    public void info(String message) {
        loger.info(DateUtil.getNow() + " " + message);
    }

    /**
     * A formatter is built per call because SimpleDateFormat is not thread-safe to share; the
     * output has the form yyyy-MM-dd HH:mm:ss.
     */
    public static String getNow() {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(now);
    }

    /**
     * Compact day stamp used as a per-day directory name in the log paths.
     */
    public static String getLogDate() {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(now);
    }

    /**
     * 交易信息日志
     *
     * @param corpCode
     * @param billCode
     * @param message
     */
    public static void writeTrade(String corpCode, String billCode, String message) {
        // Result path is tradePath/corpCode/billCode.log with no date folder; for example,
        // corpCode "C1" and billCode "B9" give "<tradePath>/C1/B9.log".
        StringBuffer buffer = new StringBuffer();
        buffer.append(ConfigUtil.getConfigByName("tradePath"));
        buffer.append("/").append(corpCode);
        buffer.append("/").append(billCode);
        buffer.append(".log");
        saveQueue(corpCode, buffer.toString(), message);
    }

    private static void saveQueue(String corpCode, String fileName, String message) {
        StringBuffer logMessage = new StringBuffer();
        logMessage.append("<fileName>").append(fileName).append("</fileName>");
        // The record carries its own timestamp and CRLF, so whatever appends fileInfo to fileName
        // gets a complete line.
        logMessage.append("<fileInfo>").append(getNow() + " " + message + " \r\n").append("</fileInfo>");
        // The plain-string corpCode is the Redis list key, so each corporation has its own queue.
        JedisUtil.push(corpCode, logMessage.toString());
    }

    /**
     * 分配日志
     *
     * @param corpCode
     * @param policyCode
     * @param message
     */
    public static void writeAllocate(String corpCode, String policyCode, String message) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(ConfigUtil.getConfigByName("allocatePath"));
        buffer.append("/").append(corpCode);
        // Unlike trade logs, allocation logs are grouped into a per-day folder.
        buffer.append("/").append(getLogDate());
        buffer.append("/").append(policyCode);
        buffer.append(".log");
        saveQueue(corpCode, buffer.toString(), message);
    }

    /**
     * 系统消息日志
     *
     * @param corpCode
     * @param logFile
     * @param message
     */
    public static void writeMessage(String corpCode, String logFile, String message) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(ConfigUtil.getConfigByName("logPath"));
        buffer.append("/").append(corpCode);
        buffer.append("/").append(getLogDate());
        buffer.append("/").append(logFile);
        buffer.append(".log");
        // Echoed to standard output and also appended to logPath/corpCode/day/logFile.log.
        System.out.println(message);
        writeFileInfo(buffer.toString(), DateUtil.getNow() + " " + message + " \r\n");
    }

    /**
     * 返回异常信息
     *
     * @param t
     * @return
     */
    public static String getTrace(Throwable t) {
        // Returns the full stack trace, including causes, as one string.
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        t.printStackTrace(writer);
        StringBuffer buffer = stringWriter.getBuffer();
        return buffer.toString();
    }

    /**
     * 写程序日志
     *
     * @param fileName 文件名
     * @param message  单条信息
     */
    public static void writeFile(String fileName, String message) {
        // fileName is taken relative to logPath with no date folder.
        StringBuffer buffer = new StringBuffer();
        buffer.append(ConfigUtil.getConfigByName("logPath"));
        buffer.append("/").append(fileName);
        writeFileInfo(buffer.toString(), DateUtil.getNow() + " " + message + " \r\n");
    }

    /**
     * 写日志文件
     *
     * @param fileName 文件名
     * @param fileInfo 单条信息
     */
    public static boolean writeFileInfo(String fileName, String fileInfo) {
        File pathFile = new File(fileName);
        FileWriter writer = null;
        try {
            // Only a missing file triggers directory creation; if createPath fails, FileWriter
            // below may still throw, and false is returned.
            if (pathFile.exists() == false) {
                if (createPath(fileName)) {
                    pathFile = new File(fileName);
                    pathFile.createNewFile();
                }
            }
            // Append mode: each call adds to the end of the file.
            writer = new FileWriter(pathFile, true);
            writer.write(fileInfo);
            writer.flush();
            writer.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // closeQuietly accepts a null writer, which is the case when FileWriter could not be
            // opened.
            IOUtils.closeQuietly(writer);
            return false;
        }
    }

    /**
     * 逐级创建路径
     *
     * @param fileName 文件名（带路径）
     * @return
     */
    private static boolean createPath(String fileName) {
        File pathFile = new File(fileName);
        try {
            if (pathFile.exists() == true) {
                // 已经存在，无需再次创建
                return false;
            }
            // Splits only on "/". The last segment is the file itself and is skipped, and the
            // first is never created here: for "logs/C1/day/app.log", "logs/C1" then "logs/C1/day"
            // are checked.
            String[] pathArray = fileName.split("/");
            StringBuffer checkPath = new StringBuffer();
            checkPath.append(pathArray[0]);
            for (int i = 1; i < pathArray.length - 1; i++) {
                checkPath.append("/").append(pathArray[i]);
                File checkFile = new File(checkPath.toString());
                // Directories are made one level at a time, parent first, so each mkdir finds its
                // parent present.
                if (checkFile.exists() == false) {
                    // 创建路径
                    checkFile.mkdir();
                }
            }
            // Reports true once the loop ends, whether or not each mkdir succeeded.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 打印异常日志
     *
     * @param t
     */
    public static void printStackTrace(Throwable t) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        t.printStackTrace(writer);
        StringBuffer buffer = stringWriter.getBuffer();
        String errorMessage = buffer.toString();
        System.out.println(errorMessage);
        // The trace goes to logPath/error/<yyyyMMdd>/error.log through writeErrorFile.
        writeErrorFile(errorMessage);
    }

    public static void writeErrorFile(String message) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(ConfigUtil.getConfigByName("logPath"));
        buffer.append("/").append("error");
        buffer.append("/").append(getLogDate());
        buffer.append("/").append("error");
        buffer.append(".log");
        writeFileInfo(buffer.toString(), DateUtil.getNow() + " " + message + " \r\n");
    }
}
