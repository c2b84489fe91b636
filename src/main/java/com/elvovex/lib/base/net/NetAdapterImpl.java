package com.elvovex.lib.base.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Finds the local network address among the network interfaces; the external address is not
 * known here.
 */
public class NetAdapterImpl implements NetAdapter
{

	/** The first site-local IPv4 address of an active interface, else loopback. */
	public String getAddressInternal()
	{
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!networkInterface.isUp()) continue;
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address && address.isSiteLocalAddress()) return address.getHostAddress();
				}
			}
		} catch (SocketException e) {
			// fall back to loopback
		}
		return "127.0.0.1";
	}

	public String getAddressExternal()
	{
		return null;
	}

}
