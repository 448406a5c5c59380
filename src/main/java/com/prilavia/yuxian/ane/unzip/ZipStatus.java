/*
 * Status levels attached to ZipTask's events, from waiting through running to the outcome.
 */
package com.prilavia.yuxian.ane.unzip;

public enum ZipStatus {
	WAIT,DOING,FAILURE,SUCCESS
}
