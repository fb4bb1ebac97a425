/*
 * Sends one form-encoded POST per call and returns the response body as text. Each call builds its
 * own single-connection manager and client. The try block closes the response and the client at
 * its end, so no connection is pooled or reused between calls. Any I/O failure reaches the caller
 * as IOException.
 */
package com.zenlator.easypayas;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/** Form POSTs to the payment API. */
public class ApiClient {

    /** Posts the values as a form to url and returns the response body. */
    public static String post(List<NameValuePair> values, String url) throws IOException {
        HttpPost request = new HttpPost(url);
        // Parameters are percent-encoded as UTF-8, so non-ASCII values survive the form body.
        request.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
        // Plain http only (app_url): Android's own org.apache.http.conn.ssl classes clash with
        // httpclient's https socket factory, so the default client cannot be built there.
        BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        // Only the "http" scheme is registered, so a request to an https url fails with an
        // IOException when it is executed.
        try (CloseableHttpClient client = HttpClients.custom().setConnectionManager(connections).build();
             CloseableHttpResponse response = client.execute(request)) {
            // The body is read in full before the response is closed. UTF-8 is used when the
            // response declares no charset.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        }
    }
}
