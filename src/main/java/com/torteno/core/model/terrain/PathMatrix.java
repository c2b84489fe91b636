package com.torteno.core.model.terrain;

import com.torteno.core.control.Monitor;
import com.torteno.core.model.element.Mobility;

import java.util.Arrays;

/**
 * Precomputed first steps between every two cells a mobility can stand on, for GROUND, WATER and
 * AMPHIBIAN; other mobilities fly straight. Each table holds a 4-bit steering code per (from, to)
 * pair of passable cells, i.e. n*n/2 bytes for n passable cells (a 64x64 map at most 8 MB per
 * mobility). Setup runs one bucketed Dijkstra per target cell over the reversed steps: O(n^2) time.
 */
public final class PathMatrix implements PathHandler {

	private static final Mobility[] MOBILITIES = { Mobility.GROUND, Mobility.WATER, Mobility.AMPHIBIAN };
	private static final int[] DX = { -1, 0, 1, -1, 1, -1, 0, 1 };
	private static final int[] DY = { -1, -1, -1, 0, 0, 1, 1, 1 };

	private int width;
	/** per mobility: cell to compact index of passable cells (-1 when not passable) */
	private int[][] indices;
	/** per mobility: passable cell count */
	private int[] counts;
	/** per mobility: steering code of from + to * count, two per byte */
	private byte[][] tables;

	@Override
	public void setup(PathTerrain terrain, Monitor monitor) {
		width = terrain.getWidth();
		int height = terrain.getHeight();
		int cells = width * height;
		indices = new int[MOBILITIES.length][cells];
		counts = new int[MOBILITIES.length];
		tables = new byte[MOBILITIES.length][];

		int total = 0;
		for (int m = 0; m < MOBILITIES.length; m++) {
			for (int c = 0; c < cells; c++) {
				indices[m][c] = terrain.canTransfer(MOBILITIES[m], c % width, c / width) ? counts[m]++ : -1;
			}
			total += counts[m];
		}

		int[] codes = new int[8];
		for (int d = 0; d < 8; d++) {
			codes[d] = Steering.find(DX[d], DY[d]).code();
		}
		int done = 0;
		for (int m = 0; m < MOBILITIES.length; m++) {
			Mobility mobility = MOBILITIES[m];
			int n = counts[m];
			int[] index = indices[m];
			int[] cellOf = new int[n];
			for (int c = 0; c < cells; c++) {
				if (index[c] >= 0) {
					cellOf[index[c]] = c;
				}
			}
			// incoming steps: for node v and direction d, the node u = v - d stepping into v and its cost
			int[] from = new int[n * 8];
			int[] cost = new int[n * 8];
			int minCost = Integer.MAX_VALUE, maxCost = 0;
			for (int v = 0; v < n; v++) {
				int x1 = cellOf[v] % width, y1 = cellOf[v] / width;
				for (int d = 0; d < 8; d++) {
					int x0 = x1 - DX[d], y0 = y1 - DY[d];
					from[v * 8 + d] = -1;
					if (x0 >= 0 && y0 >= 0 && x0 < width && y0 < height && index[x0 + y0 * width] >= 0
							&& terrain.canTransfer(mobility, x0, y0, x1, y1)) {
						from[v * 8 + d] = index[x0 + y0 * width];
						cost[v * 8 + d] = terrain.getMovementCost(x0, y0, x1, y1);
						minCost = Math.min(minCost, cost[v * 8 + d]);
						maxCost = Math.max(maxCost, cost[v * 8 + d]);
					}
				}
			}

			// Dijkstra with buckets as wide as the cheapest step: a node's bucket is final once
			// reached, so nodes of one bucket settle in any order and only a few buckets are open.
			int ring = maxCost / Math.max(minCost, 1) + 2;
			int[][] buckets = new int[ring][n * 8 + 1];
			int[] sizes = new int[ring];
			int[] settled = new int[n];
			int[] dist = new int[n];
			byte[] table = new byte[(int) (((long) n * n + 1) / 2)];
			for (int t = 0; t < n; t++) {
				Arrays.fill(dist, Integer.MAX_VALUE);
				dist[t] = 0;
				put(table, t + (long) t * n, Steering.Y0X0.code());
				buckets[0][0] = t;
				sizes[0] = 1;
				for (int k = 0, open = 1; open > 0; k++) {
					int[] bucket = buckets[k % ring];
					while (sizes[k % ring] > 0) {
						int v = bucket[--sizes[k % ring]];
						open--;
						if (settled[v] == t + 1) {
							continue;
						}
						settled[v] = t + 1;
						for (int d = 0; d < 8; d++) {
							int u = from[v * 8 + d];
							if (u >= 0 && dist[v] + cost[v * 8 + d] < dist[u]) {
								dist[u] = dist[v] + cost[v * 8 + d];
								put(table, u + (long) t * n, codes[d]);
								int b = dist[u] / minCost % ring;
								buckets[b][sizes[b]++] = u;
								open++;
							}
						}
					}
				}
				if (monitor != null && (++done & 63) == 0) {
					monitor.setProgress((float) done / total);
				}
			}
			tables[m] = table;
		}
		if (monitor != null) {
			monitor.setProgress(1f);
		}
	}

	@Override
	public Steering find(Mobility mobility, int x0, int y0, int x1, int y1) {
		if (x0 == x1 && y0 == y1) {
			return Steering.Y0X0;
		}
		int m = mobility == Mobility.GROUND ? 0 : mobility == Mobility.WATER ? 1 : mobility == Mobility.AMPHIBIAN ? 2 : -1;
		if (m < 0) {
			return Steering.find(Integer.signum(x1 - x0), Integer.signum(y1 - y0));
		}
		int s = indices[m][x0 + y0 * width];
		int t = indices[m][x1 + y1 * width];
		if (s < 0 || t < 0) {
			return Steering.INVALID;
		}
		long i = s + (long) t * counts[m];
		return Steering.find((tables[m][(int) (i >> 1)] >> ((i & 1) << 2)) & 0x0f);
	}

	private static void put(byte[] table, long i, int code) {
		int shift = (int) (i & 1) << 2;
		table[(int) (i >> 1)] = (byte) ((table[(int) (i >> 1)] & ~(0x0f << shift)) | (code << shift));
	}

}
