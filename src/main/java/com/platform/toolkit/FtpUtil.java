/*
 * Moves single files between local disk and an FTP server using Apache Commons Net. getFTPClient
 * reads host, port (default 21), user and password from ConfigUtil, connects, logs in, enters the
 * work directory (creating it when the first cd fails) and switches to binary, passive transfers.
 * uploadFile and downloadFile each get a fresh client from it, stream one file, then close the
 * local stream, log out and disconnect in their finally blocks. Errors go to
 * LogUtil.printStackTrace instead of being thrown, so callers learn nothing about success from the
 * return value.
 */
package com.platform.toolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtil {

    /**
     * Round trip: uploads a local file into "/test", then downloads it from there under a
     * different local name.
     */
    public static void main(String[] args) {
        File file = new File("d:/manager.png");
        uploadFile(file, "/test");
        downloadFile("manager.png", "/test", "d:/a.png");
    }

    /**
     * 获取FTPClient对象
     */
    public static FTPClient getFTPClient(String workPath) {
        FTPClient ftpClient = new FTPClient();
        try {
            String hostName = ConfigUtil.getConfigByName("ftpHostName");
            Integer hostPort = ConfigUtil.getIntegerByName("ftpHostPort", 21);
            String userName = ConfigUtil.getConfigByName("ftpUerName");
            String password = ConfigUtil.getConfigByName("ftpPassword");
            ftpClient.connect(hostName, hostPort);
            ftpClient.login(userName, password);
            // getReplyCode holds the reply to the last command, here the login, so a non-2xx code
            // means the connection or login was refused and null is returned.
            int replyCode = ftpClient.getReplyCode();// 是否成功登录服务器
            if (!FTPReply.isPositiveCompletion(replyCode)) {
                System.out.println("连接FTP服务器错误:"
                        + ftpClient.getReplyString());
                return null;
            }
            // cwd returns the raw reply code; a non-positive code is taken to mean the directory
            // does not exist yet.
            int retCode = ftpClient.cwd(workPath);
            if (!FTPReply.isPositiveCompletion(retCode)) {
                // 不存在该路径
                new File(workPath);
                // 创建路径
                ftpClient.makeDirectory(workPath);
            }
            // A second change confirms the directory is now reachable; if it still fails, null
            // tells callers not to transfer.
            if (!ftpClient.changeWorkingDirectory(workPath)) {
                System.out.println("更改工作目录错误:" + workPath);
                return null;
            }
            // Binary type keeps bytes unchanged, so files such as images are not altered by ASCII
            // line-ending translation. Passive mode makes the client open the data connection.
            ftpClient.setBufferSize(1024);
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.enterLocalPassiveMode();

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // If any step above throws, the exception is logged and this client is still returned,
        // possibly unconnected, so a non-null result does not prove the setup finished.
        return ftpClient;
    }

    /**
     * 上传文件
     */
    public static void uploadFile(File file, String path) {
        FTPClient ftpClient = null;
        FileInputStream fis = null;
        try {
            // The client is positioned in path, so storeFile below writes file.getName() relative
            // to that directory.
            ftpClient = getFTPClient(path);
            fis = new FileInputStream(file);
            // When getFTPClient returned null, the local stream is still opened and closed, but
            // nothing is sent.
            if (ftpClient != null)
                // 上传文件
                ftpClient.storeFile(file.getName(), fis);
        } catch (Exception ex) {
            LogUtil.printStackTrace(ex);
        } finally {
            IOUtils.closeQuietly(fis);
            try {
                if (ftpClient != null) {
                    ftpClient.logout();
                    ftpClient.disconnect();
                }
            } catch (IOException ex) {
                LogUtil.printStackTrace(ex);
            }
        }
    }

    /**
     * 下载文件
     */
    public static void downloadFile(String file, String path, String saveFile) {
        FTPClient ftpClient = null;
        FileOutputStream fos = null;
        try {
            ftpClient = getFTPClient(path);
            // Opening the output stream creates or truncates saveFile before any data is fetched,
            // so a failed retrieval leaves an empty or partial local file.
            fos = new FileOutputStream(saveFile);
            if (ftpClient != null) {
                // 接收文件
                ftpClient.retrieveFile(path + "/" + file, fos);
            }
        } catch (Exception ex) {
            LogUtil.printStackTrace(ex);
        } finally {
            IOUtils.closeQuietly(fos);
            try {
                if (ftpClient != null) {
                    ftpClient.logout();
                    ftpClient.disconnect();
                }
            } catch (IOException ex) {
                LogUtil.printStackTrace(ex);
            }
        }
    }
}
