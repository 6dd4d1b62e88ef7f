package com.rentaza.mclient.activityhnlt;

public class ActivityGridMenu extends ActivityBase {
}
