package com.brirera.camo.utils;

/**
 * Time stamps for the timing logs.
 */
public class FileCache {

	/** Milliseconds since the epoch. */
	public static long getTime() {
		// This is wall-clock time, so differences can jump if the device clock is changed.
		return System.currentTimeMillis();
	}
}
