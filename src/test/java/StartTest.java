import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void logosAndTitleLeadToTheLanguageMenu() throws Exception {
        Phone.start();
        Phone.waitFor(() -> Phone.mode() == 20);
        Phone.waitFor(() -> Phone.mode() == 4);
        Phone.waitFor(() -> Phone.mode() == 16);
        assertArrayEquals(new Object[]{"ENGLISH", "FRAN_AIS", "ITALIANO", "ESPANOL", "DEUTSCH"}, Phone.menu(0));
        assertEquals(Boolean.TRUE, Phone.get("soundOn"));
    }
}
