package library.decora;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.Charset;

/**
 * A loopj response handler that hands the body on as text: onSuccess(String) for a 2xx answer,
 * onFailure(Throwable, String) for anything else. Both run on the main thread.
 */
public class AsyncResponseHandler extends AsyncHttpResponseHandler {
    /**
     * The screen the answer is for; the callbacks already run on the main thread, so it is not kept.
     */
    public AsyncResponseHandler(Activity activity) {
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(text(responseBody));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(error, text(responseBody));
    }

    private String text(byte[] body) {
        return body == null ? null : new String(body, Charset.forName(getCharset()));
    }
}
