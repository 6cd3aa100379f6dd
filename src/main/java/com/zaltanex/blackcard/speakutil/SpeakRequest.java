/*
 * Builds JSON payloads from stored channel and device data, then either forwards them to the React
 * Native bridge or posts them to the "/collect/error" endpoint. sendEventToRN wraps event fields
 * in a type/data envelope and sends it through the transfer module. sendEventLog and the
 * doSocketResult overloads build an error record with level, category, caller file and line and a
 * map of stack frames, then post it. The shorter doSocketResult overloads fill in defaults, an
 * empty message and level "info", before reaching the four-argument version.
 */
package com.zaltanex.blackcard.speakutil;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.zaltanex.blackcard.MainApplication;
import com.zaltanex.blackcard.http.HttpManager;
import com.zaltanex.blackcard.http.HttpResult;
import com.zaltanex.blackcard.util.DeviceUtils;
import com.zaltanex.blackcard.util.PreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *错误日志上传
 */
public class SpeakRequest {

    /**
     * Nothing is sent when the transfer module is null, so the event is dropped without notice.
     * Fields are copied from jsonObject only when it is non-null, while voice_url and device_type
     * are always added.
     */
    public static void sendEventToRN(String type, String event_type, JSONObject jsonObject,List<String> voice_url) {
        if (MainApplication.getTransferPackage().transferModule!=null) {
            JSONObject dataJsonObject = new JSONObject();
            dataJsonObject.put("event_type", event_type);
            dataJsonObject.put("channel_list", PreferenceUtil.getChannel_list_full());
            if (jsonObject != null) {
                dataJsonObject.put("socket_content", jsonObject.getJSONObject("socket_content"));
                dataJsonObject.put("play_content", jsonObject.getString("play_content"));//播报的语音
                dataJsonObject.put("order_id", jsonObject.getString("order_id"));
                dataJsonObject.put("socket_event_type", jsonObject.getString("socket_event_type"));
            }
            dataJsonObject.put("voice_url", voice_url);//voice_url
            dataJsonObject.put("device_type", "android");

            JSONObject msgObj = new JSONObject();
            msgObj.put("type", type);
            msgObj.put("data", dataJsonObject);
            MainApplication.getTransferPackage().transferModule.sendMsgToRN("rn_native", msgObj.toString());
        }
    }

    /**
     * data is read before any check, so it must be non-null, and method must be non-null for the
     * equals test below.
     */
    public static void sendEventLog(String method,String level,String category,JSONObject data){
        JSONObject log = new JSONObject();

        log.put("err_msg", data.get("err_msg"));

        log.put("shop_id", PreferenceUtil.getChannel_list());
        log.put("device_id", DeviceUtils.getUniqueId(MainApplication.getInstance()));
        log.put("channel_list", PreferenceUtil.getChannel_list_full());
        log.put("channel_list_qp", "");
        log.put("is_black_vip", PreferenceUtil.getGroupType().equals("scan_pay"));
        log.put("version", AppUtils.getAppVersionName());
        log.put("device_info", Build.DEVICE);

        // 区分事件来源，发调用地方
        if (method.equals("player")) {
            log.put("play_content", data.get("play_content"));
            log.put("order_id", data.get("order_id"));
            log.put("socket_event_type", "");
            log.put("socket_content", null);
            log.put("voice_url", data.get("voice_url"));
        } else {
            log.put("socket_event_type", data.get("socket_event_type"));
            log.put("socket_content", data.get("socket_content"));
        }

        // Each key joins the frame index and file name, for example "2:MainActivity.java" mapped
        // to "57". The index keeps a file that appears at several depths from overwriting its own
        // entry. Frame 0 is this method, so the loop skips it.
        Map<String,String> traces = new HashMap<>(); // 回溯调用路径
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        int length = stacks.length;
        // 从 1 开始，跳过当前方法
        for (int i = 1; i < length; i++) {
            // 调用链路写入 Map 中
            traces.put(i + ":" + stacks[i].getFileName(), stacks[i].getLineNumber()+"");
        }

        JSONObject errData = new JSONObject(); // 错误日志固定结构
        errData.put("project", "syb.app"); // 默认写 app 项目名
        // 定义日志类型
        errData.put("level", level);
        errData.put("category", category); // 日志标签
        // Frame 1 is the direct caller of sendEventLog. With no frame past 0, file and line are
        // empty strings.
        errData.put("file", length > 1 ? stacks[1].getFileName() : ""); // 写方法调用处的文件名
        errData.put("line", length > 1 ? stacks[1].getLineNumber()+"" : ""); // 写方法调用处的行号
        errData.put("message", log); // 错误信息
        errData.put("traces", traces); // 错误调用路径
        errData.put("xdebug", "1");

        // Both callbacks are empty, so the response and any send failure are ignored.
        new HttpManager("/collect/error", null, new HttpResult() {
            @Override
            public void onNext(String str, String url) {

            }

            @Override
            public void onError() {

            }
        }).doPost(errData.toJSONString());
    }

