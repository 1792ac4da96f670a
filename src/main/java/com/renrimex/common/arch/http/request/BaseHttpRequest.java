/*
 * Sends one HTTP request per request() call and hands the parsed result to an ACallback.
 * Subclasses choose the method and body through writeRequest and may rewrite the URL through
 * buildUrl. The shared params map and encodeParams feed both hooks. Builder calls run on the
 * caller's thread. A shared daemon pool then opens the connection, reads the whole body and parses
 * it. Every outcome, success or one of the fail codes, reaches the callback through a Handler on
 * the main looper.
 */
package com.renrimex.common.arch.http.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.renrimex.common.arch.http.callback.ACallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Common part of the requests, typed by the concrete request so the builder calls chain.
 * request() runs the call on a worker thread over HttpURLConnection, parses the JSON body with
 * Gson into the callback's type argument and calls the callback on the main thread.
 */
public abstract class BaseHttpRequest<R extends BaseHttpRequest<R>> {
    /** The connection failed or the body could not be read. */
    private static final int ERROR_NETWORK = -1;
    /** The body is not JSON of the callback's type. */
    private static final int ERROR_PARSE = -2;

    protected static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Applied to connecting and to each read separately, so a request can take longer than 15
     * seconds in total as long as each step stays under it.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    /**
     * A cached pool gives every request its own thread, so requests never wait in a queue.
     * ServerTest reads this field by reflection as a ThreadPoolExecutor, so its name and pool kind
     * must stay.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "http-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected final String suffixUrl;
    /**
     * Kept in insertion order, so encoded fields come out in the order they were added. Adding a
     * key again replaces its value but keeps its first place.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    private String baseUrl = "";
    private boolean httpCache = true;

    protected BaseHttpRequest(String suffixUrl) {
        this.suffixUrl = suffixUrl == null ? "" : suffixUrl;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        return self();
    }

    /** A null value leaves the param out. */
    public R addParam(String paramKey, String paramValue) {
        if (paramKey != null && paramValue != null) {
            params.put(paramKey, paramValue);
        }
        return self();
    }

    /** Whether the connection may answer from the http cache (HttpURLConnection#setUseCaches). */
    public R setHttpCache(boolean httpCache) {
        this.httpCache = httpCache;
        return self();
    }

    /**
     * The fields are read on the worker thread, so builder calls made after request() may or may
     * not reach this request. A null callback still sends the request; only the result is dropped.
     */
    public <T> void request(final ACallback<T> callback) {
        final Type type = getResponseType(callback);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                try {
                    // A malformed URL throws MalformedURLException, which is an IOException, so it
                    // ends as ERROR_NETWORK just like a failed connection.
                    HttpURLConnection connection = (HttpURLConnection) new URL(buildUrl(baseUrl + suffixUrl)).openConnection();
                    try {
                        connection.setConnectTimeout(TIMEOUT_MILLIS);
                        connection.setReadTimeout(TIMEOUT_MILLIS);
                        connection.setUseCaches(httpCache);
                        // Must come before getResponseCode, which sends the request; the method
                        // and the body cannot be set after that.
                        writeRequest(connection);
                        code = connection.getResponseCode();
                        // For a status outside 2xx the body is on the error stream, which can be
                        // null; readBody turns null into an empty string.
                        InputStream in = code >= 200 && code < 300
                                ? connection.getInputStream() : connection.getErrorStream();
                        body = readBody(in);
                        if (code < 200 || code >= 300) {
                            // Example: a 404 with an empty body reports the status line's reason
                            // phrase, such as Not Found, as the message.
                            String msg = body.length() > 0 ? body : connection.getResponseMessage();
                            postFail(mainHandler, callback, code, msg);
                            return;
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    postFail(mainHandler, callback, ERROR_NETWORK, String.valueOf(e));
                    return;
                }

                final T result;
                try {
                    // Gson returns null for an empty body, so an empty 2xx response succeeds with
                    // null. With an Object type the result is Gson's generic maps, lists, strings
                    // and numbers.
                    result = new Gson().fromJson(body, type);
                } catch (RuntimeException e) {
                    // Gson's syntax errors are RuntimeExceptions, so JSON that does not fit the
                    // type reaches the callback as ERROR_PARSE with the exception text.
                    postFail(mainHandler, callback, ERROR_PARSE, String.valueOf(e));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPreSuccess(result);
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /** The full url to open; GET adds the query string. */
    protected String buildUrl(String url) {
        // This default keeps the URL as given. GetRequest appends the params here, while
        // PostRequest sends them in the body instead.
        return url;
    }

    /** Sets the method and writes the body, if any, before the response is read. */
    protected abstract void writeRequest(HttpURLConnection connection) throws IOException;

    /**
     * URL-encodes each key and value as UTF-8, which turns a space into +, and joins the pairs
     * with &. Example: q = a b, n = 1 gives q=a+b&n=1.
     */
    protected static String encodeParams(Map<String, String> fields) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /**
     * The type argument that the callback's class (an anonymous subclass, as a rule) gives to
     * ACallback; Object when it gives none.
     */
    private static Type getResponseType(ACallback<?> callback) {
        if (callback == null) {
            return Object.class;
        }
        // Climbs to the class whose direct superclass is ACallback. Example: new
        // ACallback<List<User>>() {} is that class itself and gives List<User>. A class that
        // extends a raw ACallback has no ParameterizedType there, so it gives Object.
        Class<?> clazz = callback.getClass();
        while (clazz.getSuperclass() != ACallback.class) {
            clazz = clazz.getSuperclass();
        }
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /**
     * Reads the stream to its end in 4 KB chunks, decodes it as UTF-8 whatever charset the
     * response names, and closes the stream.
     */
    private static String readBody(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Posts instead of calling directly, so onFail, like the success hooks, always runs on the
     * main thread.
     */
    private static void postFail(Handler mainHandler, final ACallback<?> callback, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
