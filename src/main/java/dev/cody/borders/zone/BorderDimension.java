/*
 * Keeps one dimension's borders by id, in insertion order, plus an index from packed chunk key to
 * owning border id, so each chunk maps to one border. Mutators route chunk additions through the
 * private addChunksToBorder, which takes a chunk away from its previous owner. A border is dropped
 * from the map whenever its chunk count reaches zero.
 */
package dev.cody.borders.zone;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BorderDimension {
	private static final String DEFAULT_PREFIX = "Border ";

	private final Map<String, Border> bordersById = new LinkedHashMap<>();
	private final Map<Long, String> chunkToBorderId = new LinkedHashMap<>();

	public Collection<Border> getBorders() {
		return Collections.unmodifiableCollection(bordersById.values());
	}

	public Border getBorderById(String borderId) {
		return bordersById.get(borderId);
	}

	public String getBorderIdAtChunk(int chunkX, int chunkZ) {
		return chunkToBorderId.get(BorderRepository.packChunk(chunkX, chunkZ));
	}

	public Border getBorderAtChunk(int chunkX, int chunkZ) {
		String id = getBorderIdAtChunk(chunkX, chunkZ);
		return id == null ? null : bordersById.get(id);
	}

	/**
	 * Returns the lowest-numbered "Border N" not already used as a name, ignoring case. For
	 * example, with "border 1" and "Border 3" taken, it returns "Border 2".
	 */
	String nextDefaultName() {
		int i = 1;
		while (true) {
			String candidate = DEFAULT_PREFIX + i;
			boolean taken = false;

			for (Border b : bordersById.values()) {
				if (b.getName().equalsIgnoreCase(candidate)) {
					taken = true;
					break;
				}
			}

			if (!taken) {
				return candidate;
			}

			i++;
		}
	}

	/**
	 * The border is registered before its chunks are added, so takeover from other borders works
	 * normally. With an empty input set it is discarded and null is returned.
	 */
	Border createBorder(String name, int borderColor, int fillColor, Set<Long> chunkKeys) {
		String id = UUID.randomUUID().toString();
		Border border = new Border(id, name, borderColor, fillColor);
		bordersById.put(id, border);
		addChunksToBorder(border, chunkKeys);

		if (border.getChunkCount() == 0) {
			bordersById.remove(id);
			return null;
		}

		return border;
	}

	/**
	 * Returns net growth, so keys already owned by this border add nothing to the count.
	 */
	int addChunksToBorder(String borderId, Set<Long> chunkKeys) {
		Border border = bordersById.get(borderId);
		if (border == null) {
			return 0;
		}

		int before = border.getChunkCount();
		addChunksToBorder(border, chunkKeys);
		return border.getChunkCount() - before;
	}

	/**
	 * Only keys the index assigns to this border are removed; others are skipped. A border left
	 * with no chunks is dropped.
	 */
	int removeChunksFromBorder(String borderId, Set<Long> chunkKeys) {
		Border border = bordersById.get(borderId);
		if (border == null) {
			return 0;
		}

		Set<Long> owned = new HashSet<>();

		for (long key : chunkKeys) {
			String owner = chunkToBorderId.get(key);
			if (borderId.equals(owner)) {
				chunkToBorderId.remove(key);
				owned.add(key);
			}
		}

		int removed = border.removeChunks(owned);
		if (border.getChunkCount() == 0) {
			bordersById.remove(borderId);
		}

		return removed;
	}

	boolean deleteBorder(String borderId) {
		Border border = bordersById.remove(borderId);
		if (border == null) {
			return false;
		}

		// Index entries for every one of its chunks are cleared so lookups no longer reach the
		// deleted border.
		for (long key : border.getChunkKeys()) {
			chunkToBorderId.remove(key);
		}

		return true;
	}

	boolean renameBorder(String borderId, String newName) {
		Border border = bordersById.get(borderId);
		if (border == null) {
			return false;
		}

		border.setName(newName);
		return true;
	}

	boolean cycleBorderColor(String borderId) {
		Border border = bordersById.get(borderId);
		if (border == null) {
			return false;
		}

		border.setBorderColor(BorderPalette.nextBorder(border.getBorderColor()));
		return true;
	}

	boolean cycleFillColor(String borderId) {
		Border border = bordersById.get(borderId);
		if (border == null) {
			return false;
		}

		border.setFillColor(BorderPalette.nextFill(border.getFillColor()));
		return true;
	}

	boolean setBorderColors(String borderId, int borderColor, int fillColor) {
		Border border = bordersById.get(borderId);
		if (border == null) {
			return false;
		}

		border.setColors(borderColor, fillColor);
		return true;
	}

	/**
	 * Builds index entries for a border whose chunks are already set. Any chunk an earlier-loaded
	 * border claimed is taken from that border. Re-adding keys the border already holds leaves its
	 * set unchanged, so iterating it here is not disturbed.
	 */
	void addLoadedBorder(Border border) {
		bordersById.put(border.getId(), border);
		addChunksToBorder(border, border.getChunkKeys());
	}

	/**
	 * Returns the live mutable map, not a view.
	 */
	Map<String, Border> bordersInternal() {
		return bordersById;
	}

	private void addChunksToBorder(Border border, Set<Long> chunkKeys) {
		for (long key : chunkKeys) {
			String prevId = chunkToBorderId.get(key);

			// A previous owner that loses its last chunk is removed from the map. Its index entry
			// for this key is simply overwritten below.
			if (prevId != null && !prevId.equals(border.getId())) {
				Border prev = bordersById.get(prevId);

				if (prev != null) {
					prev.removeChunk(key);

					if (prev.getChunkCount() == 0) {
						bordersById.remove(prevId);
					}
				}
			}

			chunkToBorderId.put(key, border.getId());
			border.addChunk(key);
		}
	}
}
