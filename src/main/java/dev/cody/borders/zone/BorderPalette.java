package dev.cody.borders.zone;

/**
 * Named outline colours (opaque ARGB) and fill colours (the same hues at alpha 0x40, so the map
 * shows through). A new border takes the first of each. Cycling wraps from the last entry to the
 * first; a colour not in a list, such as one set in the colour picker, cycles to the first entry
 * and is named by its hex value.
 */
public final class BorderPalette {
	private static final String[] NAMES = {
			"Blue", "Red", "Green", "Yellow", "Orange", "Purple", "Cyan", "Pink", "White", "Black"
	};
	private static final int[] BORDERS = {
			0xFF3366CC, 0xFFCC3333, 0xFF33AA33, 0xFFE5C233, 0xFFE5832A, 0xFF8E44AD, 0xFF22B5C4, 0xFFE56CA5,
			0xFFF0F0F0, 0xFF202020
	};
	private static final int[] FILLS = new int[BORDERS.length];

	static {
		for (int i = 0; i < BORDERS.length; i++) {
			FILLS[i] = 0x40000000 | (BORDERS[i] & 0xFFFFFF);
		}
	}

	static final int FIRST_BORDER = BORDERS[0];
	static final int FIRST_FILL = FILLS[0];

	private BorderPalette() {}

	public static int nextBorder(int color) {
		return BORDERS[(indexOf(BORDERS, color) + 1) % BORDERS.length];
	}

	public static int nextFill(int color) {
		return FILLS[(indexOf(FILLS, color) + 1) % FILLS.length];
	}

	public static String borderName(int color) {
		return name(BORDERS, color);
	}

	public static String fillName(int color) {
		return name(FILLS, color);
	}

	private static String name(int[] colors, int color) {
		int i = indexOf(colors, color);
		return i < 0 ? String.format("#%08X", color) : NAMES[i];
	}

	/**
	 * -1 for a colour not in the list, so the next entry is the first.
	 */
	private static int indexOf(int[] colors, int color) {
		for (int i = 0; i < colors.length; i++) {
			if (colors[i] == color) {
				return i;
			}
		}

		return -1;
	}
}
