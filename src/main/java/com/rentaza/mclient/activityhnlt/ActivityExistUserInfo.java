package com.rentaza.mclient.activityhnlt;

public class ActivityExistUserInfo extends ActivityBase {
}
