/*
 * Common entry point: on initialization it builds the single BorderRepository backed by
 * codys-borders.json in the loader's config directory and exposes it statically to the rest of the
 * mod.
 */
package dev.cody.borders;

import dev.cody.borders.zone.BorderRepository;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodysBordersMod implements ModInitializer {
    public static final String MOD_ID = "codys_borders";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static BorderRepository repository;

    @Override
    public void onInitialize() {
        Path savePath = FabricLoader.getInstance().getConfigDir().resolve("codys-borders.json");
        repository = new BorderRepository(savePath);
        LOGGER.info("Cody's Borders initialized. Storage at {}", savePath);
    }

    /**
     * Null until onInitialize has run, which is why client callers check the result for null.
     */
    public static BorderRepository getRepository() {
        return repository;
    }
}
