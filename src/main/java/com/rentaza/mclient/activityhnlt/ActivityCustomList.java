package com.rentaza.mclient.activityhnlt;

/** 自定义列表: the same extras and display as ActivityList. */
public class ActivityCustomList extends ActivityList {
}
