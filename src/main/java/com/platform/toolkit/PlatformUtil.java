/*
 * Holds the payment platform's shared static state and helpers. initConfig reads settings into
 * static fields and loads jar version numbers from the shared folder. In deposit mode it also
 * loads the platform private key; otherwise it prefixes every cache name with "manager_". It then
 * clears cached allocation policies. initCorpInfo fills the JedisUtil caches with corps, canals,
 * policies and accounts, and initTaskInfo starts one looping thread for each task whose interval
 * is positive. Messages travel through per-corp JedisUtil queues such as corpCode.SEND or
 * corpCode.TRADE.RESULT: the send and set methods fill them, and getSendMessage and
 * synchronSendMessage drain them in batches. initConfig must run before the other initializers and
 * before any cache access, because they read the depositFlag, cache names and corpCodeList it
 * sets.
 */
package com.platform.toolkit;

import com.platform.entity.BankAccount;
import com.platform.entity.CanalInfo;
import com.platform.entity.CorpInfo;
import com.platform.entity.PolicyDetail;
import com.platform.entity.PolicyInfo;
import com.platform.scheduler.task.AllocateTask;
import com.platform.scheduler.task.BaseTask;
import com.platform.scheduler.task.DailyTask;
import com.platform.scheduler.task.InquirerTask;
import com.platform.scheduler.task.LogTask;
import com.platform.scheduler.task.ResolveTask;
import com.platform.scheduler.task.SyncDataTask;
import com.platform.scheduler.task.TransferTask;
import com.platform.external.tooklit.EntityUtil;
import com.platform.service.PlatformService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 支付平台通用工具类
 */
public class PlatformUtil
{
    /**
     * Sets the most messages popped from one queue in one pull by synchronSendMessage and
     * getSendMessage. It is read from config with a default of 2000.
     */
    private static int batchSize;
    private static int parseSize;
    /**
     * Configured in seconds and stored in milliseconds, so a setting of 15 becomes 15000.
     */
    private static int visitTime;
    /**
     * The seven task intervals below are in milliseconds. initTaskInfo starts a task only when its
     * value is above zero, so the default of 0 leaves that task off; logTaskTime defaults to 1
     * second, that is 1000.
     */
    private static long paymentTaskTime;
    private static long parserTaskTime;
    private static long inquirerTaskTime;
    private static long dailyTaskTime;
    private static long allocateTaskTime;
    private static long syncDataTaskTime;
    private static long logTaskTime;
    
    /**
     * Settlement amount and bounds read from config with defaults 50000, 930 and 1600; this class
     * only exposes them through getters.
     */
    private static double bankSettleMoney;
    private static int bankSettleBegin;
    private static int bankSettleEnd;
    
    /**
     * Hash names for the JedisUtil caches. In non-deposit mode initConfig prefixes each one, for
     * example giving "manager_login_corp_info", which keeps the two modes under different keys.
     */
    private static String corpCacheName = "login_corp_info";
    private static String accountCacheName = "bank_account_info";
    private static String allocateCacheName = "auto_allocate_policy";
    private static String exectimeCacheName = "auto_allocate_exectime";
    private static String canalInfoCacheName = "sys_canal_info";
    
    /**
     * Codes of the corps loaded so far. It stays null until initConfig reaches its end, and
     * initCorpInfo and getCorpInfo add codes without duplicates.
     */
    private static List<String> corpCodeList = null;
    
    private static String logPath;
    
    /**
     * True only when the config value depositFlag is "true" in any letter case. It selects key
     * loading, cache names and send-queue names throughout the class.
     */
    private static boolean depositFlag = false;
    
    /**
     * XML declaration placed at the start of every message built by queryLoginInfo and
     * getSendMessage; it carries the configured encoding.
     */
    private static String headInfo;
    
    /**
     * 私钥
     */
    private static PrivateKey privateKey;
    
    /**
     * 公钥
     */
    private static PublicKey publicKey;
    
    /**
     * Keystore password used by loadCertInfo and cleared to null after a successful load.
     */
    private static char[] keystorePwd;
    
    /**
     * Tab separator for the tab-delimited sync and version strings; line1Char and line2Char
     * together end a line with CR LF.
     */
    public static char splitChar = (char)9;
    
    public static char line1Char = (char)13;
    
    public static char line2Char = (char)10;
    
    private PlatformUtil()
    {
    }
    
