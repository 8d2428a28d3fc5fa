/*
 * Adapts java.net.HttpURLConnection to IHttpURLConnection, opening the connection object as soon
 * as it is constructed.
 */
package com.lanvebex.install_diagnosis;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StandardHttpURLConnection implements IHttpURLConnection {
    HttpURLConnection connection = null;

    /**
     * The cast throws ClassCastException when the URL's protocol handler gives a non-HTTP
     * connection, for example for a file URL.
     */
    public StandardHttpURLConnection(URL url) throws IOException {
       connection = (HttpURLConnection)url.openConnection();
    }

    /**
     * Calling connect is optional: getInputStream and getResponseCode connect implicitly, as
     * HttpURLConnection does.
     */
    @Override
    public void connect() throws IOException {
        if (connection != null){
            connection.connect();
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (connection != null){
            return connection.getInputStream();
        }
        return null;
    }

    @Override
    public int getResponseCode() throws IOException {
        if (connection == null) {
            return -1;
        }
        return connection.getResponseCode();
    }
}
