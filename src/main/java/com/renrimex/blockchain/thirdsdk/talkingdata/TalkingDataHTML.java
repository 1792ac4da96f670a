/*
 * Intercepts web view urls to relay analytics calls from web pages to TCAgent. execute strips the
 * scheme, decodes the rest, and parses it with Gson into a function name and string arguments,
 * then dispatches the three supported functions. Anything it can't parse or doesn't know is
 * returned as not handled, so the caller can treat the url as an ordinary load.
 */
package com.renrimex.blockchain.thirdsdk.talkingdata;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.smtt.sdk.WebView;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * TalkingData's bridge for web pages: a page reports an event or a page time by loading
 * "talkingdata:" + the url-encoded JSON {"functionName": "onEvent", "arguments": [id, label]}
 * (or onPageStart / onPageEnd with [page]).
 */
public class TalkingDataHTML {

    private static final String SCHEME = "talkingdata:";
    /**
     * Created eagerly and shared; the class holds no per-call state.
     */
    private static final TalkingDataHTML instance = new TalkingDataHTML();

    public static TalkingDataHTML GetInstance() {
        return instance;
    }

    /**
     * @return whether the url was a TalkingData call
     */
    public boolean execute(Activity activity, String url, WebView webView) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        Call call;
        try {
            // Uri.decode undoes the percent-encoding before Gson parses. Malformed JSON is caught
            // and returned as not handled.
            call = new Gson().fromJson(Uri.decode(url.substring(SCHEME.length())), Call.class);
        } catch (JsonParseException e) {
            return false;
        }
        // A call with no arguments is refused, even for onEvent, because the first argument is
        // always the event id or page name.
        if (call == null || call.arguments == null || call.arguments.isEmpty()) {
            return false;
        }
        String first = call.arguments.get(0);
        if ("onEvent".equals(call.functionName)) {
            // A missing second argument becomes an empty label, and arguments past the second are
            // ignored.
            TCAgent.onEvent(activity, first, call.arguments.size() > 1 ? call.arguments.get(1) : "");
        } else if ("onPageStart".equals(call.functionName)) {
            TCAgent.onPageStart(activity, first);
        } else if ("onPageEnd".equals(call.functionName)) {
            TCAgent.onPageEnd(activity, first);
        } else {
            // Unknown function names are returned as not handled.
            return false;
        }
        return true;
    }

    private static class Call {
        String functionName;
        List<String> arguments;
    }
}
