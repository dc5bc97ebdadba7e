/*
 * Checks the JSON that EventUploadTask posts, with a MockWebServer acting as the log server. setUp
 * fixes the Android ID and points NetManager at the mock's /log path with channel ch-7. upload
 * dispatches the task on WorkStation, waits up to ten seconds for the request, checks the content
 * type and the outer envelope, and returns the inner data object. tearDown clears the shared token
 * so that the logged-in test cannot leak into the anonymous one.
 */
package com.zendarel.game.tvsdk.core;

import android.app.Application;
import android.provider.Settings;

import com.zendarel.game.tvsdk.TvGameManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EventUploadTaskTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "box-42");
        server.start();
        NetManager.init(app, "ch-7", server.url("/log").toString());
    }

    @After
    public void tearDown() throws Exception {
        TvGameManager.getInstance().setToken(null);
        server.shutdown();
    }

    private JSONObject upload(EventUploadTask task) throws Exception {
        // MockWebServer answers requests from its queue in order, so each upload needs its own
        // queued response.
        server.enqueue(new MockResponse());
        WorkStation.getInstance().dispatch(task);
        // takeRequest returns null after the timeout, so a lost upload surfaces on the next line
        // as a NullPointerException rather than as an assertion message.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        JSONObject json = new JSONObject(request.getBody().readUtf8());
        assertEquals("buriedPointEventHandler", json.getString("eventName"));
        assertEquals("logToBi", json.getString("handleMethod"));
        return json.getJSONObject("data");
    }

    @Test
    public void loggedInEventReachesLogServer() throws Exception {
        TvGameManager.getInstance().setToken("token-1");
        JSONObject data = upload(new EventUploadTask(EventUploadTask.EVENT_TYPE_CLICK, "zone-3",
                "game", "content-9", "Racer", "0"));
        assertEquals("1", data.getString("opType"));
        assertEquals("zone-3", data.getString("zoneId"));
        assertEquals("content-9", data.getString("contentId"));
        assertEquals("ch-7", data.getString("channel"));
        assertEquals("box-42", data.getString("deviceId"));
        // 320x470 is the width x height that Robolectric's default display reports.
        assertEquals("320x470", data.getString("device_resolution"));
        // A set token is expected to give userType 3 and login_type 7 and to be sent as msisdn;
        // the anonymous test below expects 2, 6 and an empty msisdn.
        assertEquals("3", data.getString("userType"));
        assertEquals("7", data.getString("login_type"));
        assertEquals("token-1", data.getString("msisdn"));
        assertEquals("0", data.getString("logType"));
    }

    @Test
    public void anonymousEventWithoutZone() throws Exception {
        JSONObject data = upload(new EventUploadTask(EventUploadTask.EVENT_TYPE_STAY, null,
                null, null, null, "30"));
        // With all optional fields null and no token, the fields below are expected as empty
        // strings rather than being dropped or sent as null.
        assertEquals("2", data.getString("userType"));
        assertEquals("6", data.getString("login_type"));
        assertEquals("", data.getString("msisdn"));
        assertEquals("", data.getString("zoneId"));
        assertEquals("", data.getString("logType"));
    }
}
