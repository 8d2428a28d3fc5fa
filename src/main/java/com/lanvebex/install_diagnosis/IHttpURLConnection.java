/*
 * Wraps the HTTP connection calls diagnosis code needs, so StandardHttpURLConnection or another
 * implementation can back them.
 */
package com.lanvebex.install_diagnosis;

import java.io.IOException;
import java.io.InputStream;

public interface IHttpURLConnection {
    void connect() throws IOException;

    InputStream getInputStream() throws IOException;

    int getResponseCode() throws IOException;
}
