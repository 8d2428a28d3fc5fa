/*
 * Holds one java.net.URL parsed from a string and hands out its protocol, authority, text form and
 * an HTTP connection wrapper; createNew builds a separate instance instead of changing this one.
 */
package com.lanvebex.install_diagnosis;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class StandardURL implements IStandardURL {
    private URL url = null;

    /**
     * Leaves the URL unset; setUrl must run before any getter or openConnection, since they
     * dereference it.
     */
    public StandardURL() {
    }

    public StandardURL(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    @Override
    public String getUrl() {
        return url.toString();
    }

    @Override
    public void setUrl(String spec) throws MalformedURLException {
        url = new URL(spec);
    }

    @Override
    public IStandardURL createNew(String spec) throws MalformedURLException {
        return new StandardURL(spec);
    }

    @Override
    public String getProtocol() {
        return url.getProtocol();
    }

    @Override
    public String getAuthority() {
        return url.getAuthority();
    }

    @Override
    public IHttpURLConnection openConnection() throws IOException {
        return new StandardHttpURLConnection(url);
    }
}
