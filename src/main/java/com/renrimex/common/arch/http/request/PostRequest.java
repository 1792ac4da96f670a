/*
 * Sends the params and form fields as a form-encoded body, with the length fixed before writing.
 */
package com.renrimex.common.arch.http.request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST request: the params and the form fields travel as an application/x-www-form-urlencoded
 * body.
 */
public class PostRequest extends BaseHttpRequest<PostRequest> {
    private final Map<String, String> forms = new LinkedHashMap<>();

    public PostRequest(String suffixUrl) {
        super(suffixUrl);
    }

    public PostRequest addForm(String formKey, Object formValue) {
        if (formKey != null && formValue != null) {
            forms.put(formKey, String.valueOf(formValue));
        }
        return this;
    }

    @Override
    protected void writeRequest(HttpURLConnection connection) throws IOException {
        // Copies params so the shared map is not changed. Forms are put in after it, so a form
        // wins over a param with the same key. Example: params a=1 and forms a=2, b=3 give
        // a=2&b=3.
        Map<String, String> fields = new LinkedHashMap<>(params);
        fields.putAll(forms);
        byte[] body = encodeParams(fields).getBytes(UTF_8);

        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The length is the encoded byte count and must be set before getOutputStream. The whole
        // body is then sent in one piece, without chunking.
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
