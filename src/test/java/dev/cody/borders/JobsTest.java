package dev.cody.borders;

import static dev.cody.borders.Game.BORDER;
import static dev.cody.borders.Game.DELETE;
import static dev.cody.borders.Game.ERASER;
import static dev.cody.borders.Game.FILL;
import static dev.cody.borders.Game.MINIMAP;
import static dev.cody.borders.Game.MODE;
import static dev.cody.borders.Game.PALETTE;
import static dev.cody.borders.Game.RENAME;
import static dev.cody.borders.Game.SETTINGS;
import static dev.cody.borders.Game.at;
import static dev.cody.borders.Game.button;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job of shared/JOBS.md, through the example host as a player drives it. */
class JobsTest {
    static final String HOME = "{\"worlds\":{\"new_world\":{\"minecraft:overworld\":[{\"id\":\"h\",\"name\":\"Home\","
            + "\"borderColor\":-16777216,\"fillColor\":1073741824,\"chunks\":[[0,0],[1,0]]}]}}}";

    @TempDir
    Path dir;
    Game game;

    @BeforeEach
    void setUp() {
        game = new Game(dir);
    }

    @Test
    void job01StartLoadsSavedBordersAndSettingsAndHooksEverything() throws Exception {
        game.write("codys-borders.json", HOME);
        game.write("codys-borders-client.json", "{\"notificationStyle\":\"chat\"}");
        String out = game.play("walk 0 0", "tick", "minimap", "map", "render", "select 5 5 5 5", "key N");
        assertTrue(out.contains("[chat] Entering Home"), out);
        assertTrue(out.contains("text 52,54: Home"), out);
        assertTrue(out.contains("text 316,183: Home"), out);
        assertTrue(out.contains("[action bar] Created Border 1 (1 chunks)"), out);
        assertEquals(2, game.borders().size());
    }

    @Test
    void job02ToolbarShowsNineButtonsAndDisablesBorderActionsWithoutFocus() {
        StringBuilder lines = new StringBuilder("map\n");
        for (int y : new int[]{MODE, MINIMAP, RENAME, BORDER, FILL, PALETTE, DELETE, ERASER, SETTINGS}) {
            lines.append("move 615 ").append(y).append("\nrender\n");
        }
        String out = game.play(lines + button(RENAME) + "\n" + button(DELETE) + "\n" + button(PALETTE));
        assertEquals(9, out.lines().filter(l -> l.startsWith("tooltip 615,")).count(), out);
        assertTrue(out.contains("tooltip 615,45: Draw mode: Off"), out);
        assertTrue(out.contains("tooltip 615,221: Settings"), out);
        assertFalse(out.contains("[action bar]") || out.contains("missing texture"), out);
        String focused = game.play("map", "key N", button(RENAME), "render");
        assertTrue(focused.contains("Rename border"), focused);
    }

    @Test
    void job03DrawModeCyclesWithMessagesAndStatus() {
        String out = game.play("map", button(MODE), "render", button(MODE), button(MODE), button(MODE), "render");
        assertTrue(out.contains("[action bar] Draw mode: Chunk\ntext 6,6: ● Draw: Chunk"), out);
        assertTrue(out.contains("Draw mode: Brush\n[action bar] Draw mode: Lasso\n[action bar] Draw mode: Off"
                + "\ntext 6,6: ○ Select"), out);
    }

    @Test
    void job04PaintCreatesThenGrowsTheActiveBorder() {
        String out = game.play("map", button(MODE), "press " + at(0, 0), "move " + at(2, 0), "release",
                button(MODE), "press " + at(0, 5), "release");
        assertTrue(out.contains("[action bar] Created Border 1 (3 chunks)"), out);
        assertTrue(out.contains("[action bar] Added 9 chunks to Border 1"), out);
        assertEquals(12, game.borders().get(0).getAsJsonObject().getAsJsonArray("chunks").size());
    }

    @Test
    void job05LassoFillsTheOutline() {
        String out = game.play("map", button(MODE), button(MODE), button(MODE), "press " + at(0, 0),
                "move " + at(4, 0), "move " + at(4, 4), "move " + at(0, 4), "release");
        assertTrue(out.contains("[action bar] Created Border 1 (25 chunks)"), out);
    }

