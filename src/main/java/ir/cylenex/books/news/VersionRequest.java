package ir.cylenex.books.news;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the web service over HTTP GET; the update check and the news sync both go through it.
 */
public class VersionRequest {

    /**
     * Returns the body of the answer as UTF-8 text, or null when the request fails or the service
     * answers with an error status.
     */
    public String getResponse(String url) {
        HttpURLConnection connection = null;
        try {
            // Only spaces are escaped, to "%20". Every other character must already be valid in a
            // URL, or URL throws and the catch returns null.
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            // The connect and each read give up after 10 s, and the catch then returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 gives null without reading the body, including other 2xx
            // codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The bytes are always decoded as UTF-8, whatever charset the answer declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("VersionRequest", "request failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
