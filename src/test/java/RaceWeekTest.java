/*
 * Plays through the race week by setting the day counter, ending the day and pressing keys through
 * each screen that follows. Each test starts a new career with strong power and brakes, then
 * plants other levels to steer the outcome. Examples are weak levels to force a crash, an injury
 * to check the grid, and fixed placings to check the season summary and the high-score table.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Practice, qualifying, the race and the season's end; each test starts a new career. */
public class RaceWeekTest {

    @BeforeClass
    public static void startInEnglish() throws Exception {
        Phone.startInEnglish();
    }

    @Before
    public void newCareer() throws Exception {
        Phone.newCareer();
        // strong engine and brakes: no crash and no damage
        Phone.set("powerLevel", 100);
        Phone.set("brakeLevel", 100);
    }

    @Test
    public void practiceLapsShowTheBikeThenWhatWasLearned() throws Exception {
        // The tyre level is 1 here, against 150 in the crash case below.
        Phone.set("tyreLevel", 1);
        Phone.openIcon(2);
        Phone.dismissMessages();
        // The first track item starts practice laps in mode 3, and some bike slot takes a non-zero
        // state.
        Phone.select(1, 0);
        assertEquals(3, Phone.mode());
        assertTrue(indexOfBike() >= 0);
        // camMode reaches 1 without input while the laps run; OK after that leads to the single
        // message, text 47.
        Phone.waitFor(() -> ((Byte) Phone.get("camMode")).intValue() == 1);
        Phone.key(Phone.OK);
        assertArrayEquals(new String[]{Phone.text(47)}, Phone.messages());
        Phone.dismissMessages();
        assertEquals(1, Phone.mode());
        // The laps cost at least four hours, that is 240 game minutes.
        assertTrue(Phone.gameMinutes() >= 240);

        // a crash hurts the rider and the bike, and the brakes are then checked against tyres and grip
        Phone.set("tyreLevel", 150);
        Phone.set("gripLevel", 150);
        Phone.set("powerLevel", 0);
        Phone.set("ridingLevel", 0);
        Phone.set("ridingMax", 0);
        Phone.set("brakeLevel", 2);
        Phone.openIcon(2);
        Phone.select(1, 0);
        // Text 46 reports the crash, and two repair jobs are queued.
        Phone.key(Phone.OK);
        assertEquals(Phone.text(46), Phone.messages()[0]);
        assertEquals(2, ((String[]) Phone.get("repairNames")).length);
    }

