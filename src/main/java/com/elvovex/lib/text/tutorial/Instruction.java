/*
 * Mutable holder for one tutorial step, made of display text, a position, an optional trigger and
 * an option, all plain strings that may be null.
 */
package com.elvovex.lib.text.tutorial;

/**
 * A tutorial instruction. For example a pointer on the screen to convey meaning to the
 * user. 
 */
public class Instruction {

	private String text;
	private String position;
	/**
	 * Null means the step advances on a plain next action in Tutorial.handleNext; otherwise
	 * Tutorial.handle advances only on an exactly equal string.
	 */
	private String trigger;
	private String option;

	public Instruction() {
		// All four fields start as null.
		this(null, null);
	}
	
	public Instruction(String text, String position) {
	    this(text, position, null, null);
	}
	
	public Instruction(String text, String position, String trigger, String option) {
		this.text = text;
		this.position = position;
		this.trigger = trigger;
		this.option = option;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
	
	public String getTrigger() {
		return trigger;
	}
	
	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}
	
	public String getOption() {
        return option;
    }
	
	public void setOption(String option) {
	    this.option = option;
	}
}
