/*
 * Static names, plus the database folder that HelloCpp1.onCreate sets.
 */
package com.ts.applauncher;

public class Utility
{
	public static String dbPath;
	public static String dbName = "applauncher.db";
	public static String gameName = "applauncher";
	public static String supportID = "applauncher";
}
