/*
 * Robolectric tests that check what SpeakRequest emits to React Native and uploads as logs, and
 * that HttpManager reports failures through onError. Setup starts a local HTTP server whose
 * /collect/error handler queues each posted body and answers 200, or 500 when the URL has a query.
 * http_host points at this server so uploads can be read back and parsed. ANDROID_ID and the
 * channel preferences are seeded so expected messages carry known values.
 */
package com.zaltanex.blackcard.speakutil;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sun.net.httpserver.HttpServer;
import com.zaltanex.blackcard.MainApplication;
import com.zaltanex.blackcard.http.HttpManager;
import com.zaltanex.blackcard.http.HttpResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SpeakRequestTest {

    /**
     * Bodies are added on the server's handler thread and taken on the test thread, so a blocking
     * queue hands them across.
     */
    private final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
    private HttpServer server;
    private SharedPreferences.Editor settings;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collect/error", exchange -> {
            uploads.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A length of -1 sends no response body; any query string turns the answer into a 500,
            // which tests use to force an error status.
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 500, -1);
            exchange.close();
        });
        server.start();
        // Relies on Robolectric having run MainApplication.onCreate, so the static instance is
        // set.
        MainApplication app = MainApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "id");
        // http_host gets the bound port; the editor is kept so tests can put further keys and
        // apply them later.
        settings = PreferenceManager.getDefaultSharedPreferences(app).edit().putString("channel_list", "shop")
                .putString("channel_list_full", "merchant").putString("http_host", "http://127.0.0.1:" + server.getAddress().getPort());
        settings.apply();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private JSONObject upload() throws InterruptedException {
        // Waits at most ten seconds, so a missing upload gives null instead of blocking forever.
        return JSON.parseObject(uploads.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void sendEventToRNEmitsOnceReactNativeHasTheModule() {
        // Sent before createNativeModules, while the package holds no module; the test expects no
        // throw and no event, since jsCalls index 0 is the next call.
        SpeakRequest.sendEventToRN("speak", "pay", null, null);
        ReactApplicationContext context = new ReactApplicationContext(MainApplication.getInstance());
        MainApplication.getTransferPackage().createNativeModules(context);
        SpeakRequest.sendEventToRN("speak", "pay", JSON.parseObject("{order_id:'7'}"), null);
        SpeakRequest.sendEventToRN("speak", "pay", null, null);

        assertEquals("rn_native", context.jsCalls.get(0)[0]);
        // channel_list is expected to carry the channel_list_full value, merchant, not shop.
        String data = "{type:'speak',data:{event_type:'pay',channel_list:'merchant',device_type:'android'";
        // Both sides are parsed so key order does not matter; order_id from the extra data joins
        // the inner data object.
        assertEquals(JSON.parseObject(data + ",order_id:'7'}}"), JSON.parseObject((String) context.jsCalls.get(0)[1]));
        assertEquals(JSON.parseObject(data + "}}"), JSON.parseObject((String) context.jsCalls.get(1)[1]));
    }

    @Test
    public void sendEventLogUploadsSocketAndPlayerLogs() throws Exception {
        SpeakRequest.sendEventLog("socket", "error", "socket", JSON.parseObject("{err_msg:'e',socket_event_type:'s',play_content:'p'}"));
        JSONObject log = upload();
        assertEquals("error socket", log.getString("level") + " " + log.getString("category"));
        // For a socket log the message keeps err_msg and socket_event_type but not play_content,
        // and adds shop_id from channel_list, device_id from ANDROID_ID and is_black_vip false
        // while group_type is unset.
        assertEquals(JSON.parseObject("{err_msg:'e',shop_id:'shop',device_id:'id',channel_list:'merchant',channel_list_qp:'',version:'1.0',"
                + "device_info:'robolectric',is_black_vip:false,socket_event_type:'s'}"), log.getJSONObject("message"));

        // group_type scan_pay is expected to turn is_black_vip true, and a player log keeps
        // play_content.
        settings.putString("group_type", "scan_pay").apply();
        SpeakRequest.sendEventLog("player", "info", "player", JSON.parseObject("{play_content:'p',socket_event_type:'s'}"));
        JSONObject message = upload().getJSONObject("message");
        assertEquals("true p", message.get("is_black_vip") + " " + message.get("play_content"));
    }

    @Test
    public void doSocketResultUploadsASysLogOnlyWithAMerchant() throws Exception {
        // The %s is expected to be replaced by /collect/error, as socket_host in the message
        // shows.
        settings.putString("socket_host", "ws://socket%s").apply();
        SpeakRequest.doSocketResult("conn", "fail");
        JSONObject log = upload();
        assertEquals("sys_log info conn.fail", log.getString("type") + " " + log.getString("level") + " " + log.getString("category"));
        // err_msg and socket_content both join the two arguments with two spaces.
        assertEquals(JSON.parseObject("{err_msg:'conn  fail',channel_list:'merchant',socket_host:'ws://socket/collect/error',socket_content:'conn  fail'}"),
                log.getJSONObject("message"));

        settings.putString("channel_list_full", "").apply();
        SpeakRequest.doSocketResult("conn", "fail");
        // With channel_list_full empty no upload is expected; a null after one second counts as
        // none.
        assertNull(uploads.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void httpManagerReportsErrorStatusAndRefusedConnectionToOnError() throws Exception {
        BlockingQueue<String> outcome = new LinkedBlockingQueue<>();
        HttpResult result = new HttpResult() {
            public void onNext(String str, String url) {
                outcome.add(url);
            }

            public void onError() {
                outcome.add("error");
            }
        };
        // The query makes the server answer 500, which must reach onError.
        new HttpManager("/collect/error?fail", null, result).doPost("{}");
        assertEquals("error", outcome.poll(10, TimeUnit.SECONDS));
        // With the server stopped the connection is refused, an IOException, which must also reach
        // onError.
        server.stop(0);
        new HttpManager("/collect/error", null, result).doPost("{}");
        assertEquals("error", outcome.poll(10, TimeUnit.SECONDS));
    }
}
