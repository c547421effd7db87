/*
 * Talks to the ad server through Browser's shared client and turns replies into a stored ad list,
 * result maps, a saved file or a version number. Each JSON method puts only its non-null arguments
 * into a map, sends it, reads the whole reply with parseStream() and parses it as UTF-8. Every
 * session is closed in finally, and failures are printed and returned as false, null or -1 rather
 * than thrown. Only findAdAppList changes shared state, by replacing the DataStore ad list and its
 * file copy.
 */
package com.cytario;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.appdiy.system.pojo.AdApp;
import com.norronex.store.DataStore;
import com.norronex.utils.FileUtils;
import com.frame.share.FrameUtils;
import com.frame.share.OtherData;
import com.frame.share.json.Json;
import com.lanvalio.http.client.HttpClient;
import com.lanvalio.http.client.HttpSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Finder {

    /**
     * Sends the optional ids, start and end values plus a reqFlag, parses the reply as a list of
     * AdApp, and publishes that list to DataStore and to its serialized file. Returns true only
     * when a body arrived and all of those steps finished.
     */
    public static boolean findAdAppList(String url, String domain, String
                                                                           encoding, String ids, String start, String
                                                                           end, String reqFlag) {
        HashMap<String, String> ele = new HashMap<String, String>();
        if (ids != null) {
            ele.put("ids", ids);
        }
        if (start != null) {
            ele.put("start", start);
        }
        if (end != null) {
            ele.put("end", end);
        }
        // A null reqFlag falls back to readAdApp, so this key is always sent.
        if (reqFlag != null) {
            ele.put("reqFlag", reqFlag);
        } else {
            ele.put("reqFlag", "readAdApp");
        }
        HttpClient client = Browser.get();
        HttpSession session = client.openSession();
        try {
            // Every session here calls setRedirect(false); gzip is on for the JSON calls and off
            // for the two raw fetches.
            session.setRedirect(false);
            session.setGzip(true);
            String input = Json.getInstance().jsonToStr(ele);
            session.sendJSON(url, input, domain, encoding);
            // A null result skips parsing and falls through to the false return after the session
            // closes.
            byte[] bs = session.parseStream();
            if (bs != null) {
                // The reply is always decoded as UTF-8; the encoding argument is only passed on to
                // sendJSON.
                String html = new String(bs, "utf-8");
                System.out.println("广告列表：" + html);
                List<AdApp> list = (List) FrameUtils.readJSONObject(html, AdApp.class);
                // The in-memory list is replaced before the file is written, so if the write
                // throws, DataStore already holds the new list yet the method returns false.
                DataStore.getInstance().setAdAppList(list);
                FileUtils.saveSerialObjectToFile(list, DataStore.getInstance().getAdAppListFilename());
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            session.close();
        }
        return false;
    }

    /**
     * Sends app, market, install count and device id, each left out when null, and returns the
     * parsed reply map. Returns null when there is no body or any exception occurs.
     */
    public static Map findShowad(String url, String domain, String encoding,
                                 String appId, String appMarketId, String installNum, String imei) {
        HashMap<String, String> ele = new HashMap<String, String>();
        if (appId != null) {
            ele.put("appId", appId);
        }
        if (appMarketId != null) {
            ele.put("appMarketId", appMarketId);
        }
        if (installNum != null) {
            ele.put("installNum", installNum);
        }
        if (imei != null) {
            ele.put("imei", imei);
        }
        HttpClient client = Browser.get();
        HttpSession session = client.openSession();
        try {
            session.setRedirect(false);
            session.setGzip(true);
            String input = Json.getInstance().jsonToStr(ele);
            session.sendJSON(url, input, domain, encoding);
            byte[] bs = session.parseStream();
            if (bs != null) {
                String html = new String(bs, "utf-8");
                return FrameUtils.readJSONMap(html);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            session.close();
        }
        return null;
    }

    /**
     * Same body keys, session setup and result rules as findShowad; only the url the caller passes
     * differs.
     */
    public static Map saveAppInstallNum(String url, String domain, String
                                                                           encoding, String appId, String appMarketId, String installNum,
                                        String imei) {
        HashMap<String, String> ele = new HashMap<String, String>();
        if (appId != null) {
            ele.put("appId", appId);
        }
        if (appMarketId != null) {
            ele.put("appMarketId", appMarketId);
        }
        if (installNum != null) {
            ele.put("installNum", installNum);
        }
        if (imei != null) {
            ele.put("imei", imei);
        }
        HttpClient client = Browser.get();
        HttpSession session = client.openSession();
        try {
            session.setRedirect(false);
            session.setGzip(true);
            String input = Json.getInstance().jsonToStr(ele);
            session.sendJSON(url, input, domain, encoding);
            byte[] bs = session.parseStream();
            if (bs != null) {
                String html = new String(bs, "utf-8");
                return FrameUtils.readJSONMap(html);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            session.close();
        }
        return null;
    }

    /**
     * Like saveAppInstallNum plus an adAppId key; each key is omitted when its argument is null.
     */
    public static Map saveAdDownNum(String url, String domain, String
            encoding, String appId, String appMarketId, String installNum,
                                    String imei, String adAppId) {
        HashMap<String, String> ele = new HashMap<String, String>();
        if (appId != null) {
            ele.put("appId", appId);
        }
        if (adAppId != null) {
            ele.put("adAppId", adAppId);
        }
        if (appMarketId != null) {
            ele.put("appMarketId", appMarketId);
        }
        if (installNum != null) {
            ele.put("installNum", installNum);
        }
        if (imei != null) {
            ele.put("imei", imei);
        }
        HttpClient client = Browser.get();
        HttpSession session = client.openSession();
        try {
            session.setRedirect(false);
            session.setGzip(true);
            String input = Json.getInstance().jsonToStr(ele);
            session.sendJSON(url, input, domain, encoding);
            byte[] bs = session.parseStream();
            if (bs != null) {
                String html = new String(bs, "utf-8");
                return FrameUtils.readJSONMap(html);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            session.close();
        }
        return null;
    }

    /**
     * Sends appId, appMarketId and uninstallStr, skipping nulls, and returns the parsed map or
     * null.
     */
    public static Map saveUninstallNum(String url, String domain, String
                                                                           encoding, String appId, String appMarketId, String uninstallStr) {
        HashMap<String, String> ele = new HashMap<String, String>();
        if (appId != null) {
            ele.put("appId", appId);
        }
        if (appMarketId != null) {
            ele.put("appMarketId", appMarketId);
        }
        if (uninstallStr != null) {
            ele.put("uninstallStr", uninstallStr);
        }
        HttpClient client = Browser.get();
        HttpSession session = client.openSession();
        try {
            session.setRedirect(false);
            session.setGzip(true);
            String input = Json.getInstance().jsonToStr(ele);
            session.sendJSON(url, input, domain, encoding);
            byte[] bs = session.parseStream();
            if (bs != null) {
                String html = new String(bs, "utf-8");
                return FrameUtils.readJSONMap(html);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            session.close();
        }
        return null;
    }

    /**
     * Fetches url without gzip and saves the bytes under the file name
     * FileUtils.getFileNameFromAbs takes from url. Returns the same bytes, or null when there is
     * no body or an error occurs.
     */
    public static byte[] download(String url, String domain, String encoding) {
        HttpClient client = Browser.get();
        HttpSession session = client.openSession();
        try {
            session.setRedirect(false);
            session.setGzip(false);
            session.download(url, domain, encoding);
            byte[] bs = session.parseStream();
            if (bs != null) {
                String fileName = FileUtils.getFileNameFromAbs(url);
                FileUtils.save2(bs, fileName);
                return bs;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            session.close();
        }
        return null;
    }

    /**
     * Expects a plain key=value reply and returns the value as a float; for example, "version=1.5"
     * splits into two parts and yields 1.5.
     */
    public static float checkUpdate(String url, String domain, String encoding) {
        HttpClient client = Browser.get();
        HttpSession session = client.openSession();
        try {
            session.setRedirect(false);
            session.setGzip(false);
            session.download(url, domain, encoding);
            byte[] bs = session.parseStream();
            if (bs != null) {
                String html = new String(bs, "utf-8");
                System.out.println("升级信息：" + html);
                String[] st = html.split("=");
                // Exactly one '=' with text after it is accepted: "a=b=c" gives three parts, and
                // "v=" gives one because split drops the trailing empty part, so both return -1. A
                // non-numeric value throws NumberFormatException, which is caught and also ends at
                // -1.
                if (st != null && st.length == 2) {
                    return Float.valueOf(st[1]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            session.close();
        }
        return -1;
    }

    /**
     * Fills every argument from app state, taking the host from DataStore, the ids from OtherData
     * and the device id from TelephonyManager, then delegates to the full overload.
     */
    public static Map findShowad(Context context) {
        String host = DataStore.getInstance().getHost();
        String url = "http://" + host + "/adConfAjax!FindShowad.do";
        String domain = url;
        String encoding = "utf-8";
        String appId = OtherData.getInstance().getAppId();
        String appMarketId = OtherData.getInstance().getAppMarketId();
        // Always -1 here, so the request carries installNum "-1".
        long installNum = -1;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without the phone-state permission this call throws SecurityException. That happens
        // outside the delegate's try block, so the exception reaches the caller.
        String imei = telephonyManager.getDeviceId();
        return findShowad(url, domain, encoding, appId, appMarketId, installNum + "", imei);
    }

}
