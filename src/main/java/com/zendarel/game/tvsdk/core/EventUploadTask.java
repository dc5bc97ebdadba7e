/*
 * Builds one analytics event as JSON and posts it as a log request when run. A constructor fixes
 * the event's core fields, and the optional setters return this so extra fields can be chained
 * before the task goes to an executor. run() gathers device, network and login details from
 * TvGameManager, NetManager and Utilities at the moment it executes. The event fields sit in a
 * data object under a fixed event name and handle method, and the response is closed without being
 * read.
 */
package com.zendarel.game.tvsdk.core;

import android.text.TextUtils;

import com.zendarel.game.tvsdk.TvGameManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 上传遥测数据
 */
public class EventUploadTask implements Runnable {

    private String opType;
    private String zoneId;
    private String contentType;
    private String contentId;
    private String contentName;
    private String zoneType;
    private String stayTime;
    private String epgPageType;
    private String gameIdAndName;
    private String specialIdAndName;
    private String turnPayType;
    /**
     * Codes for opType; a caller picks one and passes it to a constructor.
     */
    public static String EVENT_TYPE_CLICK = "1";
    public static String EVENT_TYPE_SELECT = "2";
    public static String EVENT_TYPE_STAY = "3";
    public static String EVENT_TYPE_START = "4";
    public static String EVENT_TYPE_VISIT = "5";

    /**
     * Page ids passed as zone values; APP_START_PAGE_ID and APP_STAY_ID share the value "11".
     */
    public static String MINE_PAGE_ID = "1";// 我的
    public static String RECOMMEND_PAGE_ID = "2";// 推荐
    public static String GAME_PAGE_ID = "3";// 游戏
    public static String VIDEO_PAGE_ID = "4";// 视频
    public static String MEMBER_PAGE_ID = "5";// 会员
    public static String VIDEOPLAY_PAGE_ID = "9";// 视频播放
    public static String GAME_DETAIL_PAGE_ID = "10";// 游戏详情

    public static String APP_START_PAGE_ID = "11";//tv启动
    public static String GAME_THEME_PAGE_ID = "12";//游戏主题

    public static String VIDEO_THEME_PAGE_ID = "13";//视频主题

    public static String TAG_PAGE_ID = "20";

    public static String SEARCH_PAGE_ID = "6";//搜索
    public static String PERIPHERAL_PAGE_ID = "16";//游戏外设
    public static String APP_STAY_ID = "11";

    /**
     * Generated once when the class loads: a random UUID with its dashes removed, 32 hex
     * characters, sent as client_type on every event until the process restarts.
     */
    public static String clientType = UUID.randomUUID().toString().trim().replaceAll("-", "");

    private String perName = "";// 推荐页面专用字段

    private String mPassId = "";
    private String mMsisdn = "";
    private String mStarttime = "";
    private String mDownloadStatus = "";// 下载状态

    private String templet_style = "";
    private String zone_name = "";

    private String monitorLog = "";


    public EventUploadTask(String opType, String zoneId, String contentType,
                           String contentId, String contentName,
                           String stayTime) {

        // Every constructor copies zoneId into zoneType as well.
        this.opType = opType;
        this.zoneId = zoneId;
        this.zoneType = zoneId;
        this.contentType = contentType;
        this.contentId = contentId;
        this.contentName = contentName;
        this.stayTime = stayTime;
    }

    /**
     * The only constructor that sets perName; stayTime stays null and is sent as an empty string.
     */
    public EventUploadTask(String opType, String zoneId, String contentType,
                           String contentId, String contentName,
                           String perName, int flag) {

        this.opType = opType;
        this.zoneId = zoneId;
        this.zoneType = zoneId;
        this.contentType = contentType;
        this.contentId = contentId;
        this.contentName = contentName;
        this.perName = perName;
    }

    public EventUploadTask(String opType, String zoneId,
                           String contentType, String contentId, String contentName,
                           String templet_style, String stayTime) {
        this.opType = opType;
        this.zoneId = zoneId;
        this.zoneType = zoneId;
        this.contentType = contentType;
        this.contentId = contentId;
        this.contentName = contentName;
        this.templet_style = templet_style;
        this.stayTime = stayTime;
    }

    /**
     * Fields a constructor does not take keep their defaults: empty strings for the fields
     * initialised at declaration, null for the rest.
     */
    public EventUploadTask(String opType, String zoneId,
                           String contentType, String contentId, String contentName,
                           String templet_style, String zone_name, String stayTime) {
        this.opType = opType;
        this.zoneId = zoneId;
        this.zoneType = zoneId;
        this.contentType = contentType;
        this.contentId = contentId;
        this.contentName = contentName;
        this.templet_style = templet_style;
        this.zone_name = zone_name;
        this.stayTime = stayTime;
    }

    public EventUploadTask setmDownloadStatus(String mDownloadStatus) {
        this.mDownloadStatus = mDownloadStatus;
        return this;
    }

    /**
     * Passing false leaves any earlier value in place rather than clearing it.
     */
    public EventUploadTask setEpgPageType(boolean isEpg) {
        if (isEpg) {
            this.epgPageType = "1";
        }
        return this;
    }

