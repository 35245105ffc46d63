/*
 * Exercises each of the day menu's seven icons, the clock that ends the day, the pause menu and
 * the hide and show callbacks, by pressing keys through Phone and reading the game's fields. A
 * fresh career before each test resets cash, clock and queues, so tests share only the English
 * start made once per class. Several tests plant state with Phone.set, such as waiting repairs or
 * an injury. They then press OK, which reopens the icon still under the cursor, to see how the
 * game reacts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The day menu (mode 1) and its seven icons, the day's clock, the pause menu and interruptions; each test starts a new career. */
public class DayTest {

    @BeforeClass
    public static void startInEnglish() throws Exception {
        Phone.startInEnglish();
    }

    @Before
    public void newCareer() throws Exception {
        Phone.newCareer();
    }

    @Test
    public void newsShowsTheDaysMessagesAndReturns() throws Exception {
        // This order is what openIcon's index counts against: 0 is NEWS and 6 is MEDICAL.
        assertArrayEquals(new Object[]{"NEWS", "STATS", "TRACK", "RESEARCH", "RIDER", "REPAIRS", "MEDICAL"}, Phone.menu(0));
        Phone.openIcon(0);
        assertEquals(14, Phone.mode());
        // A new career's news holds four pages, the last ending with the amount written as $25K.
        assertArrayEquals(new String[]{Phone.text(167), Phone.text(177), Phone.text(122), Phone.text(81) + "$25K"}, Phone.messages());
        Phone.dismissMessages();
        assertEquals(1, Phone.mode());
        // A subMode of -1 is the state Phone.newCareer waits for, with no icon's list open.
        assertEquals(-1, Phone.subMode());

        // on race day an injury that ends today is no news
        Phone.set("raceTick", 7);
        // Together with the existing comment's case, bonusTaken set on this tick leaves text 192
        // as the only page.
        Phone.set("bonusTaken", true);
        Phone.set("injuryDays", Phone.number("raceDay"));
        Phone.openIcon(0);
        assertArrayEquals(new String[]{Phone.text(192)}, Phone.messages());
    }

    @Test
    public void statsShowTheSixBars() throws Exception {
        Phone.openIcon(1);
        // An icon may queue messages before its list; clearing them first lets the next key reach
        // menu 1.
        Phone.dismissMessages();
        assertEquals(1, Phone.subMode());
        // On a new career the sixth and last row reads FITNESS (1/1).
        assertEquals("FITNESS (1/1)", Phone.menu(1)[5]);
        assertEquals(6, Phone.menu(1).length);
        Phone.key(Phone.BACK);
        assertEquals(-1, Phone.subMode());
    }

    @Test
    public void trackSessionSpendsHoursAndIsRefusedWhileRepairsWaitOrTheRiderIsInjured() throws Exception {
        Phone.openIcon(2);
        Phone.dismissMessages();
        assertEquals(2, Phone.subMode());
        // The fifth session is labelled as one hour, which the clock check below relies on.
        assertEquals("ENGINE SETUP (1H)", Phone.menu(1)[4]);
        Phone.select(1, 4);
        String outcome = Phone.messages()[0];
        // Either text 39 or text 40 may follow the session, so both are accepted.
        assertTrue(outcome, outcome.equals(Phone.text(39)) || outcome.equals(Phone.text(40)));
        Phone.dismissMessages();
        // The check is only a lower bound because the clock also runs with real time, one game
        // minute per second, as Phone.endTheDay's 481 seconds for eight hours shows.
        assertTrue(Phone.gameMinutes() >= 60);

        Phone.set("repairNames", new String[]{"FIX ENGINE (6H)"});
        // OK reopens the track icon under the cursor; a waiting repair makes it refuse with text
        // 38.
        Phone.key(Phone.OK);
        assertEquals(Phone.text(38), Phone.messages()[0]);
        Phone.dismissMessages();
        Phone.set("repairNames", null);
        // With repairs cleared but five injury days set, the first session is refused with text
        // 98, with the rider's name in place of <DRIVER>.
        Phone.set("injuryDays", 5);
        Phone.select(1, 0);
        assertEquals(Phone.text(98).replace("<DRIVER>", "FRANCO BATTAINI"), Phone.messages()[0]);
        Phone.dismissMessages();
        // A value of -1 is the no-injury value that the medical test also expects after treatment.
        Phone.set("injuryDays", -1);
    }