    @Test
    void job06EraseWithTheEraserOrShiftAndDropAnEmptiedBorder() {
        String out = game.play("map", "select 0 0 2 0", "key N", button(ERASER), "press " + at(0, 0), "release",
                "press " + at(2, 0), "release", button(ERASER), button(MODE), "press " + at(1, 0) + " shift",
                "release", "render");
        assertTrue(out.contains("[action bar] Eraser on"), out);
        assertTrue(out.contains("[action bar] Removed 1 chunks from Border 1\n"), out);
        assertEquals(3, out.lines().filter(l -> l.equals("[action bar] Removed 1 chunks from Border 1")).count());
        assertTrue(out.endsWith("text 6,16: No border selected\n"), out);
        assertEquals(0, game.borders().size());
    }

    @Test
    void job07SelectByClickOrByHoveringWithAKey() {
        String out = game.play("map", "select 0 0 0 0", "key N", "select 3 0 3 0", "key N", "select none",
                "click " + at(0, 0), "render", "move " + at(3, 0), "key Z", "render");
        assertTrue(out.contains("text 6,16: Border 1 (1)\n"), out);
        assertTrue(out.endsWith("text 6,16: Border 2 (1)\ntext 6,344: Border 2 (1 chunks)\n"), out);
    }

    @Test
    void job08KeysActOnXaerosSelection() {
        String out = game.play("map", "key B", "select 0 0 1 1", "key N", "select 2 0 3 1", "key B",
                "select 0 0 0 0", "key V", "select 0 0 100 100", "key N");
        assertTrue(out.startsWith("[action bar] No border here or selected\n"
                + "[action bar] Created Border 1 (4 chunks)\n"
                + "[action bar] Added 4 chunks to Border 1\n"
                + "[action bar] Removed 1 chunks from Border 1\n"
                + "[action bar] Selection too large: at most 8192 chunks\n"), out);
        assertEquals(7, game.borders().get(0).getAsJsonObject().getAsJsonArray("chunks").size());
    }

