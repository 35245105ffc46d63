/*
 * Calls the game's own methods directly, with the game loop stopped, to fix the numbers the career
 * depends on. These are weekly income and budgets, race points and standings, the ten-row
 * high-score record, the save round trip, menu cursor movement and text splitting. Stopping the
 * loop once in the class setup keeps it from using pendingKey or moving the clock between a test's
 * Phone.set calls and its checks. The tests share that single career, so each one sets every field
 * it checks.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the career rests on, run on the game's own methods with its loop stopped. */
public class RulesTest {

    @BeforeClass
    public static void startACareerAndStopTheLoop() throws Exception {
        Phone.startInEnglish();
        Phone.newCareer();
        // The short sleep lets the loop finish its current pass before the tests change fields.
        Phone.call("stopThread");
        Thread.sleep(300);
    }

    /**
     * Sets the week's last tick and the money fields, then calls advanceRaceTurn to close the
     * week; the budget is 500000 in every case.
     */
    static void weekEnds(int cash, int[] investments, int sponsorEventCount) throws Exception {
        Phone.set("raceTick", 7);
        Phone.set("cash", cash);
        Phone.set("budget", 500000);
        Phone.set("investments", investments);
        Phone.set("sponsorEventCount", sponsorEventCount);
        Phone.call("advanceRaceTurn");
    }

    @Test
    public void weekEndPaysTheIncomeLessTheBudgetsAndCoversANegativeBalance() throws Exception {
        int race = Phone.number("raceNumber");
        weekEnds(10000, new int[]{1000, 0, 0, 0, 0, 0}, 0);
        // From tick 7 the week wraps to tick 1 and the race number rises by one.
        assertEquals(1, Phone.number("raceTick"));
        assertEquals(race + 1, Phone.number("raceNumber"));
        // Cash of 10000 plus the income of 75000, less the 1000 in the first budget, gives 84000.
        assertEquals(10000 + 75000 - 1000, Phone.number("cash"));
        // The sponsor count starts again at zero for the next week.
        assertEquals(0, Phone.number("sponsorEventCount"));

        // more than three sponsor events raise the income
        weekEnds(0, new int[6], 5);
        // Five events double the income to 150000; with no budgets the result is 150000 - (150000
        // >> 3) = 150000 - 18750 = 131250.
        assertEquals(150000 - (150000 >> 3), Phone.number("cash"));

        // Budgets of 120000 exceed cash 0 plus income 75000, leaving -45000. Cash is held at 0 and
        // the shortfall comes out of the budgets, leaving about 75000 split almost evenly.
        weekEnds(0, new int[]{60000, 60000, 0, 0, 0, 0}, 0);
        assertEquals(0, Phone.number("cash"));
        int[] left = (int[]) Phone.get("investments");
        int sum = left[0] + left[1];
        assertTrue("" + sum, sum >= 75000 && sum <= 75005);
        assertTrue(Math.abs(left[0] - left[1]) <= 1);
    }

    @Test
    public void raceResultScoresPointsAndSortsTheStandings() throws Exception {
        // Collects the rider names of teams 2 to 13 into 21 slots, in team order.
        String[] riders = new String[21];
        int n = 0;
        for (int team = 2; team < 14; team++) {
            for (String name : (String[]) Phone.call("getRiderNames", team, true, false)) {
                riders[n++] = name;
            }
        }
        // Reversing the list makes the last-collected rider win; menu 0 carries that finishing
        // order into the result step.
        String[] finish = riders.clone();
        java.util.Collections.reverse(Arrays.asList(finish));
        Phone.call("setNumberOfGUIs", 2);
        Phone.call("setMenuOptionsYonly", 0, finish);
        int[] points = new int[21];
        // Index 0 is the player's rider, given teamSlot and driverSlot 0, and starts with 30
        // points so the sorted standings can be checked.
        points[0] = 30;
        Phone.set("points", points);
        Phone.set("teamSlot", 0);
        Phone.set("driverSlot", 0);
        // finishPlace 21 matches the player's last place in the reversed order.
        Phone.set("finishPlace", 21);
        Phone.set("raceNumber", 1);
        Phone.set("bankedPoints", 0);
        // With mode 17 and OK pending, one handleInput call runs the result screen's step as if OK
        // had been pressed.
        Phone.set("mode", (byte) 17);
        Phone.set("pendingKey", Phone.OK);
        Phone.call("handleInput");

        assertEquals(21, Phone.mode());
        // Points follow each rider's index: index 20 won and gets 25, index 19 came second with
        // 20, index 6 came 15th with the last point, and index 5 came 16th with none.
        assertEquals(25, points[20]);
        assertEquals(20, points[19]);
        assertEquals(1, points[6]);
        assertEquals(0, points[5]);
        // The player's last place adds nothing to the 30 points.
        assertEquals(30, points[0]);
        assertArrayEquals(new Object[]{"BATTAINI        30", "ROSSI           25", "EDWARDS         20"}, Arrays.copyOf(Phone.menu(0), 3));
        // gridPosition 0 is the player's place in the sorted standings, and bankedPoints and the
        // first placing both take the finish place 21; summing places this way is why the
        // high-score average divides by 17.
        assertEquals(0, Phone.number("gridPosition"));
        assertEquals(21, Phone.number("bankedPoints"));
        assertEquals(21, ((int[]) Phone.get("racePlacings"))[0]);
    }

