package independenceday.setvideoringtoneforcalls.TokanData;

import android.text.TextUtils;

import independenceday.setvideoringtoneforcalls.Glob;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET against the catalog server. It runs on the caller's thread, so callers start it
 * on a thread of their own.
 */
public class CallAPI {

    public interface ResultCallBack {
        void onCancelled();

        void onSuccess(int nStatusCode, String strReponseJson);

        void onFailure(int nStatusCode, String strErrorJson);
    }

    /**
     * Gets path under baseUrl, or under Glob.api_link when baseUrl is empty. useCaches allows the
     * HTTP cache; the lists keep a cache of their own, so both callers pass false. A 2xx answer
     * goes to onSuccess, any other to onFailure, and so does a failed connection, with code 0. A
     * thread interrupted before the request gets onCancelled.
     */
    public static void callGet(String baseUrl, String path, boolean useCaches, ResultCallBack callBack) {
        if (Thread.currentThread().isInterrupted()) {
            callBack.onCancelled();
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL((TextUtils.isEmpty(baseUrl) ? Glob.api_link : baseUrl) + path).openConnection();
            connection.setUseCaches(useCaches);
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
            if (ok) {
                callBack.onSuccess(code, body);
            } else {
                callBack.onFailure(code, body);
            }
        } catch (IOException e) {
            callBack.onFailure(0, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
