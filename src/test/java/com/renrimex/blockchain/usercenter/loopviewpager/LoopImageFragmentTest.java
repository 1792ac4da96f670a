/*
 * Taps a banner fragment's image inside a Robolectric activity and checks where each kind of
 * banner target leads. A web target records a click with the server and opens WebActivity. Tab,
 * detail and videodetail targets either switch MainActivity's bottom tab or start the matching
 * detail screen. An empty target url starts nothing. Each tap builds a fresh LoopImageFragment
 * from index, size and data arguments and commits it at once, so its view exists before the click.
 */
package com.renrimex.blockchain.usercenter.loopviewpager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.qknode.apps.R;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.detail.DetailActivity;
import com.renrimex.blockchain.model.bean.usercenter.LoopBannerData;
import com.renrimex.blockchain.video.VideoDetailActivity;
import com.renrimex.blockchain.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoopImageFragmentTest extends ServerTest {

    @Test
    public void webBannerTapRecordsTheClickAndOpensWebActivityWithItsUrl() {
        // The same url string is expected back twice: in the started intent's url query parameter
        // and as the content of the recorded click.
        String url = server.absoluteUrl("/h5/banner/spring");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tap(host, banner("7", "web", url), 0);
        // The server is awaited before its stats are read, because the assertions take the last
        // stats entry as this tap's click.
        awaitServer();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getData().getQueryParameter("url"));
        Map<String, String> click = server.stats().get(server.stats().size() - 1);
        assertEquals("ownbanner", click.get("source"));
        assertEquals("web", click.get("tag"));
        assertEquals(url, click.get("content"));
    }

    @Test
    public void otherTargetsSwitchTheMainTabOrOpenTheirDetailPage() {
        MainActivity main = startMain();
        // Clearing the queue means each getNextStartedActivity below sees only the intent of the
        // tap before it, so the final assertNull is not met by something started during startup.
        shadowOf(main).clearNextStartedActivities();

        tap(main, banner("8", "tab", "17"), 1);
        // For a tab target the targetUrl is the bottom item code ("17"). The tap switches the tab
        // in place rather than starting an activity.
        assertEquals("17", main.getCurrentBottomItem().getCode());

        // A detail target passes the banner's id and its targetUrl as query parameters of
        // DetailActivity's data uri.
        tap(main, banner("9", "detail", "https://news.example/a"), 2);
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Uri detail = detailIntent.getData();
        assertEquals("9", detail.getQueryParameter("id"));
        assertEquals("https://news.example/a", detail.getQueryParameter("url"));
        tap(main, banner("10", "videodetail", "https://video.example/v"), 3);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("10", video.getData().getQueryParameter("id"));

        // A banner without a target url opens nothing.
        tap(main, banner("11", "web", ""), 4);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The values are spliced into the JSON unescaped, so an id, target or url must not contain a
     * quote or a backslash.
     */
    private static LoopBannerData banner(String id, String target, String targetUrl) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"imageUrl\":\"\",\"target\":\"" + target
                + "\",\"targetUrl\":\"" + targetUrl + "\"}", LoopBannerData.class);
    }

    /**
     * Size is fixed at 5, and the tests use indexes 0 to 4 within it.
     */
    private static void tap(FragmentActivity host, LoopBannerData data, int index) {
        LoopImageFragment fragment = new LoopImageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("index", index);
        arguments.putInt("size", 5);
        arguments.putSerializable("data", data);
        fragment.setArguments(arguments);
        // commitNow adds the fragment synchronously, so getView below is already non-null when the
        // click is performed.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.iv_loop_image).performClick();
    }
}
