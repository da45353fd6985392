// Stand-in for Kinvey Java 2.x com.kinvey.java.cache.CachePolicy (accepted, no caching is done).
package com.kinvey.java.cache;

public enum CachePolicy { NOCACHE, CACHEONLY, CACHEFIRST, CACHEFIRST_NOREFRESH, NETWORKFIRST, BOTH }
