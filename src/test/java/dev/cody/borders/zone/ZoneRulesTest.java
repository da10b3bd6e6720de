/*
 * Checks the border model directly, without the host. It covers packed chunk keys, single
 * ownership of chunks in BorderDimension, default names and edge and label bookkeeping. It also
 * covers the palette's cycling and names, and BorderRepository's saving, reloading and recovery
 * from bad files. The chunks helper turns flat x,z pairs into the packed keys these calls take.
 */
package dev.cody.borders.zone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that jobs 4 to 12 and 17 rest on: chunk keys, ownership, names, shapes, colours, storage. */
class ZoneRulesTest {
	/**
	 * Reads the numbers two at a time, so chunks(0, 0, 7, 7) means chunks (0,0) and (7,7);
	 * repeated pairs collapse in the set.
	 */
	private static Set<Long> chunks(int... xz) {
		Set<Long> keys = new java.util.HashSet<>();
		for (int i = 0; i < xz.length; i += 2) {
			keys.add(BorderRepository.packChunk(xz[i], xz[i + 1]));
		}
		return keys;
	}

	@Test
	void chunkKeysRoundTripNegativeAndExtremeCoordinates() {
		int[][] pairs = {{-1, -1}, {0, -1}, {-1, 0}, {Integer.MIN_VALUE, Integer.MAX_VALUE}, {Integer.MAX_VALUE, Integer.MIN_VALUE}};
		for (int[] pair : pairs) {
			long key = BorderRepository.packChunk(pair[0], pair[1]);
			assertEquals(pair[0], BorderRepository.unpackChunkX(key));
			assertEquals(pair[1], BorderRepository.unpackChunkZ(key));
		}
		// Five different pairs around zero give five different keys, so -1 and 0 in either axis
		// never collide.
		assertEquals(5, chunks(-1, -1, 0, -1, -1, 0, 0, 0, 1, 0).size());
	}

	@Test
	void aChunkHasOneOwnerAndABorderEmptiedByGrowthOrTrimmingIsRemoved() {
		BorderDimension dim = new BorderDimension();
		Border a = dim.createBorder("A", 0, 0, chunks(0, 0));
		Border b = dim.createBorder("B", 0, 0, chunks(1, 0));
		// Only (0,0) is new to B, so the count is 1; A loses its only chunk and is removed.
		assertEquals(1, dim.addChunksToBorder(b.getId(), chunks(0, 0, 1, 0)));
		assertNull(dim.getBorderById(a.getId()));
		assertSame(b, dim.getBorderAtChunk(0, 0));
		// (7,7) never belonged to B, so only (0,0) is counted.
		assertEquals(1, dim.removeChunksFromBorder(b.getId(), chunks(0, 0, 7, 7)));
		assertNull(dim.getBorderAtChunk(0, 0));
		assertEquals(1, dim.removeChunksFromBorder(b.getId(), chunks(1, 0)));
		assertTrue(dim.getBorders().isEmpty());
		// A border with no chunks is not created.
		assertNull(dim.createBorder("C", 0, 0, Set.of()));
	}

	@Test
	void defaultNameFillsTheLowestGapIgnoringCase() {
		BorderDimension dim = new BorderDimension();
		dim.createBorder("border 1", 0, 0, chunks(0, 0));
		dim.createBorder("Border 3", 0, 0, chunks(1, 0));
		// Names are compared ignoring case, so "border 1" takes number 1, and 2 is the lowest free
		// number.
		assertEquals("Border 2", dim.nextDefaultName());
	}

