package com.dorrevik.to;

/**
 * An order answer, or one entry of the histories list.
 */
public class OrderTO extends ResTO {
    public int walletMoney;
    /**
     * These flags are true only for 1: NEED_PAY_PASSWORD 2 reads as false.
     */
    public boolean haveUnpayOrder;
    public boolean havePayPassword;
    public String orderNo;
    public String payResult;
    public String payChannelName;
    public String moneyAct;
    public String time;
    public String appName;
}
