import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Stage set-up (18), the stage (8) with its judged keys and opponents, results (15). */
public class PlayTest {
    /** Arrow key codes for processInput's directions 0..3 (keyToDirection: left, up, right, down). */
    private static final int[] ARROW = {-3, -1, -4, -2};

    static int i(Object target, String name) {
        return ((Integer) GameHarness.field(target, name)).intValue();
    }

    static int[][] table(Object target, String name) {
        return (int[][]) GameHarness.field(target, name);
    }

    static boolean playing(GameCanvas c) {
        Player p = (Player) GameHarness.field(c, "musicPlayer");
        return p != null && p.getState() == Player.STARTED;
    }

    /** From the main menu with no dancer: the editor (14) names "Tom", saves, leaves the tutorial: set-up (18). */
    static void createDancer(GameCanvas c) {
        GameHarness.press(-5);
        assertEquals(14, GameHarness.state());
        GameHarness.press(-5);
        GameHarness.waitUntil(() -> GameHarness.current() instanceof InputForm, 5000);
        InputForm form = (InputForm) GameHarness.current();
        Command ok = (Command) GameHarness.field(InputForm.class, "confirmCommand");
        GameHarness.onEventThread(() -> {
            ((TextField) form.get(0)).setString("Tom");
            form.commandAction(ok, form);
        });
        GameHarness.waitUntil(() -> GameHarness.current() == c, 5000);
        for (int k = 0; k < 7; k++) GameHarness.press(-2);
        GameHarness.press(-5);
        assertEquals(11, GameHarness.state());
        GameHarness.press(-7);
        assertEquals(18, GameHarness.state());
    }

    /** Plays as the stage expects: the shown arrows early in the beat, FIRE on its perfect ticks 32-33. */
    static void play(BooleanSupplier until, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!until.getAsBoolean()) {
            assertTrue("stage still running", System.currentTimeMillis() < end);
            // pendingKey first: while it is 0 no judging can change the counters read after it.
            boolean free = i(GameCanvas.class, "pendingKey") == 0 && !((Boolean) GameHarness.field(GameCanvas.class, "newSequencePending"));
            int tick = i(GameCanvas.class, "beatTick");
            int done = i(GameCanvas.class, "stepsDone");
            int length = i(GameCanvas.class, "sequenceLength");
            int[][] cells = table(GameCanvas.class, "arrowSequence");
            if (free && tick >= 1 && tick < 26 && done < length && GameHarness.state() == 8) {
                int note = cells[done][1];
                GameHarness.press(ARROW[note >= 0 ? note : new int[] {2, 3, 0, 1}[-1 - note]]);
            } else if (free && (tick == 31 || tick == 32) && done == length && GameHarness.state() == 8) {
                GameHarness.press(-5);
            }
            Thread.sleep(10);
        }
    }

    /** Jobs 1 and 2: a new dancer picks the shortest song, plays it whole, and the stats grow and are saved. */
    @Test
    public void wholeStagePlayedByKeysRaisesAndSavesTheStats() throws Exception {
        GameCanvas c = GameHarness.toMainMenu("memory", -6);
        createDancer(c);
        int[] row = table(c, "stageData")[0];
        assertEquals(2, row[0]);
        GameHarness.press(-3);
        GameHarness.press(-3);
        assertEquals(0, row[0]); // song 0: 221 s
        GameHarness.press(-2);
        GameHarness.press(-4);
        assertEquals(1, row[1]); // style
        GameHarness.press(-4);
        assertEquals(0, row[1]);
        GameHarness.press(-2);
        GameHarness.press(-4);
        assertEquals("reverse keys stay off up to level 5", 0, row[2]);
        GameHarness.press(-2);
        GameHarness.press(-2);
        GameHarness.press(-5); // start: stores the song and goes on stage
        assertEquals(8, GameHarness.state());
        assertEquals(221000L, GameHarness.field(GameCanvas.class, "timeEnd"));
        assertTrue(playing(c));

        play(() -> GameHarness.state() == 15, 300000);
        int score = table(c, "scores")[0][0];
        int[] stats = table(c, "stats")[0];
        assertTrue(score > 200000);
        assertEquals("no opponents: the whole score goes to the stats", score, stats[0]);
        // Level 1 -> 2: the results screen shows its level-up message.
        assertTrue((Boolean) GameHarness.field(c, "messageShown"));
        String[][] levelMessages = (String[][]) GameHarness.field(GameCanvas.class, "levelMessages");
        assertEquals(levelMessages[1][0], ((String[]) GameHarness.field(c, "messages"))[0]);
        RecordStore rs = RecordStore.openRecordStore("dance1", false);
        String saved = new String(rs.getRecord(1), "UTF-8");
        rs.closeRecordStore();
        assertTrue(saved, saved.startsWith("Tom|" + stats[0] + "|" + stats[1] + "|" + stats[2] + "|" + stats[3] + "|"));

        GameHarness.press(-5); // closes the message
        GameHarness.press(-5); // results -> set-up
        assertEquals(18, GameHarness.state());
        assertEquals("the stored song comes back", 0, row[0]);
    }

    /** Job 1 for a seeded high-level dancer: every row opens, the left soft key starts, and the opponents dance. */
    @Test
    public void highLevelSetUpOpensEveryRowAndOpponentsScore() throws Exception {
        GameHarness.start("file");
        GameHarness.waitUntil(() -> GameHarness.state() == -1, 10000);
        // saveData's format: name|4 stats|7 looks|5 cellTimes, one slot a ';'. 20000000 points: level 16.
        byte[] seed = "Ann|20000000|0|0|0|0|0|16|16|16|16|0|17|17|17|17|0;;;".getBytes("UTF-8");
        RecordStore rs = RecordStore.openRecordStore("dance1", true);
        rs.addRecord(seed, 0, seed.length);
        rs.closeRecordStore();
        GameCanvas c = GameHarness.toMainMenu("file", -6);
        GameHarness.press(-5); // dancers (6)
        GameHarness.press(-5); // pick one (10)
        GameHarness.press(-5); // Ann: set-up (18)
        assertEquals(18, GameHarness.state());
        int[] row = table(c, "stageData")[0];
        GameHarness.press(-2);
        for (int k = 0; k < 3; k++) GameHarness.press(-4);
        assertEquals(3, row[1]); // a style with opponents
        GameHarness.press(-2);
        GameHarness.press(-4);
        assertEquals("reverse keys open above level 5", 1, row[2]);
        GameHarness.press(-2);
        GameHarness.press(-4);
        assertEquals(1, row[3]); // stage
        GameHarness.press(-4);
        assertEquals(0, row[3]);
        GameHarness.press(-6);
        assertEquals(8, GameHarness.state());
        int[][] counts = table(GameCanvas.class, "judgeCounts");
        // Once a beat each opponent rolls a hit or a miss: its counts grow.
        GameHarness.waitUntil(() -> sum(counts[1]) > 1 && sum(counts[2]) > 1, 15000);
    }

    private static int sum(int[] a) {
        int s = 0;
        for (int v : a) s += v;
        return s;
    }
}
