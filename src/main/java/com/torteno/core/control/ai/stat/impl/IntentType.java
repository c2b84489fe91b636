/*
 * Enumerates the intent kinds, each carrying a fixed four-letter abbreviation returned by
 * getAbbreviation.
 */
package com.torteno.core.control.ai.stat.impl;

public enum IntentType
{
	COMMANDO("COMD"), TRUCK("TRUC"), EXPLORE("XPLR"), CAPTURE("CONQ"), ATTACK("ATTA"), DEFEND("DEFD"), PATROL("PATR"), ROGUE("ROGU");

	private IntentType(String abbreviation)
	{
		this.abbreviation = abbreviation;
	}

	public String getAbbreviation()
	{
		return this.abbreviation;
	}

	private String abbreviation;
}