    public EventUploadTask setEpgPageType(String epgPageType) {
        this.epgPageType = epgPageType;
        return this;
    }

    public EventUploadTask setGameIdAndName(String gameIdAndName) {
        this.gameIdAndName = gameIdAndName;
        return this;
    }

    public EventUploadTask setSpecialIdAndName(String specialIdAndName) {
        this.specialIdAndName = specialIdAndName;
        return this;
    }

    public EventUploadTask setTurnPayType(String turnPayType) {
        this.turnPayType = turnPayType;
        return this;
    }

    public EventUploadTask setPassId(String passId) {
        this.mPassId = passId;
        return this;
    }

    public EventUploadTask setMsisdn(String msisdn) {
        this.mMsisdn = msisdn;
        return this;
    }

    public EventUploadTask setStarttime(String starttime) {
        this.mStarttime = starttime;
        return this;
    }

    @Override
    public void run() {
        String msisdn = "";

        // The token, not the value given to setMsisdn, fills the msisdn field; a missing token
        // leaves it empty, which also marks the user as anonymous below.
        if (TvGameManager.getInstance().getToken() != null) {
            msisdn = TvGameManager.getInstance().getToken();
        }
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("eventName", "buriedPointEventHandler");
            jsonobj.put("handleMethod", "logToBi");
            JSONObject dataObj = new JSONObject();
            // The time is formatted when the task runs, not when it was built, so a queued task
            // reports its run time.
            dataObj.put("op_time", getYearMonthDay(System.currentTimeMillis()));
            dataObj.put("opType", opType);
            dataObj.put("channel", NetManager.getChannel());
            dataObj.put("boxBrand", android.os.Build.BRAND);
            dataObj.put("boxType", android.os.Build.MODEL);
            dataObj.put("boxnumber", "");
            dataObj.put("boxChipType", android.os.Build.PRODUCT);
            dataObj.put("version", "1.0.3.4");

            String userType = "2";//匿名用户为2,有token时为3
            String login_type = "6"; // 未登录发送 6 登录了发 7
            if (!TextUtils.isEmpty(msisdn)) {
                userType = "3";
                login_type = "7";
            }
            dataObj.put("userType", userType);
            dataObj.put("msisdn", msisdn);
            dataObj.put("deviceId", NetManager.getDEVICE_ID());
            dataObj.put("passId", mPassId);

            // Nullable core fields are sent as empty strings so these keys are always present.
            dataObj.put("zoneId", zoneId == null ? "" : zoneId);
            dataObj.put("stayTime", stayTime == null ? "" : stayTime);

            dataObj.put("contentType", contentType == null ? "" : contentType);
            dataObj.put("contentId", contentId == null ? "" : contentId);
            dataObj.put("contentName", contentName == null ? "" : contentName);

            String client_ip = NetManager.IP;
            if (TextUtils.isEmpty(client_ip)) {
                // An empty IP is sent as the literal text "null".
                client_ip = "null";
            }
            dataObj.put("client_ip", client_ip);
            dataObj.put("userua", NetManager.getUA());
            dataObj.put("imeiGamePad", "");
            dataObj.put("clientSource", "3");
            dataObj.put("client_type", clientType);
            dataObj.put("province_code", "0"); // 省份code
            dataObj.put("download_status", mDownloadStatus);// 下载状态

            dataObj.put("templetStyle", templet_style);// 模板风格
            dataObj.put("zoneName", zone_name);// 坑名

            dataObj.put("perName", perName); // 该字段专用于推荐页面

            dataObj.put("login_type", login_type);
            dataObj.put("device_resolution",
                    Utilities.getClientScreen(NetManager.mContext));//分辨率

            // These optional fields are put as they are; org.json removes a key whose value is
            // null, so fields never set through a setter are absent from the payload.
            dataObj.put("epgPageType",
                    epgPageType);
            dataObj.put("gameIdAndName", gameIdAndName);
            dataObj.put("specialIdAndName",
                    specialIdAndName);

            dataObj.put("clientIp", Utilities.getLocalIpAddress(NetManager.mContext));//本机局域网IP
            dataObj.put("mac", NetManager.getLocalMacAddress());

            dataObj.put("turnPayType", turnPayType);
            dataObj.put("playModel", "1");//1单机,2多人

            // logType encodes which of monitorLog and zoneId are non-empty: both gives "2", only
            // monitorLog "1", only zoneId "0", neither an empty string.
            String logType = "";
            if (!Utilities.isEmpty(monitorLog) && !Utilities.isEmpty(zoneId)) {
                logType = "2";
            } else if (!Utilities.isEmpty(monitorLog)) {
                logType = "1";
            } else if (!Utilities.isEmpty(zoneId)) {
                logType = "0";
            }

            dataObj.put("logType", logType);
            dataObj.put("monitorLog", Utilities.isEmpty(monitorLog) ? "" : monitorLog);

            jsonobj.put("data", dataObj);

            // The request is asynchronous; a failure is ignored and a response is only closed to
            // release the connection, so an event that fails to send is not retried.
            NetManager.requestLogData(jsonobj.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getYearMonthDay(long time) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; it uses
        // the default locale and time zone with a 24-hour clock.
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");// 设置日期格式
        return df.format(new Date(time));
    }
}
