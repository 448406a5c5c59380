package com.dorrevik.to;

/**
 * One entry of the messages list.
 */
public class MsgTO extends ResTO {
    public String createdByInfo;
    public String createdDate;
    public String content;
    /**
     * An entry with no avatar holds an empty string here, not null.
     */
    public String createdAvatar;
}
