/*
 * Drives the example host through Game with scripted inputs and checks what it prints, the JSON it
 * saves and the pixels of a rendered PNG. The tests cover map hits on negative chunks, the stroke
 * and lasso chunk caps, erasing on empty ground, changing dimension with a selection, keys off the
 * map screen, the colour picker, renaming, broken settings and territory messages. setUp gives
 * each test a new Game over its own temporary folder, so config files never carry over between
 * tests.
 */
package dev.cody.borders;

import static dev.cody.borders.Game.DELETE;
import static dev.cody.borders.Game.MODE;
import static dev.cody.borders.Game.SETTINGS;
import static dev.cody.borders.Game.at;
import static dev.cody.borders.Game.button;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the map, screen and notification jobs rest on, through the example host. */
class MapRulesTest {
    @TempDir
    Path dir;
    Game game;

    @BeforeEach
    void setUp() {
        game = new Game(dir);
    }

    /**
     * Pressing and releasing at chunk (-1,-1) must store exactly that chunk. In the PNG, GUI x 304
     * and 318 hold the opaque border colour while x 320 stays fully transparent, so chunk -1 ends
     * just before x 320.
     */
    @Test
    void negativeChunksAreHitAndDrawnBackAtTheSameRectangle() throws Exception {
        File png = dir.resolve("map.png").toFile();
        // The release carries no coordinates, so the host does not move the mouse and the stroke
        // ends where it began.
        game.play("map", button(MODE), "press " + at(-1, -1), "release", "select none", "move 10 300",
                "render " + png);
        assertEquals("[[-1,-1]]", game.borders().get(0).getAsJsonObject().get("chunks").toString());
        BufferedImage image = ImageIO.read(png);
        assertEquals(0xFF4F82E8, image.getRGB(304, 178), "left edge of chunk -1 at GUI x 304");
        assertEquals(0xFF4F82E8, image.getRGB(318, 178), "right edge up to GUI x 320");
        assertEquals(0, image.getRGB(320, 178));
    }

    @Test
    void strokesLeaveNoGapOnAFastDiagonalAndApplyWhatFitsTheCap() {
        String out = game.play("map", button(MODE), "press " + at(0, 0), "release " + at(5, 5),
                button(MODE), "camera 0 0 0.02", "press 0 100", "release 639 100");
        assertTrue(out.contains("[action bar] Created Border 1 (6 chunks)\n"), out);
        assertTrue(out.contains("[action bar] Added 8192 chunks to Border 1\n"
                + "[action bar] Stroke over 8192 chunks: only what fit was applied\n"), out);
    }

    @Test
    void lassoFillsEvenOddAndKeepsOnlyTheOutlineOverTheCap() {
        // The path traces a U over chunks (0,0) to (4,4) and must fill to 22 chunks. DELETE then
        // removes that border, so the next one is again named Border 1. The second lasso, drawn at
        // scale 0.5 and running past the screen edge, goes over the cap and must keep only its
        // 298-chunk outline.
        String out = game.play("map", button(MODE), button(MODE), button(MODE), "press " + at(0, 0),
                "move " + at(4, 0), "move " + at(4, 4), "move " + at(3, 4), "move " + at(3, 1), "move " + at(1, 1),
                "move " + at(1, 4), "move " + at(0, 4), "release", "key DELETE",
                "camera 0 0 0.5", "press 320 180", "move 719 180", "move 719 579", "move 320 579", "release");
        assertTrue(out.contains("[action bar] Created Border 1 (22 chunks)\n"), out);
        assertTrue(out.contains("[action bar] Created Border 1 (298 chunks)\n"
                + "[action bar] Stroke over 8192 chunks: only what fit was applied\n"), out);
    }

    @Test
    void erasingWhereNoBorderIsSaysSoAndCreatesNothing() {
        // The shift word makes the host hold left shift during the press, so this stroke erases.
        String out = game.play("map", button(MODE), "press " + at(0, 0) + " shift", "release");
        assertTrue(out.endsWith("[action bar] No border here or selected\n"), out);
        // Nothing was changed, so the borders file must not even be created.
        assertFalse(dir.resolve("config/codys-borders.json").toFile().exists());
    }

