package com.dorrevik.to;

/**
 * An order answer, or one entry of the histories list.
 */
public class OrderTO extends ResTO {
    public int walletMoney;
    public boolean havaUnpayOrder;
    public boolean havaPayPassword;
    public String orderNo;
    public String payReuslt;
    public String payChannelName;
    public String moneyAct;
    public String time;
    public String appName;
}
