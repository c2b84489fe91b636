package com.torteno.core.graphic.sprite;

import java.util.List;

/**
 * Each row is one looping animation; a row's length is the sum of its frame durations.
 */
public final class SiteSprite {

	//two-dimensional array of arrays
	private List<Frame>[] frames;
	private int[] totalDurations;
	
	/**
	 * A row must hold at least one frame, because a row with zero total duration shows its first
	 * frame.
	 */
	public SiteSprite(List<Frame>[] frames) {
		//create row data
		this.frames = frames;
		
		//setup
		this.totalDurations = new int[frames.length];

		//figure out total animation durations
		for(int row=0 ; row<frames.length ; row++) {
			List<Frame> list = frames[row];
			totalDurations[row] = 0;
			for(int column=0 ; column<list.size() ; column++) {
				totalDurations[row] += list.get(column).duration;
			}
		}
	}
	
	public SpriteTex getTex(int row, long frameTime) {
		List<Frame> frames = this.frames[row];
		int duration = totalDurations[row];
		if (duration != 0) {//something to display
			// Frame times are cumulative. Example: durations 100, 50 and 200 give a total of 350;
			// a frameTime of 1000 gives 1000 % 350 = 300. That falls under the running total of
			// 350, so the third frame is shown.
			int time = (int)(frameTime % duration);
			int currentTotal = 0;
			for(int column=0 ; column<frames.size() ; column++) {
				currentTotal += frames.get(column).duration;
				//return frames based on current time
				if (time < currentTotal) {
					return frames.get(column).tex;
				}
			}
			//something went wrong!
			return null;
		} else {//no animation available: simply count the 'single' image
			//we display the 'single' image for all rows
			return frames.get(0).tex;
		}
	}
	
	public int getCount() {
		return frames.length;
	}
	
	public static class Frame {
		private int duration;
		private SpriteTex tex;
		
		public Frame(int duration, SpriteTex tex) {
			this.duration = duration;
			this.tex = tex;
		}
		
	}
	
}
