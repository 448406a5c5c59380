package com.dorrevik.android.base.data.extra;

import com.dorrevik.android.base.exception.ParserException;

import org.json.JSONObject;

/**
 * Turns one JSON answer into a typed result.
 */
public interface JsonParser<T> {
    String getDataType();

    /**
     * Throws ParserException when the answer cannot become a T.
     */
    T parseObject(JSONObject o) throws ParserException;
}
