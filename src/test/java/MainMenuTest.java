/*
 * Runs each main menu item once in English and checks the mode it opens, its texts and what it
 * writes to record stores. The class starts the MIDlet once, and every test goes back to mode 5 so
 * the next one can begin there. soundRecord reads the sound setting straight from its record
 * through smid's static GetResource.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu's jobs, in English; each test starts and ends in the main menu (mode 5). */
public class MainMenuTest {

    @BeforeClass
    public static void startInEnglish() throws Exception {
        Phone.startInEnglish();
    }

    static byte[] soundRecord() throws Exception {
        // GetResource is static on smid, so it is invoked with a null receiver.
        return (byte[]) Phone.smidClass.getMethod("GetResource", String.class).invoke(null, "sound");
    }

    @Test
    public void languagePickLoadsTheTextAndOpensTheMainMenu() {
        assertEquals("ENGLISH", Phone.get("language"));
        assertArrayEquals(new Object[]{"NEW GAME", "CONTINUE", "SOUND", "HELP", "ABOUT", "HIGH SCORES"}, Phone.menu(0));
    }

    @Test
    public void soundSettingIsSaved() throws Exception {
        // The sound item opens mode 0 with ON and OFF; OFF returns to mode 5 and stores 0 as the
        // record's first byte.
        Phone.select(0, 2);
        assertEquals(0, Phone.mode());
        assertArrayEquals(new Object[]{"ON", "OFF"}, Phone.menu(0));
        Phone.select(0, 1);
        assertEquals(5, Phone.mode());
        assertEquals(Boolean.FALSE, Phone.get("soundOn"));
        assertEquals(0, soundRecord()[0]);

        // Choosing ON stores 1, so the record follows each change.
        Phone.select(0, 2);
        Phone.select(0, 0);
        assertEquals(Boolean.TRUE, Phone.get("soundOn"));
        assertEquals(1, soundRecord()[0]);
    }

    @Test
    public void helpPagesTurnByThemselvesAndWithOk() throws Exception {
        // no music player (no music file, or the phone cannot play it): the pages turn all the same
        Object music = Phone.get("musicPlayer");
        Phone.set("musicPlayer", null);
        Phone.set("soundOn", true);
        // Help is mode 13; its first page joins texts 165 and 157 with the season line.
        Phone.select(0, 3);
        assertEquals(13, Phone.mode());
        String[] pages = Phone.messages();
        assertEquals(Phone.text(165) + Phone.text(157) + "MANAGE A MOTOGP RIDER THROUGH A SEASON OF 17 RACES.", pages[0]);
        // Ten pages in all.
        assertEquals(3 + 3 + 4, pages.length);
        // With no key pressed, the first page turns by itself and leaves one page fewer; OK then
        // turns the next one, so page index 2 is on top.
        Phone.waitFor(() -> Phone.messages().length == pages.length - 1);
        Phone.key(Phone.OK);
        assertEquals(pages[2], Phone.messages()[0]);
        Phone.key(Phone.BACK);
        assertEquals(5, Phone.mode());
        // The player is put back for the tests that follow.
        Phone.set("musicPlayer", music);
    }

    @Test
    public void informationPageReturnsWithBack() throws Exception {
        Phone.select(0, 4);
        assertEquals(24, Phone.mode());
        // Mode 24 shows text 187; OK does not leave it, and only BACK does.
        assertEquals(Phone.text(187), Phone.messages()[0]);
        Phone.key(Phone.OK);
        assertEquals(24, Phone.mode());
        Phone.key(Phone.BACK);
        assertEquals(5, Phone.mode());
    }

    @Test
    public void highScoresListTenAndIgnoreAnEmptyRow() throws Exception {
        Phone.select(0, 5);
        assertEquals(18, Phone.mode());
        Object[] rows = Phone.menu(0);
        assertEquals(10, rows.length);
        // An unfilled row stores 357 points, shown as 357 / 17 races = average 21, with --- as its
        // name.
        assertEquals("01 AVG 21 ---", rows[0]);
        // OK on an unfilled row opens nothing: mode 18 stays and no message queue appears.
        Phone.key(Phone.OK);
        assertEquals(18, Phone.mode());
        assertEquals(null, Phone.messages());
        Phone.key(Phone.BACK);
        assertEquals(5, Phone.mode());
    }

    @Test
    public void continueWithoutSavedGameSaysSo() throws Exception {
        // Continue with no saved career shows text 119 in mode 22; OK returns to mode 5 and leaves
        // the queue null.
        Phone.select(0, 1);
        assertEquals(22, Phone.mode());
        assertEquals(Phone.text(119), Phone.messages()[0]);
        Phone.key(Phone.OK);
        assertEquals(5, Phone.mode());
        assertTrue(Phone.messages() == null);
    }
}
