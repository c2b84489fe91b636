package com.elvovex.lib.base.net;

/**
 * Network helpers.
 */
public final class NetUtility
{

	private NetUtility()
	{
	}

	/** True for an IPv4 address of a private range: 10/8, 172.16/12 or 192.168/16. */
	public static boolean isPrivateIP(String ip)
	{
		String[] parts = ip.split("\\.");
		int a = Integer.parseInt(parts[0]);
		int b = Integer.parseInt(parts[1]);
		return (a == 10) || (a == 172 && b >= 16 && b < 32) || (a == 192 && b == 168);
	}

}
