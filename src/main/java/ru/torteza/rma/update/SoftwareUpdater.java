/*
 * Runs as a background thread that periodically fetches a list.xml manifest from the update
 * server. It compares each listed file's CRC32 with the copy under the application's update
 * directory and downloads the files that are missing or differ. Permission comes from the
 * connector: onHeader sets canUpdate from a header flag, and setReferences supplies the URL and
 * credentials. Consent, progress and errors go through the UpdateListener. Once the manifest
 * matches every local file after downloading, an updated.ready flag file is created in the
 * application home.
 */
package ru.torteza.rma.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import rmai18n.LocBundle;

import ru.torteza.rma.connector.HeaderListener;
import ru.torteza.rma.connector.model.Header;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.utils.FileUtil;
import ru.torteza.rma.utils.FileUtilException;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.rma.utils.ThreadUtil;

public class SoftwareUpdater implements Runnable, HeaderListener {

    /**
     * Null until the first header arrives; run skips every check while it is null or false.
     */
    private Boolean canUpdate;
    private Logger log = Logger.getLogger("update");
    /**
     * Time of the last attempt; null forces an attempt on the next pass.
     */
    private Date lastCheck;
    private String updateUrl;
    private String updateLogin;
    private String updatePassword;
    private UpdateListener updateListener;

    public SoftwareUpdater() {
        log.setAdditivity(false);
    }

    public void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    /**
     * These delegates call updateListener directly, so it must be set before run reaches a
     * download.
     */
    private boolean onStartDownload(long size) {
        return updateListener.onStartDownload(size);
    }

    private void onProgress(String name, long size) {
        updateListener.onProgress(name, size);
    }

    private boolean onError(String e) {
        return updateListener.onError(e);
    }

    private void onSuccess() {
        updateListener.onSuccess();
    }

    public void setReferences(References ref) {
        updateUrl = ref.getUpdateUrl();
        updateLogin = ref.getUpdateLogin();
        updatePassword = ref.getUpdatePassword();
    }

