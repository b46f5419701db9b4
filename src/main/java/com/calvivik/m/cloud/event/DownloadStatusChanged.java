package com.calvivik.m.cloud.event;

/**
 * Posted by the download manager whenever a course download is queued, starts, ends or is removed.
 */
public class DownloadStatusChanged {
}
