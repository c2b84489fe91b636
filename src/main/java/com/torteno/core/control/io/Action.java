package com.torteno.core.control.io;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.torteno.core.model.World;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * User actions issued during the game.
 */
public abstract class Action {
	// note: actions are indexed by a byte
	private static final List<? extends Class> ACTIONS = Arrays.asList(
		ActionAutoHostedUnit.class,
		ActionAutoHostedUnitList.class,
		ActionAutoUnit.class,
		ActionBuildUnit.class,
		ActionCancelUnit.class,
		ActionPatrolUnitUnit.class,
		ActionPatrolUnitXY.class,
		ActionRallyUnitXY.class,
		ActionRepairUnit.class,
		ActionRepairUnitList.class, 
		ActionSquadUnitList.class,
		ActionSquadUnitListSquad.class,
		ActionStopUnit.class,
		ActionStopUnitList.class,
		ActionTargetUnitListUnit.class, 
		ActionTargetUnitListXY.class, 
		ActionTargetUnitUnit.class, 
		ActionTargetUnitXY.class,
		ActionUnRallyUnit.class,
		ActionUnSquadUnit.class,
		ActionUnSquadUnitList.class
	);
	
	//
	// static io methods
	//
	
	/**
	 * Reads an action from input.
	 */
	public static final Action read(Input input) throws IOException {
		// Wire layout is a presence flag, then for a present action a one-byte index into ACTIONS
		// followed by the subclass's own fields.
		Action action;
		
		if (input.readBool()) {
			// An index outside ACTIONS, or a class without a public no-argument constructor, is
			// reported as an IOException.
			try {
				// retrieve object
				action = (Action)ACTIONS.get(input.readByte()).newInstance();
			} catch (Exception e) {
				// invalid index or instantiation failure
				throw new IOException(e);
			}
			
			// read this object
			action.readObject(input);
		} else {
			// null
			action = null;
		}
		
		return action;
	}
	
	/**
	 * Writes an action to output.
	 */
	public void write(Output output) throws IOException {
		write(output, this);
	}
	
	/**
	 * Writes an action to output.
	 */
	private final static void write(Output output, Action object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			// The index is the class's position in ACTIONS, so both sides need the same list
			// order. Appending keeps existing indices; reordering or removing entries changes
			// them. The 21 entries fit in a signed byte.
			output.writeByte((byte)ACTIONS.indexOf(object.getClass()));
			object.writeObject(output);
		} else {
			// null
			output.writeBool(false);
		}
	}
	
	//
	// static action per object implementations forward action execution to the director!
	//
	
	/**
	 * Executes this action on the given world.
	 */
	public abstract void execute(World world);
	
	//
	// methods implemented by the subclasses
	//

	/**
	 * Reads an action object from input.
	 */
	protected abstract void readObject(Input input) throws IOException;
	
	/**
	 * Writes an action object to output.
	 */
	protected abstract void writeObject(Output output) throws IOException;
}