    @Test
    void job09RenameAppliesTheTrimmedNameAndCancelChangesNothing() {
        String out = game.play("map", "key N", "key M", "render", "type  Keep ", "key ENTER", "key M", "type X",
                "key ESCAPE", "click " + at(0, 0), button(RENAME), "type Y", "click 275 208");
        assertTrue(out.contains("text 281,146: Rename border\ntext 210,156: Name\n"), out);
        assertTrue(out.contains("[action bar] Renamed to Border 1 Keep\n"), out);
        assertTrue(out.contains("[action bar] Renamed to Border 1 KeepY\n"), out);
        assertFalse(out.contains("KeepX"), out);
        assertEquals("Border 1 KeepY", game.borders().get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    void job10CycleColoursNameTheNextPaletteColour() {
        String out = game.play("map", "key N", "key C", "key F", button(BORDER), button(FILL));
        assertTrue(out.contains("[action bar] Border colour: Red\n[action bar] Fill colour: Red\n"
                + "[action bar] Border colour: Green\n[action bar] Fill colour: Green\n"), out);
        JsonObject border = game.borders().get(0).getAsJsonObject();
        assertEquals(0xFF33AA33, border.get("borderColor").getAsInt());
        assertEquals(0x4033AA33, border.get("fillColor").getAsInt());
    }

    @Test
    void job11ColourPickerAppliesBothHexFieldsOrNone() {
        String clearBorder = "key BACKSPACE\n".repeat(6);
        String out = game.play("map", "key N", "key P", "click 440 135", clearBorder, "type 00FF00",
                "click 440 160", "key BACKSPACE", "type 8", "key ENTER",
                "click " + at(0, 0), button(PALETTE), "click 230 150", "click 375 100", "click 420 175", "render",
                "click 350 265");
        assertTrue(out.contains("text 220,140: Hue\ntext 220,160: Saturation\ntext 220,180: Brightness\n"
                + "text 215,220: Border colour\ntext 285,220: Fill colour\n"), out);
        assertTrue(out.contains("text 434,161: 0046C7\n"), out);
        JsonObject border = game.borders().get(0).getAsJsonObject();
        assertEquals(0xFF00FF00, border.get("borderColor").getAsInt());
        assertEquals(0x403366C8, border.get("fillColor").getAsInt());
    }

    @Test
    void job12DeleteByKeyOrToolbarClearsTheSelection() {
        String out = game.play("map", "key N", "key DELETE", "select 3 3 3 3", "key N", "move 10 300",
                button(DELETE), "render");
        assertTrue(out.contains("[action bar] Deleted Border 1\n"), out);
        assertTrue(out.contains("[action bar] Deleted Border 1\n[action bar] Created Border 1 (1 chunks)\n"
                + "[action bar] Deleted Border 1\n"), out);
        assertTrue(out.contains("text 6,16: No border selected\ntooltip 615,177: Delete border"), out);
        assertEquals(0, game.borders().size());
    }

    @Test
    void job13MapDrawsFillsOutlinesLabelsPreviewAndStatus() throws Exception {
        File png = dir.resolve("map.png").toFile();
        String out = game.play("map", "select 0 0 1 1", "key N", "select 4 0 4 0", "key N", "select none",
                button(MODE), "press " + at(0, 4), "render " + png);
        BufferedImage image = ImageIO.read(png);
        assertEquals(0xFF4F82E8, image.getRGB(384, 195), "the active border's brightened outline");
        assertEquals(0xFF4F82E8, image.getRGB(385, 195), "two pixels wide");
        assertEquals(0xFF3366CC, image.getRGB(320, 195), "the other border's outline");
        assertTrue(image.getRGB(336, 200) != image.getRGB(300, 200), "its fill");
        assertTrue(image.getRGB(330, 250) != image.getRGB(300, 250), "the stroke preview");
        assertTrue(out.contains("text 6,6: ● Draw: Chunk\ntext 6,16: Border 2 (1)\ntext 6,26: Stroke: 1 chunks\n"), out);
        assertEquals(1, out.lines().filter(l -> l.endsWith(": Border 1")).count(), out);
        String small = game.play("map", button(SETTINGS), "click 300 218", "key ESCAPE", "render");
        assertTrue(small.contains("text (small) 304,183: Border 1"), small);
    }

    @Test
    void job14MinimapDrawsBordersNearThePlayerFollowingZoom() throws Exception {
        game.write("codys-borders.json", HOME);
        File png = dir.resolve("mini.png").toFile();
        String out = game.play("walk 0 0", "tick", "minimap 2 " + png, "walk 41 0", "minimap");
        BufferedImage image = ImageIO.read(png);
        assertEquals(0x40000000, image.getRGB(64 - 14, 64), "fill reaches 16 px from the chunk centre at zoom 2");
        assertEquals(0, image.getRGB(64 - 18, 64));
        assertEquals(0xFF000000, image.getRGB(64 - 16, 64), "the outline on the open left side");
        assertEquals(1, out.lines().filter(l -> l.endsWith(": Home")).count(), out);
        String hidden = game.play("map", button(MINIMAP), "key ESCAPE", "walk 0 0", "tick", "minimap");
        assertTrue(hidden.contains("[action bar] Borders hidden on the minimap"), hidden);
        assertFalse(hidden.contains(": Home"), hidden);
    }

    @Test
    void job15SettingsAreWrittenAtOnceAndReadBack() {
        game.play("map", button(SETTINGS), "click 300 143", "click 300 168", "click 300 193", "click 300 218",
                "click 300 243", "click 300 268");
        JsonObject settings = game.json("codys-borders-client.json");
        assertFalse(settings.get("showOnMinimap").getAsBoolean());
        assertFalse(settings.get("showFill").getAsBoolean());
        assertFalse(settings.get("showBorderNames").getAsBoolean());
        assertTrue(settings.get("smallBorderNames").getAsBoolean());
        assertFalse(settings.get("territoryNotifications").getAsBoolean());
        assertEquals("chat", settings.get("notificationStyle").getAsString());
        String out = game.play("map", button(SETTINGS), "render");
        assertTrue(out.contains("text 275,115: Border settings"), out);
        assertTrue(out.contains("Show on minimap: Off"), out);
        assertTrue(out.contains("Small names: On"), out);
        assertTrue(out.contains("Notification style: chat"), out);
    }

    @Test
    void job16TerritoryNotificationsOnEnteringAndLeaving() throws Exception {
        game.write("codys-borders.json", HOME);
        String out = game.play("walk 0 0", "tick", "walk 1 0", "tick", "walk 2 0", "tick");
        assertEquals("[action bar] Entering Home\n[action bar] Leaving Home\n", out);
    }

    @Test
    void job17BordersAreKeptPerWorldAndDimensionAcrossStarts() {
        game.play("map", "key N", "dim minecraft:the_nether", "select 2 2 3 2", "key N");
        assertEquals(1, game.borders().size());
        assertEquals(2, game.borders("minecraft:the_nether").get(0).getAsJsonObject().getAsJsonArray("chunks").size());
        String out = game.play("map", "render", "dim minecraft:the_nether", "render", "world other", "render");
        assertTrue(out.contains("text 6,344: Border 1 (1 chunks)"), out);
        assertTrue(out.contains("text 336,215: Border 1"), out);
        assertEquals(3, out.lines().filter(l -> l.startsWith("text 6,16")).count(), out);
        assertEquals(2, out.lines().filter(l -> l.endsWith(": Border 1")).count(), out);
        assertTrue(Files.exists(dir.resolve("config/codys-borders.json")));
    }
}