    /**
     * Every failure inside is printed and swallowed, so the method never throws. A failure does
     * stop the remaining steps: for example, a missing key file leaves corpCodeList null and the
     * cached policies in place.
     */
    public static void initConfig()
    {
        try
        {
            logPath = ConfigUtil.getConfigByName("logPath");
            // Any value other than "true" (case ignored), including a missing one, selects
            // non-deposit mode.
            depositFlag = "true".equalsIgnoreCase(ConfigUtil.getConfigByName("depositFlag"));
            batchSize = ConfigUtil.getIntegerByName("batchSize", 2000);
            parseSize = ConfigUtil.getIntegerByName("parseSize", 2000);
            visitTime = ConfigUtil.getIntegerByName("visitTime", 15) * 1000;
            // Each interval is multiplied by 1000 as an int before widening to long, so seconds
            // become milliseconds; a setting of 5 gives 5000.
            paymentTaskTime = ConfigUtil.getIntegerByName("paymentTaskTime", 0) * 1000;
            parserTaskTime = ConfigUtil.getIntegerByName("parserTaskTime", 0) * 1000;
            inquirerTaskTime = ConfigUtil.getIntegerByName("inquirerTaskTime", 0) * 1000;
            dailyTaskTime = ConfigUtil.getIntegerByName("dailyTaskTime", 0) * 1000;
            allocateTaskTime = ConfigUtil.getIntegerByName("allocateTaskTime", 0) * 1000;
            syncDataTaskTime = ConfigUtil.getIntegerByName("syncDataTaskTime", 0) * 1000;
            logTaskTime = ConfigUtil.getIntegerByName("logTaskTime", 1) * 1000;
            
            bankSettleMoney = ConfigUtil.getDoubleByName("bankSettleMoney", 50000D);
            bankSettleBegin = ConfigUtil.getIntegerByName("bankSettleBegin", 930);
            bankSettleEnd = ConfigUtil.getIntegerByName("bankSettleEnd", 1600);
            
            // For an encoding setting of UTF-8 this yields <?xml version="1.0" encoding="UTF-8"?>.
            headInfo = "<?xml version=\"1.0\" encoding=\"" + ConfigUtil.getConfigByName("encoding") + "\"?>";
            
            // Runs before the key and cache steps, so version numbers are known even if those
            // later steps fail.
            loadCurrentVersion();
            
            // 如果是存款模式，则需要证书加密
            if (depositFlag)
            {
                // The key file is in the config folder. The .pfx file is tried first, and the .pem
                // file only when no .pfx exists.
                String fileName = ConfigUtil.getConfigPath() + "/platform_private_key_2048.";
                // 加载服务的证书文件
                String certType = "pfx";
                File file = new File(fileName + certType);
                if (!file.exists())
                {
                    certType = "pem";
                    file = new File(fileName + certType);
                    
                    if (!file.exists())
                    {
                        // With neither file present, the thrown exception goes to the outer catch,
                        // which skips the rest of initConfig.
                        LogUtil.writeFile("cert", "没有找到云平台的私钥证书文件！");
                        throw new Exception("没有找到云平台的私钥证书文件！");
                    }
                }
                
                try
                {
                    // A load failure here is only printed, so privateKey can stay null while
                    // initialization goes on.
                    privateKey = CryptoUtil.loadPrivateKey(new FileInputStream(fileName + certType),
                        certType);
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
            }
            else
            {
                // Because each name gets the prefix added to its current value, initConfig is
                // meant to run once; a second call in this mode would give names starting
                // "manager_manager_".
                corpCacheName = "manager_" + corpCacheName;
                accountCacheName = "manager_" + accountCacheName;
                allocateCacheName = "manager_" + allocateCacheName;
                exectimeCacheName = "manager_" + exectimeCacheName;
                canalInfoCacheName = "manager_" + canalInfoCacheName;
            }
            
            // Created before the cleanup below and before initCorpInfo or getCorpInfo add to it.
            corpCodeList = new ArrayList<String>();
            
            // Deletes each cached allocation policy listed under the current allocate cache name.
            // This runs after the prefixing, so it clears the name the current mode uses.
            List<String> policyUUIDList = JedisUtil.getList(allocateCacheName);
            if (policyUUIDList != null)
            {
                for (String policyUUID : policyUUIDList)
                {
                    JedisUtil.del(allocateCacheName, policyUUID);
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        
    }
    
    /**
     * Holds the last version number found by loadCurrentVersion; synchronUpgrade uses it to name
     * upgrade zip files.
     */
    private static String currentVersionInfo = null;
    private static String currentVersionNumber = null;
    
    /**
     * Set by initCorpInfo from the upgradeTime value of the version info query.
     */
    private static Date currentUpgradeTime = null;
    
    private static final String EMPTY_MESSAGE = "empty message";
    
    /**
     * Maps a component name to its version. loadCurrentVersion fills it and getCurrentVersion
     * reads it.
     */
    private static Map<String, String> verisonInfoMap = new HashMap<String, String>();
    
    /**
     * 获取当前支付平台的版本信息
     * 
     * @param corpInfo
     * @param lazyTime
     * @return
     */
    public static String getCurrentVersion(CorpInfo corpInfo, long lazyTime)
    {
        // Builds one tab-separated line: two zero fields, then lazyTime, then name=version pairs
        // for client, bank_common, each enabled bank and upgrade, with a tab after every field.
        // For lazyTime 30 and corpBank "A01", whose cached canal has configName "x", the fields
        // are 0, 0, 30, client=.., bank_common=.., bank_x=.., upgrade=... A name missing from
        // verisonInfoMap appends the text null.
        System.out.println("机构：" + corpInfo.getCorpCode() + "启用的银行接口有：" + corpInfo.getCorpBank());
        StringBuffer version = new StringBuffer();
        version.append("0").append(splitChar).append("0").append(splitChar);
        version.append(lazyTime).append(splitChar);
        version.append("client").append("=").append(verisonInfoMap.get("client")).append(splitChar);
        version.append("bank_common")
            .append("=")
            .append(verisonInfoMap.get("bank_common"))
            .append(splitChar);
        
        if (CheckUtil.isNotEmpty(corpInfo.getCorpBank()))
        {
            // corpBank is a comma-separated list of canal codes, and each is looked up in the
            // canal cache filled by initCorpInfo.
            String[] canalCodeList = corpInfo.getCorpBank().split(",");
            for (String canalCode : canalCodeList)
            {
                // A canal code with no cached CanalInfo is skipped.
                CanalInfo canalInfo = getCanalInfo(canalCode);
                if (canalInfo == null)
                {
                    continue;
                }
                String canalStr = "bank_" + canalInfo.getConfigName();
                
                version.append(canalStr)
                    .append("=")
                    .append(verisonInfoMap.get(canalStr))
                    .append(splitChar);
            }
        }
        
        version.append("upgrade")
            .append("=")
            .append(verisonInfoMap.get("upgrade"))
            .append(splitChar);
        
        System.out.println(corpInfo.getCorpCode() + "机构待更新版本：" + version.toString());
        return version.toString();
    }
    
    public static void loadCurrentVersion()
    {
        // Scans only plain files directly inside the shared folder; a missing folder gives an
        // empty list and changes nothing.
        List<String> fileList = queryAllFile(ConfigUtil.getSharedPath());
        if (fileList != null)
        {
            for (String file : fileList)
            {
                // Example: bytter-client-1.2.jar loses ".jar", splits on hyphens into bytter,
                // client and 1.2, and stores client=1.2. A name with an extra hyphen gives four
                // parts and is ignored, because exactly three are required.
                if (file.startsWith("bytter-") && file.endsWith(".jar"))
                {
                    String fileName = file.substring(0, file.length() - 4);
                    System.out.println("检测到版本文件：" + fileName);
                    String[] versionArray = fileName.split("-");
                    if (versionArray != null && versionArray.length == 3)
                    {
                        System.out.println("当前版本："
                            + versionArray[1]
                            + "="
                            + versionArray[2]);
                        // Overwritten by every matching jar, so it ends as the version of
                        // whichever match the directory listing returns last.
                        currentVersionNumber = versionArray[2];
                        verisonInfoMap.put(versionArray[1], versionArray[2]);
                    }
                }
            }
        }
    }
    
    public static List<String> queryAllFile(String path)
    {
        // Returns bare names, not paths, and never null. Errors are printed, and the names
        // gathered up to that point are returned.
        List<String> dataList = new ArrayList<String>();
        try
        {
            File pathFile = new File(path);
            if (pathFile.exists() && pathFile.isDirectory())
            {
                File[] fileList = pathFile.listFiles();
                if (fileList != null && fileList.length > 0)
                {
                    for (File file : fileList)
                    {
                        if (file.isFile())
                        {
                            dataList.add(file.getName());
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return dataList;
    }
    
    /**
     * 加载服务的证书文件
     */
    public static void loadCertInfo()
    {
        // Loads a keystore from the config folder joined directly with keystorePath, with no
        // separator added, and takes the public and private key from one alias. It overwrites any
        // privateKey set by initConfig. Failures are printed, and keys not yet assigned keep their
        // earlier values.
        InputStream inputStream = null;
        try
        {
            // 获取配置信息
            String keystorePath = ConfigUtil.getConfigByName("keystorePath");
            String keystoreType = ConfigUtil.getConfigByName("keystoreType");
            keystorePwd = ConfigUtil.getConfigByName("keystorePassword").toCharArray();
            
            KeyStore keyStore = KeyStore.getInstance(keystoreType);
            inputStream = new FileInputStream(new File(ConfigUtil.getConfigPath() + keystorePath));
            keyStore.load(inputStream, keystorePwd);
            
            // The loop keeps the last alias the enumeration returns, so with several entries only
            // that one is used.
            String alise = "";
            Enumeration<String> e = keyStore.aliases();
            while (e.hasMoreElements())
            {
                alise = e.nextElement();
            }
            
            X509Certificate certificate = (X509Certificate)keyStore.getCertificate(alise);
            publicKey = certificate.getPublicKey();
            privateKey = (PrivateKey)keyStore.getKey(alise, keystorePwd);
            
            // Cleared only on success; when loading fails, the password stays in the field.
            keystorePwd = null;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // 关闭相应的证书文件
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception e)
                {
                    inputStream = null;
                }
            }
        }
    }
    
    /**
     * 获取支付业务的接口
     * 
     * @return
     */
    public static PlatformService getService()
    {
        // Looks up the bean named platformService through ContextUtil on each call; every database
        // query in this class goes through it.
        return (PlatformService)ContextUtil.getBean("platformService");
    }
    
    /**
     * 初始化后台任务线程
     */
    public static void initTaskInfo()
    {
        // 初始化转账线程
        if (paymentTaskTime > 0)
        {
            // Each call starts new threads, so this is meant to run once, after initConfig has set
            // the intervals.
            startThread(new TransferTask(), paymentTaskTime);
        }
        
        // 启动解析后台任务
        if (parserTaskTime > 0)
        {
            startThread(new ResolveTask(), parserTaskTime);
        }
        
        // 启动日终任务信息
        if (dailyTaskTime > 0)
        {
            startThread(new DailyTask(), dailyTaskTime);
        }
        
        // 启动上下拨款任务
        if (allocateTaskTime > 0)
        {
            startThread(new AllocateTask(), allocateTaskTime);
        }
        
        // 启动数据同步任务
        if (syncDataTaskTime > 0)
        {
            startThread(new SyncDataTask(), syncDataTaskTime);
        }
        
        // 启动交易查询任务
        if (inquirerTaskTime > 0)
        {
            startThread(new InquirerTask(), inquirerTaskTime);
        }
        
        // 启动数据记录任务
        if (logTaskTime > 0)
        {
            startThread(new LogTask(), logTaskTime);
        }
    }
    
    /**
     * The thread calls task.business and then sleeps for time milliseconds, forever. The interval
     * therefore runs from the end of one run to the start of the next. An exception from business
     * or from the sleep is printed and the loop continues.
     */
    public static void startThread(final BaseTask task, final long time)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    try
                    {
                        task.business();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    try
                    {
                        Thread.sleep(time);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    
    /**
     * Expects a tab-separated request with more than four fields. Field 2 is the byte offset to
     * read from (0 when not a number) and field 3 is the upgrade flag (1 when not a number). With
     * offset 0 the corp's zip is rebuilt; a positive offset only reads the zip built by an earlier
     * call. A null, short or failed request returns the text "empty message".
     */
    public static String synchronUpgrade(String corpCode, String upgradeVerison)
    {
        String upgradeFileInfo = null;
        
        if (upgradeVerison != null)
        {
            String[] versionArray = upgradeVerison.split("\t");
            if (versionArray != null && versionArray.length > 4)
            {
                Integer position = CheckUtil.getInteger(versionArray[2]);
                if (position == null)
                {
                    position = 0;
                }
                
                Integer upgradeFlag = CheckUtil.getInteger(versionArray[3]);
                if (upgradeFlag == null)
                {
                    upgradeFlag = 1;
                }
                
                // The zip path is the upgrade folder plus corpCode_currentVersionNumber.zip, for
                // example C01_1.2.zip for corp C01 at version 1.2.
                String upgradeFileName = ConfigUtil.getUpgradePath() + "/" + corpCode + "_" + currentVersionNumber + ".zip";
                
                if (position == 0)
                {
                    try
                    {
                        // Removes the previous zip first, so the package is written fresh for this
                        // request.
                        File file = new File(upgradeFileName);
                        if (file.exists() && file.isFile())
                        {
                            file.delete();
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    
                    // 新建机构对应的升级版本
                    FileOutputStream f = null;
                    try
                    {
                        f = new FileOutputStream(upgradeFileName);
                        CheckedOutputStream csum = new CheckedOutputStream(f, new Adler32());
                        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(csum));
                        String realFileName = null;
                        String fileNameArray[] = null;
                        // Fields from index 3 on that split into exactly two parts on "=" become
                        // jar entries. For client=1.2, the shared file bytter-client-1.2.jar is
                        // stored as lib/shared/bytter-client-1.2.jar. Fields without exactly one
                        // "=" are passed over.
                        for (int i = 3; i < versionArray.length; i++)
                        {
                            fileNameArray = versionArray[i].split("=");
                            if (fileNameArray != null && fileNameArray.length == 2)
                            {
                                realFileName = ConfigUtil.getSharedPath()
                                    + "/"
                                    + "bytter-"
                                    + fileNameArray[0]
                                    + "-"
                                    + fileNameArray[1]
                                    + ".jar";
                                // A name whose resolved file is not directly inside the shared
                                // folder, for example one containing ../, is left out of the zip.
                                if (!isInsideFolder(ConfigUtil.getSharedPath() + "/", realFileName))
                                {
                                    continue;
                                }
                                String zipFileName = "lib/shared/"
                                    + "bytter-"
                                    + fileNameArray[0]
                                    + "-"
                                    + fileNameArray[1]
                                    + ".jar";
                                out.putNextEntry(new ZipEntry(zipFileName));
                                out.write(loadFileInfo(realFileName));
                            }
                        }
                        
                        // Closing the zip stream finishes the archive and closes the file stream
                        // beneath it before readBinaryFile reads the file back.
                        out.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // 升级包生成失败：关闭并删除不完整的文件，不把它当作升级包返回
                        IOUtils.closeQuietly(f);
                        new File(upgradeFileName).delete();
                        return EMPTY_MESSAGE;
                    }
                }
                
                // Returns either the zip length or up to 500000 bytes starting at position,
                // depending on upgradeFlag.
                upgradeFileInfo = PlatformUtil.readBinaryFile(upgradeFileName, position, upgradeFlag);
            }
        }
        
        if (upgradeFileInfo == null)
        {
            upgradeFileInfo = EMPTY_MESSAGE;
        }
        
        return upgradeFileInfo;
    }
    
    /**
     * True only when the normalized absolute target sits directly inside the normalized folder.
     * shared/bytter-a-1.jar passes, while shared/sub/x.jar or shared/../x.jar fails. Any path
     * error gives false.
     */
    private static boolean isInsideFolder(String folder, String fileName)
    {
        try
        {
            Path base = Paths.get(folder).toAbsolutePath().normalize();
            Path target = Paths.get(fileName).toAbsolutePath().normalize();
            return base.equals(target.getParent());
        }
        catch (Exception exception)
        {
            return false;
        }
    }
    
    /**
     * Reads the whole file one byte at a time into a list while available() reports more, then
     * copies the list into an array. Any error is printed and the method returns null.
     */
    public static byte[] loadFileInfo(String fileName)
    {
        try
        {
            List<Byte> dataList = new ArrayList<Byte>();
            FileInputStream fis = new FileInputStream(new File(fileName));
            DataInputStream dis = new DataInputStream(new BufferedInputStream(fis));
            
            while (dis.available() > 0)
            {
                dataList.add(dis.readByte());
            }
            
            byte[] realData = new byte[dataList.size()];
            
            for (int j = 0; j < dataList.size(); j++)
            {
                realData[j] = dataList.get(j);
            }
            
            dis.close();
            fis.close();
            
            return realData;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 读取二进制文件，返回以逗号分隔的字节信息
     * 
     * @param fileName
     * @return
     */
    public static String readBinaryFile(String fileName, int position, Integer upgradeFlag)
    {
        // With upgradeFlag 1, returns only the file length as text. Otherwise it seeks to position
        // and writes each byte as a signed decimal followed by a comma, up to 500000 bytes, so
        // bytes 0x50 and 0xFF give "80,-1,". A caller fetching the next chunk passes position plus
        // 500000. The file is opened in read-write mode, which creates it empty if absent. Errors
        // are printed and null is returned.
        RandomAccessFile readFile = null;
        try
        {
            StringBuffer buffer = new StringBuffer();
            // 读模式，也可以写模式
            readFile = new RandomAccessFile(fileName, "rw");
            
            // 如果不是升级文件，则返回需要写入的文件长度
            if (1 == upgradeFlag.intValue())
            {
                return CheckUtil.getStringEmpty(readFile.length());
            }

            // 跳过文件开始的若干字节，开始读取下一段信息
            readFile.seek(position);
            byte[] buf = new byte[1];
            
            // Chunk size for each call; the loop stops at this count or at end of file.
            int readLen = 500000;
            int i = 0;
            
            // 读取500000条记录，或者读到文件的结尾退出。
            while (readFile.read(buf) != -1 && i != readLen)
            {
                i++;
                buffer.append(buf[0]);
                buffer.append(",");
            }
            
            return buffer.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            try
            {
                if (readFile != null)
                {
                    readFile.close();
                    readFile = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 写入二进制文件
     * 
     * @param fileName
     * @param fileInfo
     */
    public static void writeBinaryFile(String fileName, String fileInfo)
    {
        // Reverses readBinaryFile: each comma-ended token is parsed as a byte and written, so
        // "80,-1," writes 0x50 then 0xFF. Text after the last comma is ignored. A token that is
        // not a number or lies outside -128..127 throws; the error is printed and writing ends
        // with the bytes so far. The file is replaced, not appended to.
        DataOutputStream dos = null;
        try
        {
            dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
            int beginIndex = -1;
            int endIndex = -1;
            // This local comma separator hides the tab field of the same name inside this method.
            char splitChar = ',';
            int length = fileInfo.length();
            String splitInfo = null;
            for (int i = 0; i < length; i++)
            {
                if (splitChar == fileInfo.charAt(i))
                {
                    // beginIndex starts just after the previous comma, so each token is the text
                    // between two commas.
                    beginIndex = endIndex + 1;
                    endIndex = i;
                    splitInfo = fileInfo.substring(beginIndex, endIndex);
                    dos.writeByte(Byte.valueOf(splitInfo));
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                if (dos != null)
                {
                    dos.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Produces one tab-separated line per account, starting with 0 tab 1, and one per canal,
     * starting with 0 tab 2. Each line ends with a tab and then CR LF, and account lines come
     * before canal lines. Null field values are written as the text null.
     */
    public static String synchronCorpInfo(String corpCode)
    {
        StringBuffer buffer = new StringBuffer();
        
        // 同步账户信息
        List<BankAccount> accountInfoList = PlatformUtil.getService().getAccountInfo(corpCode);
        if (accountInfoList != null)
        {
            for (BankAccount bankAccount : accountInfoList)
            {
                buffer.append("0")
                    .append(PlatformUtil.splitChar)
                    .append("1")
                    .append(PlatformUtil.splitChar);
                
                buffer.append(bankAccount.getAccountCode())
                    .append(PlatformUtil.splitChar)
                    .append(bankAccount.getAccountName())
                    .append(PlatformUtil.splitChar)
                    .append(bankAccount.getBankCode())
                    .append(PlatformUtil.splitChar)
                    .append(bankAccount.getBankName())
                    .append(PlatformUtil.splitChar)
                    .append(bankAccount.getCanalCode())
                    .append(PlatformUtil.splitChar)
                    .append(bankAccount.getProvCode())
                    .append(PlatformUtil.splitChar)
                    .append(bankAccount.getProvName())
                    .append(PlatformUtil.splitChar)
                    .append(bankAccount.getCityCode())
                    .append(PlatformUtil.splitChar)
                    .append(bankAccount.getCityName())
                    .append(PlatformUtil.splitChar)
                    .append(bankAccount.getCurrencyCode())
                    .append(PlatformUtil.splitChar)
                    .append(bankAccount.getCurrencyName())
                    .append(PlatformUtil.splitChar)
                    .append(bankAccount.getCurrencyFlag())
                    .append(PlatformUtil.splitChar)
                    .append(bankAccount.getCorpCode())
                    .append(PlatformUtil.splitChar)
                    .append(PlatformUtil.line1Char)
                    .append(PlatformUtil.line2Char);
            }
        }
        
        // 同步接口信息
        List<CanalInfo> canalInfoList = PlatformUtil.getService().getCanalInfo(corpCode);
        if (canalInfoList != null)
        {
            for (CanalInfo canalInfo : canalInfoList)
            {
                buffer.append("0")
                    .append(PlatformUtil.splitChar)
                    .append("2")
                    .append(PlatformUtil.splitChar);
                
                buffer.append(canalInfo.getCanalCode())
                    .append(PlatformUtil.splitChar)
                    .append(canalInfo.getCanalName())
                    .append(PlatformUtil.splitChar)
                    .append(canalInfo.getTypeCode())
                    .append(PlatformUtil.splitChar)
                    .append(canalInfo.getClassName())
                    .append(PlatformUtil.splitChar)
                    .append(canalInfo.getConfigName())
                    .append(PlatformUtil.splitChar)
                    .append(canalInfo.getLogOnFlag())
                    .append(PlatformUtil.splitChar)
                    .append(canalInfo.getHisBalFlag())
                    .append(PlatformUtil.splitChar)
                    .append(canalInfo.getBatchBalFlag())
                    .append(PlatformUtil.splitChar)
                    .append(canalInfo.getParallelFlag())
                    .append(PlatformUtil.splitChar)
                    .append(PlatformUtil.line1Char)
                    .append(PlatformUtil.line2Char);
            }
        }
        
        return buffer.toString();
    }
    
    /**
     * While the ResolveTask thread runs, results go to the single queue corpCode.RESULT. A push
     * failure is printed and the message is not stored anywhere else.
     */
    public static void synchronResultMessage(String corpCode, String message)
    {
        // Without the ResolveTask thread the Quartz parser tasks read the queue the msgType names.
        if (parserTaskTime <= 0)
        {
            setResultMessage(corpCode, message);
            return;
        }
        try
        {
            String queueName = corpCode + ".RESULT";
            JedisUtil.push(queueName, message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Pops up to batchSize messages from corpCode.SEND, each followed by CR LF, and stops early
     * when the queue is empty. An empty queue gives an empty string, not null.
     */
    public static String synchronSendMessage(String corpCode)
    {
        String message = null;
        StringBuffer buffer = new StringBuffer();
        String queueName = corpCode + ".SEND";
        for (int i = 0; i < batchSize; i++)
        {
            message = null;
            // The depth check runs before each pop, and a null pop still ends the loop.
            if (JedisUtil.depth(queueName) > 0)
            {
                message = JedisUtil.pop(queueName);
            }
            
            if (message == null)
            {
                break;
            }
            
            buffer.append(message).append(PlatformUtil.line1Char).append(PlatformUtil.line2Char);
        }
        return buffer.toString();
    }
    
    /**
     * Writes the raw message to the corp's platform log through LogUtil.
     */
    public static void savePlatformMessage(String corpCode, String message)
    {
        LogUtil.writeMessage(corpCode, "platform", message);
    }
    
    /**
     * Logs only the stack frames, one per CRLF-ended line, between two marker lines; the
     * exception's own message text is not included.
     */
    public static void savePlatformMessage(String corpCode, Exception exception)
    {
        StringBuffer logInfo = new StringBuffer();
        logInfo.append("\r\n");
        logInfo.append("****************** 异常信息 *********************");
        logInfo.append("\r\n");
        StackTraceElement[] stackElements = exception.getStackTrace();
        if (stackElements != null)
        {
            for (int i = 0; i < stackElements.length; i++)
            {
                logInfo.append(stackElements[i]).append("\r\n");
            }
        }
        logInfo.append("****************** 异常信息 *********************");
        logInfo.append("\r\n");
        
        LogUtil.writeMessage(corpCode, "platform", logInfo.toString());
    }
    
    /**
     * 登录信息查询
     * 
     * @param corpCode
     * @return
     */
    public static String queryLoginInfo(String corpCode)
    {
        // Returns headInfo followed by one body per canal (syncType 3) and then one per account
        // (syncType 4), with no enclosing root element. Values are inserted as they are, without
        // XML escaping.
        StringBuffer buffer = new StringBuffer();
        buffer.append(headInfo);
        
        List<CanalInfo> canalInfoList = PlatformUtil.getService().getCanalInfo(corpCode);
        if (canalInfoList != null)
        {
            for (CanalInfo canalInfo : canalInfoList)
            {
                buffer.append(getSynchronCanalInfo(canalInfo));
            }
        }
        
        List<BankAccount> accountInfoList = PlatformUtil.getService().getAccountInfo(corpCode);
        if (accountInfoList != null)
        {
            for (BankAccount bankAccount : accountInfoList)
            {
                buffer.append(getSynchronAccountInfo(bankAccount));
            }
        }
        
        return buffer.toString();
    }
    
    public static String getSynchronCanalInfo(CanalInfo canalInfo)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<body>");
        
        // syncType 3 sets canal bodies apart from account bodies (4) and from the trade (1) and
        // query (2) bodies built in getSendMessage.
        buffer.append("<syncType>3</syncType>");
        buffer.append("<syncFlag>1</syncFlag>");
        
        buffer.append("<canalCode>").append(canalInfo.getCanalCode()).append("</canalCode>");
        buffer.append("<canalName>").append(canalInfo.getCanalName()).append("</canalName>");
        buffer.append("<typeCode>").append(canalInfo.getTypeCode()).append("</typeCode>");
        buffer.append("<className>").append(canalInfo.getClassName()).append("</className>");
        buffer.append("<configName>").append(canalInfo.getConfigName()).append("</configName>");
        
        buffer.append("</body>");
        
        return buffer.toString();
    }
    
    /**
     * Builds an account body with syncType 4; a getter that returns null is written as the text
     * null inside its tag.
     */
    public static String getSynchronAccountInfo(BankAccount bankAccount)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<body>");
        
        buffer.append("<syncType>4</syncType>");
        buffer.append("<syncFlag>1</syncFlag>");
        
        buffer.append("<corpCode>").append(bankAccount.getCorpCode()).append("</corpCode>");
        buffer.append("<unitCode>").append(bankAccount.getUnitCode()).append("</unitCode>");
        buffer.append("<bankType>").append(bankAccount.getBankType()).append("</bankType>");
        buffer.append("<accountCode>").append(bankAccount.getAccountCode()).append("</accountCode>");
        buffer.append("<accountName>").append(bankAccount.getAccountName()).append("</accountName>");
        buffer.append("<bankCode>").append(bankAccount.getBankCode()).append("</bankCode>");
        buffer.append("<bankName>").append(bankAccount.getBankName()).append("</bankName>");
        buffer.append("<canalCode>").append(bankAccount.getCanalCode()).append("</canalCode>");
        buffer.append("<provCode>").append(bankAccount.getProvCode()).append("</provCode>");
        buffer.append("<provName>").append(bankAccount.getProvName()).append("</provName>");
        buffer.append("<cityCode>").append(bankAccount.getCityCode()).append("</cityCode>");
        buffer.append("<cityName>").append(bankAccount.getCityName()).append("</cityName>");
        buffer.append("<currencyCode>").append(bankAccount.getCurrencyCode()).append("</currencyCode>");
        buffer.append("<currencyName>")
            .append(bankAccount.getCurrencyName())
            .append("</currencyName>");
        buffer.append("<currencyFlag>")
            .append(bankAccount.getCurrencyFlag())
            .append("</currencyFlag>");
        buffer.append("<directBank>" + bankAccount.getDirectBank() + "</directBank>");
        buffer.append("<statusCode>" + bankAccount.getStatusCode() + "</statusCode>");
        
        buffer.append("</body>");
        
        return buffer.toString();
    }
    
    public static String getHeadInfo()
    {
        return headInfo;
    }
    
    /**
     * Null until loadCertInfo succeeds, since no other method here assigns it.
     */
    public static PublicKey getPublicKey()
    {
        return publicKey;
    }
    
    /**
     * Set by initConfig in deposit mode or by loadCertInfo, whichever ran last.
     */
    public static PrivateKey getPrivateKey()
    {
        return privateKey;
    }
    
    /**
     * loadCertInfo reads the password from config and overwrites this value before using it.
     */
    public static void setKeystorePwd(char[] keystorePwd)
    {
        PlatformUtil.keystorePwd = keystorePwd;
    }
    
    public static int getBatchSize()
    {
        return batchSize;
    }
    
    public static int getParseSize()
    {
        return parseSize;
    }
    
    public static int getVisitTime()
    {
        return visitTime;
    }
    
    public static String getLogPath()
    {
        return logPath;
    }
    
    /**
     * 插入付款流水信息
     * 
     * @param billUUID
     * @param corpCode
     * @param billCode
     * @param operateType
     * @param operateInfo
     * @param message
     */
    public static void insertBillTrack(String billUUID, String corpCode, String billCode,
        String operateType, String operateInfo, String message)
    {
        // Errors from the service are printed and swallowed, so a failed track insert never
        // interrupts the caller, unlike in dealBillTrack.
        try
        {
            PlatformUtil.getService().insertBillTrack(billUUID, corpCode, billCode, operateType,
                operateInfo, message);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    /**
     * 处理付款流水信息
     * 
     * @param serialID
     * @param corpCode
     * @param billCode
     * @param operateType
     * @param operateInfo
     * @param message
     */
    public static void dealBillTrack(String serialID, String corpCode, String billCode,
        String operateType, String operateInfo, String message)
    {
        // Exceptions from the service propagate to the caller.
        PlatformUtil.getService().dealBillTrack(serialID, corpCode, billCode, operateType,
            operateInfo, message);
    }
    
    /**
     * 初始化系统中所有的机构信息
     */
    public static void initCorpInfo()
    {
        // Loads corps, canals, the upgrade time, allocation policies with their details and
        // accounts from the service into the caches named by initConfig, so it must run after
        // initConfig. Cache entries are overwritten rather than cleared first; the only removals
        // are the exectime entries handled below.
        List<CorpInfo> corpInfoList = getService().queryAllCorpInfo();
        if (corpInfoList != null)
        {
            String corpCode;
            for (CorpInfo corpInfo : corpInfoList)
            {
                // 存款方式，需要加载公钥信息
                if (depositFlag)
                {
                    // In deposit mode, each corp loads its public key before it is cached, so
                    // cached corps carry the key.
                    corpInfo.loadPublicKey();
                }
                
                corpCode = corpInfo.getCorpCode();
                System.out.println("当前系统接入客户：(" + corpCode + ")" + corpInfo.getCorpName());
                // Prevents duplicate codes when this runs again or getCorpInfo has already added
                // the code.
                if (!corpCodeList.contains(corpCode))
                {
                    corpCodeList.add(corpCode);
                }
                
                // Corps are keyed by corpCode, which is the key getCorpInfo reads.
                JedisUtil.set(corpCacheName, corpInfo.getCorpCode(), corpInfo);
            }
        }
        
        ConfigUtil.getConfigByName("depositFlag");
        List<CanalInfo> canalInfoList = getService().queryAllCanalInfo();
        if (canalInfoList != null)
        {
            for (CanalInfo canalInfo : canalInfoList)
            {
                // Canals are keyed by canalCode, which getCanalInfo and getCurrentVersion use.
                JedisUtil.set(canalInfoCacheName, canalInfo.getCanalCode(), canalInfo);
            }
        }
        
        Map versionInfoMap = PlatformUtil.getService().queryVersionInfo();
        if (versionInfoMap != null)
        {
            // Only upgradeTime is taken from the version query result.
            currentUpgradeTime = EntityUtil.getDateValue(versionInfoMap, "upgradeTime");
        }
        
        // 加载所有的策略信息
        List<PolicyInfo> policyInfoList = PlatformUtil.getService().queryAllPolicyInfo();
        
        // 加载所有的策略明细
        List<PolicyDetail> policyDetailList = PlatformUtil.getService().queryAllPolicyDetail();
        
        if (policyInfoList != null)
        {
            for (PolicyInfo policyInfo : policyInfoList)
            {
                // 对策略进行分拆
                if (policyDetailList != null)
                {
                    // Each policy collects every detail with the same corpCode and policyCode; the
                    // full detail list is scanned once per policy.
                    for (PolicyDetail policyDetail : policyDetailList)
                    {
                        if (policyInfo.getCorpCode().equals(policyDetail.getCorpCode())
                            && policyInfo.getPolicyCode().equals(policyDetail.getPolicyCode()))
                        {
                            policyInfo.addPolicyDetail(policyDetail);
                        }
                    }
                }
                
                // Policies are keyed by linkUUID in both the allocate cache and the exectime
                // cache.
                JedisUtil.set(allocateCacheName, policyInfo.getLinkUUID(), policyInfo);
                
                String nextTime = policyInfo.getNextTime();
                // A next time that is null, empty or the literal text "null" removes any old
                // exectime entry; otherwise the parsed time is stored.
                if (nextTime == null || "".equals(nextTime) || "null".equalsIgnoreCase(nextTime))
                {
                    JedisUtil.del(exectimeCacheName, policyInfo.getLinkUUID());
                }
                else
                {
                    JedisUtil.set(exectimeCacheName,
                        policyInfo.getLinkUUID(),
                        DateUtil.getDateTime(nextTime));
                }
            }
        }
        
        // 加载所有的账户信息
        List<BankAccount> accountInfoList = getService().queryAllAccountInfo();
        if (accountInfoList != null)
        {
            for (BankAccount bankAccount : accountInfoList)
            {
                // Going through setBankAccount keeps these keys the same as those getBankAccount
                // builds.
                setBankAccount(bankAccount);
            }
        }
    }
    
    /***
     * 获取对应的账户信息
     * 
     * @param corpCode
     * @param accountCode
     * @return
     */
    public static BankAccount getBankAccount(String corpCode, String accountCode)
    {
        // Accounts are keyed as corpCode_accountCode, for example C01_6222 for corp C01 and
        // account 6222, matching setBankAccount.
        return (BankAccount)JedisUtil.get(accountCacheName, corpCode + "_" + accountCode);
    }
    
    public static void setBankAccount(BankAccount bankAccount)
    {
        JedisUtil.set(accountCacheName,
            bankAccount.getCorpCode() + "_" + bankAccount.getAccountCode(),
            bankAccount);
    }
    
    /**
     * 加载接口信息
     * 
     * @param canalCode
     * @return
     */
    public static CanalInfo getCanalInfo(String canalCode)
    {
        // Returns null for a code that initCorpInfo did not cache.
        return (CanalInfo)JedisUtil.get(canalInfoCacheName, canalCode);
    }
    
    public static List<String> getCorpCodeList()
    {
        // Returns the shared list itself, so additions made elsewhere show up here.
        return corpCodeList;
    }
    
    /***
     * 获取机构信息，缓存中没有或未加载公钥时从数据库重新加载
     */
    public static CorpInfo getCorpInfo(String corpCode)
    {
        // Falls back to the service when the corp is not cached or is cached without a public key.
        // The reloaded corp is cached and its code is registered. A corp whose getPublicKey stays
        // null is fetched from the service on every call. The result is null when the service has
        // no such corp.
        CorpInfo corpInfo = (CorpInfo)JedisUtil.get(corpCacheName, corpCode);
        if (corpInfo == null || corpInfo.getPublicKey() == null)
        {
            corpInfo = getService().getCorpInfo(corpCode);
            if (corpInfo != null)
            {
                // 存款方式，需要加载公钥信息
                if (depositFlag)
                {
                    corpInfo.loadPublicKey();
                }
                
                JedisUtil.set(corpCacheName, corpCode, corpInfo);
                
                if (!corpCodeList.contains(corpCode))
                {
                    corpCodeList.add(corpCode);
                }
            }
        }
        return corpInfo;
    }
    
    /**
     * 根据返回报文的类型，保存到对应的结果队列
     * 
     * @param corpCode
     * @param message
     */
    public static void setResultMessage(String corpCode, String message)
    {
        // Routes by the message type XmlUtil extracts, ignoring case: trade and query go to their
        // own result queues, while account, any other type or no type goes to the account result
        // queue.
        String msgType = XmlUtil.getMsgType(message);
        if ("trade".equalsIgnoreCase(msgType))
        {
            setTradeResultMessage(corpCode, message);
        }
        else if ("query".equalsIgnoreCase(msgType))
        {
            setQueryResultMessage(corpCode, message);
        }
        else if ("account".equalsIgnoreCase(msgType))
        {
            setAccountResultMessage(corpCode, message);
        }
        else
        {
            setAccountResultMessage(corpCode, message);
        }
    }
    
    /**
     * 将交易返回报文保存在交易队列中当中
     * 
     * @param message
     */
    public static void setTradeResultMessage(String corpCode, String message)
    {
        // Pushes to corpCode.TRADE.RESULT, then logs under result; if the push throws, the log
        // line is skipped.
        try
        {
            JedisUtil.push(corpCode + ".TRADE.RESULT", message);
            LogUtil.writeMessage(corpCode, "result", message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /***
     * 保存查询交易结果报文
     * 
     * @param corpCode
     * @param message
     */
    public static void setQueryResultMessage(String corpCode, String message)
    {
        // Pushes to corpCode.QUERY.RESULT, then logs under result; a push failure skips the log
        // line.
        try
        {
            JedisUtil.push(corpCode + ".QUERY.RESULT", message);
            LogUtil.writeMessage(corpCode, "result", message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /***
     * 保存查询账务结果报文
     * 
     * @param corpCode
     * @param message
     */
    public static void setAccountResultMessage(String corpCode, String message)
    {
        // Pushes to corpCode.ACCOUNT.RESULT, then logs under result; this queue also receives
        // result messages of any unmatched type.
        try
        {
            JedisUtil.push(corpCode + ".ACCOUNT.RESULT", message);
            LogUtil.writeMessage(corpCode, "result", message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 发送账务查询报文
     * 
     * @param corpCode
     * @param message
     */
    public static void sendAccountMessage(String corpCode, String message)
    {
        // Pushes to corpCode.ACCOUNT.SEND and logs under send; getSendMessage reads the trade,
        // query and sync send queues, not this one.
        try
        {
            JedisUtil.push(corpCode + ".ACCOUNT.SEND", message);
            LogUtil.writeMessage(corpCode, "send", message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /***
     * 保存查询信息
     * 
     * @param corpCode
     * @param canalCode
     * @param message
     */
    public static void sendQueryMessage(String corpCode, String canalCode, String billCode,
        String message)
    {
        // The queue depends on the mode: deposit mode uses corpCode.SEND, which
        // synchronSendMessage drains; otherwise manager.canalCode.SEND gathers messages per canal
        // from every corp. The log line goes to the query log, and also to the bill's trade log
        // when billCode is given.
        try
        {
            String queueName = null;
            if (depositFlag)
            {
                queueName = corpCode + ".SEND";
            }
            else
            {
                queueName = "manager." + canalCode + ".SEND";
            }
            
            JedisUtil.push(queueName, message);
            String logInfo = "保存查询交易结果报文到队列" + queueName + ":" + message;
            LogUtil.writeMessage(corpCode, "query", logInfo);
            if (billCode != null)
            {
                LogUtil.writeTrade(corpCode, billCode, logInfo);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /***
     * 保存付款信息
     * 
     * @param corpCode
     * @param canalCode
     * @param message
     */
    public static void sendTradeMessage(String corpCode, String canalCode, String billCode,
        String message)
    {
        // Picks the queue the same way as sendQueryMessage. With a billCode it also logs against
        // the bill and inserts a bill track entry that carries the full payload. A failure in any
        // step is printed and the later steps are skipped.
        try
        {
            String queueName = null;
            if (depositFlag)
            {
                queueName = corpCode + ".SEND";
            }
            else
            {
                queueName = "manager." + canalCode + ".SEND";
            }
            
            JedisUtil.push(queueName, message);
            String logInfo = "保存交易报文到队列" + queueName + ":" + message;
            LogUtil.writeMessage(corpCode, "trade", logInfo);
            if (billCode != null)
            {
                LogUtil.writeTrade(corpCode, billCode, logInfo);
                
                insertBillTrack(null,
                    corpCode,
                    billCode,
                    "付款",
                    "支付信息已生成",
                    message);
                
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /***
     * 发送账务信息消息
     * 
     * @param corpCode
     * @param message
     */
    public static void sendDetailMessage(String corpCode, String message)
    {
        // Always uses corpCode.SEND, whatever the mode.
        try
        {
            JedisUtil.push(corpCode + ".SEND", message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 同步指定机构的报文信息
     * 
     * @param corpCode
     * @return
     */
    public static String getSendMessage(String corpCode)
    {
        // Drains the trade, then query, then sync send queues. The body text of each message is
        // wrapped in a new body, with syncType 1 for trade, 2 for query and none for sync. A later
        // queue is read only while the running total is below batchSize, and each loop may then
        // pop up to batchSize by itself: with batchSize 2000 and 1500 trade messages, the query
        // loop may add up to 2000 more.
        int totalSize = 0;
        StringBuffer messageBuffer = new StringBuffer();
        messageBuffer.append(headInfo);
        
        String message;
        for (int i = 0; i < batchSize; i++)
        {
            message = JedisUtil.pop(corpCode + ".TRADE.SEND");
            if (message == null)
            {
                break;
            }
            
            messageBuffer.append("<body><syncType>1</syncType>");
            messageBuffer.append(XmlUtil.splitValue(message, "<body>", "</body>"));
            messageBuffer.append("</body>");
            totalSize++;
        }
        
        if (totalSize < batchSize)
        {
            for (int i = 0; i < batchSize; i++)
            {
                message = JedisUtil.pop(corpCode + ".QUERY.SEND");
                if (message == null)
                {
                    break;
                }
                
                messageBuffer.append("<body><syncType>2</syncType>");
                messageBuffer.append(XmlUtil.splitValue(message, "<body>", "</body>"));
                messageBuffer.append("</body>");
                totalSize++;
            }
        }
        
        if (totalSize < batchSize)
        {
            for (int i = 0; i < batchSize; i++)
            {
                message = JedisUtil.pop(corpCode + ".SYNC.SEND");
                if (message == null)
                {
                    break;
                }
                
                messageBuffer.append("<body>");
                messageBuffer.append(XmlUtil.splitValue(message, "<body>", "</body>"));
                messageBuffer.append("</body>");
                totalSize++;
            }
        }
        
        // Null means no pending messages, so a non-null result always holds at least one body
        // after headInfo.
        if (totalSize == 0)
        {
            return null;
        }
        
        return messageBuffer.toString();
    }
    
    public static String getAllocateCacheName()
    {
        // Returns the name including any manager_ prefix, so the value matches the current mode
        // only after initConfig has run.
        return allocateCacheName;
    }
    
    public static String getExectimeCacheName()
    {
        return exectimeCacheName;
    }
    
    public static boolean isDepositFlag()
    {
        return depositFlag;
    }
    
    public static double getBankSettleMoney()
    {
        return bankSettleMoney;
    }
    
    public static int getBankSettleBegin()
    {
        return bankSettleBegin;
    }
    
    public static int getBankSettleEnd()
    {
        return bankSettleEnd;
    }
    
    public static Date getCurrentUpgradeTime()
    {
        // Null until initCorpInfo finds version info.
        return currentUpgradeTime;
    }
    
    public static String getCorpCacheName()
    {
        return corpCacheName;
    }
}
