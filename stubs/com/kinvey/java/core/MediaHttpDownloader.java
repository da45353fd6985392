// Stand-in for Kinvey Java 2.x com.kinvey.java.core.MediaHttpDownloader (handed to progress listeners only).
package com.kinvey.java.core;

public class MediaHttpDownloader {
}
