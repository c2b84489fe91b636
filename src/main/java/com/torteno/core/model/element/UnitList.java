/*
 * An ArrayList of units that also issues unit ids and answers queries about its contents.
 * createUnit builds each unit through Unit.create with the next id from a counter, adds it and
 * returns it, and setNextId lets a loader restore that counter. The other methods scan the list in
 * index order, filtering by type flags, unit type or owner, with types and owners compared by
 * reference.
 */
package com.torteno.core.model.element;

import com.torteno.core.model.player.Player;

import java.util.ArrayList;
import java.util.Collection;

public final strictfp class UnitList extends ArrayList<Unit> {

	/**
	 * Id for the next createUnit. It starts at 0 in every constructor: set here in the no-argument
	 * one and by the Java default elsewhere. Ids stay unique within the list only while setNextId
	 * does not lower it.
	 */
	private int nextId;
	
	// Construction

    public UnitList() {
        super();
        this.nextId = 0;
    }

    public UnitList(int initialCapacity) {
        super(initialCapacity);
    }

    public UnitList(Collection<Unit> collection) {
        super(collection);
    }

    // Properties

	@Override
	public boolean addAll(Collection<? extends Unit> collection) {
		// The cast means the argument must be a UnitList; any other collection throws
		// ClassCastException. Units are appended one at a time through add, and true is returned
		// even when nothing was added.
		UnitList list = (UnitList)collection;
		
		int size = list.size();
		for (int i = 0; i < size; i++) {
			this.add(list.get(i));
		}
		return true;
	}
	
	public int getNextId() {
		return nextId;
	}

	public void setNextId(int id) {
		this.nextId = id;
	}
	
	public final Unit createUnit(UnitType unitType, Player owner) {
		// Post-increment: with nextId 3 the new unit gets id 3 and the counter moves to 4.
		Unit unit = Unit.create(nextId++, unitType, owner);
		add(unit);
		return unit;
	}
	
	// Body

	public final boolean containsCommando() {
		for (int i = 0; i < size(); i++) {
			// Looks only at each listed unit's own type, not at units it carries, unlike
			// Unit.isCommando.
			if (get(i).getType().isCommando()) {
				return true;
			}
		}
		return false;
	}

	public final boolean containsCommando(Player owner) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getType().isCommando() && (get(i).getOwner() == owner)) {
				return true;
			}
		}
		return false;
	}

	public final boolean containsCapturer() {
		for (int i = 0; i < size(); i++) {
			if (get(i).getType().isCapturer()) {
				return true;
			}
		}
		return false;
	}

	public final boolean containsType(UnitType unitType) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getType() == unitType) {
				return true;
			}
		}
		return false;
	}

	public final boolean containsType(UnitType unitType, Player owner) {
		for (int i = 0; i < size(); i++) {
			if ((get(i).getType() == unitType) && (get(i).getOwner() == owner)) {
				return true;
			}
		}
		return false;
	}

	public final boolean containsFixed() {
		for (int i = 0; i < size(); i++) {
			if (get(i).isFixed()) {
				return true;
			}
		}
		return false;
	}

	public final boolean containsFixed(Player owner) {
		for (int i = 0; i < size(); i++) {
			if (get(i).isFixed() && (get(i).getOwner() == owner)) {
				return true;
			}
		}
		return false;
	}

	public final boolean containsIncome() {
		for (int i = 0; i < size(); i++) {
			if (get(i).getType().isIncome()) {
				return true;
			}
		}
		return false;
	}

	public final boolean containsIncome(Player player) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getType().isIncome() && (get(i).getOwner() == player)) {
				return true;
			}
		}
		return false;
	}

	public final int unavailable() {
		int count = 0;
		for (int i = 0; i < size(); i++) {
			// A unit counts once even if it is both unassembled and not operational. One unit
			// under assembly plus one hosted with low fuel gives 2.
			if (!get(i).isAssembled() || !get(i).isOperational()) {
				count++;
			}
		}
		return count;
	}

	public final long cost() {
		long cost = 0;
		for (int i = 0; i < size(); i++) {
			// Accumulates into a long, so the total can exceed the int range.
			cost += get(i).getType().getCost();
		}
		return cost;
	}
	
	public final int sizeCommando() {
		int size = 0;
		for (int i = 0; i < size(); i++) {
			if (get(i).getType().isCommando()) {
				size++;
			}
		}
		return size;
	}

	public final int sizeCommando(Player player) {
		int size = 0;
		for (int i = 0; i < size(); i++) {
			if (get(i).getType().isCommando() && (get(i).getOwner() == player)) {
				size++;
			}
		}
		return size;
	}

	public final int sizeIncome() {
		int size = 0;
		for (int i = 0; i < size(); i++) {
			if (get(i).getType().isIncome()) {
				size++;
			}
		}
		return size;
	}

	public final int sizeIncome(Player player) {
		int size = 0;
		for (int i = 0; i < size(); i++) {
			if (get(i).getType().isIncome() && (get(i).getOwner() == player)) {
				size++;
			}
		}
		return size;
	}
	
	public final int size(UnitType unitType) {
		int size = 0;
		for (int i = 0; i < size(); i++) {
			if (get(i).getType() == unitType) {
				size++;
			}
		}
		return size;
	}
	
	public final int size(UnitType unitType, Player owner) {
		int size = 0;
		for (int i = 0; i < size(); i++) {
			if ((get(i).getType() == unitType) && (get(i).getOwner() == owner)) {
				size++;
			}
		}
		return size;
	}

	public final UnitList list(UnitType unitType) {
		// The new list holds the same Unit objects but its own counter starting at 0, so
		// createUnit on it could repeat ids already used here.
		UnitList list = new UnitList();
		for (int i = 0; i < size(); i++) {
			if (get(i).getType() == unitType) {
				list.add(get(i));
			}
		}
		return list;
	}

	public Unit find(int id) {
		// A linear scan that returns the first unit with this id, or null if none matches.
		for (int i = 0; i < size(); i++) {
			if (get(i).getId() == id) {
				return get(i);
			}
		}
		
		return null;
	}
	
}