    /**
     * Returns the index of the first non-zero entry in bikeState, or -1 when all entries are zero.
     */
    static int indexOfBike() {
        byte[] states = (byte[]) Phone.get("bikeState");
        for (int i = 0; i < states.length; i++) {
            if (states[i] != 0) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void qualifyingOnSaturdayGivesTheGridPlace() throws Exception {
        // A raceTick of 5 makes the next day Saturday, so ending the day leads to qualifying.
        Phone.set("raceTick", 5);
        Phone.endTheDay();
        // Each ~ marks a line break, which wrapText keeps, as RulesTest checks.
        assertEquals("SATURDAY~QUALIFYING FOR THE~GRAN PREMIO~DE ESPANA", Phone.messages()[0]);
        Phone.key(Phone.OK);
        // Mode 11 holds qualifying; OK runs it, and the last page names the place.
        assertEquals(11, Phone.mode());
        Phone.key(Phone.OK);
        String[] place = Phone.messages();
        int grid = Phone.number("qualifyingPosition");
        // qualifyingPosition counts from zero, so the text shows it plus one.
        assertEquals("FRANCO BATTAINI QUALIFIED IN PLACE " + (grid + 1) + ".", place[place.length - 1]);
        Phone.dismissMessages();
        assertEquals(1, Phone.mode());
        // Qualifying costs at least six hours.
        assertTrue(Phone.gameMinutes() >= 360);

        // an injured rider misses qualifying and is told the last grid place
        Phone.set("raceTick", 5);
        // An injury of 1000 days keeps the rider out: text 172, then place 21, the last of the 21
        // riders.
        Phone.set("injuryDays", 1000);
        Phone.endTheDay();
        assertArrayEquals(new String[]{Phone.text(172), "FRANCO BATTAINI QUALIFIED IN PLACE 21."}, Phone.messages());
    }

    @Test
    public void raceOnSundayEndsWithResultsPointsAndThePodium() throws Exception {
        // A raceTick of 6 makes the next day Sunday, with grid index 5 and mid levels of 50.
        Phone.set("raceTick", 6);
        Phone.set("qualifyingPosition", 5);
        Phone.set("tyreLevel", 50);
        Phone.set("tyreMax", 50);
        Phone.set("gripLevel", 50);
        Phone.set("ridingLevel", 50);
        Phone.endTheDay();
        assertEquals("SUNDAY:~GRAN PREMIO~DE ESPANA", Phone.messages()[0]);
        // the injury ends on race day: the rider races and keeps the place
        Phone.set("injuryDays", Phone.number("raceDay"));
        Phone.key(Phone.OK);
        assertEquals(2, Phone.mode());
        // Grid index 5 puts BATTAINI sixth in menu 0, so the list starts in qualifying order.
        assertEquals("BATTAINI", Phone.menu(0)[5]);
        Object[] grid = Phone.menu(0).clone();
        Phone.waitFor(() -> ((Byte) Phone.get("camMode")).intValue() == 1);
        // The order in menu 0 changes while the race runs, so it differs from the grid once
        // camMode is 1.
        assertNotEquals(java.util.Arrays.asList(grid), java.util.Arrays.asList(Phone.menu(0)));
        Phone.key(Phone.OK);
        // Mode 17 lists the finish, with BATTAINI first.
        Phone.waitFor(() -> Phone.mode() == 17);
        assertEquals("BATTAINI", Phone.menu(0)[0]);

        Phone.key(Phone.OK);
        assertEquals(21, Phone.mode());
        // The standings give 25 points for a win, with the name padded to a fixed width.
        assertEquals("BATTAINI        25", Phone.menu(0)[0]);
        Phone.key(Phone.OK);
        assertEquals("FRANCO BATTAINI FINISHED IN PLACE 1 AT THE~GRAN PREMIO~DE ESPANA.", Phone.messages()[0]);
        // Text 110 follows the result page, and bgImage is now the 160-pixel-high podium picture.
        assertEquals(Phone.text(110), Phone.messages()[1]);
        Image podium = (Image) Phone.get("bgImage");
        assertEquals(160, podium.getHeight());
        Phone.key(Phone.OK);
        // Two more OK presses end the week: raceNumber moves to 2, and the first recorded placing
        // is 1.
        Phone.key(Phone.OK);
        Phone.waitFor(() -> Phone.number("raceNumber") == 2);
        assertEquals(1, ((int[]) Phone.get("racePlacings"))[0]);
    }

    @Test
    public void seasonEndSavesTheHighScoreAndErasesTheCareer() throws Exception {
        // Race 17 at tick 7 ends the season; 51 banked points and every placing at 3 give an
        // average of 51 / 17 = 3.
        Phone.set("raceNumber", 17);
        Phone.set("raceTick", 7);
        Phone.set("bankedPoints", 3 * 17);
        int[] placings = (int[]) Phone.get("racePlacings");
        java.util.Arrays.fill(placings, 3);
        Phone.endTheDay();
        String[] summary = Phone.messages();
        // Nineteen pages: one per race plus two more, the last of which gives the average.
        assertEquals(17 + 2, summary.length);
        assertEquals("AVERAGE PLACE: 3", summary[18]);
        Phone.dismissMessages();
        Phone.waitFor(() -> Phone.mode() == 5);
        // The season's end deletes the save record.
        assertNull(Phone.call("GetResource", "motogpsave"));

        Phone.select(0, 5);
        // Rows sort by points ascending, so 51 points, average 03, comes before the 357 of each
        // unfilled row.
        assertEquals("01 AVG 03 BATTAINI", Phone.menu(0)[0]);
        // OK on a filled row opens mode 13 with that career's race results.
        Phone.key(Phone.OK);
        assertEquals(13, Phone.mode());
        assertEquals("BATTAINI FINISHED IN PLACE 3 AT THE~GRAN PREMIO~DE ESPANA.", Phone.messages()[0]);
        // Two BACK presses leave the results and then the table.
        Phone.key(Phone.BACK);
        Phone.key(Phone.BACK);
        assertEquals(5, Phone.mode());
    }
}
