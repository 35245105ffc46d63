/*
 * Checks that BACK in the main menu asks with text 6 before leaving and that BACK on the question
 * stays in mode 5. It then checks that OK ends the MIDlet and clears the game thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitAsksFirstThenEndsTheMidlet() throws Exception {
        Phone.startInEnglish();
        Phone.key(Phone.BACK);
        assertEquals(12, Phone.mode());
        assertEquals(Phone.text(6), Phone.messages()[0]);
        Phone.key(Phone.BACK);
        assertEquals(5, Phone.mode());

        Phone.key(Phone.BACK);
        Phone.key(Phone.OK);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        assertEquals(null, Phone.get("gameThread"));
    }
}
