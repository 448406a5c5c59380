package com.dorrevik.to;

/**
 * One entry of the goodgames list.
 */
public class GameTO extends ResTO {
    public String logo;
    public String gameName;
    public String description;
    public String version;
    public String url;
    /**
     * Kept as the string the answer sends, such as "5".
     */
    public String star;
    public String size;
}
