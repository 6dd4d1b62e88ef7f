package com.rentaza.mclient.activityhnlt;

public class ActivityTree2Lookup extends ActivityBase {
}