    static String[] highScores() throws Exception {
        // Reads the highScore record as text and splits it at & into rows.
        return (String[]) Phone.call("tokenizeString", new String((byte[]) Phone.call("GetResource", "highScore")), '&');
    }

    static void seasonEnds(int bankedPoints) throws Exception {
        Phone.set("bankedPoints", bankedPoints);
        Phone.call("saveHighScore");
    }

    @Test
    public void highScoresKeepTheTenBestInOrder() throws Exception {
        // With the record deleted, saveHighScore starts from the default table of unfilled rows.
        Phone.call("DeleteResource", "highScore");
        Phone.set("teamSlot", 0);
        Phone.set("driverSlot", 0);
        Phone.set("cash", 1000);
        Arrays.fill((int[]) Phone.get("racePlacings"), 6);
        seasonEnds(100);
        String[] rows = highScores();
        assertEquals(10, rows.length);
        // Fields are separated by %: points, surname, cash with $, then two values of 6 from the
        // placings.
        assertTrue(rows[0], rows[0].startsWith("100%BATTAINI%$1000%6%6"));
        // The other rows are unfilled, with 357 points and --- as the name.
        assertTrue(rows[1].startsWith("357%---%"));

        // Three results push out three unfilled rows: ten rows remain, sorted by points with the
        // fewest first.
        seasonEnds(50);
        seasonEnds(200);
        rows = highScores();
        assertEquals(10, rows.length);
        assertTrue(rows[0].startsWith("50%"));
        assertTrue(rows[1].startsWith("100%"));
        assertTrue(rows[2].startsWith("200%"));
        assertTrue(rows[9].startsWith("357%---%"));
    }

