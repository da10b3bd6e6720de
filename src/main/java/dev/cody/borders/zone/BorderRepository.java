package dev.cody.borders.zone;

import com.google.gson.Gson;

import dev.cody.borders.CodysBordersMod;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Borders per world id, then per dimension id, kept in one JSON file. Every change that took
 * effect is written at once; a file that cannot be read or written is logged and the mod goes on.
 * Chunk keys hold X in the high 32 bits and Z in the low 32.
 */
public final class BorderRepository {
	private static final Gson GSON = new Gson();

	private final Path savePath;
	private final Map<String, Map<String, BorderDimension>> worlds = new LinkedHashMap<>();

	/**
	 * Loads the file where it exists; a missing or broken file leaves the repository empty.
	 */
	public BorderRepository(Path savePath) {
		this.savePath = savePath;
		load();
	}

	public static long packChunk(int chunkX, int chunkZ) {
		return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
	}

	public static int unpackChunkX(long chunkKey) {
		return (int) (chunkKey >> 32);
	}

	public static int unpackChunkZ(long chunkKey) {
		return (int) chunkKey;
	}

	/**
	 * Null where the world or dimension has no borders yet, null ids included.
	 */
	public BorderDimension getDimension(String worldId, String dimId) {
		Map<String, BorderDimension> dimensions = worldId == null ? null : worlds.get(worldId);
		return dimensions == null || dimId == null ? null : dimensions.get(dimId);
	}

	public BorderDimension getOrCreateDimension(String worldId, String dimId) {
		return worlds.computeIfAbsent(worldId, ignored -> new LinkedHashMap<>())
				.computeIfAbsent(dimId, ignored -> new BorderDimension());
	}

	/**
	 * Named "Border N" in the palette's first colours; null when no chunk is left, as in
	 * BorderDimension.
	 */
	public Border createBorder(String worldId, String dimId, Set<Long> chunkKeys) {
		BorderDimension dimension = getOrCreateDimension(worldId, dimId);
		Border border = dimension.createBorder(dimension.nextDefaultName(), BorderPalette.FIRST_BORDER,
				BorderPalette.FIRST_FILL, chunkKeys);
		if (border != null) {
			save();
		}

		return border;
	}

	public int addChunksToBorder(String worldId, String dimId, String borderId, Set<Long> chunkKeys) {
		BorderDimension dimension = getDimension(worldId, dimId);
		return dimension == null ? 0 : saved(dimension.addChunksToBorder(borderId, chunkKeys));
	}

	public int removeChunksFromBorder(String worldId, String dimId, String borderId, Set<Long> chunkKeys) {
		BorderDimension dimension = getDimension(worldId, dimId);
		return dimension == null ? 0 : saved(dimension.removeChunksFromBorder(borderId, chunkKeys));
	}

	public boolean deleteBorder(String worldId, String dimId, String borderId) {
		BorderDimension dimension = getDimension(worldId, dimId);
		return dimension != null && saved(dimension.deleteBorder(borderId));
	}

	public boolean renameBorder(String worldId, String dimId, String borderId, String newName) {
		BorderDimension dimension = getDimension(worldId, dimId);
		return dimension != null && saved(dimension.renameBorder(borderId, newName));
	}

	public boolean cycleBorderColor(String worldId, String dimId, String borderId) {
		BorderDimension dimension = getDimension(worldId, dimId);
		return dimension != null && saved(dimension.cycleBorderColor(borderId));
	}

	public boolean cycleFillColor(String worldId, String dimId, String borderId) {
		BorderDimension dimension = getDimension(worldId, dimId);
		return dimension != null && saved(dimension.cycleFillColor(borderId));
	}

	public boolean setBorderColors(String worldId, String dimId, String borderId, int borderColor, int fillColor) {
		BorderDimension dimension = getDimension(worldId, dimId);
		return dimension != null && saved(dimension.setBorderColors(borderId, borderColor, fillColor));
	}

	private int saved(int changed) {
		if (changed > 0) {
			save();
		}

		return changed;
	}

	private boolean saved(boolean changed) {
		if (changed) {
			save();
		}

		return changed;
	}

	private void load() {
		if (!Files.exists(savePath)) {
			return;
		}

		try (Reader reader = Files.newBufferedReader(savePath)) {
			SaveFile file = GSON.fromJson(reader, SaveFile.class);
			if (file == null || file.worlds() == null) {
				return;
			}

			for (Map.Entry<String, Map<String, List<SavedBorder>>> world : file.worlds().entrySet()) {
				for (Map.Entry<String, List<SavedBorder>> dim : world.getValue().entrySet()) {
					BorderDimension dimension = getOrCreateDimension(world.getKey(), dim.getKey());

					for (SavedBorder saved : dim.getValue()) {
						Border border = new Border(saved.id(), saved.name(), saved.borderColor(), saved.fillColor());
						for (int[] chunk : saved.chunks()) {
							border.addChunk(packChunk(chunk[0], chunk[1]));
						}
						dimension.addLoadedBorder(border);
					}
				}
			}
		} catch (Exception e) {
			worlds.clear();
			CodysBordersMod.LOGGER.error("Could not read borders from {}; starting with none", savePath, e);
		}
	}

	private void save() {
		Map<String, Map<String, List<SavedBorder>>> out = new LinkedHashMap<>();

		for (Map.Entry<String, Map<String, BorderDimension>> world : worlds.entrySet()) {
			Map<String, List<SavedBorder>> dims = out.computeIfAbsent(world.getKey(), ignored -> new LinkedHashMap<>());

			for (Map.Entry<String, BorderDimension> dim : world.getValue().entrySet()) {
				List<SavedBorder> borders = new ArrayList<>();

				for (Border b : dim.getValue().getBorders()) {
					List<int[]> chunks = new ArrayList<>();
					for (long key : b.getChunkKeys()) {
						chunks.add(new int[]{unpackChunkX(key), unpackChunkZ(key)});
					}
					borders.add(new SavedBorder(b.getId(), b.getName(), b.getBorderColor(), b.getFillColor(), chunks));
				}

				dims.put(dim.getKey(), borders);
			}
		}

		try {
			Files.createDirectories(savePath.toAbsolutePath().getParent());
			try (Writer writer = Files.newBufferedWriter(savePath)) {
				GSON.toJson(new SaveFile(out), writer);
			}
		} catch (Exception e) {
			CodysBordersMod.LOGGER.error("Could not save borders to {}", savePath, e);
		}
	}

	private record SaveFile(Map<String, Map<String, List<SavedBorder>>> worlds) {}

	private record SavedBorder(String id, String name, int borderColor, int fillColor, List<int[]> chunks) {}
}
