/*
 * Base for the app's Robolectric tests, which talk to the BackendServer through the app's own HTTP
 * code. Setup resets static state a test would otherwise inherit and records each activity the
 * test creates. Teardown drains running requests, walks those activities to destroyed, then drains
 * again. Tests call awaitServer between steps so workers reach the server and their callbacks run
 * on the paused main looper.
 */
package com.renrimex.blockchain;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.qknode.apps.R;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.common.arch.http.request.BaseHttpRequest;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;
import cn.jiguang.verifysdk.api.JVerificationInterface;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the backend stand-in once for all tests, before the app is created: the app reads the
 * server setting (Config) once, when it first loads.
 * <p>
 * The tests share one JVM, so the app's static state outlives each test. Each test starts as the
 * app's process would where that state would mislead it, and ends what it started: the
 * activities it left open stop listening to the app-wide channels, and its requests finish
 * within it, not in the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * The stages are ordered, so stage >= STARTED covers both STARTED and RESUMED in teardown.
     */
    private static final int CREATED = 1;
    private static final int STARTED = 2;
    private static final int RESUMED = 3;

    /**
     * Static and started only once, so the same server serves every test class in the JVM. Tests
     * change its settings instead of restarting it.
     */
    protected static BackendServer server;

    /**
     * The activities of this test not yet destroyed, in the order they were made, and how far
     * each is (CREATED, STARTED or RESUMED).
     */
    private final Map<Activity, Integer> openActivities = new LinkedHashMap<>();

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
        }
    }

    @Before
    public void freshProcessState() throws ReflectiveOperationException {
        // The view model factory keeps the application it was first made with, and Robolectric
        // makes a new one for each test: view models must get this test's (and its preferences).
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // With the cached factory set to null, the next view model request builds a new one with
        // this test's application.
        factory.set(null, null);
        // One-tap verify is unavailable unless the test itself sets an answer.
        JVerificationInterface.setAnswer(false, 0, null, null);
        // Resets the starting coins from the seed's settings, since loginGuest(long) changes them
        // for one test.
        server.setStartingCoins(server.seed().getAsJsonObject("settings").get("startingCoins").getAsLong());
        // Registered on this test's application, so only this test's activities are tracked. Pause
        // moves an activity back to STARTED and stop moves it back to CREATED.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        openActivities.put(activity, CREATED);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        openActivities.put(activity, STARTED);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        openActivities.put(activity, RESUMED);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        openActivities.put(activity, STARTED);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        openActivities.put(activity, CREATED);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        openActivities.remove(activity);
                    }
                });
    }

    /**
     * Ends the activities the test left open, as the system would (pause, stop, destroy), so that
     * they drop their observers of the app's singletons; lets the requests still running end.
     */
    @After
    public void endOpenActivitiesAndRequests() throws Exception {
        // Draining first lets the callbacks land while the activities are still alive.
        finishRequests();
        List<Activity> open = new ArrayList<>(openActivities.keySet());
        Collections.reverse(open);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : open) {
            Integer stage = openActivities.get(activity);
            // The loop runs over a copy, so an activity destroyed during an earlier step is gone
            // from the map and is skipped here.
            if (stage == null) {
                continue;
            }
            if (stage == RESUMED) {
                instrumentation.callActivityOnPause(activity);
            }
            if (stage >= STARTED) {
                // performStop is not public API, so it is called by reflection with the signature
                // shown to stop the activity as the framework would.
                ReflectionHelpers.callInstanceMethod(activity, "performStop",
                        ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "stop()"));
            }
            // Every stage ends here, so even an activity that was only CREATED is destroyed.
            instrumentation.callActivityOnDestroy(activity);
        }
        // Runs what the destruction posted, then drains any requests those steps started.
        ShadowLooper.idleMainLooper();
        finishRequests();
    }

    /**
     * Lets the app's requests reach the server and their callbacks run on the main thread.
     */
    protected static void awaitServer() {
        // A fixed wait of about one second in 20 ms steps. The main looper is idled after each
        // step, so posted callbacks run and the requests they start also get time. It never checks
        // whether the requests are done.
        for (int i = 0; i < 50; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * A new guest, logged in through the app (the server gives him its starting coins); the
     * wallet is read as after any login.
     */
    protected static BackendServer.User loginGuest() {
        // The app stores the guest's guid, and CommonSource.getGuid reads it back to find the
        // server's user.
        UserCenterViewModel.getInstance(RuntimeEnvironment.getApplication()).requestTouristLogin();
        awaitServer();
        BackendServer.User user = server.userByGuid(CommonSource.getGuid());
        assertNotNull(user);
        return user;
    }

    /**
     * A new guest to whom the server gives these coins at login.
     */
    protected static BackendServer.User loginGuest(long coins) {
        // Holds only for this test, because freshProcessState resets the coins from the seed
        // before the next one.
        server.setStartingCoins(coins);
        return loginGuest();
    }

    protected static MainActivity startMain() {
        return launchMain(null).get();
    }

    /**
     * MainActivity started with this intent (null: as the launcher starts it), its tabs in.
     */
    protected static ActivityController<MainActivity> launchMain(Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        // awaitServer then lets the tabs' requests return.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        awaitServer();
        return controller;
    }

    /**
     * The intent of the app's next start of this service (the starts of other services before it
     * are passed over).
     */
    protected static Intent startedService(Class<?> service) {
        Intent intent;
        // Each call takes the next intent off the shadow's queue. Intents before the match are
        // consumed, and a later match stays queued for the next call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    protected static String text(View view, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The address the page's web view (web_view) loaded last.
     */
    protected static String loadedUrl(View page) {
        WebView webView = page.findViewById(R.id.web_view);
        // The WebView comes from com.tencent.smtt.sdk. getView gives the view it wraps, cast to
        // the platform WebView so that Robolectric's shadow can report the last loaded URL.
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    /**
     * Waits until no request of the app runs and no callback waits on the main thread (at most
     * five seconds). A request ends by posting its callback, so a finished one is seen queued.
     */
    private static void finishRequests() throws Exception {
        // newCachedThreadPool returns a ThreadPoolExecutor, which exposes the active count checked
        // below.
        Field field = BaseHttpRequest.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
        // If requests are still running after the last check, it returns without failing and the
        // test goes on.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            if (requests.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            // Runs the queued callbacks, which may start new requests that the next round waits
            // for.
            ShadowLooper.idleMainLooper();
        }
    }
}
