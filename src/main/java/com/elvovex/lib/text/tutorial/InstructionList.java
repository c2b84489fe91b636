package com.elvovex.lib.text.tutorial;

import java.util.ArrayList;

/**
 * The instructions of a tutorial in order.
 */
public class InstructionList extends ArrayList<Instruction> {

	/** Each row is {text, position} or {text, position, trigger, option}. */
	public InstructionList(String[][] rows) {
		super(rows.length);
		for (String[] row : rows) {
			add(row.length > 2 ? new Instruction(row[0], row[1], row[2], row[3]) : new Instruction(row[0], row[1]));
		}
	}

}
