// Stand-in for Kinvey Java 2.x com.kinvey.java.cache.InMemoryLRUCache (accepted, stays plain).
package com.kinvey.java.cache;

public class InMemoryLRUCache<T> {

    public InMemoryLRUCache() {
    }
}
