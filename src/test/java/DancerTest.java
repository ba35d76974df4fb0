/*
 * Drives the game through GameHarness to check dancer creation, deletion, the saved record, the
 * local ranking and exit. Each test reaches the main menu with a memory or file RMS, sends key
 * codes on the event thread, waits for screenState values and reads GameCanvas fields by
 * reflection. The save is checked as UTF-8 text in record 1 of the "dance1" store. The file-RMS
 * test relies on that store surviving a restart in the same JVM.
 */
import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/** Jobs 3, 7, 8, 9 and 17: create and delete dancers, progress kept, local ranking, exit. */
public class DancerTest {
    /**
     * Key codes as keyPressed receives them: the arrows, FIRE and the left soft key.
     */
    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6;

    static void press(int key, int times) {
        for (int i = 0; i < times; i++) GameHarness.press(key);
    }

    /**
     * Polls the static screenState for up to 10 s and fails with an AssertionError if it never
     * equals s.
     */
    static void waitState(int s) {
        GameHarness.waitUntil(() -> GameHarness.state() == s, 10000);
    }

    static String[] names(GameCanvas c) {
        return (String[]) GameHarness.field(c, "names");
    }

    static int[][] ints(GameCanvas c, String name) {
        return (int[][]) GameHarness.field(c, name);
    }

