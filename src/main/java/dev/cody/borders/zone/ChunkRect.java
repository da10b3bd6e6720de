package dev.cody.borders.zone;

import java.util.HashSet;
import java.util.Set;

/**
 * An inclusive rectangle of chunks, such as Xaero's chunk selection or the one chunk under the
 * cursor.
 */
public record ChunkRect(int minX, int minZ, int maxX, int maxZ) {
	/**
	 * The chunk count, as a long so a huge selection cannot overflow before the 8192 check.
	 */
	public long area() {
		return (long) (maxX - minX + 1) * (maxZ - minZ + 1);
	}

	public Set<Long> toChunkKeys() {
		Set<Long> keys = new HashSet<>();

		for (int z = minZ; z <= maxZ; z++) {
			for (int x = minX; x <= maxX; x++) {
				keys.add(BorderRepository.packChunk(x, z));
			}
		}

		return keys;
	}
}