    @Override
    public void run() {
        log.info(LocBundle.getMessageLog("rma.update.startth"));
        // Waits one minute after start before the first check.
        ThreadUtil.sleep(1000 * 60);
        // Interval between checks in hours: 3 normally, 1 after a failed manifest download or an
        // incomplete update.
        int hours = 3;
        checkLoop:
        while (!Thread.currentThread().isInterrupted()) {
            if (canUpdate != null && canUpdate) {
                // With hours = 3, an attempt is made once more than 10,800,000 ms have passed
                // since lastCheck.
                if (lastCheck == null || (new java.util.Date().getTime() - lastCheck.getTime()) > hours * 3600000L) {
                    try {
                        File updateDir = new File(PathUtils.getAppHome() + "/update");
                        File flag = new File(PathUtils.getAppHome() + File.separator + "updated.ready");
                        FileUtil.checkDir(updateDir.getAbsolutePath());
                        File listFile = new File(updateDir, "list.xml");
                        // The old manifest is removed first, so downloadFile sees a zero-length
                        // file and requests the manifest from byte zero rather than with a Range
                        // header.
                        listFile.delete();
                        // Set before the attempt, so even a failed attempt waits the full interval
                        // unless lastCheck is cleared below.
                        lastCheck = new java.util.Date();
                        if (canUpdate) {
                            if (updateUrl != null && updateUrl.length() > 0) {
                                // updateUrl "srv/upd" yields "srv/upd/rma/list.xml", and
                                // "srv/upd/" yields the same without a doubled slash.
                                String vPath = "rma/";
                                if (!updateUrl.endsWith("/")) {
                                    vPath = "/" + vPath;
                                }
                                String listingUrl = updateUrl + vPath + "list.xml";
                                log.info(LocBundle.getMessageLog("rma.update.downldlist") + " " + listingUrl);
                                // downloadFile returns null on success and an error message
                                // otherwise.
                                if (downloadFile(listingUrl, updateLogin, updatePassword, listFile, null, 0) == null) {
                                    List<UpdateFile> downloadList = getDownloadList(updateDir, listFile);
                                    if (downloadList != null && downloadList.size() > 0) {
                                        // Total bytes of all needed files; this total is offered
                                        // to the listener, which may decline the download.
                                        long size = 0;
                                        for (UpdateFile updateFile : downloadList) {
                                            size += updateFile.getSize();
                                        }
                                        if (onStartDownload(size)) {
                                            size = 0;
                                            // Because firstTime stays true for the whole loop,
                                            // each existing target file is deleted and fetched
                                            // whole rather than resumed.
                                            boolean firstTime = true;
                                            log.info(LocBundle.getMessageLog("rma.update.needtodown") + " " + downloadList);
                                            // size accumulates the bytes of completed files and
                                            // serves as the base offset for the progress reported
                                            // inside downloadFile.
                                            for (UpdateFile uf : downloadList) {
                                                onProgress(uf.getName(), size);
                                                // проверяем файл на месте ли он вообще
                                                File destFile = new File(updateDir, uf.getName());
                                                try {
                                                    // Names come from the manifest, so a name that
                                                    // resolves outside updateDir, for example through
                                                    // .., is skipped.
                                                    if (!isInsideDir(updateDir, destFile)) {
                                                        log.error("File is outside the update directory: " + uf.getName());
                                                        continue;
                                                    }
                                                    if (destFile.exists() == false) {
                                                        FileUtil.mkParentDirs(destFile);
                                                    } else if (firstTime) {
                                                        destFile.delete();
                                                    }
                                                } catch (FileUtilException fue) {
                                                    log.error(fue.getMessage(), fue);
                                                    continue;
                                                } catch (IOException ioe) {
                                                    log.error(ioe.getMessage(), ioe);
                                                    continue;
                                                }
                                                log.info(LocBundle.getMessageLog("rma.update.downldfile") + " " + destFile.getName());
                                                String res = null;
                                                log.info(LocBundle.getMessageLog("rma.adv.result") + " " + (res = downloadFile(updateUrl + vPath + uf.getName(), updateLogin, updatePassword, destFile, uf.getName(), size)));
                                                if (res == null) {
                                                    size += uf.getSize();
                                                    onProgress(uf.getName(), size);
                                                } else {
                                                    // If the listener asks for a retry, lastCheck is
                                                    // cleared and the outer loop restarts at once,
                                                    // skipping the one-minute sleep, so the manifest is
                                                    // fetched again immediately. Otherwise the remaining
                                                    // files are abandoned.
                                                    if (onError(res)) {
                                                        lastCheck = null;
                                                        continue checkLoop;
                                                    } else {
                                                        break;
                                                    }
                                                }
                                            }
                                            // Re-reading the manifest verifies every file by CRC;
                                            // a null or non-empty result means the update is
                                            // incomplete.
                                            downloadList = getDownloadList(updateDir, listFile);
                                            if (downloadList == null || downloadList.size() > 0) {
                                                log.error(LocBundle.getMessageLog("rma.update.aupdateerr"));
                                                hours = 1;
                                                // The listener's answer is ignored here; the retry
                                                // comes after one hour.
                                                onError(LocBundle.getMessageLog("rma.update.ntallfiles"));
                                            } else {
                                                log.info(LocBundle.getMessageLog("rma.update.succ"));
                                                // The flag file in the application home marks a
                                                // complete update.
                                                flag.createNewFile();
                                                listFile.delete();
                                                hours = 3;
                                                onSuccess();
                                            }
                                        } else {
                                            log.info(LocBundle.getMessageLog("rma.update.disagry"));
                                        }
                                    }
                                    listFile.delete();
                                } else {
                                    log.error(LocBundle.getMessageLog("rma.update.downldlisterr"));
                                    hours = 1;
                                }
                            } else {
                                log.error(LocBundle.getMessageLog("rma.update.nourl") + " " + updateUrl);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception ends this attempt, and since lastCheck is already set, the
                        // next try waits the full interval.
                        log.error(LocBundle.getMessageLog("rma.update.exception"), e);
                    }
                }
            }
            ThreadUtil.sleep(1000 * 60);// 1 минута
        }
        log.info(LocBundle.getMessageLog("rma.agent.stopth"));
    }

    /**
     * Returns the manifest entries (children of the root with name, crc and size attributes) whose
     * file is missing or whose CRC32 differs. An empty list means every file matches. Null means
     * the manifest could not be read or a number failed to parse.
     */
    private List<UpdateFile> getDownloadList(File updateDir, File listFile) {
        List<UpdateFile> result = new ArrayList<UpdateFile>();
        try {
            SAXReader reader = new SAXReader();
            Document document = reader.read(listFile);
            Element root = document.getRootElement();
            for (Iterator i = root.elementIterator(); i.hasNext();) {
                Element element = (Element) i.next();
                if (new java.io.File(updateDir, element.valueOf("@name")).exists() && Long.parseLong(element.valueOf("@crc")) == calculateChecksum(new java.io.File(updateDir, element.valueOf("@name")))) {
                    // ничего не делалем
                    continue;
                }
                result.add(new UpdateFile(element.valueOf("@name"), Long.parseLong(element.valueOf("@size"))));
            }
        } catch (Exception e) {
            log.error(LocBundle.getMessageLog("rma.update.readlisterr"), e);
            return null;
        }
        return result;
    }

    /**
     * Fetches url into saveFile, appending to it. Returns null on success, or a localized message
     * for a connection failure, a status other than 200 or 206, or a read error. If saveFile
     * already holds bytes, a Range header asks only for the rest.
     */
    private String downloadFile(String url, String login, String password, File saveFile, String name, long size) {
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        int code = 0;
        int cnt = 0;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(40000);
            if (conn instanceof HttpsURLConnection) {
                makeEasySSL((HttpsURLConnection) conn);
            }
            if (saveFile.length() > 0) {
                // A 500-byte partial file sends Range: bytes=500-.
                conn.setRequestProperty("Range", "bytes=" + saveFile.length() + "-");
            }
            // Basic authentication is sent only when login is non-empty and password is non-null;
            // the credentials are encoded with the platform default charset.
            if (login != null && password != null && login.length() > 0) {
                String authorization = login + ":" + password;
                String encodedAuthorization = new String(Base64.encodeBase64(authorization.getBytes()));
                conn.setRequestProperty("Authorization", "Basic " + encodedAuthorization);
            }

            code = conn.getResponseCode();
            log.info("-- code = " + code);
            log.info("-- message = " + conn.getResponseMessage());
            log.info("-- header = " + conn.getHeaderFields());
        } catch (IOException e) {
            log.error(LocBundle.getMessageLog("rma.update.connerr") + " " + url, e);
            if (conn != null) {
                conn.disconnect();
            }
            return LocBundle.getMessageLog("rma.update.connerr") + " " + url;
        }
        if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
            try {
                is = conn.getInputStream();
                fos = new FileOutputStream(saveFile, true); // append = true
                byte[] buf = new byte[10];
                int len = 0;
                while ((len = is.read(buf)) >= 0) {
                    fos.write(buf, 0, len);
                    cnt += len;
                    if (name != null) {
                        // Progress is reported as the bytes of earlier files plus the bytes read
                        // so far for this one. The manifest download passes a null name and so
                        // reports nothing.
                        this.onProgress(name, size + cnt);
                    }
                }
            } catch (Exception e) {
                log.error(MessageFormat.format(LocBundle.getMessageLog("rma.update.downerr"), url, cnt), e);
                conn.disconnect();
                return MessageFormat.format(LocBundle.getMessageLog("rma.update.downerr"), url, cnt) + ", " + e.getMessage();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            log.error(MessageFormat.format(LocBundle.getMessageLog("rma.update.cantdwnldfile"), url, code));
            conn.disconnect();
            return MessageFormat.format(LocBundle.getMessageLog("rma.update.cantdwnldfile"), url, code);
        }
        if (conn != null) {
            conn.disconnect();
        }
        return null;
    }

    /**
     * Canonical paths resolve .. and links. The trailing separator keeps a sibling such as update2
     * from matching the prefix of update.
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * CRC32 of the whole file, read in 1 KB chunks. Returns 0 if the file cannot be read, and
     * getDownloadList compares that value against the manifest.
     */
    private long calculateChecksum(File file) {
        FileInputStream fis = null;
        try {
            CRC32 cs = new CRC32();
            cs.reset();
            fis = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = fis.read(buf)) >= 0) {
                cs.update(buf, 0, len);
            }
            fis.close();
            return cs.getValue();
        } catch (Exception ex) {
            log.error(LocBundle.getMessageLog("rma.update.calccrcerr"), ex);
            return 0;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Installs a socket factory from a fresh context; any failure is swallowed and the connection
     * keeps its default factory.
     */
    private void makeEasySSL(HttpsURLConnection conn) {
        // default trust managers and hostname verification are used
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            conn.setSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
        }
    }

    @Override
    public void onHeader(Header header) {
        // A nonzero FLAG_UPDATE bit enables updating; the flag is logged only when it first
        // arrives or changes.
        boolean newCanUpdate = ((header.getFlags() & Header.FLAG_UPDATE) > 0);
        if (canUpdate == null || newCanUpdate != canUpdate) {
            log.info(LocBundle.getMessageLog("rma.update.flgch") + " " + newCanUpdate);
            canUpdate = newCanUpdate;
        }
    }
}