    @Test
    void aSelectionMadeInAnotherDimensionIsDropped() throws Exception {
        // Both dimensions hold a border with the same id h, so the dropped selection cannot be
        // told apart by id, only by dimension.
        game.write("codys-borders.json", "{\"worlds\":{\"new_world\":{"
                + "\"minecraft:overworld\":[{\"id\":\"h\",\"name\":\"Home\",\"chunks\":[[0,0]]}],"
                + "\"minecraft:the_nether\":[{\"id\":\"h\",\"name\":\"Nether\",\"chunks\":[[9,9]]}]}}}");
        String out = game.play("map", "click " + at(0, 0), "dim minecraft:the_nether", button(DELETE));
        assertEquals("[action bar] No border here or selected\n", out);
        assertEquals(1, game.borders("minecraft:the_nether").size());
    }

    @Test
    void keysOnAScreenThatIsNotTheMapAreLeftAlone() {
        // The N sent while settings is open must do nothing; only the N sent after ESCAPE creates
        // a border.
        String out = game.play("map", button(SETTINGS), "key N", "key ESCAPE", "key N");
        assertEquals("[action bar] Created Border 1 (1 chunks)\n", out);
    }

    @Test
    void colourPickerKeepsAColourOnBadHexAndClampsItsSliders() {
        // Six BACKSPACE key lines, enough to empty a six-digit hex field.
        String clear = "key BACKSPACE\n".repeat(6);
        String out = game.play("map", "key N", "key P", "click 420 170", "click 420 190", "click 420 150", "render",
                "click 440 135", clear, "type ZZ", "click 440 160", clear, "key ENTER");
        // The border hex field must still show FF0004 after ZZ was typed. The cleared fill field
        // must leave the fill at 0x403366CC.
        assertTrue(out.contains("text 434,136: FF0004\n"), out);
        assertEquals(0xFFFF0004, game.borders().get(0).getAsJsonObject().get("borderColor").getAsInt());
        assertEquals(0x403366CC, game.borders().get(0).getAsJsonObject().get("fillColor").getAsInt());
    }

    @Test
    void renameToABlankNameKeepsTheOldOne() {
        // Eight backspaces empty "Border 1". The host passes the text after "type" and one space,
        // so three spaces are typed, a blank name.
        String out = game.play("map", "key N", "key M", "key BACKSPACE\n".repeat(8), "type    ", "key ENTER");
        assertEquals("[action bar] Created Border 1 (1 chunks)\n", out);
        assertEquals("Border 1", game.borders().get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    void malformedSettingsAreReplacedByDefaults() throws Exception {
        game.write("codys-borders-client.json", "{\"showFill\": fals");
        // Quit ends the input loop at once, so only the host's start-up has read and rewritten the
        // broken settings.
        game.play("quit");
        assertTrue(game.json("codys-borders-client.json").get("showFill").getAsBoolean());
    }

    @Test
    void territoryReportsBorderToBorderOnlyAsAnEntryAndFollowsStyleAndSwitch() throws Exception {
        // A at (0,0) and B at (1,0) touch. Walking 0, 1, 2 must give Entering A, Entering B and
        // Leaving B, with no Leaving A between the two borders.
        game.write("codys-borders.json", "{\"worlds\":{\"new_world\":{\"minecraft:overworld\":["
                + "{\"id\":\"a\",\"name\":\"A\",\"chunks\":[[0,0]]},{\"id\":\"b\",\"name\":\"B\",\"chunks\":[[1,0]]}]}}}");
        game.write("codys-borders-client.json", "{\"notificationStyle\":\"chat\"}");
        assertEquals("[chat] Entering A\n[chat] Entering B\n[chat] Leaving B\n",
                game.play("walk 0 0", "tick", "walk 1 0", "tick", "walk 2 0", "tick"));
        // With notifications off, walking in and out of A prints nothing.
        game.write("codys-borders-client.json", "{\"territoryNotifications\":false}");
        assertEquals("", game.play("walk 0 0", "tick", "walk 5 5", "tick"));
    }
}
