/*
 * Holds one named, colored set of chunks stored as packed long keys, using BorderRepository's pack
 * and unpack helpers. Package-private mutators keep the min/max chunk bounds current and raise
 * dirty flags. The public getters rebuild the derived data lazily from chunkKeys: per-chunk edge
 * side bits, parallel arrays for all chunks and for edge chunks, a solid-rectangle flag and a
 * label chunk near the centroid.
 */
package dev.cody.borders.zone;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Border {
	/**
	 * The bit flags are combined with OR; a chunk's value holds one bit for each neighbour missing
	 * from the border, so 0 means an interior chunk.
	 */
	public static final int EDGE_LEFT = 1;
	public static final int EDGE_RIGHT = 2;
	public static final int EDGE_TOP = 4;
	public static final int EDGE_BOTTOM = 8;

	private final String id;
	private String name;
	private int borderColor;
	private int fillColor;
	private final Set<Long> chunkKeys;
	/**
	 * Cache filled by rebuildEdges and valid only while edgeDirty is false; the same holds for
	 * edgeChunkKeys and the four arrays below.
	 */
	private final Map<Long, Integer> chunkEdgeSides = new HashMap<>();
	private Set<Long> edgeChunkKeys = Collections.emptySet();
	private long[] allChunkKeysArray = new long[0];
	private int[] allEdgeSidesArray = new int[0];
	private long[] edgeChunkKeysArray = new long[0];
	private int[] edgeSidesArray = new int[0];
	/**
	 * Bounds start from resetBounds' extremes, so with no chunks the min values exceed the max
	 * values.
	 */
	private int minChunkX;
	private int maxChunkX;
	private int minChunkZ;
	private int maxChunkZ;
	/**
	 * Long.MIN_VALUE marks an empty border, for which there is no label chunk.
	 */
	private long labelChunkKey = Long.MIN_VALUE;
	private boolean labelChunkDirty = true;
	private boolean edgeDirty = true;
	private boolean solidRectDirty = true;
	private boolean solidRectCache;

	Border(String id, String name, int borderColor, int fillColor) {
		this.id = id;
		this.name = name;
		this.borderColor = borderColor;
		this.fillColor = fillColor;
		this.chunkKeys = new HashSet<>();
		resetBounds();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public int getBorderColor() {
		return borderColor;
	}

	void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	void setColors(int borderColor, int fillColor) {
		this.borderColor = borderColor;
		this.fillColor = fillColor;
	}

	/**
	 * Read-only view of the live set, so it reflects later adds and removes.
	 */
	public Set<Long> getChunkKeys() {
		return Collections.unmodifiableSet(chunkKeys);
	}

	public Set<Long> getEdgeChunkKeys() {
		if (edgeDirty) {
			rebuildEdges();
		}

		return edgeChunkKeys;
	}

	public int getChunkCount() {
		return chunkKeys.size();
	}

	/**
	 * The long product avoids int overflow for wide bounds. For example, chunks spanning x 0..2
	 * and z 0..1 give w=3 and h=2, so the result is true only with 6 chunks. With no chunks the
	 * reset bounds wrap to w=h=2, so the result is false.
	 */
	public boolean isSolidRect() {
		if (!solidRectDirty) {
			return solidRectCache;
		}

		solidRectDirty = false;
		int w = maxChunkX - minChunkX + 1;
		int h = maxChunkZ - minChunkZ + 1;
		return solidRectCache = chunkKeys.size() == (long) w * h;
	}

	public int getMinChunkX() {
		return minChunkX;
	}

	public int getMaxChunkX() {
		return maxChunkX;
	}

	public int getMinChunkZ() {
		return minChunkZ;
	}

	public int getMaxChunkZ() {
		return maxChunkZ;
	}

	/**
	 * Growing the set can only widen the bounds, so they are updated in place; a key that is
	 * already present changes nothing.
	 */
	void addChunk(long chunkKey) {
		if (chunkKeys.add(chunkKey)) {
			labelChunkDirty = true;
			edgeDirty = true;
			solidRectDirty = true;
			int chunkX = BorderRepository.unpackChunkX(chunkKey);
			int chunkZ = BorderRepository.unpackChunkZ(chunkKey);
			if (chunkX < minChunkX) minChunkX = chunkX;
			if (chunkX > maxChunkX) maxChunkX = chunkX;
			if (chunkZ < minChunkZ) minChunkZ = chunkZ;
			if (chunkZ > maxChunkZ) maxChunkZ = chunkZ;
		}
	}

	/**
	 * Removal may shrink the bounds, so they are recomputed with a full scan of the remaining
	 * chunks.
	 */
	void removeChunk(long chunkKey) {
		if (chunkKeys.remove(chunkKey)) {
			labelChunkDirty = true;
			edgeDirty = true;
			solidRectDirty = true;
			recalculateBounds();
		}
	}

	/**
	 * Flags are raised and the bounds rescanned once, after all removals, rather than once per
	 * key.
	 */
	int removeChunks(Set<Long> chunkKeys) {
		int removed = 0;

		for (long chunkKey : chunkKeys) {
			if (this.chunkKeys.remove(chunkKey)) {
				removed++;
			}
		}

		if (removed > 0) {
			labelChunkDirty = true;
			edgeDirty = true;
			solidRectDirty = true;
			recalculateBounds();
		}

		return removed;
	}

	/**
	 * The key returned is always a member chunk, so the label lands inside even an L- or
	 * ring-shaped border. Chunk centres are averaged, then the member nearest that mean wins. Ties
	 * keep whichever comes first in HashSet iteration. For example, (0,0), (1,0) and (2,0) average
	 * to x=1.5 and give (1,0).
	 */
	public long getLabelChunkKey() {
		if (!labelChunkDirty) {
			return labelChunkKey;
		}

		labelChunkDirty = false;
		if (chunkKeys.isEmpty()) {
			return labelChunkKey = Long.MIN_VALUE;
		}

		double sumX = 0;
		double sumZ = 0;
		for (long key : chunkKeys) {
			sumX += BorderRepository.unpackChunkX(key) + 0.5;
			sumZ += BorderRepository.unpackChunkZ(key) + 0.5;
		}

		double centerX = sumX / chunkKeys.size();
		double centerZ = sumZ / chunkKeys.size();
		double bestDist = Double.MAX_VALUE;
		long best = Long.MIN_VALUE;

		for (long key : chunkKeys) {
			double dx = BorderRepository.unpackChunkX(key) + 0.5 - centerX;
			double dz = BorderRepository.unpackChunkZ(key) + 0.5 - centerZ;
			double dist = dx * dx + dz * dz;
			if (dist < bestDist) {
				bestDist = dist;
				best = key;
			}
		}

		return labelChunkKey = best;
	}

	public boolean containsChunk(int chunkX, int chunkZ) {
		return chunkKeys.contains(BorderRepository.packChunk(chunkX, chunkZ));
	}

	public int getEdgeSides(long chunkKey) {
		if (edgeDirty) {
			rebuildEdges();
		}

		// A key that is not in this border gets all four side bits.
		return chunkEdgeSides.getOrDefault(chunkKey, EDGE_LEFT | EDGE_RIGHT | EDGE_TOP | EDGE_BOTTOM);
	}

	/**
	 * These getters return the cached arrays themselves, not copies. Index i in the all-arrays, or
	 * in the edge-arrays, describes the same chunk.
	 */
	public long[] getAllChunkKeysArray() {
		if (edgeDirty) {
			rebuildEdges();
		}

		return allChunkKeysArray;
	}

	public int[] getAllEdgeSidesArray() {
		if (edgeDirty) {
			rebuildEdges();
		}

		return allEdgeSidesArray;
	}

	public long[] getEdgeChunkKeysArray() {
		if (edgeDirty) {
			rebuildEdges();
		}

		return edgeChunkKeysArray;
	}

	public int[] getEdgeSidesArray() {
		if (edgeDirty) {
			rebuildEdges();
		}

		return edgeSidesArray;
	}

	/**
	 * Leaves labelChunkDirty alone, since the label depends only on the chunk set.
	 */
	public void markEdgesDirty() {
		edgeDirty = true;
		solidRectDirty = true;
	}

	/**
	 * Each neighbour test is a set lookup, so a rebuild is linear in the chunk count. Edge arrays
	 * are filled from the finished edges set, which is then kept as edgeChunkKeys.
	 */
	private void rebuildEdges() {
		chunkEdgeSides.clear();
		Set<Long> edges = new HashSet<>();
		int n = chunkKeys.size();
		allChunkKeysArray = new long[n];
		allEdgeSidesArray = new int[n];
		int i = 0;

		for (long key : chunkKeys) {
			int cx = BorderRepository.unpackChunkX(key);
			int cz = BorderRepository.unpackChunkZ(key);
			int sides = 0;
			// Left/right test x-1/x+1, and top/bottom test z-1/z+1.
			if (!containsChunk(cx - 1, cz)) sides |= EDGE_LEFT;
			if (!containsChunk(cx + 1, cz)) sides |= EDGE_RIGHT;
			if (!containsChunk(cx, cz - 1)) sides |= EDGE_TOP;
			if (!containsChunk(cx, cz + 1)) sides |= EDGE_BOTTOM;
			chunkEdgeSides.put(key, sides);
			allChunkKeysArray[i] = key;
			allEdgeSidesArray[i] = sides;
			i++;
			if (sides != 0) {
				edges.add(key);
			}
		}

		edgeChunkKeys = edges;
		int en = edgeChunkKeys.size();
		edgeChunkKeysArray = new long[en];
		edgeSidesArray = new int[en];
		i = 0;

		for (long key : edgeChunkKeys) {
			edgeChunkKeysArray[i] = key;
			edgeSidesArray[i] = chunkEdgeSides.get(key);
			i++;
		}

		edgeDirty = false;
	}

	private void recalculateBounds() {
		solidRectDirty = true;
		resetBounds();

		for (long key : chunkKeys) {
			int cx = BorderRepository.unpackChunkX(key);
			int cz = BorderRepository.unpackChunkZ(key);
			if (cx < minChunkX) minChunkX = cx;
			if (cx > maxChunkX) maxChunkX = cx;
			if (cz < minChunkZ) minChunkZ = cz;
			if (cz > maxChunkZ) maxChunkZ = cz;
		}
	}

	private void resetBounds() {
		minChunkX = Integer.MAX_VALUE;
		maxChunkX = Integer.MIN_VALUE;
		minChunkZ = Integer.MAX_VALUE;
		maxChunkZ = Integer.MIN_VALUE;
	}
}
