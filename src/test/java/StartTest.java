/*
 * Starts the phone, checks its first mode, and saves a sound byte of 0 under the resource named
 * sound before startup moves on; it then waits for mode 16 and checks the language menu and that
 * sound is off.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void logosAndTitleLeadToTheLanguageMenuWithTheSavedSoundSetting() throws Exception {
        Phone.start();
        assertEquals(23, Phone.mode());
        // sound was switched off in an earlier run
        Phone.call("SaveResource", "sound", new byte[]{0}, 0, 1);
        // The three waits run one after another, so the test expects mode 20, then mode 4, then
        // mode 16.
        Phone.waitFor(() -> Phone.mode() == 20);
        Phone.waitFor(() -> Phone.mode() == 4);
        Phone.waitFor(() -> Phone.mode() == 16);
        assertArrayEquals(new Object[]{"ENGLISH", "FRAN_AIS", "ITALIANO", "ESPANOL", "DEUTSCH"}, Phone.menu(0));
        assertEquals(Boolean.FALSE, Phone.get("soundOn"));
    }
}