    public static void doSocketResult (String data,String type) {
        doSocketResult(data,type,"");
    }

    public static void doSocketResult (String data,String type,String msg) {
        doSocketResult(data,type,msg,"info");
    }

    public static void doSocketResult (String data,String type,String msg,String level) {
        String channel_list = PreferenceUtil.getChannel_list_full();

        String socket_host = PreferenceUtil.getSocketHost();

        // 当前没有绑定商户，不保存日志
        if (TextUtils.isEmpty(channel_list)) {
            // Returns before any stack or JSON work when no channel list is stored.
            return;
        }

        Map<String,String> traces = new HashMap<>(); // 回溯调用路径
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        int length = stacks.length;
        // 从 1 开始，跳过当前方法
        for (int i = 1; i < length; i++) {
            // 调用链路写入 Map 中
            traces.put(i + ":" + stacks[i].getFileName(), stacks[i].getLineNumber()+"");
        }
        // Skips frames that belong to SpeakRequest so file and line point outside this class. A
        // call to the two-argument overload from X has this method at 0, the three-argument
        // overload at 1, the two-argument one at 2 and X at 3, so caller ends at 3. The traces map
        // above still includes those overload frames.
        int caller = 1;
        while (caller < length && stacks[caller].getClassName().equals(SpeakRequest.class.getName())) {
            caller++;
        }

        // With data "connect", msg "fail" and type "ws", category is "connect.fail.ws". An empty
        // msg gives "connect.ws". sendMsg joins the three parts with spaces even when some are
        // empty, giving "connect  ws".
        String category = data;
        if (!TextUtils.isEmpty(msg)) {
            category += "." + msg;
        }
        if (!TextUtils.isEmpty(type)) {
            category += "." + type;
        }

        String sendMsg = data + " " + msg + " " + type;

        JSONObject log = new JSONObject();
        log.put("err_msg", sendMsg);
        log.put("channel_list", channel_list);
        // The stored host is used as a format string with "/collect/error" as its argument. The
        // path only appears if the host contains a matching placeholder.
        log.put("socket_host", String.format(socket_host,"/collect/error"));
        log.put("socket_content", sendMsg);

        JSONObject errData = new JSONObject(); // 错误日志固定结构

        // Only these records carry type "sys_log". The record built by sendEventLog has no type
        // field.
        errData.put("type", "sys_log");
        errData.put("project", "syb.app"); // 默认写 app 项目名
        // 定义日志类型
        errData.put("level", level);
        errData.put("category", category); // 日志标签
        errData.put("file", length > caller ? stacks[caller].getFileName() : ""); // 写方法调用处的文件名
        errData.put("line", length > caller ? stacks[caller].getLineNumber()+"" : ""); // 写方法调用处的行号
        errData.put("message", log); // 错误信息
        errData.put("traces", traces); // 错误调用路径
        errData.put("xdebug", "1");

        new HttpManager("/collect/error", null, new HttpResult() {
            @Override
            public void onNext(String str, String url) {

            }

            @Override
            public void onError() {

            }
        }).doPost(errData.toJSONString());
    }
}
