package com.dalsabex.ivms.isp.util;

import java.util.HashMap;

/**
 * Map of items already loaded, keyed by their id.
 */
public class CacheMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;
}
