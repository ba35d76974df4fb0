/*
 * Checks the way into the game. Answering the sound prompt with -6 reaches the main menu with
 * music started and the game thread alive, while -7 leaves soundMode 1 and no started player. A
 * last case draws text whose final glyph is a line break. state and cursor read GameCanvas statics
 * through GameHarness.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

/** Jobs 1 and 2: from the sound prompt through loading and the title to the main menu. */
public class StartTest {
    static int state() {
        return ((Integer) GameHarness.field(GameCanvas.class, "screenState")).intValue();
    }

    static int cursor() {
        return ((Integer) GameHarness.field(GameCanvas.class, "cursor")).intValue();
    }

    @Test
    public void soundOnReachesMainMenuWithMusicAndMovesTheHighlight() {
        GameCanvas c = GameHarness.toMainMenu("memory", -6);
        Player p = (Player) GameHarness.field(c, "musicPlayer");
        assertNotNull(p);
        assertEquals(Player.STARTED, p.getState());
        assertTrue(((Thread) GameHarness.field(c, "thread")).isAlive());
        assertEquals(0, cursor());
        GameHarness.press(-2);
        assertEquals(1, cursor());
        // From row 1, two ups pass row 0 and wrap to the last row, 6.
        GameHarness.press(-1);
        GameHarness.press(-1);
        assertEquals(6, cursor());
    }

    @Test
    public void soundOffLeavesTheMusicOff() {
        GameCanvas c = GameHarness.toMainMenu("memory", -7);
        assertEquals(1, ((Integer) GameHarness.field(c, "soundMode")).intValue());
        Player p = (Player) GameHarness.field(c, "musicPlayer");
        // A null player passes too, since sound off need not create one.
        assertTrue(p == null || p.getState() != Player.STARTED);
    }

    @Test
    public void textEndingInALineBreakDraws() {
        GameCanvas c = GameHarness.start();
        final FontRenderer r = (FontRenderer) GameHarness.field(c, "textRenderer");
        // glyph D1 (209) forces a line break; here it is the last glyph
        GameHarness.onEventThread(() -> r.drawText(Image.createImage(240, 320).getGraphics(), "155C8B7FE07FAC81D1", 0, 0, 240, 15, (byte) 0));
    }
}
