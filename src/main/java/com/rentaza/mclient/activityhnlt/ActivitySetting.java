package com.rentaza.mclient.activityhnlt;

public class ActivitySetting extends ActivityBase {
}
