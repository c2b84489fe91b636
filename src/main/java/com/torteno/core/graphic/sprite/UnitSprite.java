package com.torteno.core.graphic.sprite;

import java.util.List;

public final class UnitSprite {

	private int hudX;
	private int hudY;
	private SpriteTex fixFrame;
	private List<MovFrame> movFrames;
	private List<AniFrame> aniFrames;
	private int totalMovDistance;
	private int totalAniDuration;
	
	/**
	 * Either frame list may be null. The totals are summed once here, so later changes to the
	 * lists are not reflected.
	 */
	public UnitSprite(int hudX, int hudY, SpriteTex fixFrame, List<MovFrame> movFrames, List<AniFrame> aniFrames) {
		this.hudX = hudX;
		this.hudY = hudY;
		this.fixFrame = fixFrame;
		this.movFrames = movFrames;
		this.aniFrames = aniFrames;

		//figure out total distance and duration durations
		this.totalMovDistance = 0;
		if (movFrames != null) {
			for(int i=0 ; i<movFrames.size() ; i++) {
				totalMovDistance += movFrames.get(i).distance;
			}
			this.totalAniDuration = 0;
		}
		if (aniFrames != null) {
			for(int i=0 ; i<aniFrames.size() ; i++) {
				totalAniDuration += aniFrames.get(i).duration;
			}
		}
	}

	public int getHudX() {
		return hudX;
	}
	
	public int getHudY() {
		return hudY;
	}
	
	public SpriteTex getMovTex(boolean moving, float distance) {
		// Move frames are used while moving, or always when there is no fix frame. Otherwise the
		// fix frame is returned, which may itself be null.
		if ((moving || fixFrame == null) && movFrames != null) {
			// The same MULTIPLIER as MovFrame keeps both sides in identical fixed-point units.
			// Example: 1.3 becomes 13000.
			int dist = (int)(MovFrame.MULTIPLIER * distance);
			
			if (totalMovDistance != 0) {//something to move

				// Wraps the distance so the move frames cycle as the unit keeps travelling.
				dist = dist % totalMovDistance;
				
				int currentTotal = 0;
				for(int i=0 ; i<movFrames.size() ; i++) {
					currentTotal += movFrames.get(i).distance;

					//return frames based on current distance
					if (dist < currentTotal) {
						return movFrames.get(i).tex;
					}
				}
				//something went wrong!
				return null;
			} else {
				// When every move distance is zero, the first frame is shown without cycling.
				return movFrames.get(0).tex;
			}
		} else {//no movement animation used: simply return the 'fix' image
			return fixFrame;
		}
	}
	
	/**
	 * Returns null when no animation frames were given. A zero total shows the first frame.
	 */
	public SpriteTex getAniTex(long frameTime) {
		if (aniFrames != null) {//we have animation
			if (totalAniDuration != 0) {//something to animate
				int aniTime = (int)(frameTime % totalAniDuration);
				int currentTotal = 0;
				for(int i=0 ; i<aniFrames.size() ; i++) {
					currentTotal += aniFrames.get(i).duration;
					//return frames based on current time
					if (aniTime < currentTotal) {
						return aniFrames.get(i).tex;
					}
				}
				//something went wrong!
				return null;
			} else {
				return aniFrames.get(0).tex;
			}
		} else {//no animation available
			return null;
		}
	}
	
	public static class MovFrame {
		//we have static(!) multiplier for every single animation
		private static final int MULTIPLIER = 10000;

		private int distance;
		private SpriteTex tex;
		
		public MovFrame(float distance, SpriteTex tex) {
			// Example: a distance of 0.25 is stored as 2500.
			this.distance = (int)(MULTIPLIER * distance);
			this.tex = tex;
		}
		
	}
	
	public static class AniFrame {
		private int duration;
		private SpriteTex tex;
		
		public AniFrame(int duration, SpriteTex tex) {
			this.duration = duration;
			this.tex = tex;
		}
		
	}
	
}
