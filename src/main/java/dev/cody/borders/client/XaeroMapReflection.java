package dev.cody.borders.client;

import dev.cody.borders.CodysBordersMod;
import dev.cody.borders.zone.ChunkRect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Reads Xaero's World Map by reflection, by class and member name, so the mod has no compile-time
 * tie to it. Everything is looked up once and cached; when the lookup fails, no screen is the map
 * and no world or dimension is known, which every caller treats as no borders.
 */
@Environment(EnvType.CLIENT)
public final class XaeroMapReflection {
    private static boolean lookedUp;
    private static Class<?> guiMapClass;
    private static Field cameraX;
    private static Field cameraZ;
    private static Field scale;
    private static Field mouseBlockPosX;
    private static Field mouseBlockPosZ;
    private static Field mapTileSelection;
    private static Method selectionLeft;
    private static Method selectionTop;
    private static Method selectionRight;
    private static Method selectionBottom;
    private static Method currentSession;
    private static Method mapProcessor;
    private static Method processorWorldId;
    private static Method processorDimId;

    private XaeroMapReflection() {}

    public static boolean isXaeroMapScreen(class_437 screen) {
        return lookUp() && guiMapClass.isInstance(screen);
    }

    /**
     * Null where the screen is not the map, its fields cannot be read, or the map has no world.
     */
    public static MapState readState(class_437 screen) {
        if (!isXaeroMapScreen(screen)) {
            return null;
        }
        String worldId = currentWorldId();
        String dimId = currentDimensionId();
        if (worldId == null || dimId == null) {
            return null;
        }
        try {
            class_1041 window = class_310.method_1551().method_22683();
            Object selection = mapTileSelection.get(screen);
            ChunkRect selected = null;
            if (selection != null) {
                int left = (int) selectionLeft.invoke(selection);
                int top = (int) selectionTop.invoke(selection);
                int right = (int) selectionRight.invoke(selection);
                int bottom = (int) selectionBottom.invoke(selection);
                // Xaero keeps the corners as dragged, so they are put in order here.
                selected = new ChunkRect(Math.min(left, right), Math.min(top, bottom),
                        Math.max(left, right), Math.max(top, bottom));
            }
            return new MapState(worldId, dimId, cameraX.getDouble(screen), cameraZ.getDouble(screen),
                    scale.getDouble(screen), window.method_4489(), window.method_4506(), window.method_4486(),
                    window.method_4502(), (int) window.method_4495(),
                    Math.floorDiv(mouseBlockPosX.getInt(screen), 16),
                    Math.floorDiv(mouseBlockPosZ.getInt(screen), 16), selected);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public static String currentWorldId() {
        return lookUp() ? fromProcessor(processorWorldId) : null;
    }

    public static String currentDimensionId() {
        return lookUp() ? fromProcessor(processorDimId) : null;
    }

    private static String fromProcessor(Method getter) {
        try {
            Object session = currentSession.invoke(null);
            Object processor = session == null ? null : mapProcessor.invoke(session);
            return processor == null ? null : (String) getter.invoke(processor);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static synchronized boolean lookUp() {
        if (!lookedUp) {
            lookedUp = true;
            try {
                Class<?> map = Class.forName("xaero.map.gui.GuiMap");
                cameraX = field(map, "cameraX");
                cameraZ = field(map, "cameraZ");
                scale = field(map, "scale");
                mouseBlockPosX = field(map, "mouseBlockPosX");
                mouseBlockPosZ = field(map, "mouseBlockPosZ");
                mapTileSelection = field(map, "mapTileSelection");
                Class<?> selection = mapTileSelection.getType();
                selectionLeft = selection.getMethod("getLeft");
                selectionTop = selection.getMethod("getTop");
                selectionRight = selection.getMethod("getRight");
                selectionBottom = selection.getMethod("getBottom");
                currentSession = Class.forName("xaero.map.WorldMapSession").getMethod("getCurrentSession");
                mapProcessor = currentSession.getReturnType().getMethod("getMapProcessor");
                processorWorldId = mapProcessor.getReturnType().getMethod("getCurrentWorldId");
                processorDimId = mapProcessor.getReturnType().getMethod("getCurrentDimId");
                guiMapClass = map;
            } catch (ReflectiveOperationException | RuntimeException e) {
                CodysBordersMod.LOGGER.warn("Xaero's World Map cannot be read; borders stay off the map", e);
            }
        }
        return guiMapClass != null;
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * One read of the map: camera and cursor in world terms, the window in framebuffer and GUI
     * pixels. A GUI pixel is scaleFactor framebuffer pixels, the same transform renderBorders
     * draws with directly.
     */
    public record MapState(String worldId, String dimensionId, double cameraX, double cameraZ, double scale,
                           int framebufferWidth, int framebufferHeight, int scaledWidth, int scaledHeight,
                           int scaleFactor, int cursorChunkX, int cursorChunkZ, ChunkRect selection) {
        public double guiToRawX(double guiX) {
            return guiX * scaleFactor;
        }

        public double guiToRawY(double guiY) {
            return guiY * scaleFactor;
        }

        public int rawToGuiX(double rawX) {
            return (int) Math.round(rawX / scaleFactor);
        }

        public int rawToGuiY(double rawY) {
            return (int) Math.round(rawY / scaleFactor);
        }

        /**
         * Xaero's chunk selection, or the chunk under the cursor where there is none.
         */
        public ChunkRect selectionOrCursor() {
            return selection != null ? selection
                    : new ChunkRect(cursorChunkX, cursorChunkZ, cursorChunkX, cursorChunkZ);
        }
    }
}
