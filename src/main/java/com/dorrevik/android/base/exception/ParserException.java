package com.dorrevik.android.base.exception;

/**
 * A JSON answer that could not be parsed.
 */
public class ParserException extends Exception {
}