    @Test
    public void researchMovesCashIntoBudgetsAndConfirmAppliesIt() throws Exception {
        Phone.openIcon(3);
        Phone.dismissMessages();
        assertEquals(3, Phone.subMode());
        // Three RIGHT presses and one LEFT net two steps: the first budget ends at 2000 and cash
        // at 48000, so each step moves 1000 out of a starting 50000.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.LEFT);
        assertEquals(2000, ((int[]) Phone.get("investments"))[0]);
        assertEquals(48000, Phone.number("cash"));
        // Confirming shows text 80, and OK on it applies the budgets and sets bonusTaken.
        Phone.key(Phone.OK);
        assertEquals(Phone.text(80), Phone.messages()[0]);
        Phone.key(Phone.OK);
        assertEquals(Boolean.TRUE, Phone.get("bonusTaken"));
        assertEquals(-1, Phone.subMode());

        // Once bonusTaken is set, reopening research shows text 79 and RIGHT no longer takes cash,
        // which stays at 48000.
        Phone.openIcon(3);
        assertEquals(Phone.text(79), Phone.messages()[0]);
        Phone.dismissMessages();
        Phone.key(Phone.RIGHT);
        assertEquals(48000, Phone.number("cash"));
    }

    @Test
    public void riderActivitiesSpendHours() throws Exception {
        Phone.openIcon(4);
        Phone.dismissMessages();
        assertEquals(4, Phone.subMode());
        // The third activity adds one sponsor event and at least an hour; RulesTest shows that
        // more than three such events per week raise the income.
        Phone.select(1, 2);
        assertEquals(1, Phone.number("sponsorEventCount"));
        assertTrue(Phone.gameMinutes() >= 60);
        Phone.key(Phone.BACK);
    }

    @Test
    public void repairsListTheWaitingJobs() throws Exception {
        Phone.openIcon(5);
        // With no repair waiting, the icon only shows text 23.
        assertEquals(Phone.text(23), Phone.messages()[0]);
        Phone.dismissMessages();

        Phone.set("repairNames", new String[]{"FIX EXHAUST (1H)", "NEW FORKS (5H)"});
        // Durations are in clock units: 60 matches the 1H label and 300 the 5H one.
        Phone.set("repairSeconds", new int[]{60, 300});
        Phone.key(Phone.OK);
        assertEquals(5, Phone.subMode());
        // Doing the first job removes it from the list and adds its hour to the clock.
        Phone.select(1, 0);
        assertArrayEquals(new Object[]{"NEW FORKS (5H)"}, Phone.menu(1));
        assertTrue(Phone.gameMinutes() >= 60);
        // Doing the last job sets repairNames to null, not to an empty array, and closes the list.
        Phone.select(1, 0);
        assertNull(Phone.get("repairNames"));
        assertEquals(-1, Phone.subMode());
    }

    @Test
    public void medicalTreatsAnInjury() throws Exception {
        Phone.openIcon(6);
        // A rider with no injury gets only text 83, naming the rider.
        assertEquals(Phone.text(83).replace("<DRIVER>", "FRANCO BATTAINI"), Phone.messages()[0]);
        Phone.dismissMessages();

        Phone.set("injuryDays", 4);
        Phone.key(Phone.OK);
        assertEquals(6, Phone.subMode());
        // An injury gives two choices, texts 97 and 96; the second clears the injury to -1 and
        // sets five rehab days.
        assertArrayEquals(new Object[]{Phone.text(97), Phone.text(96)}, Phone.menu(1));
        Phone.select(1, 1);
        assertEquals(Phone.text(101), Phone.messages()[0]);
        assertEquals(-1, Phone.number("injuryDays"));
        assertEquals(5, Phone.number("rehabDays"));
        Phone.dismissMessages();
        assertEquals(-1, Phone.subMode());
    }

