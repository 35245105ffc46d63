import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's headless host and reaches the game through the MIDlet's class loader. */
public class Phone {
    /**
     * These are the codes passed to keyPressed; the game reads OK, BACK and the arrows by these
     * values.
     */
    public static final int OK = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    /**
     * This is the value pendingKey holds when no key is waiting. key() polls for it.
     */
    static final int NO_KEY = 123456789;

    static MIDlet midlet;
    static Class canvasClass;
    static Class smidClass;

    static void start() throws Exception {
        Headless.main(new String[]{"smid"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // The game's classes live in the MIDlet's class loader, so they must be loaded through it
        // to match the running instance.
        ClassLoader loader = midlet.getClass().getClassLoader();
        canvasClass = loader.loadClass("RaceGameCanvas");
        smidClass = loader.loadClass("smid");
        // The canvas stores itself in the static field instance; the test waits until that field
        // is set.
        waitFor(() -> canvas() != null);
    }

    /** Starts the MIDlet and picks English, skipping the logos' wait. */
    static void startInEnglish() throws Exception {
        start();
        waitFor(() -> mode() == 23);
        set("lastTickTime", 0L);
        waitFor(() -> mode() == 16);
        key(OK);
        waitFor(() -> mode() == 5);
    }

    static Object canvas() {
        return get("instance");
    }

    /** A field of RaceGameCanvas, or else of smid. */
    static Field field(String name) throws NoSuchFieldException {
        Field f;
        try {
            // A canvas field hides an smid field of the same name.
            f = canvasClass.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            f = smidClass.getDeclaredField(name);
        }
        f.setAccessible(true);
        return f;
    }

    /** The object that holds the field: none for a static one, else the canvas. */
    static Object owner(Field f) {
        return Modifier.isStatic(f.getModifiers()) ? null : canvas();
    }

    static Object get(String name) {
        try {
            Field f = field(name);
            return f.get(owner(f));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void set(String name, Object value) throws Exception {
        Field f = field(name);
        f.set(owner(f), value);
    }

    /** Calls a public method of the game by name, on the canvas or as smid's static helper. */
    static Object call(String name, Object... args) throws Exception {
        for (Class c : new Class[]{canvasClass, smidClass}) {
            for (Method m : c.getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    // The canvas is passed even for static methods, where invoke ignores it. The
                    // first method matching name and argument count wins.
                    return m.invoke(canvas(), args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static int mode() {
        return ((Byte) get("mode")).intValue();
    }

    static int subMode() {
        return ((Byte) get("subMode")).intValue();
    }

    static int number(String name) {
        return ((Integer) get(name)).intValue();
    }

    /** The game minutes of the day gone by, as the day menu last drew its clock. */
    static int gameMinutes() throws Exception {
        // The clock is read as the day menu last drew it, so a frame is allowed to pass first.
        Thread.sleep(200);
        return number("elapsedSeconds");
    }

    /** Moves the day menu's cursor to icon n and opens it. */
    static void openIcon(int icon) throws Exception {
        // icon must be 0 to 6, one of the seven icons, or this loop never ends.
        while (((int[]) get("rowIndices"))[0] != icon) {
            key(RIGHT);
        }
        key(OK);
    }

    /** Moves the day menu's clock past its eight hours and waits for the next day's first message. */
    static void endTheDay() throws Exception {
        set("lastTickTime", System.currentTimeMillis() - 481000L);
        // A tick 481 s back passes the 480 game minutes of eight hours by one. Mode 12 then holds
        // the next day's first message.
        waitFor(() -> mode() == 12);
        Thread.sleep(300);
    }

    static String text(int line) {
        return ((String[]) get("texts"))[line];
    }

    static String[] messages() {
        return (String[]) get("messages");
    }

    /** The items of GUI menu n, as the game's popup menus draw them. */
    static Object[] menu(int n) {
        Object[][] rows = ((Object[][][]) get("menuItems"))[n];
        // A one-row menu lays its items across; otherwise the items run down the first column.
        return rows.length == 1 ? rows[0] : column(rows);
    }

    static Object[] column(Object[][] rows) {
        Object[] items = new Object[rows.length];
        for (int i = 0; i < rows.length; i++) {
            items[i] = rows[i][0];
        }
        return items;
    }

    /** Presses a key as the host does, through the canvas's keyPressed, and waits until the game has taken it. */
    static void key(int code) throws Exception {
        // keyPressed is declared on the canvas's superclass, so the test looks it up there to
        // press a key as the host does.
        Method m = canvasClass.getSuperclass().getDeclaredMethod("keyPressed", int.class);
        m.setAccessible(true);
        m.invoke(canvas(), code);
        long end = System.currentTimeMillis() + 3000;
        // The test waits up to 3 s for the loop to consume the key, then 200 ms for the screen.
        while (((Integer) get("pendingKey")).intValue() != NO_KEY && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
    }

    /** Moves the popup menu n to the given line with DOWN, then presses OK. */
    static void select(int n, int line) throws Exception {
        // DOWN wraps at the end of a menu, so any existing line is reached.
        while (((int[]) get("colIndices"))[n] != line) {
            key(DOWN);
        }
        key(OK);
    }

    /** Starts a new career from the main menu, answering the overwrite question, with the first team and rider. */
    static void newCareer() throws Exception {
        if (mode() != 5) {
            quitToMainMenu();
        }
        select(0, 0);
        // Mode 12 here is the overwrite question shown when a save exists, and OK accepts it.
        if (mode() == 12) {
            key(OK);
        }
        // The first OK picks the first team and the second picks the first rider.
        key(OK);
        key(OK);
        dismissMessages();
        waitFor(() -> mode() == 1 && subMode() == -1);
    }

    /** Leaves the day menu for the main menu through the pause menu's quit. */
    static void quitToMainMenu() throws Exception {
        dismissMessages();
        // An open panel is closed first so that BACK reaches the pause menu.
        if (mode() == 1 && subMode() != -1) {
            key(BACK);
        }
        if (mode() == 1) {
            key(BACK);
            select(1, 1);
            key(OK);
        }
        waitFor(() -> mode() == 5);
    }

    /** Presses OK until the message queue is empty. */
    static void dismissMessages() throws Exception {
        // Presses are capped at 60 so a queue that keeps refilling cannot hang the test.
        for (int i = 0; i < 60 && messages() != null; i++) {
            key(OK);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                // The failure message reports the mode that was reached.
                throw new AssertionError("timed out; mode " + mode());
            }
            Thread.sleep(20);
        }
    }
}