    /**
     * Opening with false does not create the store, so this throws when the game has not saved
     * yet; the finally block closes the store even when reading fails.
     */
    static String record() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("dance1", false);
        try {
            return new String(rs.getRecord(1), "UTF-8");
        } finally {
            rs.closeRecordStore();
        }
    }

    /** On the editor's name row: opens the form, types name, confirms, and waits for the canvas. */
    static void typeName(GameCanvas c, String name) {
        GameHarness.press(FIRE);
        GameHarness.waitUntil(() -> GameHarness.current() instanceof InputForm, 5000);
        InputForm f = (InputForm) GameHarness.current();
        Command ok = (Command) GameHarness.field(InputForm.class, "confirmCommand");
        // Setting the text and confirming in one event-thread task means the form holds the name
        // when it handles the confirm command.
        GameHarness.onEventThread(() -> {
            ((TextField) f.get(0)).setString(name);
            f.commandAction(ok, f);
        });
        GameHarness.waitUntil(() -> GameHarness.current() == c, 5000);
    }

    @Test
    public void createDancerSavesAndOpensTutorial() throws Exception {
        GameCanvas c = GameHarness.mainMenu("memory");
        GameHarness.press(LEFT_SOFT); // Play with no dancer: the editor for slot 0
        waitState(14);
        typeName(c, "ANNA");
        assertEquals("ANNA", names(c)[0]);
        press(DOWN, 1);
        press(RIGHT, 1); // sex
        press(DOWN, 1);
        press(RIGHT, 1); // looks
        // The RIGHT presses on the sex and looks rows each set their value from 0 to 1.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(ints(c, "attackValues")[0][0], ints(c, "attackValues")[0][1]));
        press(UP, 4); // row 7: confirm
        GameHarness.press(FIRE);
        waitState(11);
        // After the name come four 0s, then attackValues (1,1,17,17,17,17,0) and cellTimes
        // (18,18,18,18,0), sixteen values in all, then ";;;".
        assertEquals("ANNA|0|0|0|0|1|1|17|17|17|17|0|18|18|18|18|0;;;", record());
    }

    @Test
    public void editorRefusesEmptyNameAndQuitClearsSlot() throws Exception {
        GameCanvas c = GameHarness.mainMenu("memory");
        GameHarness.press(LEFT_SOFT);
        waitState(14);
        press(UP, 2);
        GameHarness.press(FIRE); // confirm without a name
        // An empty name shows a message and keeps the editor open (state 14) instead of saving.
        assertTrue((Boolean) GameHarness.field(c, "messageShown"));
        assertEquals(14, GameHarness.state());
        press(DOWN, 3); // the first press only closes the message
        typeName(c, "ANNA");
        press(UP, 1);
        GameHarness.press(FIRE); // quit
        waitState(2);
        assertEquals("", names(c)[0]);
        GameHarness.press(LEFT_SOFT);
        waitState(14);
        Thread.sleep(500); // ten turns of the game loop
        assertEquals("", names(c)[0]);
    }

    @Test
    public void dancersKeptAcrossRestartInTheirSlots() {
        GameCanvas c = GameHarness.mainMenu("file");
        GameHarness.press(LEFT_SOFT);
        waitState(14);
        typeName(c, "ANNA");
        press(UP, 2);
        GameHarness.press(FIRE);
        waitState(11);

        // Restarting with the file RMS reloads the saved dancers, so the names must come back from
        // the store.
        c = GameHarness.mainMenu("file");
        assertArrayEquals(new String[] {"ANNA", "", ""}, names(c));
        GameHarness.press(LEFT_SOFT); // a dancer exists: choose (6)
        waitState(6);
        GameHarness.press(FIRE);
        waitState(10);
        press(DOWN, 2);
        GameHarness.press(FIRE); // the empty slot 2
        waitState(14);
        typeName(c, "BOBBIE"); // six characters, the form's most
        press(DOWN, 1);
        press(RIGHT, 1);
        press(UP, 3);
        GameHarness.press(FIRE);
        waitState(11);

        c = GameHarness.mainMenu("file");
        assertArrayEquals(new String[] {"ANNA", "", "BOBBIE"}, names(c));
        // Only the sex row was changed, so [0] is 1 and the looks value [1] stays 0.
        assertArrayEquals(new int[] {1, 0, 17, 17, 17, 17, 0}, ints(c, "attackValues")[2]);
        assertArrayEquals(new int[] {18, 18, 18, 18, 0}, ints(c, "cellTimes")[2]);
    }

    @Test
    public void deleteDancerAsksThenEmptiesSlot() throws Exception {
        GameCanvas c = GameHarness.mainMenu("memory");
        // The names are written straight into the canvas array; nothing is saved until the delete
        // saves.
        names(c)[0] = "ANNA";
        names(c)[1] = "BOB";
        GameHarness.press(LEFT_SOFT);
        waitState(6);
        GameHarness.press(DOWN);
        GameHarness.press(FIRE); // delete
        waitState(17);
        GameHarness.press(DOWN);
        GameHarness.press(FIRE);
        waitState(20);
        // Key code 50 is the character '2' and 49 is '1'.
        GameHarness.press(50); // 2: no
        waitState(17);
        assertEquals("BOB", names(c)[1]);
        GameHarness.press(DOWN);
        GameHarness.press(FIRE);
        waitState(20);
        GameHarness.press(49); // 1: yes
        waitState(2);
        assertArrayEquals(new String[] {"ANNA", "", ""}, names(c));
        // Only the name was set for ANNA, so all sixteen of her values are saved as 0.
        assertEquals("ANNA|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0;;;", record());
    }

    @Test
    public void localRankingListsDancersByScore() {
        GameCanvas c = GameHarness.mainMenu("memory");
        names(c)[0] = "ANNA";
        names(c)[2] = "CAT";
        // stats[i][0] acts as the score: CAT with 20 must be drawn before ANNA with 10.
        ints(c, "stats")[0][0] = 10;
        ints(c, "stats")[2][0] = 20;
        GameHarness.press(DOWN);
        GameHarness.press(FIRE);
        waitState(13);
        List<String> drawn = new ArrayList<>();
        J2SEMutableImage screen = new J2SEMutableImage(240, 320);
        Graphics2D awt = (Graphics2D) screen.getImage().getGraphics();
        awt.setClip(0, 0, 240, 320);
        // Records each drawString whose text is a dancer name or empty, so the check sees the
        // order of names and that the empty slot 1 is not drawn.
        Graphics g = new J2SEDisplayGraphics(awt, screen) {
            @Override
            public void drawString(String s, int x, int y, int anchor) {
                if (Arrays.asList("ANNA", "CAT", "").contains(s)) drawn.add(s);
                super.drawString(s, x, y, anchor);
            }
        };
        // Paints on the event thread, so this paint cannot overlap one from the game loop.
        GameHarness.onEventThread(() -> c.paint(g));
        assertEquals(Arrays.asList("CAT", "ANNA"), drawn);
    }

    @Test
    public void exitSavesAndDestroysMidlet() throws Exception {
        GameCanvas c = GameHarness.mainMenu("memory");
        names(c)[0] = "ANNA";
        // The loop thread is taken before exiting so the test can check afterwards that it has
        // ended.
        Thread loop = (Thread) GameHarness.field(c, "thread");
        press(UP, 3);
        GameHarness.press(LEFT_SOFT);
        // A null MIDlet context means MicroEmulator has already destroyed the MIDlet when the key
        // press returns.
        assertNull(org.microemu.MIDletBridge.getMIDletContext(Midlet.instance));
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertEquals("ANNA|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0;;;", record());
    }
}