	@Test
	void edgesLabelAndSolidRectFollowEveryChange() {
		BorderDimension dim = new BorderDimension();
		Border line = dim.createBorder("L", 0, 0, chunks(0, 0, 1, 0, 2, 0));
		// In the three-chunk row the label sits on the middle chunk (1,0).
		assertEquals(BorderRepository.packChunk(1, 0), line.getLabelChunkKey());
		assertTrue(line.isSolidRect());
		// The end chunk (0,0) shows left, top and bottom sides, while the middle one shows only
		// top and bottom.
		assertEquals(Border.EDGE_LEFT | Border.EDGE_TOP | Border.EDGE_BOTTOM, line.getEdgeSides(BorderRepository.packChunk(0, 0)));
		assertEquals(Border.EDGE_TOP | Border.EDGE_BOTTOM, line.getEdgeSides(BorderRepository.packChunk(1, 0)));

		dim.addChunksToBorder(line.getId(), chunks(0, 1));
		assertFalse(line.isSolidRect());
		// (0,1) now sits under (0,0), so a larger z lies on the bottom side and that side stops
		// being an edge.
		assertEquals(Border.EDGE_LEFT | Border.EDGE_TOP, line.getEdgeSides(BorderRepository.packChunk(0, 0)));

		Border square = dim.createBorder("S", 0, 0, chunks(5, 5, 6, 5, 5, 6, 6, 6, 7, 7));
		assertFalse(square.isSolidRect());
		// Dropping (7,7) shrinks the bounds to the 2 by 2 block at 5..6, which is solid, and all
		// four of its chunks are edge chunks.
		dim.removeChunksFromBorder(square.getId(), chunks(7, 7));
		assertEquals(6, square.getMaxChunkX());
		assertTrue(square.isSolidRect());
		assertEquals(0, square.getEdgeChunkKeys().size() - 4);
	}

	@Test
	void paletteWrapsAndSendsAPickedColourToTheFirstEntry() {
		int first = BorderPalette.FIRST_BORDER;
		int last = first;
		// Nine steps from the first colour plus one more must return to it, so the border cycle
		// has ten entries.
		for (int i = 0; i < 9; i++) {
			last = BorderPalette.nextBorder(last);
		}
		assertEquals(first, BorderPalette.nextBorder(last));
		// Colours outside the palette restart the cycle at its first entry. Unnamed colours are
		// named as #AARRGGBB hex.
		assertEquals(first, BorderPalette.nextBorder(0xFF123456));
		assertEquals(BorderPalette.FIRST_FILL, BorderPalette.nextFill(0x11223344));
		assertEquals("#FF123456", BorderPalette.borderName(0xFF123456));
		assertEquals("Blue", BorderPalette.fillName(BorderPalette.FIRST_FILL));
	}

	@Test
	void repositoryKeepsEveryChangeAndStartsEmptyOnABrokenFile(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("config/codys-borders.json");
		BorderRepository repository = new BorderRepository(file);
		// No name is given, so the first border in an empty repository gets Border 1.
		Border border = repository.createBorder("w", "d", chunks(-3, 4, -2, 4));
		assertEquals("Border 1", border.getName());
		repository.renameBorder("w", "d", border.getId(), "Home");
		repository.setBorderColors("w", "d", border.getId(), 0xFF010203, 0x40040506);
		// The border lives in dimension d, so a rename aimed at another dimension fails.
		assertFalse(repository.renameBorder("w", "other", border.getId(), "X"));

		// A new repository over the same file must read back every change, so each change above
		// was saved.
		Border loaded = new BorderRepository(file).getDimension("w", "d").getBorderById(border.getId());
		assertEquals("Home", loaded.getName());
		assertEquals(0xFF010203, loaded.getBorderColor());
		assertEquals(0x40040506, loaded.getFillColor());
		assertEquals(border.getChunkKeys(), loaded.getChunkKeys());

		Files.writeString(file, "{\"worlds\":{\"w\":{\"d\":[{\"id\":\"a\",\"name\":\"A\",\"chunks\":[[0,0]]},"
				+ "{\"id\":\"b\",\"name\":\"B\",\"chunks\":[[0,0],[1,0]]}]}}}");
		// Both A and B claim (0,0); B, read later, keeps it, and A is left empty and dropped.
		BorderDimension overlapping = new BorderRepository(file).getDimension("w", "d");
		assertEquals("B", overlapping.getBorderAtChunk(0, 0).getName());
		assertEquals(1, overlapping.getBorders().size());

		Files.writeString(file, "{\"worlds\": [broken");
		// A broken file loads as no dimensions at all rather than throwing.
		assertNull(new BorderRepository(file).getDimension("w", "d"));
	}
}
