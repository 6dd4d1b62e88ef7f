package com.rentaza.mclient.activityhnlt;

public class ActivityTree extends ActivityBase {
}
