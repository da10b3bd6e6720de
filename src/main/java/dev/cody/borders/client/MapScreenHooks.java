/*
 * Adds border editing on top of a map screen: when such a screen initialises it gets per-screen
 * key, click and release hooks plus a column of icon buttons, and renderBeforeDropdown draws
 * borders, a stroke preview and a status panel. All per-screen state lives in a ScreenSession
 * looked up by screen. That state holds the draw mode, the active border tied to its world and
 * dimension, the stroke in progress and the toolbar buttons. A left press starts a stroke, and
 * each rendering pass and the release extend it along a gap-free chunk line. The release then
 * commits it to the BorderRepository as a new, grown or trimmed border. Key bindings and toolbar
 * buttons act on a border chosen from the hovered and active ones, and each change is reported
 * through notify.
 */
package dev.cody.borders.client;

import dev.cody.borders.CodysBordersMod;
import dev.cody.borders.client.screen.ColorPickerScreen;
import dev.cody.borders.client.screen.RenameScreen;
import dev.cody.borders.client.screen.SettingsScreen;
import dev.cody.borders.zone.Border;
import dev.cody.borders.zone.BorderDimension;
import dev.cody.borders.zone.BorderPalette;
import dev.cody.borders.zone.BorderRepository;
import dev.cody.borders.zone.ChunkRect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_7919;
import org.lwjgl.glfw.GLFW;

/**
 * Coordinates the border-editing UI on Xaero's map.
 * <p>
 * Borders, the stroke preview and the status panel are drawn into the map screen's GUI draw
 * context; every screen coordinate here is a Minecraft GUI coordinate, converted through
 * {@link XaeroMapReflection.MapState}.
 * <p>
 * Drawing starts in {@link DrawMode#OFF}: left clicks select the border under the cursor until a
 * draw mode or the eraser is picked from the toolbar on the right edge of the screen. While the
 * map screen is open, the {@link BordersKeyBindings} create, grow, trim, rename, recolour and
 * delete the hovered or active border.
 */
@Environment(EnvType.CLIENT)
public final class MapScreenHooks {

    /**
     * Toolbar layout in GUI pixels: buttons are XAERO_BUTTON_SIZE square and TOOLBAR_GAP apart,
     * starting TOOLBAR_TOP down and TOOLBAR_MARGIN in from the right.
     */
    private static final int TOOLBAR_MARGIN = 8;
    private static final int TOOLBAR_GAP = 2;
    private static final int TOOLBAR_TOP = 40;
    private static final int XAERO_BUTTON_SIZE = 20;
    /**
     * Icons are 16 px cells in row 0 of a 256 x 256 texture, so each U is the cell index times 16;
     * rename, for example, sits at U = 3 * 16 = 48.
     */
    private static final int XAERO_ICON_SIZE = 16;
    private static final int XAERO_TEXTURE_SIZE = 256;
    private static final int ICON_PENCIL_U = 0 * XAERO_ICON_SIZE;
    private static final int ICON_PENCIL_V = 0;
    private static final int ICON_CURSOR_U = 1 * XAERO_ICON_SIZE;
    private static final int ICON_CURSOR_V = 0;
    private static final int ICON_MAP_U = 2 * XAERO_ICON_SIZE;
    private static final int ICON_MAP_V = 0;
    private static final int ICON_RENAME_U = 3 * XAERO_ICON_SIZE;
    private static final int ICON_RENAME_V = 0;
    private static final int ICON_BORDER_U = 4 * XAERO_ICON_SIZE;
    private static final int ICON_BORDER_V = 0;
    private static final int ICON_FILL_U = 5 * XAERO_ICON_SIZE;
    private static final int ICON_FILL_V = 0;
    private static final int ICON_PALETTE_U = 6 * XAERO_ICON_SIZE;
    private static final int ICON_PALETTE_V = 0;
    private static final int ICON_DELETE_U = 7 * XAERO_ICON_SIZE;
    private static final int ICON_DELETE_V = 0;
    private static final int ICON_EYE_ON_U = 8 * XAERO_ICON_SIZE;
    private static final int ICON_EYE_ON_V = 0;
    private static final int ICON_EYE_OFF_U = 9 * XAERO_ICON_SIZE;
    private static final int ICON_EYE_OFF_V = 0;
    /**
     * Every toolbar icon cell is read from this texture in the mod's own namespace, including the
     * eraser and settings cells declared below.
     */
    private static final class_2960 CUSTOM_ICONS_TEXTURE = class_2960.method_60655("codys_borders",
            "textures/gui/icons.png");

    /**
     * The eraser and settings cells continue the same row at indices 10 and 11, that is U 160 and
     * 176.
     */
    private static final int ICON_ERASER_U = 10 * XAERO_ICON_SIZE;
    private static final int ICON_ERASER_V = 0;
    private static final int ICON_SETTINGS_U = 11 * XAERO_ICON_SIZE;
    private static final int ICON_SETTINGS_V = 0;

    /**
     * ARGB preview colours: the fills carry alpha 0x66 so the map shows through, while the
     * outlines are fully opaque; one pair marks painting and the other erasing.
     */
    private static final int PREVIEW_PAINT_FILL = 0x663333E5;
    private static final int PREVIEW_PAINT_BORDER = 0xFF4949FF;
    private static final int PREVIEW_ERASE_FILL = 0x66E53333;
    private static final int PREVIEW_ERASE_BORDER = 0xFFFF6767;

    /**
     * Selects the texture cell in XaeroIconButton.uv; MODE and MINIMAP switch cells with the
     * button's selected flag.
     */
    private enum Icon {
        MODE, MINIMAP, RENAME, BORDER, FILL, PALETTE, DELETE, ERASER, SETTINGS
    }

    /**
     * Weak keys let a session go with its screen. A dialog opened from the map removes the map and
     * returns to it, so a session is dropped only when another map screen is initialised.
     */
    private static final Map<class_437, ScreenSession> SESSIONS = new WeakHashMap<>();

    /**
     * Static-only holder, never instantiated.
     */
    private MapScreenHooks() {
    }

    /**
     * BEFORE_INIT attaches the input listeners to map screens only. AFTER_INIT adds the toolbar,
     * so the buttons go in after the screen's own init has run.
     */
    public static void register() {
        ScreenEvents.BEFORE_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!XaeroMapReflection.isXaeroMapScreen(screen)) {
                return;
            }
            ScreenSession session = session(screen);
            // A stroke still open when the screen is initialised again is dropped without being
            // committed, so a drag never carries over a re-init.
            session.stopStroke();

