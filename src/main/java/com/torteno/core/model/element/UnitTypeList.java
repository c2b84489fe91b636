/*
 * Adds linear-scan queries to an ArrayList of unit types. Each flag check reports whether any
 * member has a given mobility, the commando flag or the capturer flag. Each parse looks up a
 * member by its one-character code or its tag.
 */
package com.torteno.core.model.element;

import java.util.ArrayList;
import java.util.Collection;

// Convenience class.
public final strictfp class UnitTypeList extends ArrayList<UnitType> {

	public UnitTypeList() {
		super();
	}

	public UnitTypeList(int initialCapacity) {
		super(initialCapacity);
	}

	public UnitTypeList(Collection<UnitType> collection) {
		super(collection);
	}

	public final boolean containsMobility(Mobility mobility) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getMobility() == mobility) {
				return true;
			}
		}
		return false;
	}

	public final boolean containsCommando() {
		for (int i = 0; i < size(); i++) {
			if (get(i).isCommando()) {
				return true;
			}
		}
		return false;
	}

	public final boolean containsCapturer() {
		for (int i = 0; i < size(); i++) {
			if (get(i).isCapturer()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first member whose code matches, or null when none does; if codes repeat, later
	 * members are never returned.
	 */
	public final UnitType parse(char code) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getCode() == code) {
				return get(i);
			}
		}
		return null;
	}

	/**
	 * Compares with String.equals, so matching is exact and case-sensitive; returns the first
	 * match, or null.
	 */
	public final UnitType parse(String tag) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getTag().equals(tag)) {
				return get(i);
			}
		}
		return null;
	}

}
