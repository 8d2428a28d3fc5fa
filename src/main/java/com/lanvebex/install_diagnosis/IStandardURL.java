/*
 * Wraps a URL so diagnosis code can parse specs, read protocol and authority, and open an
 * IHttpURLConnection through a replaceable implementation.
 */
package com.lanvebex.install_diagnosis;

import java.io.IOException;
import java.net.MalformedURLException;

public interface IStandardURL {
    String getUrl();

    void setUrl(String spec) throws MalformedURLException;

    IStandardURL createNew(String spec) throws MalformedURLException;

    String getProtocol();

    String getAuthority();

    IHttpURLConnection openConnection() throws IOException;
}
