/*
 * Holds the details of one offered game as plain fields, each with a getter and a setter that
 * store values without checks. A match keeps a local address and port beside an external address
 * and port. MainApplication.join reads only the external pair of the first match found, and
 * connects to it as "ip:port".
 */
package com.elvovex.lib.base.net;

/**
 * A game offered for others to join: who hosts it and where it can be reached; timestamp
 * Long.MIN_VALUE means not known yet.
 */
public class Match
{

	private long id;
	private String app;
	private String name;
	private String info;
	private String localIP;
	/**
	 * The int fields stay 0 until they are set, and the object fields stay null.
	 */
	private int localPort;
	private String externalIP;
	private int externalPort;
	private boolean externalOpen;
	private long timestamp;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getApp()
	{
		return app;
	}

	public void setApp(String app)
	{
		this.app = app;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public String getLocalIP()
	{
		return localIP;
	}

	public void setLocalIP(String localIP)
	{
		this.localIP = localIP;
	}

	public int getLocalPort()
	{
		return localPort;
	}

	public void setLocalPort(int localPort)
	{
		this.localPort = localPort;
	}

	public String getExternalIP()
	{
		return externalIP;
	}

	public void setExternalIP(String externalIP)
	{
		this.externalIP = externalIP;
	}

	public int getExternalPort()
	{
		return externalPort;
	}

	public void setExternalPort(int externalPort)
	{
		this.externalPort = externalPort;
	}

	public boolean isExternalOpen()
	{
		return externalOpen;
	}

	public void setExternalOpen(boolean externalOpen)
	{
		this.externalOpen = externalOpen;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

}
