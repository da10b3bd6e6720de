/*
 * One border chunk for the minimap; the short constructor precomputes the packed chunk key used
 * for edge lookups.
 */
package dev.cody.borders.client.minimap;

import dev.cody.borders.zone.Border;
import dev.cody.borders.zone.BorderRepository;

record BorderMinimapElement(int chunkX, int chunkZ, long packedKey, Border border) {
    BorderMinimapElement(int chunkX, int chunkZ, Border border) {
        this(chunkX, chunkZ, BorderRepository.packChunk(chunkX, chunkZ), border);
    }
}
