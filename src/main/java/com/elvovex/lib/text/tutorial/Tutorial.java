package com.elvovex.lib.text.tutorial;

import java.util.ArrayList;
import java.util.List;

/**
 * The tutorial is a list of instructions combined with the functionality to trigger
 * the next instruction.
 */
public class Tutorial {
	
	public interface TutorialListener {
		public void handleTutorial();
	}

	private InstructionList instructions;
	private int progress;
	private List<TutorialListener> listeners = new ArrayList<TutorialListener>();
	
	public Tutorial(InstructionList instructions) {
		setInstructions(instructions);
	}
	
	public Tutorial() {
		this(null);
	}
	
	public void handleNext() {
		// only progress on untriggered instructions 
		// and in case there was a "next" action 
		Instruction instruction = getInstruction();
		if (instruction != null && instruction.getTrigger() == null) {
			// action counts! go to next step
			progress++;
			// send out information to all listeners
			notifyTutorialListeners();
		}
	}
	
	public void handle(String trigger) {
		// if there is such an instruction and it matches
		// then progress...
		Instruction instruction = getInstruction();
		if (instruction != null && trigger.equals(instruction.getTrigger())) {
			// trigger matches! go to next step
			progress++;
			// send out information to all listeners
			notifyTutorialListeners();
		}
	}

	public Instruction getInstruction() {
		return (instructions != null && progress < instructions.size() ? instructions.get(progress) : null);
	}
	
	public InstructionList getInstructions() {
		return instructions;
	}

	public void setInstructions(InstructionList instructions) {
		// resets the progress to the first instruction
		this.instructions = instructions;
		progress = 0;
		// notify as we DO have information
		notifyTutorialListeners();
	}
	
	public void addTutorialListener(TutorialListener listener) {
		this.listeners.add(listener);
	}
	
	public void removeTutorialListener(TutorialListener listener) {
		this.listeners.remove(listener);
	}
	
	private void notifyTutorialListeners() {
		for (TutorialListener listener : listeners) {
			listener.handleTutorial();
		}
	}

}
