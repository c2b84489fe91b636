package com.torteno.androidlib;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
