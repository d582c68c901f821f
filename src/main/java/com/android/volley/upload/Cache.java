/*
 * Defines a keyed store of cached entries; each entry holds body bytes, an etag, a server date,
 * headers and two deadlines.
 */
package com.android.volley.upload;

import java.util.Collections;
import java.util.Map;

public interface Cache {
    Entry get(String key);
    void put(String key, Entry entry);

    void remove(String key);
    void clear();
    public void initialize();

    public void invalidate(String key, boolean fullExpire);

    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * ttl is compared with the current wall-clock milliseconds, so it is an absolute time, not
         * a duration.
         */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
