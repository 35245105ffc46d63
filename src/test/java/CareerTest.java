/*
 * Drives the main menu's first two items end to end, using key presses and reflective field reads
 * through Phone. The first test deletes the save record and walks a new career from the main menu
 * (mode 5) to the day menu (mode 1). It then opens new game again and checks that a question now
 * comes first, which BACK cancels. The second test ends a day so the career is saved, overwrites
 * the live fields, and checks that continue brings the saved values back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** New game and continue, from the main menu. */
public class CareerTest {

    @BeforeClass
    public static void startInEnglish() throws Exception {
        Phone.startInEnglish();
    }

    @Test
    public void newGameShowsTeamsAndRidersThenAsksBeforeOverwritingTheSave() throws Exception {
        // Another test may have left the game in the day menu, so the test returns to the main
        // menu first and does not depend on which test ran before it.
        if (Phone.mode() != 5) {
            Phone.quitToMainMenu();
        }
        // With no save record, new game goes straight to mode 6 instead of asking first.
        Phone.call("DeleteResource", "motogpsave");
        Phone.select(0, 0);
        assertEquals(6, Phone.mode());
        assertEquals(12, Phone.menu(0).length);
        Phone.key(Phone.DOWN);
        assertEquals("TEAM ROBERTS", Phone.call("getSelected", 0));
        Phone.key(Phone.OK);
        assertEquals(7, Phone.mode());
        assertArrayEquals(new Object[]{"SHANE BYRNE"}, Phone.menu(3));
        Phone.key(Phone.OK);
        String[] pages = Phone.messages();
        assertEquals("WELCOME TO THE MOTOGP CHAMPIONSHIP! YOU MANAGE SHANE BYRNE AND THE PROTON KR V5.", pages[0]);
        assertEquals(12, pages.length);
        assertEquals(Phone.text(152), pages[3]);
        assertEquals(Phone.text(52), pages[10]);
        Phone.dismissMessages();
        assertEquals(1, Phone.mode());
        // One DOWN press before OK gives team id 1, the entry shown as TEAM ROBERTS.
        assertEquals((byte) 1, Phone.get("teamId"));

        Phone.quitToMainMenu();
        Phone.select(0, 0);
        // Now that a career has been started, new game shows text 176 first; BACK returns to mode
        // 5, while OK on the same question goes on to mode 6.
        assertEquals(Phone.text(176), Phone.messages()[0]);
        Phone.key(Phone.BACK);
        assertEquals(5, Phone.mode());
        Phone.select(0, 0);
        Phone.key(Phone.OK);
        assertEquals(6, Phone.mode());
        Phone.key(Phone.BACK);
        assertEquals(5, Phone.mode());
    }

    @Test
    public void continueLoadsTheSavedCareer() throws Exception {
        Phone.newCareer();
        Phone.set("cash", 12345);
        Phone.set("powerLevel", 7);
        Phone.endTheDay();
        // The day's end has already saved, so zeroing these fields proves the values checked below
        // come from the record and not from memory.
        Phone.set("cash", 0);
        Phone.set("powerLevel", 0);
        Phone.quitToMainMenu();

        Phone.select(0, 1);
        assertEquals(12345, Phone.get("cash"));
        assertEquals(7, Phone.get("powerLevel"));
        // A raceTick of 2 is the value after one day's end, so the load kept the day count.
        assertEquals(2, Phone.get("raceTick"));
        assertEquals("FRANCO BATTAINI", Phone.get("driverName"));
        assertEquals(Phone.text(53), Phone.messages()[0]);
        Phone.dismissMessages();
        assertEquals(1, Phone.mode());
    }
}