    @Test
    public void dayEndSavesAndStartsTheNextDay() throws Exception {
        // The record is deleted first, so the non-null GetResource afterwards shows that the day's
        // end wrote the save itself.
        Phone.call("DeleteResource", "motogpsave");
        Phone.endTheDay();
        assertEquals(2, Phone.number("raceTick"));
        assertEquals(Phone.text(53), Phone.messages()[0]);
        assertNotNull(Phone.call("GetResource", "motogpsave"));
        Phone.dismissMessages();
        assertEquals(1, Phone.mode());
        // The new day's clock starts again near zero; the limit of 5 leaves room for the test's
        // own sleeps.
        assertTrue(Phone.gameMinutes() < 5);
    }

    @Test
    public void pauseMenuResumesTogglesAndQuitsAfterAsking() throws Exception {
        Phone.key(Phone.BACK);
        // BACK in the day menu opens the pause menu as mode 10 and sets paused.
        assertEquals(10, Phone.mode());
        assertEquals(Boolean.TRUE, Phone.get("paused"));
        // The third item flips soundOn and its own label, so a second select restores both.
        Phone.select(1, 2);
        assertEquals(Boolean.FALSE, Phone.get("soundOn"));
        assertEquals("SOUND OFF", Phone.menu(1)[2]);
        Phone.select(1, 2);
        assertEquals(Boolean.TRUE, Phone.get("soundOn"));
        // The fourth item turns hints off.
        Phone.select(1, 3);
        assertEquals(Boolean.FALSE, Phone.get("hintsOn"));
        // The second item asks with text 6; BACK answers no and stays in the pause menu.
        Phone.select(1, 1);
        assertEquals(Phone.text(6), Phone.messages()[0]);
        Phone.key(Phone.BACK);
        assertEquals(10, Phone.mode());
        // The first item resumes and clears paused.
        Phone.select(1, 0);
        assertEquals(1, Phone.mode());
        assertEquals(Boolean.FALSE, Phone.get("paused"));

        // Pause, quit, then OK on the question leads to the main menu.
        Phone.key(Phone.BACK);
        Phone.select(1, 1);
        Phone.key(Phone.OK);
        assertEquals(5, Phone.mode());
    }

    @Test
    public void hidingPausesWithLineZeroAndStopsTheMusic() throws Exception {
        // needsRedraw is cleared so the check after showNotify proves that call set it, and the
        // player is started so hideNotify has music to stop.
        Phone.set("needsRedraw", false);
        javax.microedition.media.Player music = (javax.microedition.media.Player) Phone.get("musicPlayer");
        music.start();
        // hideNotify moves to mode 12 with text 0 as its message.
        Phone.call("hideNotify");
        assertEquals(12, Phone.mode());
        assertEquals(Phone.text(0), Phone.messages()[0]);
        assertFalse(music.getState() == javax.microedition.media.Player.STARTED);
        Phone.call("showNotify");
        assertEquals(Boolean.TRUE, Phone.get("needsRedraw"));
        // no music player (no music file, or the phone cannot play it): the game is shown again all the same
        Phone.set("musicPlayer", null);
        // Sound on with no player is the case under test; the real player is put back before OK so
        // later code finds it.
        Phone.set("soundOn", true);
        Phone.call("showNotify");
        Phone.set("musicPlayer", music);
        // OK on the hide message returns to the day menu and clears paused.
        Phone.key(Phone.OK);
        assertEquals(1, Phone.mode());
        assertEquals(Boolean.FALSE, Phone.get("paused"));
    }
}
