import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

/**
 * Starts the game headless in this JVM, as MicroEmulator's Headless does, with the stand-in server,
 * and drives it through its own input methods on the emulator's event thread.
 */
public final class GameHarness {
    private static boolean serverStarted;
    private static File home;
    private static GameCanvas last;

    private GameHarness() {}

    /** Starts the game with an empty in-memory RMS and returns its canvas once it is current. */
    public static GameCanvas start() {
        return start("memory");
    }

    /**
     * Starts (or starts again) the game. rms is "memory" (new and empty on every start) or "file"
     * (kept across starts in this JVM, in a temporary folder that stands for user.home).
     * Headless.main returns once startApp has run; the previous MIDlet, if any, gets destroyApp.
     * Static fields keep their values across starts in one JVM (the classes are not loaded again).
     */
    public static synchronized GameCanvas start(String rms) {
        if (home == null) {
            try {
                // MicroEmulator keeps file RMS in ${user.home}/.microemulator, read at its first use.
                home = Files.createTempDirectory("game-home").toFile();
                System.setProperty("user.home", home.getPath());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        startServer();
        stopLoop();
        Midlet.instance = null;
        org.microemu.app.Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
                "--device", "org/microemu/device/large/device.xml", "Midlet"});
        waitUntil(() -> Midlet.instance != null
                && Display.getDisplay(Midlet.instance).getCurrent() instanceof GameCanvas, 30000);
        last = canvas();
        return last;
    }

    /** Ends the previous canvas's loop thread, as the end of the phone's process would. */
    private static void stopLoop() {
        if (last == null) return;
        setField(last, "running", Boolean.FALSE);
        try {
            ((Thread) field(last, "thread")).join(5000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the game (rms as in start) and goes from the sound prompt (sound on) to the main menu. */
    public static GameCanvas mainMenu(String rms) {
        return toMainMenu(rms, -6);
    }

    public static int state() {
        return ((Integer) field(GameCanvas.class, "screenState")).intValue();
    }

    /**
     * Replaces the file RMS store with one record (none if record is null), for the next start("file");
     * starts the game first if none runs, since RMS needs a MIDlet.
     */
    public static void seedRms(String store, String record) throws Exception {
        if (Midlet.instance == null) start("file");
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(store, true);
        if (record == null) {
            rs.closeRecordStore();
            javax.microedition.rms.RecordStore.deleteRecordStore(store);
            return;
        }
        byte[] b = record.getBytes("UTF-8");
        if (rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length);
        else rs.setRecord(1, b, 0, b.length);
        rs.closeRecordStore();
    }

    /**
     * Starts the game, answers the sound prompt with softKey (-6 on, -7 off), leaves the title: main menu.
     * MicroEmulator's EventDispatcher can throw from repaint when it merges a paint while its own
     * thread dispatches one (put and run take different locks); that ends the game loop, and the
     * start is tried once more, as a player would start the game again.
     */
    public static GameCanvas toMainMenu(String rms, int softKey) {
        try {
            return reachMainMenu(rms, softKey);
        } catch (AssertionError e) {
            if (((Thread) field(last, "thread")).isAlive()) throw e;
            return reachMainMenu(rms, softKey);
        }
    }

    private static GameCanvas reachMainMenu(String rms, int softKey) {
        GameCanvas c = start(rms);
        waitUntil(() -> state() == -1, 10000);
        press(softKey);
        waitUntil(() -> state() == 1 && ((Integer) field(GameCanvas.class, "cursor")).intValue() == 1, 30000);
        press(-5);
        waitUntil(() -> state() == 2, 30000);
        return c;
    }

    /** Runs StubServer.main once in this JVM, if it is built, and waits for 127.0.0.1:8282. */
    private static void startServer() {
        if (serverStarted) return;
        final Class<?> server;
        try {
            server = Class.forName("StubServer");
        } catch (ClassNotFoundException e) {
            return;
        }
        Thread t = new Thread(() -> {
            try {
                server.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "StubServer");
        t.setDaemon(true);
        t.start();
        waitUntil(() -> {
            try (Socket s = new Socket("127.0.0.1", 8282)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        serverStarted = true;
    }

    /** What the display shows now (the GameCanvas, or a TextBox/Form the game put up). */
    public static Object current() {
        return Display.getDisplay(Midlet.instance).getCurrent();
    }

    public static GameCanvas canvas() {
        return (GameCanvas) current();
    }

    /** A key press as the phone delivers it: on the event thread, between paints; returns when done. */
    public static void press(final int keyCode) {
        onEventThread(() -> canvas().keyPressed(keyCode));
    }

    public static void touch(final int x, final int y) {
        onEventThread(() -> canvas().pointerPressed(x, y));
    }

    /** Runs r through Display.callSerially and waits for it; rethrows what it threw. */
    public static void onEventThread(final Runnable r) {
        final Throwable[] thrown = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(Midlet.instance).callSerially(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                thrown[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("event thread busy for 30 s");
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (thrown[0] instanceof RuntimeException) throw (RuntimeException) thrown[0];
        if (thrown[0] instanceof Error) throw (Error) thrown[0];
    }

    /** Polls condition every 20 ms; fails after timeoutMs. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A field by name, private or inherited; target is an instance, or a Class for a static field. */
    public static Object field(Object target, String name) {
        try {
            return find(target, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setField(Object target, String name, Object value) {
        try {
            find(target, name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field find(Object target, String name) {
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + target);
    }
}
