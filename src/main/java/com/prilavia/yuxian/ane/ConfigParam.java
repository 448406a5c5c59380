/*
 * Process-wide SDK settings, read by each function that calls Dorrevik.getInstance; DJInit
 * overwrites appId and appKey.
 */
package com.prilavia.yuxian.ane;

public class ConfigParam{
    public static String merchantId = "YOUR_MERCHANT_ID";
    public static String appId = "YOUR_APP_ID";
    public static String serverSeqNum = "1";
    public static String appKey = "YOUR_APP_KEY";
}
