package com.elvovex.lib.base.net;

/**
 * The device's network addresses.
 */
public interface NetAdapter
{

	/** The address on the local network. */
	String getAddressInternal();

	/** The address seen from the internet, or null when not known. */
	String getAddressExternal();

}
