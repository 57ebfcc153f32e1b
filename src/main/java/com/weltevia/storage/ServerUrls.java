package com.weltevia.storage;

import com.weltevia.config.AppRegistry;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;

public class ServerUrls {

    private static final String[] URLS = {
        "http://apps.vendor-one.example", "http://vendor-two.example", "http://vendor-one.example",
        "http://apps.vendor-one.example", "http://vendor-two.example", "http://vendor-one.example",
        "http://apps.vendor-one.example", "http://vendor-two.example", "http://vendor-one.example"
    };

    /**
     * The server that every index points at: this machine, unless the system property
     * "weltevia.server" names another. Empty, the table below and the debug hosts are used.
     */
    public static String server = System.getProperty ("weltevia.server", "http://127.0.0.1:8080");

    /**
     * Returns null for an index at or beyond getServerCount(). When server is set, it is used.
     * Otherwise, outside AppRegistry.debugMode and always on iOS, the table entry is used, and
     * else the host depends only on whether the index is even or odd.
     */
    public static String getServerUrl (int index) {
        String ret = null;
        if (index < URLS.length) {
            if (server != null && server.length() > 0)
                ret = server;
            else if (!AppRegistry.debugMode ||
                    Platform.adapter.getPlatform() == PlatformType.IOS)
                ret = URLS[index];
            else
                ret = (index % 2) == 0 ? "http://192.168.2.113" : "http://test.vendor-one.example";
        }
        return ret;
    }

    public static int getServerCount() {
        return URLS.length;
    }

}
