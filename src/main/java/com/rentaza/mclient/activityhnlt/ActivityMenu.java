package com.rentaza.mclient.activityhnlt;

public class ActivityMenu extends ActivityBase {
}
