/*
 * Sends form posts through HttpURLConnection and reads the active network from
 * ConnectivityManager. The post builds the whole body, writes it, and then reads the reply, so it
 * blocks the calling thread until the reply arrives or a timeout fires. The connectivity checks
 * give false when there is no active network.
 */
package com.jalnedex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.NameValuePair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class NetUtil {

    /**
     * Posts the pairs form-encoded in UTF-8 and returns the reply's body. A failure throws; the
     * callers log it.
     */
    public static String getHttpRespByPost(String url, List<NameValuePair> paramList) throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs are joined in list order with '&', with each name and value URL-encoded, e.g. data
        // "win 3" becomes data=win+3 and ':' becomes %3A; a null value makes URLEncoder throw
        // NullPointerException.
        for (NameValuePair pair : paramList) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds to connect and ten seconds for each read; a server that accepts but never
        // answers makes the read throw SocketTimeoutException after that.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Getting the output stream opens the connection and sends the request headers, so the
        // properties above must be set first.
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();

        StringBuilder resp = new StringBuilder();
        // getInputStream throws an IOException for a 4xx or 5xx status, so only a successful body
        // is returned; readLine drops line breaks, so a multi-line reply comes back joined into
        // one line.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            resp.append(line);
        }
        reader.close();
        return resp.toString();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A connected mobile network gives false here; only a connected Wi-Fi network gives true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
