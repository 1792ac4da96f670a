/*
 * Drives HttpRequestManager's GET and POST builders against a loopback server and records every
 * ACallback call in order into calls. A call that does not run on the main looper is marked, so a
 * single string comparison checks both the order and the thread. Each request points its baseUrl
 * at the server and is followed by awaitServer before the assertions read what the callbacks
 * stored.
 */
package com.renrimex.common.arch.http;

import android.os.Looper;

import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.feeds.AppConfigResult;
import com.renrimex.blockchain.model.bean.usercenter.LoginResult;
import com.renrimex.blockchain.model.bean.usercenter.UserLoginInfo;
import com.renrimex.blockchain.model.bean.usertask.CoinTotal;
import com.renrimex.common.arch.http.callback.ACallback;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import backend.UserApi;

import static org.junit.Assert.assertEquals;

/**
 * The http layer against the backend stand-in on loopback.
 */
public class HttpRequestManagerTest extends ServerTest {

    /**
     * What a callback was given, in order, and whether each call came on the main thread.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * A main-looper call is stored as its bare name. A call from any other thread gets a suffix,
     * so an expected "[pre, success]" fails if a callback ran off the main thread.
     */
    private void record(String call) {
        calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " off the main thread");
    }

    @Test
    public void getParsesTheReplyIntoTheCallbacksTypeOnTheMainThread() {
        final List<ResponseResult<AppConfigResult>> results = new ArrayList<>();
        HttpRequestManager.GET("/config/tabs", false).baseUrl(server.baseUrl())
                .request(new ACallback<ResponseResult<AppConfigResult>>() {
                    @Override
                    public void onPreSuccess(ResponseResult<AppConfigResult> data) {
                        record("pre");
                    }

                    @Override
                    public void onSuccess(ResponseResult<AppConfigResult> data) {
                        record("success");
                        results.add(data);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        record("fail " + errCode);
                    }
                });
        awaitServer();

        // onPreSuccess must come exactly once and before onSuccess, with no onFail at all.
        assertEquals("[pre, success]", calls.toString());
        assertEquals(ResponseResult.CODE_SUCCESS, results.get(0).getCode());
        // The second bottom tab in the reply has code "32", the same code JPTabBarTest expects
        // after tapping tab 1.
        AppConfigResult.BottomTabItem diamondTab = results.get(0).getData().getBottomTabs().get(1);
        assertEquals("32", diamondTab.getCode());
        assertEquals("钻石", diamondTab.getName());
    }

    /**
     * The form of a POST and the params of a GET reach the server: a phone login by verify token,
     * then that user's coins by guid and token.
     */
    @Test
    public void postSendsItsFormAndGetItsParams() {
        // The token holds +, &, = and non-ASCII characters. It matches the registered phone only
        // if the form encoding carries them through unchanged.
        server.area(UserApi.class).addVerifiedPhone("token+&=验证", "13800138000");
        final List<UserLoginInfo> users = new ArrayList<>();
        HttpRequestManager.POST("/user/login/phone").baseUrl(server.baseUrl())
                .addForm("verify_token", "token+&=验证")
                .request(new ACallback<ResponseResult<LoginResult>>() {
                    @Override
                    public void onSuccess(ResponseResult<LoginResult> data) {
                        // Only a success stores the user. A failure is recorded in calls instead,
                        // where it would also break the later "[coins 1234]" check.
                        users.add(data.getData().getUser_info());
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        record("fail " + errCode + " " + errMsg);
                    }
                });
        awaitServer();
        assertEquals("13800138000", users.get(0).getPhone());

        // Setting this user's coins to 1234 on the server makes the reply value prove that the
        // guid and token parameters reached it and picked this user.
        server.userByGuid(users.get(0).getGuid()).coin = 1234;
        HttpRequestManager.GET("/user/coin/total", false).baseUrl(server.baseUrl())
                .addParam("guid", users.get(0).getGuid())
                .addParam("token", users.get(0).getToken())
                .request(new ACallback<ResponseResult<CoinTotal>>() {
                    @Override
                    public void onSuccess(ResponseResult<CoinTotal> data) {
                        record("coins " + data.getData().getCoin());
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        record("fail " + errCode + " " + errMsg);
                    }
                });
        awaitServer();
        // calls holds only the coin reply, because the login callback records nothing when the
        // login succeeds.
        assertEquals("[coins 1234]", calls.toString());
    }

    /**
     * An http error status, a reply that is not of the callback's type, and no server at all each
     * go to onFail, with the status, -2 and -1.
     */
    @Test
    public void failuresGoToOnFail() throws IOException {
        int closedPort;
        // Port 0 lets the system pick a free loopback port. Closing the socket at the end of the
        // try leaves that port with no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Swapping the port in the base url keeps the same host but aims at the closed port, so
        // the third request cannot connect.
        String noServer = server.baseUrl().replace(":" + server.port(), ":" + closedPort);
        // The urls are expected to fail in this order: an unknown path gives 404, /h5/home gives a
        // reply that does not parse as ResponseResult (-2), and the closed port gives -1.
        for (String url : new String[]{server.baseUrl() + "/no/such/endpoint", server.baseUrl() + "/h5/home",
                noServer + "/config/tabs"}) {
            // The path is empty and the whole url is passed as baseUrl, so every case shares one
            // request shape.
            HttpRequestManager.GET("", false).baseUrl(url).request(new ACallback<ResponseResult<AppConfigResult>>() {
                @Override
                public void onSuccess(ResponseResult<AppConfigResult> data) {
                    record("success");
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    record("fail " + errCode);
                }
            });
            // Awaiting the server after each request keeps the recorded failures in the same order
            // as the urls.
            awaitServer();
        }
        assertEquals("[fail 404, fail -2, fail -1]", calls.toString());
    }
}
