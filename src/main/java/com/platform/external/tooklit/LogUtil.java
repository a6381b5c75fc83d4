/*
 * Writes timestamped lines to per-company log files under configured roots, and wraps a log4j
 * logger for debug and info messages. The static writers build a path from a config root
 * (tradePath or logPath), the corpCode and optional subfolders. Each then passes that path and one
 * "time message CRLF" line to writeFileInfo, which creates missing folders through createPath and
 * appends. Failures inside writeFileInfo are printed and never reach the caller. The shorter
 * writeMessage overloads narrow down to the five-argument form, taking the date folder from
 * DateUtil.getTranDate and the file name from ExternalUtil.getTradeCode.
 */
package com.platform.external.tooklit;

import com.platform.external.exception.BusinessException;
import com.platform.toolkit.ConfigUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class LogUtil {
    /**
     * Log4j logger bound to the class given to the constructor; only debug and info use it.
     */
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

    public static String getNow() {
        Date now = new Date();
        // A new SimpleDateFormat on every call, because that class is not thread-safe and this
        // static method can be called from any thread.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(now);
    }

    public static String getLogDate() {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(now);
    }

    public static void writeTrade(String corpCode, String billCode, String message) {
        StringBuffer buffer = new StringBuffer();
        // Example: with tradePath "/data/trade", corpCode "C01" and billCode "B9", the file
        // becomes /data/trade/C01/B9.log, so each bill gets its own file inside its company
        // folder.
        buffer.append(ConfigUtil.getConfigByName("tradePath"));

        // 增加corpCode
        buffer.append("/").append(corpCode);

        // 增加billCode
        buffer.append("/").append(billCode);

        buffer.append(".log");
        writeFileInfo(buffer.toString(), getNow() + " " + message + " \r\n");
    }

    public static void writeMessage(String corpCode, String logPath, String logDate, String logFile, String message) {
        StringBuffer buffer = new StringBuffer();
        // Segments are joined in this order: logPath root, corpCode, then logDate and logPath only
        // when non-empty, then logFile plus ".log". Example: root "/var/log", corp "C01", empty
        // date, logPath "pay", logFile "T1" gives /var/log/C01/pay/T1.log.
        buffer.append(ConfigUtil.getConfigByName("logPath"));

        // 增加corpCode
        buffer.append("/").append(corpCode);

        // 增加日期
        if (logDate != null && logDate.length() > 0) {
            buffer.append("/").append(logDate);
        }

        if (logPath != null && logPath.length() > 0) {
            buffer.append("/").append(logPath);
        }
        buffer.append("/").append(logFile);
        buffer.append(".log");
        // The message is also echoed to standard output, without the timestamp.
        System.out.println(message);
        writeFileInfo(buffer.toString(), DateUtil.getNow() + " " + message + " \r\n");
    }

    public static void writeMessage(String corpCode, String logPath, String logFile, String message) {
        writeMessage(corpCode, logPath, DateUtil.getTranDate(), logFile, message);
    }

    public static void writeMessage(String corpCode, String logPath, BusinessException be) {
        // With no wrapped cause, only the exception message is written. With one, the cause's full
        // stack trace goes into an "error" subfolder below logPath instead.
        if (be.getE() == null) {
            writeMessage(corpCode, logPath, ExternalUtil.getTradeCode(), be.getMessage());
        } else {
            logPath = logPath + "/error";
            writeMessage(corpCode, logPath, ExternalUtil.getTradeCode(), getTrace(be.getE()));
        }
    }

    public static String getTrace(Throwable t) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        // The stack trace, with any causes, is rendered into text rather than a stream.
        t.printStackTrace(writer);
        return stringWriter.getBuffer().toString();
    }

    public static void writeFile(String fileName, String message) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(ConfigUtil.getConfigByName("logPath"));
        // No corpCode folder and no ".log" suffix here: fileName is used exactly as given under
        // the logPath root.
        buffer.append("/").append(fileName);
        writeFileInfo(buffer.toString(), DateUtil.getNow() + " " + message + " \r\n");
    }

    private static boolean writeFileInfo(String fileName, String fileInfo) {
        File pathFile = new File(fileName);
        try {
            // Folder creation is tried only for a missing file; an existing file is appended to
            // directly.
            if (!pathFile.exists()) {
                if (createPath(fileName)) {
                    pathFile = new File(fileName);
                    pathFile.createNewFile();
                }
            }
            // In append mode FileWriter still creates the file if it is missing, provided its
            // folder exists.
            FileWriter writer = new FileWriter(pathFile, true); // true表示追加
            try {
                writer.write(fileInfo);
                writer.flush();
            } finally {
                // Closing in finally releases the file handle even when write fails; that
                // IOException is then caught below.
                writer.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean createPath(String fileName) {
        File pathFile = new File(fileName);
        try {
            if (pathFile.exists()) {
                // An existing file needs no folders, so false is returned and writeFileInfo skips
                // createNewFile.
                return false;
            }
            // Example: "/data/trade/C01/B9.log" splits into "", "data", "trade", "C01", "B9.log";
            // the loop then checks /data, /data/trade and /data/trade/C01 in that order.
            String[] pathArray = fileName.split("/");
            StringBuffer checkPath = new StringBuffer();
            checkPath.append(pathArray[0]);
            // The loop stops before the last segment, which is the file name. mkdir makes only one
            // level, which works because each parent is handled before its child.
            for (int i = 1; i < pathArray.length - 1; i++) {
                checkPath.append("/").append(pathArray[i]);
                File checkFile = new File(checkPath.toString());
                if (!checkFile.exists()) {
                    checkFile.mkdir();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
