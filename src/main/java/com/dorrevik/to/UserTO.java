/*
 * Public fields that a parser fills from a user answer. ResParserTest shows that mid is taken from
 * memberId before mid, and that level stays -1 when the answer lacks it.
 */
package com.dorrevik.to;

/**
 * A user answer: the signed-in account and its details.
 */
public class UserTO extends ResTO {
    public long mid;
    public String question;
    public String userName;
    public String nickName;
    public boolean isBindMobile;
    public String token;
    public String memberNum;
    public String icon;
    public double consumeMoney;
    public String chargeTime;
    public String lastLoginTimeStr;
    public String consumeTime;
    public boolean isPayPassword;
    public double chargeMoney;
    public String gender;
    public int level;
    public long createdDate;
}