            // Each allow* listener returns false to keep the event from the screen; this is how
            // strokes and bound keys are kept out of the map's own handling.
            ScreenKeyboardEvents.allowKeyPress(screen)
                    .register(MapScreenHooks::onAllowKeyPress);
            ScreenMouseEvents.allowMouseClick(screen)
                    .register(MapScreenHooks::onAllowMouseClick);
            ScreenMouseEvents.allowMouseRelease(screen)
                    .register(MapScreenHooks::onAllowMouseRelease);
            // Keeps only this screen's session; sessions of earlier screens are discarded here
            // instead of waiting for their keys to be collected.
            SESSIONS.keySet().removeIf(other -> other != screen);
        });

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (XaeroMapReflection.isXaeroMapScreen(screen)) {
                attachToolbar(screen);
            }
        });
    }

    /**
     * Builds the toolbar and stores its bounds in the session, so that isInsideToolbar can let
     * clicks on the buttons through.
     */
    private static void attachToolbar(class_437 screen) {
        ScreenSession session = session(screen);
        // The column's left edge is XAERO_BUTTON_SIZE + TOOLBAR_MARGIN in from field_22789. Each
        // following button sits 22 px lower: 40, 62, 84, 106, 128, 150, 172, 194, and 216 for
        // settings, which makes toolbarBottom 236.
        int x = screen.field_22789 - XAERO_BUTTON_SIZE - TOOLBAR_MARGIN;
        int drawY = TOOLBAR_TOP;
        int minimapY = drawY + XAERO_BUTTON_SIZE + TOOLBAR_GAP;
        int renameY = minimapY + XAERO_BUTTON_SIZE + TOOLBAR_GAP;
        int borderY = renameY + XAERO_BUTTON_SIZE + TOOLBAR_GAP;
        int fillY = borderY + XAERO_BUTTON_SIZE + TOOLBAR_GAP;
        int paletteY = fillY + XAERO_BUTTON_SIZE + TOOLBAR_GAP;
        int deleteY = paletteY + XAERO_BUTTON_SIZE + TOOLBAR_GAP;
        int eraserY = deleteY + XAERO_BUTTON_SIZE + TOOLBAR_GAP;
        int settingsY = eraserY + XAERO_BUTTON_SIZE + TOOLBAR_GAP;

        // An inclusive hit box spanning all nine buttons; isInsideToolbar compares the raw mouse
        // position against it.
        session.toolbarLeft = x;
        session.toolbarTop = drawY;
        session.toolbarRight = x + XAERO_BUTTON_SIZE;
        session.toolbarBottom = settingsY + XAERO_BUTTON_SIZE;

        // Each button runs a Runnable that captures this screen, and the handlers look the session
        // up again when pressed.
        session.drawToggleButton = addBtn(screen, x, drawY, Icon.MODE,
                () -> toggleDrawMode(screen));
        session.minimapButton = addBtn(screen, x, minimapY, Icon.MINIMAP,
                () -> toggleMinimap());
        session.renameButton = addBtn(screen, x, renameY, Icon.RENAME,
                () -> renameFocused(screen));
        session.borderButton = addBtn(screen, x, borderY, Icon.BORDER,
                () -> cycleBorderFocused(screen));
        session.fillButton = addBtn(screen, x, fillY, Icon.FILL,
                () -> cycleFillFocused(screen));
        session.paletteButton = addBtn(screen, x, paletteY, Icon.PALETTE,
                () -> openColorPicker(screen));
        session.deleteButton = addBtn(screen, x, deleteY, Icon.DELETE,
                () -> deleteFocused(screen));
        session.eraserButton = addBtn(screen, x, eraserY, Icon.ERASER,
                () -> toggleEraser(screen));
        session.settingsButton = addBtn(screen, x, settingsY, Icon.SETTINGS,
                () -> openSettings(screen));

        // Starting tooltips. updateToolbar rewrites the draw, minimap, rename and eraser tooltips
        // each time renderBeforeDropdown runs, so these values last only until the first such
        // call.
        session.drawToggleButton.setTooltipText(class_2561.method_43469(
                "button.codys_borders.draw_mode",
                class_2561.method_43471("mode.codys_borders.off")));
        session.minimapButton.setTooltipText(class_2561.method_43471(
                "button.codys_borders.minimap_off"));
        session.renameButton.setTooltipText(class_2561.method_43469(
                "button.codys_borders.rename", ""));
        session.borderButton.setTooltipText(class_2561.method_43471(
                "button.codys_borders.border"));
        session.fillButton.setTooltipText(class_2561.method_43471(
                "button.codys_borders.fill"));
        session.paletteButton.setTooltipText(class_2561.method_43471(
                "button.codys_borders.palette"));
        session.deleteButton.setTooltipText(class_2561.method_43471(
                "button.codys_borders.delete"));
        session.eraserButton.setTooltipText(class_2561.method_43471(
                "button.codys_borders.eraser_off"));
        session.settingsButton.setTooltipText(class_2561.method_43471(
                "button.codys_borders.settings"));
    }

    /**
     * Creates a button with an empty message and registers it with the screen through Fabric's
     * Screens.getButtons. It returns the button so the session can keep a handle for later tooltip
     * and selection updates.
     */
    private static XaeroIconButton addBtn(class_437 screen, int x, int y, Icon icon, Runnable action) {
        XaeroIconButton button = new XaeroIconButton(x, y, icon,
                class_2561.method_43473(), b -> action.run());
        Screens.getButtons(screen).add(button);
        return button;
    }

    // ---------- rendering ----------

    public static void renderBeforeDropdown(class_437 screen, class_332 ctx, int mouseX, int mouseY, float delta) {
        // Draws one frame of overlay. A missing map state or a non-positive scale leaves nothing
        // to place, so the method returns before touching the session.
        XaeroMapReflection.MapState state = XaeroMapReflection.readState(screen);
        if (state == null || state.scale() <= 0.0) {
            return;
        }
        // With no repository there is nothing to draw either.
        BorderRepository repository = CodysBordersMod.getRepository();
        if (repository == null) {
            return;
        }
        ScreenSession session = session(screen);

        // While a stroke is open, each call samples the cursor and extends the stroke, so a drag
        // keeps growing even though only press and release are hooked here.
        if (session.strokeActive) {
            addStrokePoint(session, state, mouseX, mouseY);
        }

        // Rendering looks the dimension up with getDimension and copes with null: border drawing
        // is skipped, but the preview, status and toolbar still run.
        BorderDimension world = repository.getDimension(state.worldId(), state.dimensionId());
        String activeId = session.activeBorderId;
        if (world != null) {
            renderBorders(ctx, state, world, activeId);
        }
        // Order matters: borders first, then the stroke preview over them, then the status text on
        // top, and last the toolbar state.
        renderStrokePreview(ctx, state, session);
        // The status receives the active border only when the session has one and the dimension
        // exists.
        renderStatus(ctx, state, session, world,
                activeId != null && world != null ? world.getBorderById(activeId) : null);
        updateToolbar(session, state, world, activeId);
    }

    /**
     * Handles bound keys while the map is open. Returning true lets a key reach the screen, and
     * each matched binding returns false so the map does not also act on it. target prefers the
     * hovered border over the active one.
     */
    private static boolean onAllowKeyPress(class_437 screen, int keyCode, int scanCode,
                                           int modifiers) {
        XaeroMapReflection.MapState state = XaeroMapReflection.readState(screen);
        if (state == null) {
            return true;
        }
        BorderRepository repository = CodysBordersMod.getRepository();
        if (repository == null) {
            return true;
        }
        ScreenSession session = session(screen);

        // Unlike rendering, key handling uses getOrCreateDimension and then calls world methods
        // without a null check.
        BorderDimension world = repository.getOrCreateDimension(state.worldId(), state.dimensionId());
        Border hovered = world.getBorderAtChunk(state.cursorChunkX(), state.cursorChunkZ());
        Border active = session.activeBorderId != null
                ? world.getBorderById(session.activeBorderId) : null;
        Border target = hovered != null ? hovered : active;
        // This runs for every key, bound or not, so any key press over a border makes that border
        // active.
        if (hovered != null) {
            setActive(session, state, hovered.getId());
        }
        // The rectangle that CREATE_BORDER, ADD_CHUNKS and REMOVE_CHUNKS apply to.
        ChunkRect selection = state.selectionOrCursor();

        if (match(BordersKeyBindings.CREATE_BORDER, keyCode, scanCode)) {
            // Creation is capped at 8192 chunks, the same limit as a stroke. A 90 x 91 selection
            // (8190 chunks) passes, while 91 x 91 (8281) is refused with the limit in the message.
            if (selection.area() > 8192) {
                notify("text.codys_borders.selection_too_large", 8192);
                return false;
            }
            // Creation does not look at target, so it runs whether or not a border is hovered or
            // active.
            Border created = repository.createBorder(state.worldId(), state.dimensionId(),
                    selection.toChunkKeys());
            // A null result leaves the active border unchanged and shows no message.
            if (created != null) {
                setActive(session, state, created.getId());
                notify("text.codys_borders.border_created", created.getName(),
                        created.getChunkCount());
            }
            return false;
        }
        if (match(BordersKeyBindings.ADD_CHUNKS, keyCode, scanCode)) {
            if (target == null) {
                notify("text.codys_borders.no_border");
                return false;
            }
            // Only a positive count produces a message; adding zero chunks stays silent.
            int added = repository.addChunksToBorder(state.worldId(), state.dimensionId(),
                    target.getId(), selection.toChunkKeys());
            if (added > 0) {
                notify("text.codys_borders.border_expanded", added, target.getName());
            }
            return false;
        }
        if (match(BordersKeyBindings.REMOVE_CHUNKS, keyCode, scanCode)) {
            if (target == null) {
                notify("text.codys_borders.no_border");
                return false;
            }
            int removed = repository.removeChunksFromBorder(state.worldId(), state.dimensionId(),
                    target.getId(), selection.toChunkKeys());
            if (removed > 0) {
                notify("text.codys_borders.border_trimmed", removed, target.getName());
            }
            return false;
        }
        if (match(BordersKeyBindings.RENAME_BORDER, keyCode, scanCode)) {
            if (target == null) {
                notify("text.codys_borders.no_border");
                return false;
            }
            // When target came from the active border rather than the hovered one, this makes sure
            // the active id is set for the same world and dimension.
            setActive(session, state, target.getId());
            openRename(screen, state, target);
            return false;
        }
        if (match(BordersKeyBindings.NEXT_BORDER_COLOR, keyCode, scanCode)) {
            if (target == null) {
                notify("text.codys_borders.no_border");
                return false;
            }
            // After a successful cycle the border is read again by id, so the message names the
            // colour stored after the cycle.
            if (repository.cycleBorderColor(state.worldId(), state.dimensionId(), target.getId())) {
                Border refreshed = world.getBorderById(target.getId());
                if (refreshed != null) {
                    notify("text.codys_borders.border_color_changed",
                            BorderPalette.borderName(refreshed.getBorderColor()));
                }
            }
            return false;
        }
        if (match(BordersKeyBindings.NEXT_FILL_COLOR, keyCode, scanCode)) {
            if (target == null) {
                notify("text.codys_borders.no_border");
                return false;
            }
            if (repository.cycleFillColor(state.worldId(), state.dimensionId(), target.getId())) {
                Border refreshed = world.getBorderById(target.getId());
                if (refreshed != null) {
                    notify("text.codys_borders.fill_color_changed",
                            BorderPalette.fillName(refreshed.getFillColor()));
                }
            }
            return false;
        }
        if (match(BordersKeyBindings.DELETE_BORDER, keyCode, scanCode)) {
            if (target == null) {
                notify("text.codys_borders.no_border");
                return false;
            }
            // The deleted border stops being active only if it was the active one. Because a
            // hovered border was made active above, that is the usual case.
            if (repository.deleteBorder(state.worldId(), state.dimensionId(), target.getId())) {
                if (target.getId().equals(session.activeBorderId)) {
                    clearActive(session);
                }
                notify("text.codys_borders.border_deleted", target.getName());
            }
            return false;
        }
        if (match(BordersKeyBindings.OPEN_COLOR_PICKER, keyCode, scanCode)) {
            if (target == null) {
                notify("text.codys_borders.no_border");
                return false;
            }
            // The border is made active before the picker opens, so it is drawn as the active
            // border when the map renders again.
            setActive(session, state, target.getId());
            openColorPicker(screen, state, target);
            return false;
        }
        // Keys matching no binding go on to the screen.
        return true;
    }

    // ---------- input ----------

    private static boolean onAllowMouseClick(class_437 screen, double mouseX, double mouseY, int button) {
        // Only the left button (0) is handled; other buttons always reach the map.
        ScreenSession session = session(screen);
        if (button != 0) {
            return true;
        }
        // Clicks on the toolbar pass through so the buttons themselves receive them.
        if (isInsideToolbar(session, mouseX, mouseY)) {
            return true;
        }
        XaeroMapReflection.MapState state = XaeroMapReflection.readState(screen);
        if (state == null || state.scale() <= 0.0) {
            return true;
        }
        // In select mode the click picks a border but still returns true, so the map also gets the
        // press.
        if (session.drawMode == DrawMode.OFF && !session.eraserActive) {
            selectBorderAt(session, state, mouseX, mouseY);
            return true;
        }
        // Shift turns a paint stroke into an erase stroke for this drag only; with the eraser
        // toggled on, every stroke erases.
        boolean erase = hasShiftDown() || session.eraserActive;
        // Returning false keeps the press away from the map while a stroke is drawn.
        beginStroke(session, state, mouseX, mouseY, erase);
        return false;
    }

    private static boolean onAllowMouseRelease(class_437 screen, double mouseX, double mouseY, int button) {
        // Only a left release with a stroke open is consumed; every other release passes to the
        // map.
        ScreenSession session = session(screen);
        if (session.strokeActive && button == 0) {
            XaeroMapReflection.MapState state = XaeroMapReflection.readState(screen);
            // The final cursor chunk is added only when the map state is usable. The commit runs
            // either way, relying on the world and dimension stored when the stroke began.
            if (state != null && state.scale() > 0.0) {
                addStrokePoint(session, state, mouseX, mouseY);
            }
            commitStroke(session, state);
            // The session is reset after committing, which is why commitStroke copies the chunk
            // set before handing it to the repository.
            session.stopStroke();
            return false;
        }
        return true;
    }

    // ---------- drawing ----------

    private static void beginStroke(ScreenSession session, XaeroMapReflection.MapState state,
                                    double mouseX, double mouseY, boolean erase) {
        // Records the world and dimension at press time, so the commit targets the place where
        // drawing started even if the map has moved to another dimension. Clearing lastSet keeps
        // the first point from being joined to the previous stroke's last chunk.
        session.strokeActive = true;
        session.strokeErase = erase;
        session.strokeOverflow = false;
        session.strokeWorldId = state.worldId();
        session.strokeDimId = state.dimensionId();
        session.strokeChunks.clear();
        session.strokePath.clear();
        session.lastSet = false;
        addStrokePoint(session, state, mouseX, mouseY);
    }

    private static void addStrokePoint(ScreenSession session, XaeroMapReflection.MapState state,
                                       double mouseX, double mouseY) {
        // Converts the cursor to a chunk. The first point of a stroke is stamped alone and becomes
        // the anchor for later lines.
        int cx = screenToChunkX(state, mouseX);
        int cz = screenToChunkZ(state, mouseY);
        if (!session.lastSet) {
            addStrokeChunks(session, cx, cz);
            session.lastCX = cx;
            session.lastCZ = cz;
            session.lastSet = true;
            return;
        }
        // Staying in the same chunk adds nothing, so sampling on every call costs little while the
        // cursor rests.
        if (session.lastCX == cx && session.lastCZ == cz) {
            return;
        }
        // Bresenham so fast cursor movement has no gaps.
        int x0 = session.lastCX;
        int z0 = session.lastCZ;
        int dx = Math.abs(cx - x0);
        int dz = Math.abs(cz - z0);
        int sx = x0 <= cx ? 1 : -1;
        int sz = z0 <= cz ? 1 : -1;
        // Example from (0,0) to (3,1): dx 3, dz 1, err 2. The steps visit (0,0), (1,0), (2,1) and
        // (3,1), each stamped through addStrokeChunks. The anchor chunk is stamped again, and the
        // set ignores it.
        int err = dx - dz;
        while (true) {
            addStrokeChunks(session, x0, z0);
            // The loop ends once the target chunk has been stamped, and the target then becomes
            // the new anchor.
            if (x0 == cx && z0 == cz) {
                break;
            }
            int e2 = err * 2;
            // Each test moves along one axis; when both fire in one step, the move is diagonal.
            if (e2 > -dz) {
                err -= dz;
                x0 += sx;
            }
            if (e2 < dx) {
                err += dx;
                z0 += sz;
            }
        }
        session.lastCX = cx;
        session.lastCZ = cz;
    }

    private static void addStrokeChunks(ScreenSession session, int cx, int cz) {
        // Lasso strokes also keep the ordered outline for the polygon fill at commit time;
        // consecutive repeats are skipped so the path has no zero-length edges. Each outline chunk
        // is still stamped on its own so the preview shows the outline during the drag.
        if (session.drawMode == DrawMode.LASSO) {
            long packed = BorderRepository.packChunk(cx, cz);
            if (session.strokePath.isEmpty() || session.strokePath.get(session.strokePath.size() - 1) != packed) {
                session.strokePath.add(packed);
            }
            addStrokeChunk(session, cx, cz);
            return;
        }
        // BRUSH stamps a 3 x 3 block around each point. Any other mode stamps the single chunk,
        // including OFF with the eraser on.
        int radius = session.drawMode == DrawMode.BRUSH ? 1 : 0;
        for (int dz = -radius; dz <= radius; dz++) {
            for (int dx = -radius; dx <= radius; dx++) {
                addStrokeChunk(session, cx + dx, cz + dz);
            }
        }
    }

    /**
     * Enforces the 8192-chunk stroke cap. Once the set is full, further chunks are dropped and
     * strokeOverflow tells commitStroke to report the limit; chunks already added are still
     * committed.
     */
    private static void addStrokeChunk(ScreenSession session, int cx, int cz) {
        if (session.strokeChunks.size() >= 8192) {
            session.strokeOverflow = true;
            return;
        }
        session.strokeChunks.add(BorderRepository.packChunk(cx, cz));
    }

    /**
     * Fills the lasso polygon into strokeChunks. It needs at least three outline points; a shorter
     * path leaves only the outline stamps.
     */
    private static void fillLasso(ScreenSession session) {
        if (session.strokePath.size() < 3) {
            return;
        }
        // The outline's bounding box, used both to limit the fill and as the area scanned.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (long key : session.strokePath) {
            int x = BorderRepository.unpackChunkX(key);
            int z = BorderRepository.unpackChunkZ(key);
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minZ = Math.min(minZ, z);
            maxZ = Math.max(maxZ, z);
        }

        // Computed as a long so that a very wide box cannot overflow an int. A box over 8192
        // chunks, such as 100 x 100 = 10000, skips the fill and reports overflow, so only the
        // outline is committed.
        long area = (long) (maxX - minX + 1) * (maxZ - minZ + 1);
        if (area > 8192L) {
            session.strokeOverflow = true;
            return;
        }

        // Each chunk in the box is tested at its centre; outline chunks are already in the set,
        // which ignores them if they test inside.
        for (int z = minZ; z <= maxZ; z++) {
            for (int x = minX; x <= maxX; x++) {
                if (isInside(x + 0.5, z + 0.5, session.strokePath)) {
                    addStrokeChunk(session, x, z);
                }
            }
        }
    }

    /**
     * Even-odd ray test: it casts a ray toward +x from (x, z) and flips inside for each polygon
     * edge it crosses. Vertices are chunk centres, matching the centres passed in by fillLasso.
     */
    private static boolean isInside(double x, double z, List<Long> path) {
        boolean inside = false;
        // j trails i and starts at the last point, so the final edge closes the outline back to
        // the first point without a stored duplicate.
        for (int i = 0, j = path.size() - 1; i < path.size(); j = i++) {
            double xi = BorderRepository.unpackChunkX(path.get(i)) + 0.5;
            double zi = BorderRepository.unpackChunkZ(path.get(i)) + 0.5;
            double xj = BorderRepository.unpackChunkX(path.get(j)) + 0.5;
            double zj = BorderRepository.unpackChunkZ(path.get(j)) + 0.5;

            // The first test requires the edge to straddle z with exactly one end above it, so zi
            // never equals zj when the division runs. The second test checks that the crossing
            // lies to the right of x.
            boolean intersect = ((zi > z) != (zj > z)) && (x < (xj - xi) * (z - zi) / (zj - zi) + xi);
            if (intersect) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Turns the finished stroke into one repository change. An empty stroke, a missing repository
     * or an unknown world and dimension all return without a message.
     */
    private static void commitStroke(ScreenSession session, XaeroMapReflection.MapState fallback) {
        if (session.strokeChunks.isEmpty()) {
            return;
        }
        BorderRepository repository = CodysBordersMod.getRepository();
        if (repository == null) {
            return;
        }
        String worldId = session.strokeWorldId;
        String dimId = session.strokeDimId;
        // The stored ids are set by beginStroke; the current map state fills in only when they are
        // missing and a state was passed.
        if ((worldId == null || dimId == null) && fallback != null) {
            worldId = fallback.worldId();
            dimId = fallback.dimensionId();
        }
        if (worldId == null || dimId == null) {
            return;
        }
        BorderDimension world = repository.getOrCreateDimension(worldId, dimId);

        // The lasso interior is filled only now, so the preview during the drag shows just the
        // outline.
        if (session.drawMode == DrawMode.LASSO) {
            fillLasso(session);
        }

        // A copy goes to the repository because stopStroke clears the session's set right after
        // this call.
        Set<Long> chunks = new HashSet<>(session.strokeChunks);
        if (session.strokeErase) {
            // Erasing trims the active border in this world and dimension, or failing that the
            // border under the stroke's last chunk. With neither, nothing is removed.
            Border target = resolve(session, worldId, dimId, world);
            if (target == null && session.lastSet) {
                target = world.getBorderAtChunk(session.lastCX, session.lastCZ);
            }
            if (target == null) {
                notify("text.codys_borders.no_border");
                return;
            }
            setActive(session, worldId, dimId, target.getId());
            int removed = repository.removeChunksFromBorder(worldId, dimId,
                    target.getId(), chunks);
            if (removed > 0) {
                notify("text.codys_borders.border_trimmed", removed, target.getName());
            }
            // If trimming removed the whole border, it no longer resolves by id, and an active
            // reference to it is cleared.
            if (world.getBorderById(target.getId()) == null
                    && target.getId().equals(session.activeBorderId)) {
                clearActive(session);
            }
        } else {
            // Painting grows the active border, or failing that the border under the last chunk.
            // Only when neither exists is a new border created from the stroke.
            Border target = resolve(session, worldId, dimId, world);
            if (target == null && session.lastSet) {
                target = world.getBorderAtChunk(session.lastCX, session.lastCZ);
            }
            if (target == null) {
                Border created = repository.createBorder(worldId, dimId, chunks);
                if (created != null) {
                    setActive(session, worldId, dimId, created.getId());
                    notify("text.codys_borders.border_created", created.getName(),
                            created.getChunkCount());
                }
            } else {
                setActive(session, worldId, dimId, target.getId());
                int added = repository.addChunksToBorder(worldId, dimId,
                        target.getId(), chunks);
                if (added > 0) {
                    notify("text.codys_borders.border_expanded", added, target.getName());
                }
            }
        }
        // Reported after the change, so a capped stroke still applies what fit and then says it
        // was cut short.
        if (session.strokeOverflow) {
            notify("text.codys_borders.stroke_limit", 8192);
        }
    }

    // ---------- toolbar actions ----------

    private static void toggleDrawMode(class_437 screen) {
        // Cycles through DrawMode.next(). Landing on OFF also drops any open stroke, so no
        // half-drawn chunks are committed later.
        ScreenSession session = session(screen);
        session.drawMode = session.drawMode.next();
        if (session.drawMode == DrawMode.OFF) {
            session.stopStroke();
        }
        notify("text.codys_borders.draw_mode_changed",
                class_2561.method_43471(session.drawMode.translationKey()));
    }

    /**
     * The new minimap state comes from BordersConfig, and updateToolbar reads it again to set the
     * button.
     */
    private static void toggleMinimap() {
        boolean on = BordersConfig.toggleMinimap();
        notify(on ? "text.codys_borders.minimap_enabled" : "text.codys_borders.minimap_disabled");
    }

    /**
     * The eraser is independent of the draw mode: while it is on, clicks start erase strokes even
     * in OFF mode.
     */
    private static void toggleEraser(class_437 screen) {
        ScreenSession session = session(screen);
        session.eraserActive = !session.eraserActive;
        notify(session.eraserActive ? "text.codys_borders.eraser_on"
                : "text.codys_borders.eraser_off");
    }

    /**
     * The settings screen is given the map screen as its parent.
     */
    private static void openSettings(class_437 screen) {
        class_310.method_1551().method_1507(new SettingsScreen(screen));
    }

    /**
     * Toolbar actions use focused(), which prefers the active border and falls back to the hovered
     * one, the reverse of key handling. With no stored dimension there is nothing to act on.
     */
    private static void renameFocused(class_437 screen) {
        XaeroMapReflection.MapState state = XaeroMapReflection.readState(screen);
        if (state == null) {
            return;
        }
        BorderRepository repository = CodysBordersMod.getRepository();
        if (repository == null) {
            return;
        }
        BorderDimension world = repository.getDimension(state.worldId(), state.dimensionId());
        if (world == null) {
            notify("text.codys_borders.no_border");
            return;
        }
        Border target = focused(session(screen), state, world);
        if (target == null) {
            notify("text.codys_borders.no_border");
            return;
        }
        setActive(session(screen), state, target.getId());
        openRename(screen, state, target);
    }

    /**
     * Same lookup as renameFocused. On success the colour name is read from the border fetched
     * again by id.
     */
    private static void cycleBorderFocused(class_437 screen) {
        XaeroMapReflection.MapState state = XaeroMapReflection.readState(screen);
        if (state == null) {
            return;
        }
        BorderRepository repository = CodysBordersMod.getRepository();
        if (repository == null) {
            return;
        }
        BorderDimension world = repository.getDimension(state.worldId(), state.dimensionId());
        if (world == null) {
            notify("text.codys_borders.no_border");
            return;
        }
        Border target = focused(session(screen), state, world);
        if (target == null) {
            notify("text.codys_borders.no_border");
            return;
        }
        if (repository.cycleBorderColor(state.worldId(), state.dimensionId(), target.getId())) {
            Border refreshed = world.getBorderById(target.getId());
            if (refreshed != null) {
                notify("text.codys_borders.border_color_changed",
                        BorderPalette.borderName(refreshed.getBorderColor()));
            }
        }
    }

    /**
     * Mirrors cycleBorderFocused for the fill colour.
     */
    private static void cycleFillFocused(class_437 screen) {
        XaeroMapReflection.MapState state = XaeroMapReflection.readState(screen);
        if (state == null) {
            return;
        }
        BorderRepository repository = CodysBordersMod.getRepository();
        if (repository == null) {
            return;
        }
        BorderDimension world = repository.getDimension(state.worldId(), state.dimensionId());
        if (world == null) {
            notify("text.codys_borders.no_border");
            return;
        }
        Border target = focused(session(screen), state, world);
        if (target == null) {
            notify("text.codys_borders.no_border");
            return;
        }
        if (repository.cycleFillColor(state.worldId(), state.dimensionId(), target.getId())) {
            Border refreshed = world.getBorderById(target.getId());
            if (refreshed != null) {
                notify("text.codys_borders.fill_color_changed",
                        BorderPalette.fillName(refreshed.getFillColor()));
            }
        }
    }

    /**
     * Opens the picker for the focused border after making that border active.
     */
    private static void openColorPicker(class_437 screen) {
        XaeroMapReflection.MapState state = XaeroMapReflection.readState(screen);
        if (state == null) {
            return;
        }
        BorderRepository repository = CodysBordersMod.getRepository();
        if (repository == null) {
            return;
        }
        BorderDimension world = repository.getDimension(state.worldId(), state.dimensionId());
        if (world == null) {
            notify("text.codys_borders.no_border");
            return;
        }
        Border target = focused(session(screen), state, world);
        if (target == null) {
            notify("text.codys_borders.no_border");
            return;
        }
        setActive(session(screen), state, target.getId());
        openColorPicker(screen, state, target);
    }

    /**
     * Deletes the focused border; the active reference is cleared only if it pointed at the
     * deleted border.
     */
    private static void deleteFocused(class_437 screen) {
        XaeroMapReflection.MapState state = XaeroMapReflection.readState(screen);
        if (state == null) {
            return;
        }
        BorderRepository repository = CodysBordersMod.getRepository();
        if (repository == null) {
            return;
        }
        BorderDimension world = repository.getDimension(state.worldId(), state.dimensionId());
        if (world == null) {
            notify("text.codys_borders.no_border");
            return;
        }
        Border target = focused(session(screen), state, world);
        if (target == null) {
            notify("text.codys_borders.no_border");
            return;
        }
        ScreenSession session = session(screen);
        if (repository.deleteBorder(state.worldId(), state.dimensionId(), target.getId())) {
            if (target.getId().equals(session.activeBorderId)) {
                clearActive(session);
            }
            notify("text.codys_borders.border_deleted", target.getName());
        }
    }

    /**
     * Chooses the border a toolbar action applies to. resolve() drops an active id that belongs to
     * another world or dimension or no longer exists. The hovered border is then made active, so
     * the highlight follows the action.
     */
    private static Border focused(ScreenSession session, XaeroMapReflection.MapState state,
                                  BorderDimension world) {
        Border active = resolve(session, state, world);
        if (active != null) {
            return active;
        }
        Border hovered = world.getBorderAtChunk(state.cursorChunkX(), state.cursorChunkZ());
        if (hovered != null) {
            setActive(session, state, hovered.getId());
        }
        return hovered;
    }

    /**
     * The callback captures the world, dimension and border id from the moment the dialog opened,
     * so the rename applies there even if the map changed in between. Only a rename the repository
     * accepts produces a message.
     */
    private static void openRename(class_437 parent, XaeroMapReflection.MapState state, Border border) {
        BorderRepository repository = CodysBordersMod.getRepository();
        if (repository == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        client.method_1507(new RenameScreen(parent, border.getName(), name -> {
            if (repository.renameBorder(state.worldId(), state.dimensionId(),
                    border.getId(), name)) {
                notify("text.codys_borders.border_renamed", name);
            }
        }));
    }

    /**
     * Opens the picker with the border's current colours; its callback stores both colours at once
     * for the captured world, dimension and id.
     */
    private static void openColorPicker(class_437 parent, XaeroMapReflection.MapState state, Border border) {
        BorderRepository repository = CodysBordersMod.getRepository();
        if (repository == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        client.method_1507(new ColorPickerScreen(parent, border.getBorderColor(),
                border.getFillColor(), (bc, fc) -> repository.setBorderColors(
                state.worldId(), state.dimensionId(), border.getId(), bc, fc)));
    }

    // ---------- rendering helpers ----------

    private static void renderBorders(class_332 ctx, XaeroMapReflection.MapState state,
                                      BorderDimension world, String activeId) {
        // Visible chunk range, padded by one chunk on each side.
        double halfW = state.framebufferWidth() / (2.0 * state.scale());
        // halfW and halfH are half the visible map in blocks: framebuffer pixels divided by the
        // scale in pixels per block.
        double halfH = state.framebufferHeight() / (2.0 * state.scale());
        // Example: a framebuffer 1920 wide at scale 4 gives halfW 240 blocks. With the camera at x
        // 0, minCX is floor(-15) - 1 = -16 and maxCX is 15 + 1 = 16.
        int minCX = (int) Math.floor((state.cameraX() - halfW) / 16.0) - 1;
        int maxCX = (int) Math.floor((state.cameraX() + halfW) / 16.0) + 1;
        int minCZ = (int) Math.floor((state.cameraZ() - halfH) / 16.0) - 1;
        int maxCZ = (int) Math.floor((state.cameraZ() + halfH) / 16.0) + 1;
        // Direct world-to-GUI transform, so neighbouring chunks share the same rounded edges.
        int sf = Math.max(1, state.scaleFactor());
        double blockStep = state.scale() / sf;             // GUI px per block
        // The outline width grows with zoom and never drops below 1 px. Scale 4 with scaleFactor 2
        // rounds 0.08 to 0, giving 1; scale 100 with scaleFactor 2 gives 2.
        int baseBW = Math.max(1, (int) Math.round(state.scale() * 0.04 / sf)); // outline width
        // baseX and baseY put the camera at the centre of the GUI. Example: scale 4 with
        // scaleFactor 2 gives blockStep 2, so a chunk is 32 GUI px wide.
        double baseX = state.framebufferWidth() / (2.0 * sf) - state.cameraX() * blockStep;
        double baseY = state.framebufferHeight() / (2.0 * sf) - state.cameraZ() * blockStep;
        double chunkStep = 16.0 * blockStep;               // GUI px per chunk
        int scaledW = state.scaledWidth();
        int scaledH = state.scaledHeight();

        // Guards against drawing the same name twice within one frame.
        HashSet<String> labeled = new HashSet<>();
        class_310 client = class_310.method_1551();
        class_327 tr = client.field_1772;
        boolean showNames = BordersConfig.showBorderNames();
        // Below scale 1, or with fills turned off, only outlines are drawn, and the edge-only key
        // arrays are walked instead of every chunk.
        boolean skipFill = !BordersConfig.showFill() || state.scale() < 1.0;

        for (Border b : world.getBorders()) {
            boolean active = b.getId().equals(activeId);
            // The active border's outline is drawn thicker and brighter.
            int bw = active ? baseBW + 1 : baseBW;
            int bc = active ? brighten(b.getBorderColor()) : b.getBorderColor();
            int fillColor = b.getFillColor();
            boolean solid = b.isSolidRect();

            // Solid rectangles skip the per-chunk loop and are culled in GUI space against the
            // screen instead of against the chunk range.
            if (!skipFill && solid) {
                // A solid rectangle is drawn as one fill plus four edge strips.
                int rx1 = (int) Math.round(b.getMinChunkX() * 16.0 * blockStep + baseX);
                int ry1 = (int) Math.round(b.getMinChunkZ() * 16.0 * blockStep + baseY);
                int rx2 = (int) Math.round((b.getMaxChunkX() + 1) * 16.0 * blockStep + baseX);
                int ry2 = (int) Math.round((b.getMaxChunkZ() + 1) * 16.0 * blockStep + baseY);
                // A rectangle that rounds to zero width or height is skipped.
                if (rx1 < scaledW && ry1 < scaledH && rx2 > 0 && ry2 > 0
                        && rx1 != rx2 && ry1 != ry2) {
                    ctx.method_25294(rx1, ry1, rx2, ry2, fillColor);
                    ctx.method_25294(rx1, ry1, rx1 + bw, ry2, bc);
                    ctx.method_25294(rx2 - bw, ry1, rx2, ry2, bc);
                    ctx.method_25294(rx1, ry1, rx2, ry1 + bw, bc);
                    ctx.method_25294(rx1, ry2 - bw, rx2, ry2, bc);
                }
            } else {
                // Bounding-box cull in chunk space before walking the border's chunks.
                if (b.getMinChunkX() > maxCX || b.getMaxChunkX() < minCX
                        || b.getMinChunkZ() > maxCZ || b.getMaxChunkZ() < minCZ) {
                    continue;
                }

                // keys and sidesArr are parallel: the entry at idx in sidesArr holds the edge bits
                // for the chunk at idx in keys.
                long[] keys = skipFill ? b.getEdgeChunkKeysArray() : b.getAllChunkKeysArray();
                int[] sidesArr = skipFill ? b.getEdgeSidesArray() : b.getAllEdgeSidesArray();
                for (int idx = 0; idx < keys.length; idx++) {
                    long key = keys[idx];
                    int sides = sidesArr[idx];
                    int cx = BorderRepository.unpackChunkX(key);
                    int cz = BorderRepository.unpackChunkZ(key);
                    if (cx < minCX || cx > maxCX || cz < minCZ || cz > maxCZ) {
                        continue;
                    }

                    double xOff = cx * 16.0 * blockStep + baseX;
                    double yOff = cz * 16.0 * blockStep + baseY;
                    int x1 = (int) Math.round(xOff);
                    int y1 = (int) Math.round(yOff);
                    int x2 = (int) Math.round(xOff + chunkStep);
                    int y2 = (int) Math.round(yOff + chunkStep);
                    // Off-screen chunks and chunks that round to nothing are skipped.
                    if (x1 >= scaledW || y1 >= scaledH || x2 <= 0 || y2 <= 0 || x1 == x2 || y1 == y2) {
                        continue;
                    }

                    if (!skipFill) {
                        ctx.method_25294(x1, y1, x2, y2, fillColor);
                    }

                    boolean edgeLeft = (sides & Border.EDGE_LEFT) != 0;
                    boolean edgeRight = (sides & Border.EDGE_RIGHT) != 0;
                    boolean edgeTop = (sides & Border.EDGE_TOP) != 0;
                    boolean edgeBottom = (sides & Border.EDGE_BOTTOM) != 0;
                    // With fills off, an interior chunk with no outer side draws nothing.
                    if (skipFill && !edgeLeft && !edgeRight && !edgeTop && !edgeBottom) {
                        continue;
                    }

                    // Each outline strip is bw wide and lies inside the chunk, on each side whose
                    // bit is set.
                    if (edgeLeft) {
                        ctx.method_25294(x1, y1, x1 + bw, y2, bc);
                    }
                    if (edgeRight) {
                        ctx.method_25294(x2 - bw, y1, x2, y2, bc);
                    }
                    if (edgeTop) {
                        ctx.method_25294(x1, y1, x2, y1 + bw, bc);
                    }
                    if (edgeBottom) {
                        ctx.method_25294(x1, y2 - bw, x2, y2, bc);
                    }
                }
            }

            // The name is drawn right after the border's own shapes, so later borders in the loop
            // can paint over it.
            if (showNames && labeled.add(b.getId())) {
                long labelKey = b.getLabelChunkKey();
                // Long.MIN_VALUE marks a border with no label chunk.
                if (labelKey == Long.MIN_VALUE) {
                    continue;
                }
                // The label sits at the centre of the label chunk, converted with worldToScreen
                // rather than with the base transform above.
                double lx = (BorderRepository.unpackChunkX(labelKey) + 0.5) * 16.0;
                double lz = (BorderRepository.unpackChunkZ(labelKey) + 0.5) * 16.0;
                int sx = worldToScreenX(state, lx);
                int sy = worldToScreenY(state, lz);
                // A label whose centre is off screen is skipped entirely.
                if (sx < 0 || sy < 0 || sx >= state.scaledWidth() || sy >= state.scaledHeight()) {
                    continue;
                }
                boolean small = BordersConfig.smallBorderNames();
                class_5481 label = class_2561.method_43470(b.getName()).method_30937();
                int tw = tr.method_30880(label);
                if (small) {
                    // Draw the name at half size; coordinates are doubled to keep its position.
                    ctx.method_51448().pushMatrix();
                    ctx.method_51448().scale(0.5f, 0.5f);
                    // Example: sx 100 becomes 200 in the half-size space, which maps back to GUI x
                    // 100. The box extends 2 px past the text on each side and runs from 6 px
                    // above sy to 4 px below.
                    ctx.method_25294((sx - tw / 2 - 2) * 2, (sy - 6) * 2, (sx + tw / 2 + 2) * 2, (sy + 4) * 2,
                            0x77700000);
                    ctx.method_51430(tr, label, (sx - tw / 2) * 2, (sy - 5) * 2, 0xFFFFFFFF, true);
                    ctx.method_51448().popMatrix();
                } else {
                    // The same box and text at full size, centred on sx by half the text width.
                    ctx.method_25294(sx - tw / 2 - 2, sy - 6, sx + tw / 2 + 2, sy + 4, 0x77700000);
                    ctx.method_51430(tr, label, sx - tw / 2, sy - 5, 0xFFFFFFFF, true);
                }
            }
        }
    }

    /**
     * A click in select mode picks the border under the clicked chunk. A click on empty map leaves
     * the current active border as it is.
     */
    private static void selectBorderAt(ScreenSession session, XaeroMapReflection.MapState state,
                                       double mouseX, double mouseY) {
        BorderRepository repository = CodysBordersMod.getRepository();
        if (repository == null) return;
        BorderDimension world = repository.getDimension(state.worldId(), state.dimensionId());
        if (world == null) return;
        int cx = screenToChunkX(state, mouseX);
        int cz = screenToChunkZ(state, mouseY);
        Border clicked = world.getBorderAtChunk(cx, cz);
        if (clicked != null) {
            setActive(session, state, clicked.getId());
        }
    }

    private static void renderStrokePreview(class_332 ctx, XaeroMapReflection.MapState state,
                                            ScreenSession session) {
        // There is nothing to preview until the stroke holds a chunk.
        if (!session.strokeActive || session.strokeChunks.isEmpty()) {
            return;
        }
        // A stroke is previewed only while the map still shows the world and dimension it began
        // in.
        if (!state.worldId().equals(session.strokeWorldId)
                || !state.dimensionId().equals(session.strokeDimId)) {
            return;
        }
        int fill = session.strokeErase ? PREVIEW_ERASE_FILL : PREVIEW_PAINT_FILL;
        int border = session.strokeErase ? PREVIEW_ERASE_BORDER : PREVIEW_PAINT_BORDER;
        // The same outline-width formula as in renderBorders.
        int bw = Math.max(1, (int) Math.round(state.scale() * 0.04 / state.scaleFactor()));

        // Large strokes are previewed without outlines.
        boolean drawEdges = session.strokeChunks.size() <= 500;

        // Fills every stroke chunk. With drawEdges, a strip is drawn on each side whose neighbour
        // is not in the stroke, so the outline traces the stroke's outer boundary. A lone chunk
        // gets all four strips, and two chunks side by side get none between them.
        for (long key : session.strokeChunks) {
            int cx = BorderRepository.unpackChunkX(key);
            int cz = BorderRepository.unpackChunkZ(key);
            int x1 = worldToScreenX(state, cx * 16.0);
            int y1 = worldToScreenY(state, cz * 16.0);
            int x2 = worldToScreenX(state, (cx + 1) * 16.0);
            int y2 = worldToScreenY(state, (cz + 1) * 16.0);
            // Chunks lying wholly off screen are skipped.
            if (x1 >= state.scaledWidth() || y1 >= state.scaledHeight()
                    || x2 <= 0 || y2 <= 0) {
                continue;
            }
            ctx.method_25294(x1, y1, x2, y2, fill);
            if (drawEdges) {
                if (!session.strokeChunks.contains(BorderRepository.packChunk(cx - 1, cz))) {
                    ctx.method_25294(x1, y1, x1 + bw, y2, border);
                }
                if (!session.strokeChunks.contains(BorderRepository.packChunk(cx + 1, cz))) {
                    ctx.method_25294(x2 - bw, y1, x2, y2, border);
                }
                if (!session.strokeChunks.contains(BorderRepository.packChunk(cx, cz - 1))) {
                    ctx.method_25294(x1, y1, x2, y1 + bw, border);
                }
                if (!session.strokeChunks.contains(BorderRepository.packChunk(cx, cz + 1))) {
                    ctx.method_25294(x1, y2 - bw, x2, y2, border);
                }
            }
        }
    }

    /**
     * Top-left panel with a mode line, an active-border line and, while drawing, a stroke line;
     * its width fits the widest line. A second box near the bottom names the hovered border.
     */
    private static void renderStatus(class_332 ctx, XaeroMapReflection.MapState state,
                                     ScreenSession session, BorderDimension world, Border active) {
        class_310 client = class_310.method_1551();
        class_327 tr = client.field_1772;
        int x = 6;
        int y = 6;
        String modeLine;
        // The eraser takes priority over the draw mode in this label, matching clicks, where the
        // eraser forces erasing.
        if (session.eraserActive) {
            modeLine = "§c● Eraser";
        } else if (session.drawMode != DrawMode.OFF) {
            modeLine = "§a● Draw: §f" + class_2561.method_43471(session.drawMode.translationKey()).getString();
        } else {
            modeLine = "§7○ Select";
        }
        String actLine = active != null
                ? active.getName() + " (" + active.getChunkCount() + ")"
                : "No border selected";
        String stkLine = session.strokeActive
                ? "Stroke: " + session.strokeChunks.size() + " chunks"
                : "";

        int w = tr.method_1727(modeLine);
        w = Math.max(w, tr.method_1727(actLine));
        int lines = 2;
        if (!stkLine.isEmpty()) {
            w = Math.max(w, tr.method_1727(stkLine));
            lines++;
        }
        // The box grows by 10 px per line: two lines span y 4 to 27, three span 4 to 37.
        ctx.method_25294(x - 2, y - 2, x + w + 2, y + lines * 10 + 1, 0x66600000);
        ctx.method_51433(tr, modeLine, x, y, 0xFFFFFFFF, true);
        ctx.method_51433(tr, actLine, x, y + 10, 0xFFE0E0E0, true);
        if (!stkLine.isEmpty()) {
            // The stroke count uses the preview outline colour, so paint and erase strokes are
            // told apart here as well.
            ctx.method_51433(tr, stkLine, x, y + 20,
                    session.strokeErase ? PREVIEW_ERASE_BORDER : PREVIEW_PAINT_BORDER,
                    true);
        }

        if (world != null) {
            Border hovered = world.getBorderAtChunk(state.cursorChunkX(), state.cursorChunkZ());
            if (hovered != null) {
                String txt = hovered.getName() + " (" + hovered.getChunkCount() + " chunks)";
                int tw = tr.method_1727(txt);
                // Drawn 16 px above the bottom of the screen, in the hovered border's own outline
                // colour.
                int by = state.scaledHeight() - 16;
                ctx.method_25294(x - 2, by - 2, x + tw + 2, by + 10, 0x66600000);
                ctx.method_51433(tr, txt, x, by, hovered.getBorderColor(), true);
            }
        }
    }

    /**
     * Brings the toolbar in line with the session. Until attachToolbar has run, the draw button is
     * null and nothing is done.
     */
    private static void updateToolbar(ScreenSession session, XaeroMapReflection.MapState state,
                                      BorderDimension world, String activeId) {
        if (session.drawToggleButton == null) {
            return;
        }
        session.drawToggleButton.setTooltipText(class_2561.method_43469(
                "button.codys_borders.draw_mode",
                class_2561.method_43471(session.drawMode.translationKey())));
        // The selected state swaps the MODE icon between its two cells.
        session.drawToggleButton.setSelected(session.drawMode != DrawMode.OFF);
        if (session.minimapButton != null) {
            session.minimapButton.setSelected(BordersConfig.showOnMinimap());
            session.minimapButton.setTooltipText(class_2561.method_43471(
                    BordersConfig.showOnMinimap()
                            ? "button.codys_borders.minimap_on"
                            : "button.codys_borders.minimap_off"));
        }

        // Same preference as focused(), active first and then hovered, but nothing is made active
        // here.
        Border focused = null;
        if (activeId != null && world != null) {
            focused = world.getBorderById(activeId);
        }
        if (focused == null && state != null && world != null) {
            focused = world.getBorderAtChunk(state.cursorChunkX(), state.cursorChunkZ());
        }
        // Each per-border button gets field_22763 set to whether a border is focused, and the
        // rename tooltip shows that border's name.
        boolean has = focused != null;
        if (session.renameButton != null) {
            session.renameButton.field_22763 = has;
            session.renameButton.setTooltipText(class_2561.method_43469(
                    "button.codys_borders.rename",
                    has ? focused.getName() : ""));
        }
        if (session.borderButton != null) {
            session.borderButton.field_22763 = has;
            session.borderButton.setTooltipText(class_2561.method_43471(
                    "button.codys_borders.border"));
        }
        if (session.fillButton != null) {
            session.fillButton.field_22763 = has;
            session.fillButton.setTooltipText(class_2561.method_43471(
                    "button.codys_borders.fill"));
        }
        if (session.paletteButton != null) {
            session.paletteButton.field_22763 = has;
            session.paletteButton.setTooltipText(class_2561.method_43471(
                    "button.codys_borders.palette"));
        }
        if (session.deleteButton != null) {
            session.deleteButton.field_22763 = has;
            session.deleteButton.setTooltipText(class_2561.method_43471(
                    "button.codys_borders.delete"));
        }
        if (session.eraserButton != null) {
            // For ERASER the icon cell does not depend on the selected flag, so the tooltip is
            // what shows the state.
            session.eraserButton.setSelected(session.eraserActive);
            session.eraserButton.setTooltipText(class_2561.method_43471(
                    session.eraserActive
                            ? "button.codys_borders.eraser_on"
                            : "button.codys_borders.eraser_off"));
        }
    }

    // ---------- active border ----------

    private static Border resolve(ScreenSession session,
                                  XaeroMapReflection.MapState state, BorderDimension world) {
        // With no state or no dimension, no active border can be resolved.
        return state == null || world == null
                ? null : resolve(session, state.worldId(), state.dimensionId(), world);
    }

    /**
     * Returns the active border only in the world and dimension it was set in. A mismatch clears
     * it, and so does an id no longer present in the dimension.
     */
    private static Border resolve(ScreenSession session,
                                  String worldId, String dimId, BorderDimension world) {
        if (session.activeBorderId == null) {
            return null;
        }
        if (!worldId.equals(session.activeWorldId) || !dimId.equals(session.activeDimId)) {
            clearActive(session);
            return null;
        }
        Border b = world.getBorderById(session.activeBorderId);
        if (b == null) {
            clearActive(session);
        }
        return b;
    }

    /**
     * Overload that takes the ids from the current map state.
     */
    private static void setActive(ScreenSession session,
                                  XaeroMapReflection.MapState state, String id) {
        setActive(session, state.worldId(), state.dimensionId(), id);
    }

    /**
     * The three fields are always set and cleared together; resolve relies on the world and
     * dimension ids belonging to the border id.
     */
    private static void setActive(ScreenSession session, String worldId, String dimId, String id) {
        session.activeWorldId = worldId;
        session.activeDimId = dimId;
        session.activeBorderId = id;
    }

    private static void clearActive(ScreenSession session) {
        session.activeWorldId = null;
        session.activeDimId = null;
        session.activeBorderId = null;
    }

    // ---------- input helpers ----------

    private static boolean isInsideToolbar(ScreenSession session, double mouseX, double mouseY) {
        // Inclusive on all four sides.
        return mouseX >= session.toolbarLeft && mouseX <= session.toolbarRight
                && mouseY >= session.toolbarTop && mouseY <= session.toolbarBottom;
    }

    /**
     * A null binding never matches.
     */
    private static boolean match(class_304 binding, int keyCode, int scanCode) {
        return binding != null && binding.method_1417(keyCode, scanCode);
    }

    /**
     * Reads the physical shift keys through the client window at click time, whatever modifier
     * bits the event carried.
     */
    private static boolean hasShiftDown() {
        class_310 client = class_310.method_1551();
        return class_3675.method_15987(client.method_22683().method_4490(), GLFW.GLFW_KEY_LEFT_SHIFT)
                || class_3675.method_15987(client.method_22683().method_4490(), GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /**
     * Adds 28 to each colour channel, capped at 255, and keeps alpha. Example: 0xFFF03366 becomes
     * 0xFFFF4F82, with red clamped from 268 to 255.
     */
    private static int brighten(int color) {
        int a = (color >>> 24) & 0xFF;
        int r = (color >>> 16) & 0xFF;
        int g = (color >>> 8) & 0xFF;
        int b = color & 0xFF;
        r = Math.min(255, r + 28);
        g = Math.min(255, g + 28);
        b = Math.min(255, b + 28);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    // ---------- coordinate transforms ----------

    private static int screenToChunkX(XaeroMapReflection.MapState s, double mouseX) {
        // Inverse of worldToScreenX: the GUI position becomes raw pixels, is offset from the
        // framebuffer centre, and is divided by the scale to get blocks before the camera is
        // added. floor keeps negative coordinates right, so block -1 falls in chunk -1, not 0.
        // Example: 64 raw px right of centre at scale 4 is 16 blocks, which from camera x 0 is
        // chunk 1.
        double raw = s.guiToRawX(mouseX);
        double worldX = (raw - s.framebufferWidth() / 2.0) / s.scale() + s.cameraX();
        return (int) Math.floor(worldX / 16.0);
    }

    private static int screenToChunkZ(XaeroMapReflection.MapState s, double mouseY) {
        // The same conversion on the Z axis, starting from the GUI y coordinate.
        double raw = s.guiToRawY(mouseY);
        double worldZ = (raw - s.framebufferHeight() / 2.0) / s.scale() + s.cameraZ();
        return (int) Math.floor(worldZ / 16.0);
    }

    private static int worldToScreenX(XaeroMapReflection.MapState s, double worldX) {
        // Converts a world block x to GUI x through raw pixels; stroke previews and labels use
        // this.
        return s.rawToGuiX((worldX - s.cameraX()) * s.scale() + s.framebufferWidth() / 2.0);
    }

    private static int worldToScreenY(XaeroMapReflection.MapState s, double worldZ) {
        return s.rawToGuiY((worldZ - s.cameraZ()) * s.scale() + s.framebufferHeight() / 2.0);
    }

    /**
     * Sends a translatable message built from key and args through field_1724; when field_1724 is
     * null the message is dropped.
     */
    private static void notify(String key, Object... args) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43469(key, args), true);
        }
    }

    /**
     * Creates a session on first use for a screen; every handler goes through here, so they all
     * share one session.
     */
    private static ScreenSession session(class_437 screen) {
        return SESSIONS.computeIfAbsent(screen, ignored -> new ScreenSession());
    }

    /**
     * Mutable per-screen state, read and written by the render and input handlers above.
     */
    private static final class ScreenSession {
        /**
         * A new session starts in OFF, shown as Select in the status panel.
         */
        private DrawMode drawMode = DrawMode.OFF;
        /**
         * The active border together with the world and dimension it belongs to; see resolve.
         */
        private String activeWorldId;
        private String activeDimId;
        private String activeBorderId;
        /**
         * strokeErase is fixed when the stroke starts; strokeOverflow records that the 8192 cap
         * cut chunks off.
         */
        private boolean strokeActive;
        private boolean strokeErase;
        private boolean strokeOverflow;
        /**
         * lastSet says whether lastCX and lastCZ hold the previous sampled chunk; commitStroke
         * also uses that chunk to find a border to grow or trim.
         */
        private boolean lastSet;
        private boolean eraserActive;
        private String strokeWorldId;
        private String strokeDimId;
        /**
         * strokeChunks is the deduplicated set that is previewed and committed; strokePath is the
         * ordered lasso outline.
         */
        private final Set<Long> strokeChunks = new HashSet<>();
        private final List<Long> strokePath = new ArrayList<>();
        private int lastCX;
        private int lastCZ;
        /**
         * Toolbar hit box in GUI pixels, set by attachToolbar.
         */
        private int toolbarLeft;
        private int toolbarTop;
        private int toolbarRight;
        private int toolbarBottom;
        /**
         * Null until attachToolbar runs, hence the null checks in updateToolbar.
         */
        private XaeroIconButton drawToggleButton;
        private XaeroIconButton minimapButton;
        private XaeroIconButton renameButton;
        private XaeroIconButton borderButton;
        private XaeroIconButton fillButton;
        private XaeroIconButton paletteButton;
        private XaeroIconButton deleteButton;
        private XaeroIconButton eraserButton;
        private XaeroIconButton settingsButton;

        /**
         * Resets everything tied to a stroke. The eraser toggle stays until its button is pressed.
         */
        private void stopStroke() {
            strokeActive = false;
            strokeErase = false;
            strokeOverflow = false;
            strokeWorldId = null;
            strokeDimId = null;
            lastSet = false;
            strokeChunks.clear();
            strokePath.clear();
        }
    }

    /**
     * A square button of XAERO_BUTTON_SIZE with an empty message and a texture icon drawn over it;
     * the selected flag picks between two icon cells for MODE and MINIMAP.
     */
    private static final class XaeroIconButton extends class_4185 {
        private final Icon icon;
        private boolean selected;

        /**
         * The tooltip passed in is applied at once; attachToolbar passes empty text and sets the
         * real tooltip afterwards.
         */
        XaeroIconButton(int x, int y, Icon icon, class_2561 tooltip, class_4185.class_4241 action) {
            super(x, y, XAERO_BUTTON_SIZE, XAERO_BUTTON_SIZE, class_2561.method_43473(), action, field_40754);
            this.icon = icon;
            this.method_47400(class_7919.method_47407(tooltip));
        }

        void setTooltipText(class_2561 text) {
            this.method_47400(class_7919.method_47407(text));
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
            // The base button is drawn first, then the 16 px icon on top, 2 px in from the left
            // and 1 px down inside the 20 px square.
            super.method_48579(ctx, mouseX, mouseY, delta);
            int[] uv = uv(icon, selected);
            ctx.method_25290(class_10799.field_56883, CUSTOM_ICONS_TEXTURE,
                    this.method_46426() + 2, this.method_46427() + 1,
                    uv[0], uv[1],
                    XAERO_ICON_SIZE, XAERO_ICON_SIZE,
                    XAERO_TEXTURE_SIZE, XAERO_TEXTURE_SIZE);
        }

        /**
         * Maps an icon to its (u, v) cell in the 256 x 256 texture; the switch covers every Icon
         * constant.
         */
        private static int[] uv(Icon icon, boolean selected) {
            return switch (icon) {
                case MODE -> selected
                        ? new int[]{ICON_PENCIL_U, ICON_PENCIL_V}
                        : new int[]{ICON_CURSOR_U, ICON_CURSOR_V};
                case MINIMAP -> selected
                        ? new int[]{ICON_EYE_ON_U, ICON_EYE_ON_V}
                        : new int[]{ICON_EYE_OFF_U, ICON_EYE_OFF_V};
                case RENAME -> new int[]{ICON_RENAME_U, ICON_RENAME_V};
                case BORDER -> new int[]{ICON_BORDER_U, ICON_BORDER_V};
                case FILL -> new int[]{ICON_FILL_U, ICON_FILL_V};
                case PALETTE -> new int[]{ICON_PALETTE_U, ICON_PALETTE_V};
                case DELETE -> new int[]{ICON_DELETE_U, ICON_DELETE_V};
                case ERASER -> new int[]{ICON_ERASER_U, ICON_ERASER_V};
                case SETTINGS -> new int[]{ICON_SETTINGS_U, ICON_SETTINGS_V};
            };
        }
    }
}
