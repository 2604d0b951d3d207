/*
 * Opens an HttpURLConnection to the request's URL, applies the timeouts, method and headers, and
 * writes the body if there is one. It then reads the whole reply as UTF-8 text into a Response
 * along with the status code. The connection is disconnected in finally, both on success and on
 * error.
 */
package com.drateno.net;

import com.drateno.net.rest.Request;
import com.drateno.net.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Does one request over HttpURLConnection. */
public class DefaultNetworkExecutor {

    /** The reply's status and body text (null when it has none); a failed connection throws. */
    public <T> Response<T> execute(Request<T> request, int connectionTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(readTimeout);
            // The method enum's name must be a verb HttpURLConnection accepts, such as GET or
            // POST; any other throws ProtocolException, which is an IOException.
            connection.setRequestMethod(request.getMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                // Content-Type is set after the custom headers, so it replaces any value given
                // among them.
                connection.setRequestProperty("Content-Type", request.getContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above read the error stream, because getInputStream throws for
            // them; a 404's body therefore still reaches the caller.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = null;
            // getErrorStream can return null when the reply has no body, and text then stays null.
            if (in != null) {
                try (InputStream reply = in) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = reply.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    // An empty body becomes null rather than "".
                    text = bytes.size() == 0 ? null : bytes.toString(StandardCharsets.UTF_8.name());
                }
            }
            // T is only ever filled with the reply text here, so callers must treat the body as a
            // String.
            @SuppressWarnings("unchecked")
            Response<T> response = new Response<>(code, (T) text);
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
