/*
 * Holds a raw float grid and a coarser grid built from it by summing neighbourhoods. Callers fill
 * raw cells with setRawValue, then call interpolate, after which the getValue overloads read the
 * coarse grid; reads before interpolate return the zeros of the fresh array, and float coordinates
 * are truncated by the int cast.
 */
package com.torteno.core.control.ai.stat.impl;

import com.torteno.core.model.terrain.Location;

public final strictfp class Chart
{
	public static Chart create(int rawWidth, int rawHeight, int scale)
	{
		Chart chart = new Chart();
		chart.rawWidth = rawWidth;
		chart.rawHeight = rawHeight;
		chart.rawValues = new float[chart.rawHeight * chart.rawWidth];
		chart.scale = scale;
		// Ceiling division so a partial block at the edge still gets its own cell: rawWidth 10
		// with scale 4 gives 9/4+1 = 3 cells.
		chart.scaledWidth = (rawWidth - 1) / scale + 1;
		chart.scaledHeight = (rawHeight - 1) / scale + 1;
		chart.values = new float[chart.scaledHeight * chart.scaledWidth];
		return chart;
	}

	public void interpolate()
	{
		int scaleFactor = this.scale;
		int scaleFactorDoubled = scaleFactor + scaleFactor;

		for (int ys = 0; ys < this.scaledHeight; ys++)
			for (int xs = 0; xs < this.scaledWidth; xs++)
			{
				float value = 0;
				int xr0 = xs * scaleFactor;
				int yr0 = ys * scaleFactor;

				// Window runs from one scale before the block to two scales after it, inclusive,
				// so 3*scale+1 raw cells per axis; cells outside the raw grid are skipped, and
				// cells outside the block itself count at 0.7 weight.
				for (int yr = yr0 - scaleFactor; yr <= yr0 + scaleFactorDoubled; yr++)
					for (int xr = xr0 - scaleFactor; xr <= xr0 + scaleFactorDoubled; xr++)
					{
						if (yr >= 0 && yr < this.rawHeight && xr >= 0 && xr < this.rawWidth)
							if (yr >= yr0 && yr < yr0 + scaleFactor && xr >= xr0 && xr < xr0 + scaleFactor)
								value += this.rawValues[this.rawWidth * yr + xr];
							else
								value += this.rawValues[this.rawWidth * yr + xr] * 0.7f;
					}

				this.values[this.scaledWidth * ys + xs] = value;
			}
	}

	public int getScale()
	{
		return this.scale;
	}

	public float getValue(Location location)
	{
		return this.getValue(location.getX(), location.getY());
	}

	public float getValue(float x, float y)
	{
		return this.getValue((int) x, (int) y);
	}

	public float getValue(int x, int y)
	{
		return this.values[y / this.scale * this.scaledWidth + x / this.scale];
	}

	public void setRawValue(int x, int y, float value)
	{
		this.rawValues[this.rawWidth * y + x] = value;
	}

	public float getRawValue(int x, int y)
	{
		return this.rawValues[this.rawWidth * y + x];
	}

	private int rawWidth;
	private int rawHeight;
	private float[] rawValues;
	private int scale;
	private int scaledWidth;
	private int scaledHeight;
	private float[] values;
}
