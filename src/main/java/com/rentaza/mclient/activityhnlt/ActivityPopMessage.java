package com.rentaza.mclient.activityhnlt;

public class ActivityPopMessage extends ActivityBase {
}
