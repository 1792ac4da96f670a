package com.renrimex.blockchain;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import backend.BackendServer;
import cn.jiguang.verifysdk.api.JVerificationInterface;

/**
 * Runs the backend stand-in once for all tests, before the app is created: the app reads the
 * server setting (Config) once, when it first loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
        }
    }

    /**
     * One-tap verify is unavailable unless the test itself sets an answer: the stand-in's setting
     * would otherwise outlive the test that made it.
     */
    @Before
    public void refuseVerify() {
        JVerificationInterface.setAnswer(false, 0, null, null);
    }

    /**
     * Lets the app's requests reach the server and their callbacks run on the main thread.
     */
    protected static void awaitServer() {
        for (int i = 0; i < 50; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