    @Test
    public void savedCareerLoadsBackAsItWas() throws Exception {
        // Each field is set to a value unlike the reset value below, so every check shows that the
        // value came from the record.
        Phone.set("cash", 4321);
        Phone.set("investments", new int[]{1, 2, 3, 4, 5, 6});
        Phone.set("powerLevel", 9);
        Phone.set("raceTick", 3);
        Phone.set("raceNumber", 5);
        Phone.set("teamId", (byte) 4);
        Phone.set("injuryName", "BROKEN LEG");
        Phone.set("repairNames", new String[]{"FIX EXHAUST (1H)", "NEW FORKS (5H)"});
        Phone.set("repairSeconds", new int[]{60, 300});
        Phone.set("bankedPoints", 42);
        Phone.set("hintsOn", false);
        Phone.set("firstTimeHints", new boolean[]{false, true, false, true, false});
        ((int[]) Phone.get("racePlacings"))[3] = 4;
        ((int[]) Phone.get("points"))[7] = 13;
        Phone.call("saveGame");

        Phone.set("cash", 0);
        Phone.set("investments", new int[6]);
        Phone.set("powerLevel", 0);
        Phone.set("teamId", (byte) 0);
        Phone.set("injuryName", "NONE");
        Phone.set("repairNames", null);
        Phone.set("repairSeconds", null);
        Phone.set("bankedPoints", 0);
        Phone.set("hintsOn", true);
        Phone.set("racePlacings", new int[17]);
        Phone.set("points", new int[21]);
        Phone.call("loadGame");

        assertEquals(4321, Phone.number("cash"));
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6}, (int[]) Phone.get("investments"));
        assertEquals(9, Phone.number("powerLevel"));
        // loadGame moves raceTick on by one, so 3 when saved is 4 when loaded.
        assertEquals(4, Phone.number("raceTick"));
        assertEquals(5, Phone.number("raceNumber"));
        assertEquals((byte) 4, Phone.get("teamId"));
        assertEquals("BROKEN LEG", Phone.get("injuryName"));
        assertArrayEquals(new String[]{"FIX EXHAUST (1H)", "NEW FORKS (5H)"}, (String[]) Phone.get("repairNames"));
        assertArrayEquals(new int[]{60, 300}, (int[]) Phone.get("repairSeconds"));
        assertEquals(42, Phone.number("bankedPoints"));
        assertEquals(Boolean.FALSE, Phone.get("hintsOn"));
        assertTrue(Arrays.equals(new boolean[]{false, true, false, true, false}, (boolean[]) Phone.get("firstTimeHints")));
        assertEquals(4, ((int[]) Phone.get("racePlacings"))[3]);
        assertEquals(13, ((int[]) Phone.get("points"))[7]);
    }

    /**
     * Places a key in pendingKey and runs one step of handleMenuInput on GUI 0, returning its
     * result.
     */
    static int menuKey(int key) throws Exception {
        Phone.set("pendingKey", key);
        return ((Integer) Phone.call("handleMenuInput", 0)).intValue();
    }

    @Test
    public void menuInputWrapsAroundAndSkipsEmptyItems() throws Exception {
        Phone.call("setNumberOfGUIs", 1);
        // A column of three items with a null in the middle.
        Phone.call("setMenuOptionsYonly", 0, new Object[]{"A", null, "C"});
        // UP from the first item wraps to C, DOWN from C wraps to A, and DOWN from A skips the
        // null and lands on C.
        menuKey(Phone.UP);
        assertEquals("C", Phone.call("getSelected", 0));
        menuKey(Phone.DOWN);
        assertEquals("A", Phone.call("getSelected", 0));
        menuKey(Phone.DOWN);
        assertEquals("C", Phone.call("getSelected", 0));
        // OK returns the index of the selected item, 2.
        assertEquals(2, menuKey(Phone.OK));
        // BACK returns a value with a bit of the 0x2000200 mask set, and the key is used up, so
        // pendingKey is NO_KEY again.
        assertTrue((menuKey(Phone.BACK) & 0x2000200) != 0);
        assertEquals(Phone.NO_KEY, Phone.get("pendingKey"));

        // In a row, LEFT and RIGHT wrap the same way, and UP leaves the selection unchanged.
        Phone.call("setMenuOptionsXonly", 0, new Object[]{"N", "S", "T"});
        menuKey(Phone.LEFT);
        assertEquals("T", Phone.call("getSelected", 0));
        menuKey(Phone.RIGHT);
        assertEquals("N", Phone.call("getSelected", 0));
        menuKey(Phone.UP);
        assertEquals("N", Phone.call("getSelected", 0));
    }

    @Test
    public void textIsSplitAtSeparatorsAndWrappedToTheWidth() throws Exception {
        // A trailing separator adds no empty token, while two separators together make one.
        assertArrayEquals(new String[]{"A", "B"}, (String[]) Phone.call("tokenizeString", "A~B~", '~'));
        assertArrayEquals(new String[]{"A", "", "B"}, (String[]) Phone.call("tokenizeString", "A~~B", '~'));
        // A width of ten characters.
        int width = 10 * Phone.number("charWidth");
        // wrapText breaks at the last space that fits and at each ~. A word too long for a line is
        // split, so the first line takes nine letters and a hyphen to fill ten characters.
        assertArrayEquals(new String[]{"AAAA BBBB", "CCCC"}, (String[]) Phone.call("wrapText", "AAAA BBBB CCCC", width, 100));
        assertArrayEquals(new String[]{"AB", "CD"}, (String[]) Phone.call("wrapText", "AB~CD", width, 100));
        assertArrayEquals(new String[]{"ABCDEFGHI-", "JKLMN"}, (String[]) Phone.call("wrapText", "ABCDEFGHIJKLMN", width, 100));
    }
}
