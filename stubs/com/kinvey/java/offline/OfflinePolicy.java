// Stand-in for Kinvey Java 2.x com.kinvey.java.offline.OfflinePolicy (accepted, requests always go online).
package com.kinvey.java.offline;

public enum OfflinePolicy { ALWAYS_ONLINE, ONLINE_FIRST, LOCAL_FIRST }
