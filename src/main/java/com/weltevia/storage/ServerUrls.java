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
     * Returns null for an index at or beyond getServerCount(). Before AppRegistry is initialized,
     * and always on iOS, the table entry is used. Otherwise the host depends only on whether the
     * index is even or odd.
     */
    public static String getServerUrl (int index) {
        String ret = null;
        if (index < URLS.length) {
            if (!AppRegistry.initialized ||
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
