/*
 * Builds a new loopj client per call, with its timeout set to 30000 ms.
 */
package library.decora;

import com.loopj.android.http.AsyncHttpClient;

public class AsyncHttpRequest {
    public static AsyncHttpClient newRequest() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        return client;
    }
}
