package com.dorrevik.to;

import java.util.List;

/**
 * A parsed answer of the platform; an error answer carries only the code and message.
 */
public class ResTO {
    /**
     * -1 when only error_msg comes; error_code 0 is no error.
     */
    public int errorCode;
    public String errorMsg;

    public boolean isList() {
        return false;
    }

    /** The entries of a list answer; a single answer has none. */
    public List<ResTO> getList() {
        return null;
    }
}
