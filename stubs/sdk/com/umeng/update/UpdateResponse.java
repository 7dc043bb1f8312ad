/*
 * Stand-in for the update SDK's answer: the latest version, its update log and download address.
 */
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;
	public String path;
}
