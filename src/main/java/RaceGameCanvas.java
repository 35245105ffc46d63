/*
 * Runs a bike-racing season manager on a fixed-rate game loop. run() calls update() and then
 * repaints about every 80 ms. update() first acts on the single pending key through handleInput()
 * and then advances whatever the current mode needs. paint() redraws only when needsRedraw is set.
 * Most state is static and shared: the byte mode picks the screen, subMode the in-game submenu and
 * camMode the race camera, while the season numbers (cash, budget, stat levels and caps, fitness,
 * injuries, repairs, points) are read and changed by the menu handlers, advanceRaceTurn(),
 * startRace() and the race animation. Menus, messages, fonts and stored records go through the
 * static helper smid, and saveGame()/loadGame() must read and write the same fields in the same
 * order.
 */
import com.hellomoto.fullscreen.FullCn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Implements Runnable so run() can be the body of the loop thread that startThread() creates. Key
 * codes arrive in KEYPRESSED, which only stores them, and the loop thread acts on them in
 * handleInput() before each frame's update work, so game state is changed on that thread.
 */
public class RaceGameCanvas extends FullCn implements Runnable {
    /**
     * Target frame length in milliseconds. run() waits for whatever remains of it after each
     * update and repaint, so the loop runs at most about 12.5 frames per second (1000 / 80).
     */
    private final int frameDelayMs;
    private final boolean fullScreenEnabled;
    public static RaceGameCanvas instance;
    public boolean paused;
    /**
     * Volatile so that the loop in run(), which keeps going only while this field still holds the
     * running thread, sees the null written by stopThread() or the new thread set by a later
     * startThread().
     */
    private volatile Thread gameThread;
    public Display display;
    public long lastTickTime;
    private Random rng;
    /**
     * Last key code passed to KEYPRESSED, or the sentinel 123456789 when nothing is pending.
     * handleInput() returns at once on the sentinel, and several handlers write the sentinel back
     * after acting so that a key is used only once.
     */
    public static int pendingKey;
    public static boolean soundOn;
    /**
     * Dirty flag for the whole screen. paint() does nothing unless it is set and clears it on
     * entry, so any state change that must show up on screen has to set it.
     */
    public static boolean needsRedraw;
    private boolean ready;
    public static String[] texts;
    public String language;
    public String leftSoftText;
    public String rightSoftText;
    /**
     * Progress value that paint() draws as a bar out of 100 while showProgress is set.
     */
    public static int loadProgress;
    public int screenWidth;
    public int screenHeight;
    public int halfWidth;
    public int halfHeight;
    public int quarterWidth;
    public int quarterHeight;
    public static Player musicPlayer;
    public static InputStream midiStream;
    public static boolean hidden;
    public static boolean loadingText;
    /**
     * Current screen; update(), handleInput(), paint() and updateBottomText() all switch on it.
     * Values used here: 23 and 20 splash images, 4 title, 16 language menu, 5 main menu, 0 sound
     * menu, 6 and 7 team and rider choice, 1 in-game menu, 10 pause menu, 3 practice lap, 11
     * qualifying lap, 2 race, 17 and 21 results and standings, 18 high scores, and 12, 13, 14, 22
     * and 24 message screens.
     */
    public static byte mode;
    /**
     * Submenu of the in-game menu (mode 1): -1 is the top row of entries and 1 to 6 the opened
     * entries. The value 7 is a marker that showInGameMenu() checks to return to the top menu
     * without rebuilding its items.
     */
    public static byte subMode;
    /**
     * Race camera: 0, 1 and 2 select the bike sprites, start coordinates and frame size used by
     * initBike() and drawBike(); 3 is set only around initBike() calls that place bikes on the
     * fixed starting grid; 4 shows the running order list in place of the bikes.
     */
    public static byte camMode;
    /**
     * Mode that the pause menu's first entry returns to; showPauseMenu() saves it before switching
     * to mode 10.
     */
    public static byte prevMode;
    public static boolean showProgress;
    private final int panelColor;
    private final int baseIndex;
    private final int shadowColor;
    private final int accentColor;
    public Image bgImage;
    public Image iconsImage;
    public Image bikesImage;
    public Image arrowsImage;
    /**
     * Time costs in seconds of the in-game activities. One real second counts as one game minute,
     * so menus show each value divided by 60 as hours, e.g. 240 shows as 4H. Choosing an activity
     * moves lastTickTime back by that many seconds, which advances the day clock at once.
     */
    public static int practiceSeconds;
    public static int lineTrainingSeconds;
    public static int tyreTestSeconds;
    public static int chassisSetupSeconds;
    public static int engineSetupSeconds;
    public static int brakeSetupSeconds;
    public static int restSeconds;
    public static int stretchSeconds;
    public static int sponsorEventSeconds;
    /**
     * Seconds for each repair job. Entries 0 to 5 belong to breakdowns and 6 to 8 to crash damage,
     * and menuLabels, built in loadText(), uses the same indices for the job names.
     */
    public static final int[] hourOptions;
    /**
     * Pending repair jobs as parallel arrays of seconds and labels, both null when nothing needs
     * repair. A non-null repairNames blocks practice and bike setup sessions and forces a
     * 21st-place finish when the race animation ends.
     */
    public static int[] repairSeconds;
    public static String[] repairNames;
    public static String injuryName;
    public static String[] menuLabels;
    /**
     * Each stat has a level and a cap. Training and setup raise a level by a random 1 up to the
     * remaining gap, advanceRaceTurn() lifts every cap to at least the number of turns played, and
     * applyUpgrades() can add 6 to a cap.
     */
    public static int powerLevel;
    public static int powerMax;
    public static int gripLevel;
    public static int gripMax;
    public static int brakeLevel;
    public static int brakeMax;
    public static int ridingLevel;
    public static int ridingMax;
    public static int tyreLevel;
    public static int tyreMax;
    /**
     * Fitness rises by one each turn together with raceDay and drives most success rolls:
     * training, setup and race rolls use 80 * fitness / raceDay as a percent chance, so full
     * fitness gives 80.
     */
    public static int fitness;
    /**
     * Number of turns played. It is the denominator of the fitness ratio and the day that injury,
     * rehab and medical deadlines are compared against.
     */
    public static int raceDay;
    public static int budget;
    /**
     * injuryDays, medicalDays and rehabDays each hold the raceDay on which that condition ends, or
     * -1 when there is none; a condition counts as active while its value is greater than raceDay.
     */
    public static int injuryDays;
    public static int medicalDays;
    public static int rehabDays;
    /**
     * Frame index into the bike sprite strip for the player's team, read from GUI 14 when the team
     * is chosen. It is also passed as the lane value for the player's bike in practice and
     * qualifying laps.
     */
    public static byte teamId;
    public static String bikeName;
    public static String driverName;
    public static String teamName;
    /**
     * teamSlot is the chosen team's row in the team list and driverSlot the rider within that
     * team. getRiderNames(teamSlot + 2, ...)[driverSlot] yields the player's name, which is how
     * the race and scoring code finds the player among the 21 riders.
     */
    public static int teamSlot;
    public static int driverSlot;
    /**
     * Player's 0-based place in the running order held in GUI 0 during and after a race;
     * drawGridList() highlights this row.
     */
    public static int gridPosition;
    /**
     * Place from 1 to 21 that the race will end in. startRace() sets it from the stats, and the
     * race animation drifts the player toward it.
     */
    public static int finishPlace;
    /**
     * Sum of race placings over the season, with 21 for a missed race, so lower is better. Divided
     * by 17 it gives the average place shown in the high scores.
     */
    public static int bankedPoints;
    public static int sponsorEventCount;
    /**
     * 0-based grid slot earned in qualifying, or -1 when none was earned this round.
     * advanceRaceTurn() lets the race run at turn 7 only when it is not -1.
     */
    public static int qualifyingPosition;
    /**
     * Placing for each of the 17 rounds; advanceRaceTurn() writes 21 for every turn that does not
     * lead to a race, and the results handler overwrites it with the real place.
     */
    public static int[] racePlacings;
    /**
     * Research money in six areas. Index 0 feeds fitness, and 1 to 5 feed the riding, tyre, power,
     * grip and brake caps in applyUpgrades().
     */
    public static int[] investments;
    public static int cash;
    /**
     * Championship points per rider, in the fixed 21-rider order produced by walking teams 2 to 13
     * of getRiderNames().
     */
    public static int[] points;
    /**
     * Turn within the current round, 1 to 7. advanceRaceTurn() wraps 8 back to 1 and starts the
     * next round; turn 6 offers qualifying and turn 7 the race.
     */
    public static int raceTick;
    /**
     * Current round, 1 to 17; reaching 18 ends the season in advanceRaceTurn().
     */
    public static int raceNumber;
    /**
     * True once research can no longer be changed this round. It is reset at each new round and
     * forced true at turn 2, so investing is open only during turn 1 until applyUpgrades() runs.
     */
    public boolean bonusTaken;
    public boolean hintsOn;
    /**
     * One flag for each of the top menu entries 0 to 4 that has a one-time help text; each is
     * cleared after its text is shown.
     */
    public boolean[] firstTimeHints;
    /**
     * Seconds since lastTickTime, as last computed by drawHud(); a game day lasts 480 of them.
     */
    public static int elapsedSeconds;
    /**
     * State of toggleRaceClock(): while it is set the day clock is frozen, and pausedElapsed holds
     * the milliseconds already used.
     */
    public static boolean clockPaused;
    public static long pausedElapsed;
    public static String[] raceNames;
    /**
     * Frames since the current race or lap animation began; reaching 240 ends it.
     */
    public static int frameCounter;
    /**
     * Per-bike animation state for 12 slots. Positions, velocities and accelerations are in 1/64
     * pixel units, all arrays share the same index, and allocBikeArrays() sizes them.
     */
    public int[] bikeX;
    public int[] bikeY;
    public int[] bikeVelX;
    public int[] bikeVelY;
    public int[] bikeAccX;
    public int[] bikeAccY;
    /**
     * Horizontal pixel offset of this bike's frame inside bikesImage: the lane times the frame
     * width of the current camera.
     */
    public int[] bikeFrameOffset;
    /**
     * bikeDelay and bikeDuration are frame counts that initBike() divides by to aim a bike at its
     * end point; spawnBike() sets both before it calls initBike().
     */
    public int[] bikeDelay;
    public int[] bikeDuration;
    public byte[] bikeLane;
    /**
     * 0 marks a free slot, 1 a bike waiting to appear and 3 a moving bike; updateBike() and
     * drawBike() switch on it.
     */
    public byte[] bikeState;
    /**
     * Frames since the bike became active. A negative value delays its start, and updateBike()
     * frees the slot once the age passes 15.
     */
    public byte[] bikeAge;

    /**
     * Sets the fixed colours and screen metrics, loads the font and the first splash image, and
     * creates the music player. The game starts in mode 23 with no key pending.
     */
    public RaceGameCanvas(Display d)
    {
        this.frameDelayMs = 80;
        this.fullScreenEnabled = true;
        this.gameThread = null;
        this.language = "english";
        // Colours are 0xRRGGBB values as Graphics.setColor takes them: panelColor a light grey,
        // shadowColor a darker grey, and accentColor a red used for the soft key bar, the icon
        // outline and highlighted rows.
        this.panelColor = 0xcecece;
        this.baseIndex = 0;
        this.shadowColor = 0x808080;
        this.accentColor = 0xcc0022;
        // The metrics below are read once, right after full screen is requested, and never
        // updated, so every layout uses these sizes.
        super.setFullScreenMode(fullScreenEnabled);
        screenWidth = getWidth();
        screenHeight = getHeight();
        halfWidth = screenWidth >> 1;
        halfHeight = screenHeight >> 1;
        quarterWidth = halfWidth >> 1;
        quarterHeight = halfHeight >> 1;
        display = d;
        instance = this;
        // Seeded from the clock so each run draws a different random sequence.
        rng = new Random(System.currentTimeMillis());
        ready = false;
        mode = 23;

        try {
            smid.fontImage = Image.createImage("/BWfont.png");
            // The font image is split into 81 equal glyph columns, so the glyph width is its width
            // / 81, and the line height is half its height.
            smid.charWidth = smid.fontImage.getWidth() / 81;
            smid.lineHeight = smid.fontImage.getHeight() >> 1;
            bgImage = Image.createImage("/vendor.png");
        } catch (Exception e) {
            // An image that fails to load is reported through a message, and construction goes on
            // without it.
            smid.ToMsgMode("sview() loadImg:" + e.getMessage(), (byte)15, (byte)15);
            e.printStackTrace();
        }
        try {
            // If the resource or the player cannot be created, musicPlayer stays null;
            // startMusic() catches the resulting exception and stopMusic() checks for null.
            midiStream = getClass().getResourceAsStream("motogp.mid");
            musicPlayer = Manager.createPlayer(midiStream,"audio/midi");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 123456789 marks "no key pending"
        pendingKey = 123456789;
    }

    /**
     * Records the start time and begins the loop. The splash timers in update() for modes 23, 20
     * and 4 are all measured from this value, because the splash code never resets it.
     */
    public void startThread()
    {
        lastTickTime = System.currentTimeMillis();
        gameThread = new Thread(this);
        gameThread.start();
        needsRedraw = true;
    }

    /**
     * The loop compares this field with its own thread every frame and exits after the current
     * frame once they differ.
     */
    public void stopThread()
    {
        gameThread = null;
    }

    /**
     * Only the latest key code is kept, so two presses within one frame leave just the second one
     * to be handled.
     */
    public void KEYPRESSED(int keyCode)
    {
        pendingKey = keyCode;
    }

    public void KEYRELEASED(int keyCode)
    {
    }

    /**
     * Each pass times update(), repaint and serviceRepaints. If that took less than frameDelayMs
     * it waits the rest on this object's monitor, otherwise it only yields; e.g. 30 ms of work
     * waits 50 ms. The loop ends when gameThread no longer refers to the current thread.
     */
    public void run()
    {
        // Captured once so the loop can tell when stopThread() or a later startThread() has
        // replaced it.
        Thread thread = Thread.currentThread();

        while (thread == gameThread)
        {
            try
            {
                long currentTimeMillis = System.currentTimeMillis();
                update();
                repaint(0, 0, screenWidth, screenHeight);
                // serviceRepaints() returns only after pending paint requests have been serviced,
                // so the next update() never overlaps a paint.
                serviceRepaints();
                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                if (elapsed < frameDelayMs) {
                    synchronized (this)
                    {
                        wait(frameDelayMs - elapsed);
                    }
                } else {
                    Thread.yield();
                }
            }
            catch (InterruptedException e)
            {
                // An interrupted wait is reported with the current mode, and the loop carries on
                // with the next frame.
                smid.ToMsgMode("RUN INTERUPTED:" + e.getMessage(), (byte)5, (byte)5);
                e.printStackTrace();
                System.out.println("MODE:" + mode);
            }
            catch (Exception e)
            {
                // Any other exception reaching here sends the player to the main menu, and the
                // loop keeps running from there.
                toMainMenu();
                e.printStackTrace();
                System.out.println("MODE:" + mode);
            }
        }
    }

    public void showNotify()
    {
        // Music still playing when the canvas is shown again is stopped; the update() branches of
        // the modes that play music start it again.
        if ((soundOn) && (musicPlayer != null) && (musicPlayer.getState() == Player.STARTED)) {
            stopMusic();
        }
        needsRedraw = true;
    }

    /**
     * Swaps lastTickTime between an absolute time and an elapsed span: pausing stores now minus
     * start, and unpausing stores now minus that span, so the clock resumes where it stopped. E.g.
     * start 1000 and pause at 5000 give 4000; unpausing at 9000 gives 5000, so 4 s still show as
     * elapsed.
     */
    public void togglePause()
    {
        lastTickTime = (System.currentTimeMillis() - lastTickTime);
        paused = (!paused);
        // Leaving the pause clears hidden, which the music start checks in update() for modes 22
        // and 24 test.
        if (!paused)
            hidden = false;
    }
    /**
     * Draws the soft key strip along the bottom edge. The right label is right-aligned by its
     * length times charWidth, which relies on the fixed-width font.
     */
    private void drawBottomBar(Graphics g){
    	g.setClip(0,0,screenWidth,screenHeight);
    	g.setColor(accentColor);
    	g.fillRect(0,(screenHeight-smid.charWidth)-2,screenWidth,smid.charWidth+2);
    	smid.drawFText(leftSoftText,0,screenHeight-smid.lineHeight-1,g,0,0);
    	smid.drawFText(rightSoftText,screenWidth-(smid.charWidth*(rightSoftText.length()))-1,(screenHeight-smid.lineHeight)-1,g,0,0);
    	g.setClip(0,0,screenWidth,screenHeight);
    	
    }
    /**
     * When the canvas is hidden, music stops and texts[0] is put in front of the player: if the
     * game is not paused it is sent through ToMsgMode, otherwise it is inserted at the front of
     * the message list unless it is already first, so repeated hide events do not stack copies.
     */
    public void hideNotify()
    {
        hidden = true;
        stopMusic();
        // Nothing is shown before the text file has been loaded.
        if (texts != null) {
            if (!paused)
                smid.ToMsgMode(texts[0], (byte)-1, (byte)-1);
            else if ((smid.messages != null) && (smid.messages[0] != texts[0]))
            {
            	// Mode 13 feeds itself a key every 4 s in update(); moving to mode 12 stops that,
            	// and nextModeOnOk = 13 is the value dispatchMode()'s default branch restores.
            	if (mode == 13) {
                    smid.nextModeOnOk = 13;
                    mode = 12;
                    smid.insertMsgFront(texts[0]);
                } else
                    smid.insertMsgFront(texts[0]);
            }
        }

    }

    /**
     * Starts a new season: 50000 cash, a 500000 budget (so the area 0 research cap, budget / 20,
     * is 25000), every stat at level 0 with cap 1, no injuries or repairs and all hints on. It
     * saves at once, then fills the driver and bike names into the text placeholders.
     */
    public void resetGame()
    {
        cash = 50000;
        investments = new int[6];
        raceTick = 0;
        raceNumber = 1;
        bonusTaken = false;
        powerLevel = 0;
        powerMax = 1;
        gripLevel = 0;
        gripMax = 1;
        brakeLevel = 0;
        brakeMax = 1;
        ridingLevel = 0;
        ridingMax = 1;
        tyreLevel = 0;
        tyreMax = 1;
        fitness = 0;
        raceDay = 0;
        budget = 500000;
        injuryDays = -1;
        medicalDays = -1;
        rehabDays = -1;
        bankedPoints = 0;
        sponsorEventCount = 0;
        points = new int[21];
        repairSeconds = null;
        repairNames = null;
        hintsOn = true;

        // One flag per top menu entry 0 to 4, each true until its first-visit help text has been
        // shown.
        firstTimeHints = new boolean[] {
        		true,true,true,true,true};
        hintsOn = true;
        // Saving before the caller runs advanceRaceTurn() matches the order update() uses at day
        // end, so loadGame(), which advances one turn after reading, continues from the same
        // point.
        saveGame();

        // Substitutes the chosen driver and bike names for the <DRIVER> and <BIKE> placeholders in
        // texts.
        smid.modStrings(texts, new String[] { "<DRIVER>", "<BIKE>" }, new String[] { driverName, bikeName });
    }

    /**
     * Writes the season into one byte record with DataOutputStream; loadGame() must read the same
     * fields in the same order, so a field added here has to be added at the same place there.
     * writeUTF cannot encode null, so bikeName, driverName, teamName and injuryName must be set. A
     * failure is shown as a message, and one that happens before SaveResource leaves the stored
     * record unchanged.
     */
    public void saveGame()
    {
        try
        {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(bas);

            ds.writeUTF(bikeName);
            ds.writeUTF(driverName);
            ds.writeUTF(teamName);
            ds.writeInt(cash);
            for (int i = 0; i < investments.length; i++)
                ds.writeInt(investments[i]);
            ds.writeInt(raceTick);
            ds.writeInt(raceNumber);
            ds.writeBoolean(bonusTaken);
            ds.writeInt(powerLevel);
            ds.writeInt(powerMax);
            ds.writeInt(gripLevel);
            ds.writeInt(gripMax);
            ds.writeInt(brakeLevel);
            ds.writeInt(brakeMax);
            ds.writeInt(ridingLevel);
            ds.writeInt(ridingMax);
            ds.writeInt(tyreLevel);
            ds.writeInt(tyreMax);
            ds.writeInt(fitness);
            ds.writeInt(raceDay);
            ds.writeInt(budget);
            ds.writeInt(injuryDays);
            ds.writeInt(medicalDays);
            ds.writeInt(rehabDays);
            ds.writeByte(teamId);
            ds.writeInt(teamSlot);
            ds.writeInt(driverSlot);
            ds.writeInt(gridPosition);
            ds.writeInt(finishPlace);
            // Optional arrays are written as a presence flag, then the length, then each item;
            // loadGame() reads them in the same three steps.
            if (repairSeconds == null)
            {
                ds.writeBoolean(false);
            }
            else
            {
                ds.writeBoolean(true);
                ds.writeInt(repairSeconds.length);
                for (int i = 0; i < repairSeconds.length; i++)
                    ds.writeInt(repairSeconds[i]);
            }
            if (repairNames == null)
            {
                ds.writeBoolean(false);
            }
            else
            {
                ds.writeBoolean(true);
                ds.writeInt(repairNames.length);
                for (int i = 0; i < repairNames.length; i++)
                    ds.writeUTF(repairNames[i]);
            }
            // injuryName starts as "NONE" in the static initialiser so this write has a value even
            // before any injury.
            ds.writeUTF(injuryName);

            ds.writeInt(bankedPoints);
            // hintsOn is written here and again after the points table; loadGame() reads both
            // positions and keeps the second.
            ds.writeBoolean(this.hintsOn);
            ds.writeInt(sponsorEventCount);
            
            for (int i = 0; i < firstTimeHints.length;i++)
            	ds.writeBoolean(firstTimeHints[i]);
            ds.writeInt(qualifyingPosition);
            // racePlacings has 17 entries and points 21, sizes fixed by the static initialiser;
            // loadGame() reads into arrays of the same sizes.
            for (int i = 0; i < racePlacings.length; i++)
                ds.writeInt(racePlacings[i]);

            for (int i = 0; i < 21; i++)
                ds.writeInt(points[i]);
            ds.writeBoolean(this.hintsOn);

            byte[] buf = bas.toByteArray();
            // The whole record is replaced under the one save key each time.
            smid.SaveResource("motogpsave", buf, 0, buf.length);

            bas.close();
            ds.close();

            bas = null;
            ds = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            smid.ToMsgMode(e + "saveGame()", (byte)5, (byte)5);
        }
    }

    /**
     * Restores the season written by saveGame(). With no record it shows texts[119] and sets mode
     * 22. After reading it continues the way a day end does: the in-game menu, advanceRaceTurn(),
     * then the same rehab and medical charges update() applies, because saveGame() runs just
     * before the turn advances.
     */
    public void loadGame()
    {
        try
        {
            // A null result is the no-save case handled just below.
            byte[] buf = smid.GetResource("motogpsave");
            if (buf == null)
            {
                smid.ToMsgMode(texts[119], (byte)-1, (byte)-1);
                mode = 22;
                return;
            }

            ByteArrayInputStream bas = new ByteArrayInputStream(buf);
            DataInputStream ds = new DataInputStream(bas);

            bikeName = ds.readUTF();
            driverName = ds.readUTF();
            teamName = ds.readUTF();
            cash = ds.readInt();
            // Reads into the existing arrays, so investments, racePlacings and points must already
            // have their saved lengths of 6, 17 and 21.
            for (int i = 0; i < investments.length; i++)
                investments[i] = ds.readInt();
            raceTick = ds.readInt();
            raceNumber = ds.readInt();
            bonusTaken = ds.readBoolean();
            powerLevel = ds.readInt();
            powerMax = ds.readInt();
            gripLevel = ds.readInt();
            gripMax = ds.readInt();
            brakeLevel = ds.readInt();
            brakeMax = ds.readInt();
            ridingLevel = ds.readInt();
            ridingMax = ds.readInt();
            tyreLevel = ds.readInt();
            tyreMax = ds.readInt();
            fitness = ds.readInt();
            raceDay = ds.readInt();
            budget = ds.readInt();
            injuryDays = ds.readInt();
            medicalDays = ds.readInt();
            rehabDays = ds.readInt();
            teamId = ds.readByte();
            teamSlot = ds.readInt();
            driverSlot = ds.readInt();
            gridPosition = ds.readInt();
            finishPlace = ds.readInt();
            // An array saved as absent is not assigned here and keeps whatever value the field
            // already had.
            if (ds.readBoolean())
            {
                int upCount = ds.readInt();
                repairSeconds = new int[upCount];
                for (int loopId = 0; loopId < repairSeconds.length; loopId++)
                    repairSeconds[loopId] = ds.readInt();
            }
            if (ds.readBoolean())
            {
                int upCount = ds.readInt();
                repairNames = new String[upCount];
                for (int loopId1 = 0; loopId1 < repairNames.length; loopId1++)
                    repairNames[loopId1] = ds.readUTF();
            }
            injuryName = ds.readUTF();

            bankedPoints = ds.readInt();
            hintsOn = ds.readBoolean();
            sponsorEventCount = ds.readInt();
            // Allocated fresh because firstTimeHints is only created by resetGame() or here, and
            // loading from the main menu can happen before any new game.
            firstTimeHints = new boolean[5];
            for (int i = 0; i < firstTimeHints.length;i++)
            	firstTimeHints[i] = ds.readBoolean();
            qualifyingPosition = ds.readInt();
            for (int i = 0; i < racePlacings.length; i++)
                racePlacings[i] = ds.readInt();
            for (int i = 0; i < 21; i++)
                points[i] = ds.readInt();
            // This second copy of hintsOn overwrites the one read earlier.
            hintsOn = ds.readBoolean();
            bas.close();
            bas = null;
            ds.close();
            ds = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            smid.ToMsgMode(e + "loadGame()", (byte)5, (byte)5);
        }

        // Fills the loaded driver and bike names into the <DRIVER> and <BIKE> placeholders of
        // texts.
        smid.modStrings(texts, new String[] { "<DRIVER>", "<BIKE>" }, new String[] { driverName, bikeName });
        showInGameMenu();
        advanceRaceTurn();
        if (rehabDays == raceDay)
        {
            // A rehab or medical deadline that falls on the new day costs 7857 of budget and one
            // point of fitness, exactly as the day end in update() charges.
            budget -= 7857;
            fitness -= 1;
        }
        if (medicalDays == raceDay)
        {
            budget -= 7857;
            fitness -= 1;
        }
    }

    /**
     * Loads the language file named by language, e.g. ENGLISH reads /ENGLISH.utf, as one UTF
     * string, upper-cases it and splits it on newlines into texts, whose entries the rest of the
     * code reads by fixed index. Entry 165 gets the MIDlet-Version appended, and menuLabels is
     * rebuilt with hour counts.
     */
    public void loadText()
    {
        loadingText = true;

        String txt = null;

        // The constructor's default language is the lowercase "english", so that first name maps
        // to /english.utf, while names chosen in the language menu are uppercase.
        byte[] b = smid.loadBinFile("/" + language + ".utf");
        try
        {
            ByteArrayInputStream bas = new ByteArrayInputStream(b);
            DataInputStream ds = new DataInputStream(bas);

            // readUTF expects the two-byte length prefix that DataOutputStream.writeUTF writes, so
            // the file must be in that format and its encoded text cannot exceed 65535 bytes.
            txt = ds.readUTF();

            bas.close();
            ds.close();
            bas = null;
            ds = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            smid.ToMsgMode(e + "LoadGameText()", (byte)15, (byte)15);
        }
        b = null;

        // Each System.gc() follows dropping a large buffer, so the byte array and then the
        // mixed-case string can be reclaimed before the next full copy is made.
        System.gc();
        txt = txt.toUpperCase();

        System.gc();
        // Split on newlines; code throughout indexes the resulting lines by fixed numbers, so the
        // line order of the file is part of its format.
        texts = smid.tokenizeString(txt, '\n');

        txt = null;

        System.gc();
        smid.ModForLanguages(texts);
        // The credits in the main menu prefix each entry with this line, so the version appears on
        // every credits page.
        texts[165] = (texts[165] + " v" + smid.instance.getAppProperty("MIDlet-Version")+":~~");
        // Nine repair labels matching hourOptions index by index: the first six use texts 73 to 78
        // and the last three texts 87 to 89, e.g. hourOptions[3] = 240 gives " (4H)".
        menuLabels = new String[] { 
        		texts[73] + " (" + hourOptions[0] / 60 + "H)", 
        		texts[74] + " (" + hourOptions[1] / 60 + "H)", 
        		texts[75] + " (" + hourOptions[2] / 60 + "H)", 
        		texts[76] + " (" + hourOptions[3] / 60 + "H)", 
        		texts[77] + " (" + hourOptions[4] / 60 + "H)", 
        		texts[78] + " (" + hourOptions[5] / 60 + "H)",
                texts[87] + " (" + hourOptions[6] / 60 + "H)", 
                texts[88] + " (" + hourOptions[7] / 60 + "H)",
                texts[89] + " (" + hourOptions[8] / 60 + "H)" };

        loadingText = false;
    }

    /**
     * Freezes the day clock through togglePause() unless already paused, remembers the mode, and
     * fills GUI 1 with four entries: resume, texts[6], a sound toggle and a hint toggle, the
     * toggles suffixed with texts[7] or texts[8].
     */
    public void showPauseMenu()
    {
        if (!paused)
            togglePause();
        prevMode = mode;
        mode = 10;
        smid.setMenuOptionsYonly(1, new String[] { texts[112], texts[113], texts[3] + (soundOn ? texts[7] : texts[8]), texts[130] + (
                this.hintsOn ? texts[7] : texts[8]) });
    }

    /**
     * Returns to the main menu (mode 5): loads texts on first use, resets the GUI count to 0 and
     * then 1 with a collection in between, fills GUI 0 with six entries, reloads the title image
     * and starts or stops music to match soundOn.
     */
    public void toMainMenu()
    {
        needsRedraw = true;
        if (texts == null)
        {
            loadText();
        }
        mode = 5;
        smid.setNumberOfGUIs(0);
        this.bgImage = null;
        System.gc();
        smid.setNumberOfGUIs(1);
        // handleInput() for mode 5 maps the values 0 to 5 to new game, load, sound menu, credits,
        // texts[187] and high scores.
        smid.setMenuOptionsYonly(0, new String[] { texts[48], texts[49], texts[50], texts[51], texts[188],texts[189] });
        this.bgImage = null;
        System.gc();

        try
        {
            this.bgImage = null;
            System.gc();
            this.bgImage = Image.createImage("/title.png");
        }
        catch (Exception e)
        {
            smid.ToMsgMode("ToMainMenu() loadImg:" + e.getMessage(), (byte)15, (byte)15);
            e.printStackTrace();
        }
        // Music follows the sound setting each time the main menu opens.
        if (soundOn)
            startMusic();
        else
            stopMusic();
    }

    /**
     * Maps a mode value to its entry routine: 2 starts the race, 1 opens the in-game menu, 5
     * reloads texts and opens the main menu, 6 the team list, 9 applies research, 3 and 11 start
     * practice and qualifying laps, and 15 exits; any other value becomes smid.nextModeOnOk.
     */
    public void dispatchMode()
    {
        switch (mode)
        {
        case 2:
            startRace();
            break;
        case 1:
            showInGameMenu();
            break;
        case 5:
            loadText();
            toMainMenu();
            break;
        case 6:
            showNewGameTeams();
            break;
        case 9:
            applyUpgrades();
            break;
        case 3:
            startPracticeLaps();
            break;
        case 11:
            startPracticeLaps();
            // startPracticeLaps() sets mode 3; overwriting it with 11 sends the end of the lap
            // through the qualifying part of the lap handler in handleInput().
            mode = 11;
            break;
        case 15:
            smid.instance.exitApp();
            break;
        default:
            mode = smid.nextModeOnOk;
        }
    }

    public void resumeMusicForMenu()
    {
        // Music resumes only with sound on and only in modes 2, 5, 0, 18 and 22.
        if ((!soundOn) || ((mode != 2) && (mode != 5) && (mode != 0) && (mode != 18) && (mode != 22))) {
            return;
        }
        startMusic();
    }

    /**
     * Lists the five languages in GUI 0. The order must match languageFiles in the mode 16
     * handler, which turns the chosen index into a file name.
     */
    public void showLanguageMenu()
    {
        mode = 16;
        smid.setNumberOfGUIs(1);
        String[] items = { "ENGLISH", "FRAN\u00e7AIS", "ITALIANO", "ESPANOL", "DEUTSCH" };

        smid.ModForLanguages(items);
        smid.setMenuOptionsYonly(0, items);
        needsRedraw = true;
    }

    /**
     * Draws one frame only when needsRedraw is set: clears to white for modes 20 and 23 and to
     * black otherwise, centres bgImage, draws the mode's overlay and finally the soft key bar.
     * While showProgress is set only the load bar is drawn, and modes 4, 20 and 23 return before
     * the soft key bar, so those screens show the image alone.
     */
    public void paint(Graphics g)
    {
        if (!needsRedraw) {
            return;
        }
        needsRedraw = false;
        g.setClip(0, 0, screenWidth, screenHeight);
        if ((mode == 20) || (mode == 23))
            g.setColor(16777215);
        else {
            g.setColor(0);
        }
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.drawImage(bgImage, halfWidth, halfHeight, Graphics.HCENTER | Graphics.VCENTER);
        if(showProgress){
        	smid.drawStatusBar(g,20,halfHeight-5,screenWidth-40,5,loadProgress,100,panelColor,-1);
        	return;
        }
        switch (mode)
        {
        case 0:
            // Sound menu: the texts[3] title above the two-entry list set up by the mode 5
            // handler.
            smid.drawLabel(texts[3], g, panelColor, 0, halfWidth, 20, 0, 0, 1 | 2, 1);
            smid.drawPopUpMenu(0, g, panelColor, 0, shadowColor, halfWidth, halfHeight, 0, 0, 1 | 2, 1);
            break;
        case 5:
            smid.drawPopUpMenu(0, g, panelColor, 0, shadowColor, halfWidth, halfHeight, 0, 0, 1 | 2, 1);
            break;
        case 16:
            smid.drawPopUpMenu(0, g, panelColor, 0, shadowColor, halfWidth, halfHeight, 0, 0, 1 | 2, 1);
            break;
        case 7:
            smid.drawLabel(texts[105], g, panelColor, shadowColor, halfWidth, quarterHeight, 0, 0, 0x20 | 1, 1);
            // The rider list of the chosen team lives in GUI colIndices[0] + 2, the same offset
            // showNewGameTeams() uses when it fills GUIs 2 to 13.
            smid.drawPopUpMenu(smid.colIndices[0] + 2, g, panelColor, 0, shadowColor, halfWidth, halfHeight, 0, 0, 0x20 | 1, 4);
            break;
        case 10:
            smid.drawPopUpMenu(1, g, panelColor, 0, shadowColor, halfWidth, halfHeight, 0, 0, 1 | 2, 1);
            break;
        case 12:
        case 13:
        case 14:
        case 22:
        case 24:
            // Message modes draw only the first message, centred on the screen.
            smid.drawLabel(smid.messages[0], g, panelColor, 0, halfWidth, halfHeight, 0, 0, 1 | 2, 1);
            break;
        case 6:
        {
            smid.drawPopUpMenu(0, g, panelColor, 0, shadowColor, halfWidth, 3, 0, 0, 0x10 | 1, 4);
            // The padded list has two entries even for one-rider teams, so items[1] exists for
            // every team.
            String[] items = getRiderNames(smid.colIndices[0] + 2, true, true);
            String label = texts[4] + " " + items[0] + '~';
            label = label + " " + items[1] + '~';
            // The bike name comes from list 1 at the team's column, since the team list and the
            // bike list share one order.
            label = label + texts[5] + getRiderNames(1, true, true)[smid.colIndices[0]];
            smid.drawLabel(label, g, panelColor, 0, screenWidth - 5, screenHeight - smid.lineHeight - 5, screenWidth * 2 / 3, 0, 8 | 0x20, 4);

            int x = 15;
            int y = screenHeight - smid.lineHeight - 5 - 30;

            // A framed 19-pixel box is drawn behind the 14 x 15 bike preview.
            g.setClip(x - 2, y - 2, 20, 20);
            g.setColor(panelColor);
            g.fillRect(x - 2, y - 2, 19, 19);

            g.setColor(0);
            g.drawRect(x - 2, y - 2, 19, 19);

            // each bike frame in the strip is 14 pixels wide
            g.setClip(x, y, 14, 15);
            // GUI 14 holds each team's frame index; shifting the strip left by index * 14 lands
            // that frame inside the 14-pixel clip, e.g. index 6 draws the image at x - 84.
            g.drawImage(bikesImage, x - ((Integer)smid.getItem(14, smid.colIndices[0])).intValue() * 14, y, Graphics.TOP | Graphics.LEFT);

            break;
        }
        case 11:
        case 3:
        case 2:
            // Camera 4 shows the running order in place of the bikes.
            if (camMode == 4)
            {
                drawGridList(g);
            }
            else
            {
                // All 12 slots are passed to drawBike(), which skips free and waiting ones.
                for (int j = 0; j < 12; j++) {
                    drawBike(j, g);
                }
                if (mode == 2)
                {
                    // i is the top of the track icon, placed so it ends at the bottom edge of the
                    // centred background; j sits above it with room for the camera image and one
                    // text line.
                    int i = halfHeight + (bgImage.getHeight() >> 1) - iconsImage.getHeight();
                    int j = i - arrowsImage.getHeight() - smid.lineHeight - 2;

                    g.setClip(0, i, iconsImage.getWidth(), iconsImage.getHeight());
                    g.drawImage(iconsImage, 0, i, Graphics.TOP | Graphics.LEFT);

                    g.setClip(5, j, arrowsImage.getWidth(), arrowsImage.getHeight());
                    g.drawImage(arrowsImage, 5, j, Graphics.TOP | Graphics.LEFT);

                    // The camera number is shown 1-based, e.g. camMode 2 appears as 3.
                    String label = texts[120] + (camMode + 1);
                    smid.drawFText(label, 3, i - smid.lineHeight - 1, g, 1, 0x10 | 4);
                }
            }
            if (mode == 2)
            {
            	// normalFontMode is swapped around this call so only the race name uses style 0,
            	// then restored.
            	byte tmpStyle = smid.normalFontMode;
            	smid.normalFontMode = 0;
            	smid.drawLabel(raceNames[raceNumber - 1], g, 0, 0, 0, 0, 0, 0, 0x10 | 4, 4);
            	smid.normalFontMode = tmpStyle;                
            }
            break;
        case 17:
        case 21:
            if (mode == 17) {
                smid.drawLabel(texts[191], g, panelColor, 0, halfWidth, 5, 0, 0, 0x10 | 1, 1);
            }
            drawGridList(g);
            break;
        case 1:
            drawHud(g);
            break;
        case 18:
        	smid.drawPopUpMenu(0, g, panelColor, 0, shadowColor, halfWidth, halfHeight, 0, 0, 1 | 2, 4);
        	smid.drawLabel(texts[193], g, panelColor, 0, halfWidth, 10, 0, 0, 0x10 | 1, 1);
            break;
        case 4:
        case 20:
        case 23:
            return;
        default:
            break;
        }
        drawBottomBar(g);
    }

    /**
     * Runs once per frame: handles the pending key, then per mode advances splash timers, the race
     * and lap animations or the day clock, and refreshes the soft key labels whenever a redraw is
     * due.
     */
    public void update()
    {
        // Keys are handled before the per-mode work, so a mode change caused by a key takes effect
        // in the same frame.
        handleInput();
        long currentTime = System.currentTimeMillis();
        switch (mode) {
        	case 22:
        	case 24:
        		// On message screens 22 and 24 music starts only while the canvas is shown.
        		if ((soundOn) && (musicPlayer != null) && (musicPlayer.getState() != Player.STARTED)&&!hidden)
                    startMusic(); 
        		break;
        	case 4:
        		
        		// The title (mode 4) gives way to the language menu once 6 s have passed since
        		// startThread() set lastTickTime.
        		if (lastTickTime + 6000L < currentTime)
                    showLanguageMenu();
        		break;
        	case 20:
        		// The second splash switches to the title 4 s after start, about 2 s after it
        		// appeared, and reads the stored sound setting: a stored byte 1 means on, any
        		// other byte off, and no record defaults to on.
        		if (lastTickTime + 4000L < currentTime ) {
                    mode = 4;
                    try {
                        needsRedraw = true;
                        bgImage = Image.createImage("/title.png");
                        byte[] tb;
                        if ((tb = smid.GetResource("sound")) != null)
                        {
                            if (tb[0] == 1) {
                                soundOn = true;
                            } else {
                                soundOn = false;
                            }
                        } else{
                        	soundOn = true;
                            
                        }
                    } catch (Exception e) {
                        smid.ToMsgMode("update():STUDIOLOGO loadImg:" + e.getMessage(), (byte)15, (byte)15);
                        e.printStackTrace();
                    }
                }
        		break;
        	case 23:
        		// The first splash lasts 2 s, then the second image is loaded and the sound
        		// setting is read the same way as in mode 20.
        		if (lastTickTime + 2000L < currentTime ) {
                    mode = 20;
                    try {
                        needsRedraw = true;
                        bgImage = Image.createImage("/5thcell.png");
                        byte[] tb;
                        if ((tb = smid.GetResource("sound")) != null)
                        {
                            if (tb[0] == 1) {
                                soundOn = true;
                            } else {
                                soundOn = false;
                            }
                        } else{
                        	soundOn = true;
                            
                        }
                    } catch (Exception e) {
                        smid.ToMsgMode("update():VENDORLOGO loadImg:" + e.getMessage(), (byte)15, (byte)15);
                        e.printStackTrace();
                    }
                }
        		
        		break;
        	case 13:
        		// Mode 13 feeds itself KEY_NUM5 every 4 s so its messages advance without input;
        		// resetting lastTickTime spaces out the next one.
        		if (lastTickTime + 4000L < currentTime ) {
                    pendingKey = KEY_NUM5;
                    lastTickTime = currentTime;
                }
        		if ((soundOn) && (musicPlayer != null) && (musicPlayer.getState() != Player.STARTED))
                    startMusic();
                break;
            case 2:
                if ((soundOn) && (musicPlayer != null) && (musicPlayer.getState() != Player.STARTED))
                    startMusic();
                // Race frames always redraw, since bikes move every frame.
                needsRedraw = true;
                frameCounter += 1;

                for (int i = 0; i < 12; i++) {
                    updateBike(i);
                }

                // Every fourth frame a bike in a random lane 0 to 6 is spawned with a start delay
                // of 0 to 4 frames, if a slot is free.
                if (frameCounter % 4 == 0) {
                    spawnBike((byte)randomInRange(0, 6), randomInRange(0, 4), 55, 10, -1, -1);
                }
                // On frames 19, 39, 59 and so on the camera moves on: 0 to the curve view (camMode
                // 1), 1 to the straight (2), 2 to the order list (4) and 4 back to the start view
                // (0), each view except the list opening with a new bike.
                if (frameCounter % 20 == 19) {
                    // Lane 0 to 6 for the bike that opens the next view.
                    int t = Math.abs(rng.nextInt() % 7);
                    switch (camMode) {
                    case 0:
                        startCurveCam();
                        spawnBike((byte)t, 0, 55, 10, -1, -1);
                        break;
                    case 1:
                        startStraightCam();
                        spawnBike((byte)t, 0, 55, 10, -1, -1);
                        break;
                    case 2:
                        enterLappingView();
                        break;
                    case 4:
                        startLappingCam();
                        spawnBike((byte)t, 0, 55, 10, -1, -1);
                        break;
                    default:
                        break;
                    }
                }
                if (frameCounter % 5 == 4) {
                    // Four times in five, two neighbouring places t and t + 1 (t from 0 to 18)
                    // swap to simulate overtaking; gridPosition follows the player if one of the
                    // swapped entries was theirs.
                    if (Math.abs(rng.nextInt() % 5) < 4) {
                        int t = Math.abs(rng.nextInt() % 19);
                        Object tmpO = smid.getItem(0, t);
                        smid.setItem(0, t, smid.getItem(0, t + 1));
                        smid.setItem(0, t + 1, tmpO);
                        tmpO = null;

                        needsRedraw = true;
                        if (t == gridPosition)
                            gridPosition += 1;
                        else if (t + 1 == gridPosition) {
                            gridPosition -= 1;
                        }
                        // drift the player's rider towards the final position as the race progresses
                        t = gridPosition;
                        // Moves the player a growing fraction of the way toward finishPlace - 1
                        // and swaps list entries to match. E.g. gridPosition 10, finishPlace 3 and
                        // frame 124 give 10 + 124 * (2 - 10) / 240 = 10 - 4 = 6, since integer
                        // division truncates toward zero.
                        gridPosition = (gridPosition + frameCounter * (finishPlace - 1 - gridPosition) / 240);
                        tmpO = smid.getItem(0, t);
                        smid.setItem(0, t, smid.getItem(0, gridPosition));
                        smid.setItem(0, gridPosition, tmpO);
                        tmpO = null;
                    }
                }
                // At frame 240 the race ends: pending repairs or an active injury force 21st
                // place, the player's entry is swapped into finishPlace - 1 so the list shows the
                // final result, and mode 17 waits for a key to score it.
                if (frameCounter == 240) {
                    stopMusic();
                    if ((repairNames != null) || (injuryDays > raceDay)) {
                        finishPlace = 21;
                    }
                    Object tmp = smid.getItem(0, finishPlace - 1);
                    Object tmp2 = smid.getItem(0, gridPosition);
                    smid.setItem(0, finishPlace - 1, tmp2);
                    smid.setItem(0, gridPosition, tmp);
                    gridPosition = (finishPlace - 1);
                    mode = 17;
                    needsRedraw = true;
                }
                break;
            case 3:
            case 11:
                needsRedraw = true;
                frameCounter += 1;
                for (int i = 0; i < 12; i++) {
                    updateBike(i);
                }
                // From frame 29, every 15 frames (29, 44, 59, ...) the lap view cycles 0 to curve,
                // 1 to straight and 2 back to the start view, each time spawning only the player's
                // team bike.
                if ((frameCounter >= 29) && (frameCounter % 15 == 14))
                {
                    // the drawn value is not used, but it advances the random sequence
                    rng.nextInt();
                    switch (camMode) {
                    case 0:
                        startCurveCam();
                        spawnBike(teamId, 0, 55, 10, -1, -1);
                        break;
                    case 1:
                        startStraightCam();
                        spawnBike(teamId, 0, 55, 10, -1, -1);
                        break;
                    case 2:
                        startLappingCam();
                        spawnBike(teamId, 0, 55, 10, -1, -1);
                        break;
                    default:
                        break;
                    }
                }
                // Injecting key -6 at frame 240 ends the lap through the same handleInput() branch
                // a key press uses.
                if (frameCounter == 240)
                    pendingKey = -6;
                break;
            case 1:
                // Redraws only when the displayed second changes; drawHud() keeps elapsedSeconds
                // current.
                if ((currentTime - lastTickTime) / 1000L > elapsedSeconds)
                    needsRedraw = true;
                // Day end after 480 s: each full game hour past 480 costs a point of fitness, and
                // low area 0 research can cost one more. E.g. investments[0] of 12500 against a
                // 25000 cap gives 50, so the point is lost when the roll 0 to 99 exceeds 50. The
                // day is saved before advanceRaceTurn(), the order loadGame() relies on.
                if (elapsedSeconds > 479) {
                    fitness -= (elapsedSeconds - 480) / 60;
                    if (100 * investments[0] / (budget / 20) < Math.abs(rng.nextInt() % 100)) {
                        fitness -= 1;
                    }
                    saveGame();
                    advanceRaceTurn();
                    if (rehabDays == raceDay) {
                        budget -= 7857;
                        fitness -= 1;
                    }
                    if (medicalDays == raceDay) {
                        budget -= 7857;
                        fitness -= 1;
                    }
                }
                break;
            default:
                break;
        }
        if (needsRedraw)
            updateBottomText();
    }

    /**
     * Acts on the pending key for the current mode. Menu modes pass it to smid.handleMenuInput and
     * split the result into user (upper 16 bits) and item (lower 16 bits); a choice is applied
     * only when none of the bits in 0x7800780 are set, and several modes go back a screen when a
     * bit in 0x2000200 is set.
     */
    public void handleInput()
    {
        if (pendingKey == 123456789) {
            return;
        }
        needsRedraw = true;
        int key = pendingKey;
        int messageShown = 0;
        int user;
        int item;
        switch (mode) {

        // Scores the finished race on key -6 or KEY_NUM5; any other key returns without changing
        // anything.
        case 17:
        {
            switch (key)
            {
            case -6:
            case KEY_NUM5:
                break;
            default:
                return;
            }
            bankedPoints += finishPlace;
            racePlacings[(raceNumber - 1)] = finishPlace;
            // 500 is past the 479 limit that ends the day in mode 1, and (500 - 480) / 60 is 0, so
            // the race day closes with no overtime fitness loss.
            elapsedSeconds = 500;
            // The result can only raise the budget: 55000 * (finishPlace - 8) / 7 is negative for
            // places 1 to 7, so first adds 55000 and seventh 7857, and the max keeps the old
            // budget from eighth place down.
            budget = Math.max(budget - 55000 * (finishPlace - 8) / 7, budget);
            String playerName = "";
            // Points for places 1 to 21; places 16 and lower score nothing.
            int[] position = { 25, 20, 16, 13, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0 };

            int nameCount = 0;
            String[] riderNames = new String[21];
            // Walks teams 2 to 13 in order to build the same 21-name order that points[] and
            // startRace() use, and notes the player's name.
            for (int team = 2; team < 14; team++)
            {
                // Unpadded lists, so one-rider teams add one name each and the total comes to 21.
                String[] names = getRiderNames(team, true, false);
                for (int rider = 0; rider < names.length; rider++) {
                    riderNames[nameCount++] = names[rider];
                    if ((team - 2 == teamSlot) && (rider == driverSlot)) {
                        playerName = names[rider];
                    }
                }
            }
            // Adds points by matching each name in the finishing list (GUI 0) to the rider order;
            // the names are distinct, so each place credits one rider.
            for (int place = 0; place < smid.getSize(0); place++)
                for (int rider = 0; rider < 21; rider++)
                {
                    if (riderNames[rider].equals(smid.getItem(0, place))) {
                        points[rider] += position[place];
                    }
                }
            // sortByValue() reorders its arrays in place, so points is copied first to keep
            // points[] in the fixed rider order.
            int posTable[] = new int[21];
            System.arraycopy(points, 0, posTable, 0, 21);
            riderNames = sortByValue(riderNames, posTable);
            for (int rider = 0; rider < 21; rider++) {
                if (riderNames[rider].equals(playerName)) {
                    gridPosition = rider;
                }
                // Names are padded to 15 characters and points to 3, right-aligned, so the
                // standings line up in the fixed-width font.
                while (riderNames[rider].length() != 15)
                    riderNames[rider] += " ";
                String pointsText = "" + posTable[rider];
                while (pointsText.length() != 3) {
                    pointsText = " " + pointsText;
                }
                riderNames[rider] += pointsText;
            }
            // The standings replace GUI 0 and mode 21 shows them; clearing the key keeps it from
            // also triggering mode 21's handler.
            smid.setMenuOptionsYonly(0, riderNames);
            mode = 21;
            pendingKey = 123456789;
            break;
        }
        // On key -6 or KEY_NUM5 shows the race result message. A podium finish (places 1 to 3)
        // also sets a medical deadline two days ahead, shows texts[110] when another round
        // follows, and loads the matching place image.
        case 21:
        {
            switch (key) {
            case -6:
            case KEY_NUM5:
                break;
            default:
                return;
            }
            String[] label = { texts[109] };
            smid.modStrings(label, new String[] { "<VALUE>", "<RACE>" }, new String[] { "" + racePlacings[(raceNumber - 1)], raceNames[(raceNumber - 1)] });

            smid.ToMsgMode(label[0], (byte)1, (byte)1);
            arrowsImage = null;

            if (finishPlace < 4) {
                medicalDays = (raceDay + 2);
                if (raceNumber < 17) {
                    smid.ToMsgMode(texts[110], (byte)1, (byte)1);
                }
                try {
                    bgImage = null;
                    // The other images are released before loading the large place image.
                    arrowsImage = null;
                    bikesImage = null;
                    System.gc();
                    switch (finishPlace)
                    {
                    case 1:
                        bgImage = Image.createImage("/place1.png");
                        break;
                    case 2:
                        bgImage = Image.createImage("/place2.png");
                        break;
                    case 3:
                        bgImage = Image.createImage("/place3.png");
                        break;
                    default:
                        break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            pendingKey = 123456789;
            break;
        }
        case 5:
            key = smid.handleMenuInput(0);
            // Any of the 0x2000200 bits shows texts[6] with the value 15, the mode that
            // dispatchMode() maps to exiting the application.
            if ((key & 0x2000200) != 0)
            {
                smid.ToMsgMode(texts[6], (byte)15, (byte)-1);
            }
            switch (key)
            {
            // New game goes straight to the team list only when no save exists; otherwise
            // texts[176] is shown with the value 6, the mode dispatchMode() maps to the team list,
            // and the method returns at once.
            case 0:
            {
                stopMusic();
                byte[] tb = smid.GetResource("motogpsave");
                
                if (tb == null)
                {
                    showNewGameTeams();
                }
                else
                {
                    smid.ToMsgMode(texts[176], (byte)6, (byte)-1);
                    return;
                }	
                break;
            }
            case 1:
                loadGame();
                break;
            case 2:
                mode = 0;
                smid.setMenuOptionsYonly(0, new String[] { texts[7], texts[8] });
                smid.colIndices[0] = (soundOn ? 0 : 1);
                break;
            // Credits: each '*'-separated part of texts[158] and texts[160] becomes its own
            // message prefixed with the version line and a heading, followed by texts 161 to 164.
            case 3:
            {
            	String [] tmpString = smid.tokenizeString(texts[158],'*');
            	for (int tmpI=0;tmpI<tmpString.length;tmpI++)
            		smid.ToMsgMode(texts[165]+texts[157]+tmpString[tmpI],(byte)-1,(byte)-1);
            	tmpString = smid.tokenizeString(texts[160],'*');
            	for (int tmpI=0;tmpI<tmpString.length;tmpI++)
            		smid.ToMsgMode(texts[165]+texts[159]+tmpString[tmpI],(byte)-1,(byte)-1);
            	for (int tmpI=161;tmpI<165;tmpI++)
            		smid.ToMsgMode(texts[tmpI],(byte)-1,(byte)-1);

            	// Resetting the timer gives the first credits page its full 4 s before mode 13
            	// advances it.
            	mode = 13;   
            	lastTickTime = System.currentTimeMillis();
            	break;
            }
            case 5:
            	showHighScores();
            	break;

            case 4:
            	smid.ToMsgMode(texts[187],(byte)-1,(byte)-1);
            	// Mode 24 shows texts[187] as a message screen; updateBottomText() blanks the soft
            	// key labels there unless the message is texts[0].
            	mode=(byte)24;
            	break;	
            default:
                break;
            }
            break;
        case 6:
            key = smid.handleMenuInput(0);
            if ((key & 0x2000200) != 0)
            {
                toMainMenu();
            }
            // A confirmed team stores its sprite frame from GUI 14, its bike name, team name and
            // row, then mode 7 offers that team's riders.
            if ((key & 0x7800780) == 0)
            {
                mode = 7;
                teamId = ((byte)((Integer)smid.getItem(14, smid.colIndices[0])).intValue());
                bikeName = getRiderNames(1, false, false)[smid.colIndices[0]];
                teamName = ((String)smid.getSelected(0));
                
                teamSlot = smid.getIndex(0);
            }
            break;
        case 16:
            key = smid.handleMenuInput(0);
            if ((key & 0x7800780) == 0)
            {
            	// File names differ from the displayed labels only where a label uses a non-ASCII
            	// character, and loadText() turns the name into the path "/" + name + ".utf".
            	String[] languageFiles = {"ENGLISH","FRANCAIS","ITALIANO","ESPANOL","DEUTSCH"};
                language = languageFiles[smid.getIndex(0)];
                        
                toMainMenu();
                updateBottomText();
            }
            break;
        case 7:
            key = smid.handleMenuInput(smid.colIndices[0] + 2);
            if ((key & 0x2000200) != 0)
            {
                mode = 6;
            }
            // Confirming a rider starts the season: resetGame(), the in-game menu, then the first
            // turn.
            if ((key & 0x7800780) == 0)
            {
                driverName = ((String)smid.getSelected(smid.colIndices[0] + 2));
                driverSlot = smid.getIndex(smid.colIndices[0] + 2);
                resetGame();

                showInGameMenu();
                advanceRaceTurn();
            }
            break;
        case 13:
        case 14:
        case 22:
        case 24:
		    smid.handleInputMessageMode();
		    break;
        case 0:
            key = smid.handleMenuInput(0);
            item = key & 65535;
            if ((key & 0x2000200) != 0)
            {
                toMainMenu();
            }
            // Row 0 turns sound on and row 1 off; either choice is saved as a one-byte record that
            // the splash screens read at startup.
            if ((key & 0x7800780) == 0)
            {
                if (item == 0)
                {
                    soundOn = true;
                    smid.SaveResource("sound", new byte[] { 1 }, 0, 1);
                    toMainMenu();
                }
                else if (item == 1)
                {
                    soundOn = false;
                    smid.SaveResource("sound", new byte[] { 0 }, 0, 1);
                    toMainMenu();
                }
            }
            break;
        // On the title, keys -7, -6 and KEY_STAR are dropped; other keys stay pending until the 6
        // s timer opens the language menu.
        case 4:
            switch (pendingKey)
            {
            case -7:
            case -6:
            case KEY_STAR:
                pendingKey = 123456789;
                break;
            default:
                break;
            }
            break;
        case 10:
        	key = smid.handleMenuInput(1);
        	item = key & 65535;
        	if ((key & 0x7800780) == 0)
            {
                // Row 0 resumes the saved mode and restarts the clock, row 1 shows texts[6], row 2
                // toggles and saves the sound setting, and row 3 toggles hints; the toggles update
                // their own label through setSelected.
                switch (item)
                {
                case 0:
                    mode = prevMode;
                    if (paused) {
                        togglePause();
                    }
                    break;
                case 1:
                    smid.ToMsgMode(texts[6], (byte)5, (byte)-1);
                    break;
                case 2:
                	if (!soundOn){
            			soundOn=true;
            			smid.SaveResource("sound",new byte[] { 1 },0,1);
            			// Music restarts immediately only when the pause came from the race
            			// screen.
            			if (prevMode==2)
                            startMusic();
            		}
                	else{
                		soundOn=false;
            			smid.SaveResource("sound",new byte[] { 0 },0,1);
            		    if (musicPlayer!=null){
            			    stopMusic();
                        }
                	}
            		smid.setSelected(1,texts[3]+(soundOn?texts[7]:texts[8]));
            		break;       	
            	case 3:
            		hintsOn = !hintsOn;
            		smid.setSelected(1,texts[130]+(hintsOn?texts[7]:texts[8]));
            		break;
            	default:
            	    break;
                }
            }
            break;
        case 18:
            key = smid.handleMenuInput(0);
            item = key & 65535;
            if ((key & 0x2000200) != 0)
            {
                toMainMenu();
            }
            if ((key & 0x7800780) == 0)
            {
                // High score entries are '&'-separated and their fields '%'-separated: field 0 is
                // the points sum, 1 the name, 2 the cash text and 3 onward the 17 placings.
                // Placeholder rows named --- do nothing.
                byte[] tb = smid.GetResource("highScore");
                String[] tmpS = smid.tokenizeString(new String(tb), '&');
                tmpS = smid.tokenizeString(tmpS[item], '%');
                driverName = tmpS[1];
                if (driverName.equals("---")) {
                    return;
                }
                String cashText = tmpS[2];
                bankedPoints = Integer.parseInt(tmpS[0]);
                // Placings fill racePlacings in round order, so the per-round messages below reuse
                // the race result text.
                for (int j = 3; j < tmpS.length; j++) {
                    racePlacings[(j - 3)] = Integer.parseInt(tmpS[j]);
                }
                String[] keys = { "<DRIVER>", "<VALUE>", "<RACE>" };
                String[] dat = { driverName, "", "" };
                for (int j = 0; j < racePlacings.length; j++) {
                    String[] msg = { texts[109] };
                    dat[1] = ("" + racePlacings[j]);
                    dat[2] = raceNames[j];
                    smid.modStrings(msg, keys, dat);
                    smid.ToMsgMode(msg[0], (byte)-1, (byte)-1);
                }
                String[] msg = { texts[117], texts[118] };
                // Average place is bankedPoints / 17, e.g. 357 / 17 = 21 for a placeholder row.
                smid.modStrings(msg, new String[] { "<CASH>", "<PLACEMENT>", "<DRIVER>" }, new String[] { cashText, "" + bankedPoints / 17, driverName });
                smid.ToMsgMode(msg[0], (byte)-1, (byte)-1);
                smid.ToMsgMode(msg[1], (byte)-1, (byte)-1);
                mode = 13;
                lastTickTime = System.currentTimeMillis();
            }
            break;
        case 12:
            smid.handleInputMessageMode();
            break;
        // In the top menu GUI 0 is read; inside a submenu GUI 1 is read, and a 0x2000200 bit
        // closes the submenu back to the top menu.
        case 1:
            if (subMode == -1)
            {
                key = smid.handleMenuInput(0);
                user = key >> 16; item = key & 65535;
            }
            else
            {
                key = smid.handleMenuInput(1);
                user = key >> 16; item = key & 65535;
                if ((key & 0x2000200) != 0)
                {
                    subMode = 7;
                    showInGameMenu();
                    break;
                }
            }
            switch (subMode)
            {
            case -1:
                if ((key & 0x2000200) != 0)
                {
                    showPauseMenu();
                }
                if ((key & 0x7800780) == 0)
                {
                    switch (user)
                    {
                    // Overview entry: gathers the turn line and status lines for open research,
                    // repairs, injury, rehab and medical care, sends them as messages and switches
                    // to message mode 14.
                    case 0:
                    {
                        this.bgImage = null;
                        System.gc();
                    	
                        try
                        {
                            this.bgImage = null;
                            System.gc();
                            this.bgImage = Image.createImage("/relations.png");
                        }
                        catch (Exception e)
                        {
                            smid.ToMsgMode("HI():STATS loadImg:" + e.getMessage(), (byte)15, (byte)15);
                            e.printStackTrace();
                        }
                        // One slot per possible status line plus one for the turn line; e.g. open
                        // research (two lines) and pending repairs give an array of 4.
                        String[] aux = new String[Math.max((bonusTaken ? 0 : 2) + (repairNames == null ? 0 : 1) + (injuryDays > raceDay ? 1 : 0) + (rehabDays > raceDay ? 1 : 0) + (medicalDays > raceDay ? 1 : 0), 0) + 1];

                        int msgCount = 0;

                        // Picks the turn line by round parity: odd rounds use texts 177 to 181 and
                        // even rounds 182 to 186, for turns 1 to 5.
                        int i = (raceNumber + 1) % 2;
                        if (raceTick < 6){
                        	aux[msgCount++]=texts[177+raceTick-1+i*5];
        				}
                        else if ((repairNames == null)&&(injuryDays<=raceDay)){
        					aux[msgCount++]=texts[192];
        				}		
        					
                        if (!bonusTaken){
                        	aux[msgCount++]=texts[122];
        					// Shows the area 0 research cap in thousands, e.g. budget 500000 gives
        					// 500000 / 20 / 1000 = 25.
        					String label=texts[131]+(budget/20)/1000+texts[132];
        					aux[msgCount++]=texts[81]+label;
        				}
                        if (repairNames!=null)
                        	aux[msgCount++]=texts[82];
                        if (injuryDays>raceDay)
                        	aux[msgCount++]=texts[102];
                        if (rehabDays>raceDay)
                        	aux[msgCount++]=texts[103];
                        if (medicalDays>raceDay)
                        	aux[msgCount++]=texts[104];

        				if (firstTimeHints[0]){
        					smid.ToMsgMode(texts[167],(byte)-1,(byte)-1);
        					firstTimeHints[0]=false;
        				}

                        // subMode 7 is the marker that makes showInGameMenu() reuse the top menu
                        // when it is next called.
                        subMode = 7;
                        for (int k= 0; k < msgCount; k++) {
                        	smid.ToMsgMode(aux[k], (byte)1, (byte)1);
                        }
                        mode = 14;
                        
                        break;
                    }
                    case 1:
                    {
                        // Each stat shows as level/cap, and fitness as fitness/raceDay with
                        // negative fitness shown as 0.
                        String[] data = { texts[24] + " (" + powerLevel + "/" + powerMax + ")", texts[25] + " (" + gripLevel + "/" + gripMax + ")", texts[26] + " (" + brakeLevel + "/" + brakeMax + ")", texts[27] + " (" + ridingLevel + "/" + ridingMax + ")", texts[28] + " (" + tyreLevel + "/" + tyreMax + ")", texts[29] + " (" + Math.max(fitness, 0) + "/" + raceDay + ")" };

                        smid.setMenuOptionsYonly(1, data);
                        subMode = 1;
                        
                        this.bgImage = null;
                        System.gc();
                        try {
                            this.bgImage = null;
                            System.gc();
                            this.bgImage = Image.createImage("/relations.png");
                        }
                        catch (Exception e) {
                            smid.ToMsgMode("HI():STATS loadImg:" + e.getMessage(), (byte)15, (byte)15);
                            e.printStackTrace();
                        }
                        if (firstTimeHints[1]){
        					smid.ToMsgMode(texts[168],(byte)-1,(byte)-1);
        					firstTimeHints[1]=false;
        				}
                        break;
                    }
                    case 2:
                    {
                        // Session lengths are shown in game hours, seconds / 60.
                        String[] data = new String[] { texts[9] + " (" + practiceSeconds / 60 + "H)", texts[10] + " (" + lineTrainingSeconds / 60 + "H)", texts[11] + " (" + tyreTestSeconds / 60 + "H)", texts[12] + " (" + chassisSetupSeconds / 60 + "H)", texts[13] + " (" + engineSetupSeconds / 60 + "H)", texts[14] + " (" + brakeSetupSeconds / 60 + "H)" };

                        smid.setMenuOptionsYonly(1, data);
                        subMode = 2;
                        if (firstTimeHints[2]){
        					smid.ToMsgMode(texts[169],(byte)-1,(byte)-1);
        					firstTimeHints[2]=false;
        				}

                        break;
                    }
                    case 3:
                    {
                        this.bgImage= null;
                        System.gc();
                        try {
                            this.bgImage = null;
                            System.gc();
                            this.bgImage = Image.createImage("/relations.png");
                        } catch (Exception e) {
                            smid.ToMsgMode("HI():research loadImg:" + e.getMessage(), (byte)15, (byte)15);
                            e.printStackTrace();
                        }

                        String[] data = new String[] { texts[15], texts[16], texts[17], texts[18], texts[19], texts[20] };

                        smid.setMenuOptionsYonly(1, data);
                        subMode = 3;
                        if (firstTimeHints[3]){
        					smid.ToMsgMode(texts[170],(byte)-1,(byte)-1);
        					firstTimeHints[3]=false;
        				}
                        // With research already closed this round, texts[79] tells the player so.
                        if (bonusTaken)
                            smid.ToMsgMode(texts[79], (byte)-1, (byte)-1);
                        break;
                    }
                    case 4:
                    {
                        String[] data = new String[] { texts[21] + " (" + restSeconds / 60 + "H)", texts[22] + " (" + stretchSeconds / 60 + "H)", texts[114] + " (" + sponsorEventSeconds / 60 + "H)" };

                        smid.setMenuOptionsYonly(1, data);
                        subMode = 4;
                        if (firstTimeHints[4]){
        					smid.ToMsgMode(texts[171],(byte)-1,(byte)-1);
        					firstTimeHints[4]=false;
        				}
                        break;
                    }
                    case 5:
                        this.bgImage = null;
                        System.gc();
                        try {
                            this.bgImage = null;
                            System.out.println();

                            this.bgImage = Image.createImage("/repair.png");
                        } catch (Exception e) {
                            smid.ToMsgMode("HI():repairs loadImg:" + e.getMessage(), (byte)15, (byte)15);
                            e.printStackTrace();
                        }

                        // Without pending jobs the repair entry just shows texts[23] and marks the
                        // menu for return to the top.
                        if (repairNames != null)
                        {
                            smid.setMenuOptionsYonly(1, repairNames);
                            subMode = 5;
                        }
                        else
                        {
                            subMode = 7;
                            smid.ToMsgMode(texts[23], (byte)1, (byte)1);
                        }
                        break;
                    case 6:
                        this.bgImage = null;
                        System.gc();
                        try {
                            this.bgImage = null;
                            System.out.println();
                            this.bgImage = Image.createImage("/med.png");
                        } catch (Exception e) {
                            smid.ToMsgMode("HI():medical loadImg:" + e.getMessage(), (byte)15, (byte)15);
                            e.printStackTrace();
                        }
                        // The medical choices appear only while an injury is active; otherwise
                        // texts[83] is shown.
                        if (injuryDays > raceDay)
                        {
                            smid.setMenuOptionsYonly(1, new String[] { texts[97], texts[96] });
                            subMode = 6;
                        }
                        else
                        {
                            subMode = 7;
                            smid.ToMsgMode(texts[83], (byte)1, (byte)1);
                        }

                        break;
                    default:
                        break;
                    }
                }
                break;
            case 0:
                if ((key & 0x7800780) == 0)
                {
                    subMode = 7;
                    showInGameMenu();
                }
                break;
            case 1:
                if ((key & 0x7800780) == 0)
                {
                    subMode = 7;
                    showInGameMenu();
                }
                break;
            case 3:
                // While research is open, bit 0x1000000 moves 1000 from cash into the selected
                // area if cash holds at least 1000 and the area is under its cap, and bit 0x800000
                // moves 1000 back. Caps: budget / 20 for area 0, and 52000 * (raceNumber - 1) / 19
                // + 25000 for the others, e.g. 25000 in round 1 and 68789 in round 17. A confirmed
                // choice shows texts[80] with the value 9, which dispatchMode() maps to
                // applyUpgrades().
                if (!bonusTaken) {
                    int research = smid.colIndices[1];
                    int invested = 100 * investments[research];
                    if (((key & 0x1000000) != 0) && (cash >= 1000)
                            && ((research == 0) && (invested / (budget / 20) < 100)
                                || (research != 0) && (invested / (52000 * (raceNumber - 1) / 19 + 25000) < 100)))
                    {
                        investments[research] += 1000;
                        cash -= 1000;
                        break;
                    }
                    if (((key & 0x800000) != 0) && (investments[research] >= 1000))
                    {
                        investments[research] -= 1000;
                        cash += 1000;
                        break;
                    }
                    if ((key & 0x7800780) == 0)
                    {
                        smid.ToMsgMode(texts[80], (byte)9, (byte)-1);
                    }
                    break;
                }
                if ((key & 0x7800780) == 0)
                {
                    subMode = 7;
                    showInGameMenu();
                }
                break;
            case 2:
                if ((key & 0x7800780) == 0)
                {
                    // Practice starts the lap animation; the other sessions resolve at once. A
                    // roll succeeds when 80 * fitness / raceDay is at least a random 0 to 99, e.g.
                    // fitness 5 after 10 days gives 40, a 41 in 100 chance, and a success adds a
                    // random 1 to the gap between level and cap.
                    switch (item)
                    {
                    case 0:
                        if (repairNames != null)
                        {
                            smid.ToMsgMode(texts[30], (byte)-1, (byte)-1);
                            break;
                        }
                        if (injuryDays > raceDay)
                        {
                            smid.ToMsgMode(texts[98], (byte)-1, (byte)-1);
                            break;
                        }
                        startPracticeLaps();

                        break;
                    case 1:
                    {
                        if (injuryDays > raceDay)
                        {
                            smid.ToMsgMode(texts[98], (byte)-1, (byte)-1);
                            break;
                        }
                        // Line training charges its time and makes two rolls at the riding level;
                        // tyre testing below does the same for tyres.
                        lastTickTime -= lineTrainingSeconds * 1000;
                        int oldValue = ridingLevel;
                        if ((80 * fitness / raceDay >= Math.abs(rng.nextInt() % 100)) && (ridingMax - ridingLevel > 0))
                            ridingLevel += Math.abs(rng.nextInt() % (ridingMax - ridingLevel)) + 1;
                        if ((80 * fitness / raceDay >= Math.abs(rng.nextInt() % 100)) && (ridingMax - ridingLevel > 0))
                            ridingLevel += Math.abs(rng.nextInt() % (ridingMax - ridingLevel)) + 1;
                        if (oldValue < ridingLevel)
                        {
                            smid.ToMsgMode(texts[31], (byte)-1, (byte)-1);
                            break;
                        }
                        smid.ToMsgMode(texts[32], (byte)-1, (byte)-1);

                        break;
                    }
                    case 2:
                    {
                        if (injuryDays > raceDay)
                        {
                            smid.ToMsgMode(texts[98], (byte)-1, (byte)-1);
                            break;
                        }
                        lastTickTime -= tyreTestSeconds * 1000;
                        int oldValue = tyreLevel;
                        if ((80 * fitness / raceDay >= Math.abs(rng.nextInt() % 100)) && (tyreMax - tyreLevel > 0))
                            tyreLevel += Math.abs(rng.nextInt() % (tyreMax - tyreLevel)) + 1;
                        if ((80 * fitness / raceDay >= Math.abs(rng.nextInt() % 100)) && (tyreMax - tyreLevel > 0))
                            tyreLevel += Math.abs(rng.nextInt() % (tyreMax - tyreLevel)) + 1;
                        if (oldValue < tyreLevel)
                        {
                            smid.ToMsgMode(texts[33], (byte)-1, (byte)-1);
                            break;
                        }
                        smid.ToMsgMode(texts[34], (byte)-1, (byte)-1);

                        break;
                    }
                    case 3:
                    {
                        if (repairNames != null)
                        {
                            smid.ToMsgMode(texts[35], (byte)-1, (byte)-1);
                            break;
                        }
                        // Setup sessions make one roll; messageShown records that the success text
                        // was sent so the failure text appears only otherwise.
                        lastTickTime -= chassisSetupSeconds * 1000;
                        int oldValue = gripLevel;
                        if (80 * fitness / raceDay >= Math.abs(rng.nextInt() % 100)) {
                            if (gripMax - gripLevel > 0)
                                gripLevel += Math.abs(rng.nextInt() % (gripMax - gripLevel)) + 1;
                            if (oldValue < gripLevel)
                            {
                                smid.ToMsgMode(texts[36], (byte)-1, (byte)-1);
                                messageShown = 1;
                            }
                        }
                        if (messageShown == 0){
                            smid.ToMsgMode(texts[37], (byte)-1, (byte)-1);	
                        }
                        break;
                    }
                    case 4:
                    {
                        if (repairNames != null)
                        {
                            smid.ToMsgMode(texts[38], (byte)-1, (byte)-1);
                            break;
                        }
                        lastTickTime -= engineSetupSeconds * 1000;
                        int oldValue = powerLevel;
                        if (80 * fitness / raceDay >= Math.abs(rng.nextInt() % 100)) {
                            if (powerMax - powerLevel > 0)
                                powerLevel += Math.abs(rng.nextInt() % (powerMax - powerLevel)) + 1;
                            if (oldValue < powerLevel)
                            {
                                smid.ToMsgMode(texts[39], (byte)-1, (byte)-1);
                                messageShown = 1;
                            }
                        }
                        if (messageShown == 0){
                            smid.ToMsgMode(texts[40], (byte)-1, (byte)-1);	
                        }
                        break;
                    }
                    case 5:
                    {
                        if (repairNames != null)
                        {
                            smid.ToMsgMode(texts[41], (byte)-1, (byte)-1);
                            break;
                        }
                        lastTickTime -= brakeSetupSeconds * 1000;
                        int oldValue = brakeLevel;
                        if (80 * fitness / raceDay >= Math.abs(rng.nextInt() % 100)) {
                            if (brakeMax - brakeLevel > 0)
                                brakeLevel += Math.abs(rng.nextInt() % (brakeMax - brakeLevel)) + 1;
                            if (oldValue < brakeLevel)
                            {
                                smid.ToMsgMode(texts[42], (byte)-1, (byte)-1);
                                messageShown = 1;
                            }
                        }
                        if (messageShown == 0){
                            smid.ToMsgMode(texts[43], (byte)-1, (byte)-1);	
                        }
                        break;
                    }
                    default:
                        break;
                    }
                }
                break;
            case 4:
                if ((key & 0x7800780) == 0)
                {
                    // Resting clears a pending medical deadline. Stretching clears rehab and, with
                    // an active injury, refunds 7857 of budget and one fitness point per remaining
                    // injury day, fitness capped at raceDay. A sponsor event raises the round's
                    // income in advanceRaceTurn().
                    switch (item)
                    {
                    case 0:
                        lastTickTime -= restSeconds * 1000;
                        if (medicalDays > raceDay)
                            medicalDays = -1;
                        break;
                    case 1:
                        lastTickTime -= stretchSeconds * 1000;
                        if (rehabDays > raceDay)
                        {
                            rehabDays = -1;
                            if (injuryDays > raceDay) {
                                budget += 7857 * (injuryDays - raceDay);
                                fitness += injuryDays - raceDay;
                                fitness = Math.min(fitness, raceDay);
                            }
                        }

                        break;
                    case 2:
                        lastTickTime -= sponsorEventSeconds * 1000;
                        sponsorEventCount += 1;
                        break;
                    default:
                        break;
                    }

                }

                break;
            case 5:
                if ((key & 0x7800780) == 0)
                {
                    // Removes the chosen job by copying the entries before and after it into
                    // arrays one shorter; with one job left both arrays become null and the menu
                    // returns to the top. E.g. jobs [180, 60] with row 0 chosen leave [60]. The
                    // job's seconds then advance the clock.
                    int cost = repairSeconds[item];
                    if (repairSeconds.length == 1)
                    {
                        repairSeconds = null;
                        repairNames = null;
                    }
                    else
                    {
                        int[] newCosts = new int[repairSeconds.length - 1];
                        String[] newNames = new String[repairNames.length - 1];
                        for (int k = 0; k < item; k++)
                            newCosts[k] = repairSeconds[k];
                        for (int k = 0; k < item; k++)
                            newNames[k] = repairNames[k];
                        for (int k = item + 1; k < repairNames.length; k++)
                            newCosts[(k - 1)] = repairSeconds[k];
                        for (int k = item + 1; k < repairNames.length; k++)
                            newNames[(k - 1)] = repairNames[k];
                        repairSeconds = newCosts;
                        repairNames = newNames;
                    }
                    if (repairNames != null) {
                        smid.setMenuOptionsYonly(1, repairNames);
                    } else {
                        subMode = 7;
                        showInGameMenu();
                    }
                    lastTickTime -= cost * 1000;
                }

                break;
            case 6:
                if ((key & 0x7800780) == 0)
                {
                    switch (item)
                    {
                    case 0:
                        smid.ToMsgMode(texts[100], (byte)1, (byte)1);
                        break;
                    case 1:
                        // Row 1 ends the injury now at a cost: fitness and riding level drop by
                        // the remaining days, budget gains 7857 per day, and rehab runs four more
                        // days.
                        fitness -= (injuryDays - raceDay);
                        budget += 7857 * (injuryDays - raceDay);
                        ridingLevel -= (injuryDays - raceDay);
                        rehabDays = raceDay + 4;
                        injuryDays = -1;
                        subMode = 7;
                        smid.ToMsgMode(texts[101], (byte)1, (byte)1);
                        break;
                    default:
                        break;
                    }
                }

                break;
            default:
                break;
            }
            break;
        case 3:
        case 11:
            // The key is cleared first so it is used once; only -6 or KEY_NUM5 end the lap.
            pendingKey = 123456789;
            switch (key)
            {
            case -6: case KEY_NUM5: 
            {
            	// Unfreezes the day clock that startPracticeLaps() stopped, before the session's
            	// time is charged.
            	toggleRaceClock();
            	// the messages below may switch the mode, so remember the one we started in
            	byte startMode = mode;
            	// Qualifying sets the clock to 360 s used, 6 game hours; practice adds
            	// practiceSeconds to whatever was already used.
            	if (startMode==11)
            		lastTickTime = System.currentTimeMillis()-360000L;
            	else
            		lastTickTime -= practiceSeconds * 1000;
                int oldRiding = ridingLevel;
                int oldTyre = tyreLevel;
                if (80 * fitness / raceDay >= Math.abs(rng.nextInt() % 100))
                {
                    // Riding can rise only up to the grip level, since the cap used here is
                    // min(gripLevel, ridingMax).
                    if (Math.min(gripLevel, ridingMax) - ridingLevel > 0)
                        ridingLevel += Math.abs(rng.nextInt() % (Math.min(gripLevel, ridingMax) - ridingLevel)) + 1;
                    if (oldRiding < ridingLevel)
                    {
                        smid.ToMsgMode(texts[44], (byte)1, (byte)1);
                        messageShown = 1;
                    }
                }
                if (80 * fitness / raceDay >= Math.abs(rng.nextInt() % 100)) {
                    if (tyreMax - tyreLevel > 0)
                        tyreLevel += Math.abs(rng.nextInt() % (tyreMax - tyreLevel)) + 1;
                    if (oldTyre < tyreLevel)
                    {
                        smid.ToMsgMode(texts[45], (byte)1, (byte)1);
                        messageShown = 1;
                    }
                }

                // Crash chance in percent is 2 * min(tyre, grip) minus power plus riding; e.g.
                // tyre 10, grip 12, power 5 and riding 8 give 20 - 13 = 7, so a roll of 0 to 7
                // crashes. A crash sets an injury lasting 2 to 7 days, four days of rehab and one
                // of the three crash repairs.
                int j = Math.min(tyreLevel, gripLevel);
                if ((j << 1) - (powerLevel + ridingLevel) >= Math.abs(rng.nextInt() % 100)) {
                    smid.ToMsgMode(texts[46], (byte)1, (byte)1);
                    int k = Math.abs(rng.nextInt() % 6);
                    injuryName = texts[90 + k];
                    injuryDays = (raceDay + k + 2);
                    rehabDays = (raceDay + 4);
                    smid.ToMsgMode(texts[111], (byte)1, (byte)1);
                    k = Math.abs(rng.nextInt() % 3);
                    smid.ToMsgMode(texts[84 + k], (byte)1, (byte)1);
                    repairNames = new String[] { menuLabels[(6 + k)] };
                    repairSeconds = new int[] { hourOptions[(6 + k)] };
                    messageShown = 1;
                }
                // Breakdown chance is min(tyre, grip) minus brakeLevel; it adds one of the six
                // breakdown repairs, as a second job when a crash repair already exists.
                if (j - brakeLevel >= Math.abs(rng.nextInt() % 100))
                {
                    int k = Math.abs(rng.nextInt() % 6);
                    smid.ToMsgMode(texts[67 + k], (byte)1, (byte)1);
                    if (repairNames == null)
                    {
                        repairNames = new String[] { menuLabels[k] };
                        repairSeconds = new int[] { hourOptions[k] };
                    }
                    else
                    {
                        repairNames = new String[] { repairNames[0], menuLabels[k] };
                        repairSeconds = new int[] { repairSeconds[0], hourOptions[k] };
                    }
                    messageShown = 1;
                }

                // A qualifying lap without damage earns a random grid slot 0 to 20, shown 1-based.
                if ((repairNames == null) && (startMode == 11)) {
                    qualifyingPosition = Math.abs(rng.nextInt()%21);
                    String[] keys = new String[] { texts[173] };
                    smid.modStrings(keys, new String[] { "<VALUE>"}, new String[] { "" + (qualifyingPosition + 1) });
                    smid.ToMsgMode(keys[0], (byte)1, (byte)1);
                    messageShown = 1;               	
                }
                // Without any other outcome the plain texts[47] result is shown.
                if (messageShown == 0)
                	smid.ToMsgMode(texts[47], (byte)1, (byte)1);
                break;
            }
            default:
                break;
            }
            break;
        case 2:
            switch (key)
            {
            case -6: case KEY_NUM5: 
            	// Jumping to frame 239 makes the next update reach 240 and finish the race at
            	// once.
            	frameCounter = 239;
            	break;
            default:
                break;
            }
            pendingKey = 123456789;
            break;
        default:
            break;
        }
    }

    /**
     * Sets the soft key labels for the current mode; before texts is loaded the left label is a
     * plain "OK" and the right one blank.
     */
    public void updateBottomText()
    {
        if (texts == null)
        {
            leftSoftText = "OK";
            rightSoftText = "";
            return;
        }
        // Race and lap screens use texts[115] on the left; other screens use texts[1], blanked on
        // the high score screen when its first row is a placeholder and on mode 24 unless texts[0]
        // is showing.
        if ((mode != 2) && (mode != 3)&&(mode != 11) )
        {
        	if (mode == 18) {
        		byte[] tb = smid.GetResource("highScore");
        		String[] tmpS = smid.tokenizeString(new String(tb), '&');
        		driverName = smid.tokenizeString(tmpS[0], '%')[1];	
        		if (driverName.equals("---")) {                                         
                    leftSoftText="";
        		}                                                       
        	}
        	else if (mode == 24){
        		// Mode 24 compares the front message with texts[0] by reference.
        		String message = smid.messages[0];
        		if(!(message == texts[0])){
        			leftSoftText="";
        		}
        		else{
        			leftSoftText=texts[1];
        		}
        	}
        	else{
    			leftSoftText=texts[1];
        	}
        }
        else{
        	leftSoftText=texts[115];
        }
        // The right label is blank in race, lap, pause and result modes and on message modes 12
        // and 22 when smid.messageErrors[0] is false.
        if ((mode == 12) && (!smid.messageErrors[0])||(mode == 22) && (!smid.messageErrors[0])||(mode == 3)||(mode == 11) || (mode == 10)||(mode == 17 )||
        		(mode == 2)||(mode == 21)) {
            rightSoftText = "";
        }
        else if (mode == 5)
        {
            rightSoftText = texts[175];
        }
        else if ((mode == 1) && (subMode == -1))
        {
            rightSoftText = texts[195];
        }
        else if (mode == 24 && (smid.messages[0] == texts[0])){
        	rightSoftText="";
        }
        else
        {
            rightSoftText = texts[2];
        }
    }

    /**
     * Freezes or resumes the day clock: freezing stores the elapsed milliseconds, and resuming
     * sets lastTickTime back by that amount so the same time shows again. Calls must alternate;
     * startPracticeLaps() freezes and the lap handler resumes.
     */
    public void toggleRaceClock()
    {
        if (clockPaused)
            lastTickTime = (System.currentTimeMillis() - pausedElapsed);
        else
            pausedElapsed = (System.currentTimeMillis() - lastTickTime);
        clockPaused = !clockPaused;
    }

    /**
     * Fixed name tables by id: 0 team names and 1 bike names, 12 each in the same order, and 2 to
     * 13 each team's riders, 21 in all. shortNames picks the short form, padSingleRider adds an
     * empty second entry to one-rider teams so callers can read index 1, and any other id gives
     * null.
     */
    public static String[] getRiderNames(int teamID, boolean shortNames, boolean padSingleRider)
    {
        switch (teamID)
        {
        case 1:
        	return new String[] {"BLATA V6", "PROTON KR V5", "DUCATI GP5", 
        			"SUZUKI GSV-R", "YAMAHA YZR M1", shortNames?"KAWASAKI ZX-RR":"KAWASAKI NINJA ZX-RR", "DUCATI GP5",
        			"HONDA RC 211 V", "HONDA RC 211 V", "HONDA RC 211 V", "HONDA RC 211 V", "YAMAHA YZR M1" };
        case 0: 
        	return new String[] { "BLATA WCM", 
            		"TEAM ROBERTS", "DANTIN MOTOGP", "SUZUKI MOTOGP", "FORTUNA YAMAHA", "KAWASAKI RACING", "DUCATI MARLBORO", 
            		"CAMEL HONDA", "REPSOL HONDA", "KONICA MINOLTA HND.", "MOVISTAR HONDA MGP", "GAULOISES YAMAHA" };
        case 2: 
            return new String[] { shortNames ? "BATTAINI" : "FRANCO BATTAINI", 
                shortNames ? "ELLISON" : "JAMES ELLISON" };
        case 3:
            if (padSingleRider){
                return new String[] { shortNames ? "BYRNE" : "SHANE BYRNE",""};}
            
            return new String[] { shortNames ? "BYRNE" : "SHANE BYRNE" };    
        case 4:
            if (padSingleRider){
                return new String[] { shortNames ? "ROLFO" : "ROBERTO ROLFO",""};}
                
            return new String[] { shortNames ? "ROLFO" : "ROBERTO ROLFO" };
        case 5:
            return new String[] { shortNames ? "HOPKINS" : "JOHN HOPKINS", 
                shortNames ? "ROBERTS" : "KENNY ROBERTS" };
        case 6:
            return new String[] { shortNames ? "ELIAS" : "TONI ELIAS", 
                shortNames ? "XAUS" : "RUBEN XAUS" };
        case 7:
            return new String[] { shortNames ? "HOFMANN" : "ALEX HOFMANN", 
                shortNames ? "NAKANO" : "SHINYA NAKANO" };
        case 8:
            return new String[] { shortNames ? "CHECA" : "CARLOS CHECA", 
                shortNames ? "CAPIROSSI" : "LORIS CAPIROSSI" };
        case 9:
            return new String[] { shortNames ? "BAYLISS" : "TROY BAYLISS", 
                shortNames ? "BARROS" : "ALEX BARROS" };
        case 10:
            return new String[] { shortNames ? "HAYDEN" : "NICKY HAYDEN", 
                shortNames ? "BIAGGI" : "MAX BIAGGI" };
        case 11:
        	if (padSingleRider){
                return new String[] { shortNames ? "TAMADA" : "MAKOTO TAMADA",""};}
                
            return new String[] { shortNames ? "TAMADA" : "MAKOTO TAMADA" };
        case 12:
            return new String[] { shortNames ? "MELANDRI" : "MARCO MELANDRI", 
                shortNames ? "GIBERNAU" : "SETE GIBERNAU" };
        case 13:
            return new String[] { shortNames ? "EDWARDS" : "COLIN EDWARDS", 
                shortNames ? "ROSSI" : "VALENTINO ROSSI" };
        default:
            return null;
        }
    }

    /**
     * Closes research for the round and rolls the cap upgrades. Area 0 above budget / 20 adds a
     * fitness point up to raceDay. Each other area adds 6 to its cap with chance investment *
     * fitness / tmp percent; e.g. round 1, raceDay 8: tmp = 25000 * 8 / 80 = 2500, and 5000
     * invested at fitness 8 gives 16, a 16 in 100 chance.
     */
    public void applyUpgrades()
    {
        bonusTaken = true;

        if (investments[0] > budget / 20) {
            fitness += 1;
            fitness = Math.min(fitness, raceDay);
        }

        int tmp = (52000 * (raceNumber - 1) / 19 + 25000) * raceDay / 80;
        if ((investments[3] * fitness) / tmp > Math.abs(rng.nextInt() % 100)) {
            powerMax += 6;
        }
        if ((investments[4] * fitness) / tmp > Math.abs(rng.nextInt() % 100)) {
            gripMax += 6;
        }
        if ((investments[5] * fitness) / tmp > Math.abs(rng.nextInt() % 100)) {
            brakeMax += 6;
        }
        if ((investments[1] * fitness) / tmp > Math.abs(rng.nextInt() % 100)) {
            ridingMax += 6;
        }
        if ((investments[2] * fitness) / tmp > Math.abs(rng.nextInt() % 100)) {
            tyreMax += 6;
        }
        subMode = 7;
        showInGameMenu();
    }

    /**
     * Moves to the next turn: resets the day clock, steps raceTick and at 8 closes the round,
     * raises the stat caps, adds a day and a fitness point, and sends the turn's messages. Turns 6
     * and 7 lead to qualifying and the race only without repairs or injury, and the race also
     * needs a qualifying slot; otherwise the round is scored as 21st.
     */
    public void advanceRaceTurn()
    {
        // Each turn starts with a fresh day clock at 0 s.
        elapsedSeconds = 0;
        raceTick += 1;
        if (raceTick % 8 == 0)
        {
            raceNumber += 1;
            raceTick = 1;
            bonusTaken = false;
            // Round income is tmp - (tmp >> (1 + max(events - 3, 0))) with tmp = 6 * budget / 20.
            // E.g. budget 500000 gives tmp 150000; up to 3 sponsor events keep 75000, while 5 keep
            // 150000 - 18750 = 131250. Research spending is then paid out of cash.
            int tmp = 6 * (budget / 20);
            cash += tmp - (tmp >> (1 + Math.max(sponsorEventCount - 3, 0)));
            for (int i = 0; i < investments.length; i++)
                cash -= investments[i];
            // cover a negative balance by taking money back from the investments, round by round
            int share = 0;
            int i = 0;
            // Each pass over the six areas takes up to a sixth of the remaining debt from each
            // area, recomputed at the start of every pass. E.g. cash -6000 with 2000 in each area
            // takes 1000 from each and ends at 0.
            while (cash < 0)
            {
                if (i % investments.length == 0)
                {
                    i %= investments.length;
                    share = (-cash / 6);
                }
                int refund = Math.min(share, investments[i]);
                cash += refund;
                investments[i] -= refund;
                // A remainder of 5 or less is written off.
                if (cash >= -5) {
                    cash = 0;
                }
                i++;
            }
            // Sponsor events are counted per round.
            sponsorEventCount = 0;
            // Round 18 means all 17 are done: the season goes to the high scores and no turn
            // messages follow.
            if (raceNumber == 18)
            {
                saveHighScore();
                return;
            }
        }
        // Research closes at turn 2 of each round, so it stays open only during turn 1.
        if (raceTick % 8 == 2) {
            if (!bonusTaken) {
                bonusTaken = true;
            }
        }

        // Cap floor counts the turns played in the season: 8 per earlier round minus one, since
        // each round has turns 1 to 7. E.g. round 3, turn 1 gives 2 * 8 - 2 + 1 = 15.
        int raceOffset = (raceNumber - 1) * 8 - (raceNumber > 1 ? (raceNumber - 1) : 0);
        powerMax = Math.max(powerMax, raceTick + raceOffset);
        gripMax = Math.max(gripMax, raceTick + raceOffset);
        brakeMax = Math.max(brakeMax, raceTick + raceOffset);
        ridingMax = Math.max(ridingMax, raceTick + raceOffset);
        tyreMax = Math.max(tyreMax, raceTick + raceOffset);
        
        // raceDay and fitness rise together, so fitness / raceDay stays the same unless something
        // else changes fitness.
        raceDay += 1;
        fitness += 1;

        // Turn titles for turns 1 to 7, indexed by raceTick - 1; drawHud() builds the same list.
        String[] message = { texts[52], texts[53], texts[54], texts[55], texts[56], texts[172], texts[57] };

        lastTickTime = System.currentTimeMillis();
        // The first turn of a season sends the introduction texts 148 to 156, with 152 moved after
        // 150 and texts[194] placed before 156.
        if ((raceTick == 1) && (raceNumber == 1))
        {
        	for (int i = 148; i < 157; i++){
        		if (i != 152){
        			if (i==156)
            			smid.ToMsgMode(texts[194],(byte)-1,(byte)-1);
        			smid.ToMsgMode(texts[i],(byte)-1,(byte)-1);
        			if (i == 150)
        				smid.ToMsgMode(texts[152],(byte)-1,(byte)-1);

        		}
        	}
        }
        // Non-race turns, and turns 6 and 7 blocked by repairs, injury or a missing qualifying
        // slot: the round's placing defaults to 21, turn 7 credits the other riders through
        // creditRacers(), and turn 6 hands out the last grid slot.
        if (((raceTick != 7) && (raceTick != 6)) || (repairNames != null) || (injuryDays > raceDay) || ((raceTick == 7) && (qualifyingPosition == -1)))
        {
            qualifyingPosition = -1;
            racePlacings[(raceNumber - 1)] = 21;
            if (raceTick == 7) {
                creditRacers();
            }
            if (raceTick == 6) {
                smid.ToMsgMode(message[(raceTick - 1)], (byte)1, (byte)1);
                qualifyingPosition = 20;

                String[] keys = new String[] { texts[173]};
                smid.modStrings(keys, new String[] { "<VALUE>" }, new String[] { "" + (qualifyingPosition + 1) });
                smid.ToMsgMode(keys[0], (byte)1, (byte)1);
            }
            else if (raceTick == 7) {
                smid.ToMsgMode(message[(raceTick - 1)].replace(':', ' '), (byte)1, (byte)1);
            }
            else
            {
                smid.ToMsgMode(message[(raceTick - 1)], (byte)1, (byte)1);
            }
            if (raceTick == 1)
            	smid.ToMsgMode(texts[166],(byte)1,(byte)1);
        }
        else if (raceTick == 6)
        {
            // Offers qualifying with the value 11, which dispatchMode() maps to a qualifying lap;
            // turn 7 below passes 2, the race.
            smid.ToMsgMode(message[(raceTick - 1)] + texts[174] + raceNames[(raceNumber - 1)], (byte)11, (byte)11);
        }
        else {
            smid.ToMsgMode(message[(raceTick - 1)] + "~" + raceNames[(raceNumber - 1)], (byte)2, (byte)2);
        }
    }

    /**
     * Stops music, loads the locker, icon and arrow images, and returns to the top in-game menu.
     * With subMode 7 the existing GUI 0 entries are reused; otherwise two GUIs are set up and the
     * seven top entries rebuilt.
     */
    public void showInGameMenu()
    {
        stopMusic();
        bgImage = null;
        iconsImage = null;
        arrowsImage = null;
        bikesImage = null;
        System.gc();
        try {
            this.bgImage = null;
            this.iconsImage = null;
            this.arrowsImage = null;
            System.gc();
            this.bgImage = Image.createImage("/locker.png");
            this.iconsImage = Image.createImage("/icons.png");
            this.arrowsImage = Image.createImage("/arrows.png");
        }
        catch (Exception e) {
            smid.ToMsgMode("toInGameMenu() loadImg:" + e.getMessage(), (byte)15, (byte)15);
            e.printStackTrace();
        }
        if (subMode == 7)
        {
            mode = 1;
            subMode = -1;
            return;
        }
        smid.setNumberOfGUIs(2);

        // The seven top entries are laid out in a row with setMenuOptionsXonly; drawHud() outlines
        // the matching icon.
        smid.setMenuOptionsXonly(0, new String[] { texts[58], texts[59], texts[60], texts[61], texts[62], texts[63], texts[64] });

        mode = 1;
        subMode = -1;
    }

    /**
     * Ends the season: shows each round's placing plus the final cash and average place, deletes
     * the save, then inserts an entry into the high score table, whose entries are '&'-separated
     * with '%'-separated fields.
     */
    public void saveHighScore()
    {
        String[] keys = { "<DRIVER>", "<VALUE>", "<RACE>" };
        String[] dat = { driverName, "", "" };
        for (int j = 0; j < racePlacings.length; j++) {
            String[] msg = { texts[109] };
            dat[1] = ("" + racePlacings[j]);
            dat[2] = raceNames[j];
            smid.modStrings(msg, keys, dat);
            smid.ToMsgMode(msg[0], (byte)5, (byte)5);
        }
        String[] msg = { texts[117], texts[118] };
        smid.modStrings(msg, new String[] { "<CASH>", "<PLACEMENT>" }, new String[] { texts[131]+cash, "" + bankedPoints / 17 });

        // erase the save game
        smid.DeleteResource("motogpsave");

        smid.ToMsgMode(msg[0], (byte)5, (byte)5);
        smid.ToMsgMode(msg[1], (byte)5, (byte)5);

        // The short rider name is stored, the same form used in the result lists.
        driverName = getRiderNames(teamSlot + 2, true, false)[driverSlot];
        // Entry format: points, name, cash text, then each of the 17 placings, all '%'-separated.
        String highScore = bankedPoints + "%" + driverName + "%" + texts[131] + cash;
        for (int j = 0; j < racePlacings.length; j++) {
            highScore = highScore + "%" + racePlacings[j];
        }
        byte[] tb = smid.GetResource("highScore");
        // First table ever: the new entry followed by nine placeholder rows of 357 points, 21 in
        // each of 17 rounds.
        if (tb == null)
        {
            highScore = highScore
                    + "&357%" + texts[190] + "%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%" + texts[190] + "%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%" + texts[190] + "%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%" + texts[190] + "%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%" + texts[190] + "%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%" + texts[190] + "%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%" + texts[190] + "%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%" + texts[190] + "%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%" + texts[190] + "%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21";
            tb = highScore.getBytes();
            smid.SaveResource("highScore", tb, 0, tb.length);
        }
        else
        {
            String[] helper = smid.tokenizeString(new String(tb), '&');
            // Walks the table in order; wherever the stored points are not lower than the carried
            // entry's, the two swap and the old entry is carried on, so the table stays in
            // ascending points and its last entry drops off. E.g. [100, 200, 357] with 150 becomes
            // [100, 150, 200]. After any swap bankedPoints holds the carried entry's points.
            for (int i = 0; i < helper.length; i++)
            {
                String[] tmpHelper = smid.tokenizeString(helper[i], '%');
                if (Integer.parseInt(tmpHelper[0]) >= bankedPoints) {
                    String tmpString = helper[i];
                    helper[i] = highScore;
                    highScore = tmpString;
                    bankedPoints = Integer.parseInt(tmpHelper[0]);
                }
            }
            // Rejoins the entries with a '&' after each one.
            highScore = "";
            for (int i = 0; i < helper.length; i++) {
                highScore = highScore + helper[i] + "&";
            }
            tb = highScore.getBytes();
            smid.SaveResource("highScore", tb, 0, tb.length);
        }
    }

    /**
     * Lists the table in GUI 0 as rank, texts[121], average place and name, both numbers padded to
     * two digits, and enters mode 18. With no stored table, ten placeholder rows are saved and
     * shown.
     */
    public void showHighScores()
    {
        System.out.println("toHighScore, language is " + language);
        smid.setNumberOfGUIs(1);
        String highscore = null;
        byte[] tb = smid.GetResource("highScore");

        if (tb == null)
        {
            highscore = "357%---%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%---%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%---%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%---%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%---%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%---%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%---%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%---%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%---%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21"
                    + "&357%---%$0" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21%21%21%21" + "%21%21";
            tb = highscore.getBytes();
            smid.SaveResource("highScore", tb, 0, tb.length);
        }
        else
        {
            highscore = new String(tb);
        }
        String[] helpString = smid.tokenizeString(highscore, '&');
        String[] items = new String[helpString.length];
        for (int i = 0; i < helpString.length; i++)
        {
            String[] help = smid.tokenizeString(helpString[i], '%');
            // Average place from the points sum, e.g. 170 / 17 = 10.
            int placement = Integer.parseInt(help[0]) / 17;
            items[i] = (i + 1 < 10 ? "0" + (i + 1) : "" + (i + 1))
                    + " "
                    + texts[121]
                    + (placement < 10 ? "0" + placement : "" + placement)
                    + " "
                    + help[1];
        }
        smid.setMenuOptionsYonly(0, items);
        mode = 18;
    }

    /**
     * Draws the in-game screen: the icon strip with the selected icon outlined, the current
     * entry's title bar, cash in thousands, the round, the turn title with the day clock, the open
     * submenu's view, and finally the day progress bar out of 480 s.
     */
    public void drawHud(Graphics g)
    {
        g.setClip((screenWidth - iconsImage.getWidth()) - 2, 1, this.iconsImage.getWidth(), this.iconsImage.getHeight());
        g.drawImage(this.iconsImage, (screenWidth - iconsImage.getWidth()) - 2, 1, Graphics.TOP | Graphics.LEFT);

        g.setColor(accentColor);
        // Icons sit 10 pixels apart, so the outline moves by rowIndices[0] * 10.
        g.drawRect((screenWidth - iconsImage.getWidth() - 2 + smid.rowIndices[0] * 10), 1, 9, 9);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.fillRect(0, iconsImage.getHeight() + 2, screenWidth, smid.lineHeight + 2);

        if ((subMode == -1) || ((subMode == 3) && (!bonusTaken)) || ((mode == 1) && (subMode == 0) && (smid.getSize(1) > 1)))
        {
            // The left and right arrows are the two halves of one image, each shown through a
            // half-width clip.
            g.setClip(0, iconsImage.getHeight() + 2, arrowsImage.getWidth() >> 1, arrowsImage.getHeight());
            g.drawImage(arrowsImage, 0, iconsImage.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
            g.setClip(screenWidth - (arrowsImage.getWidth() >> 1), iconsImage.getHeight() + 2, arrowsImage.getWidth() >> 1, arrowsImage.getHeight());
            g.drawImage(arrowsImage, screenWidth - arrowsImage.getWidth(), iconsImage.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
        }
        smid.drawFText((String)smid.getSelected(0), halfWidth, iconsImage.getHeight() + 3, g, 0, 1 | 0x10);

        smid.drawFText(texts[131] + cash / 1000 + texts[132], 1, 1, g, 0, 4 | 0x10);

        // Recomputed on every draw; update() in mode 1 reads it to decide redraws and the day end.
        elapsedSeconds = ((int)((System.currentTimeMillis() - lastTickTime) / 1000L));
        // the in-game clock starts at 8 o'clock; one real second is one game minute
        int i = elapsedSeconds / 60 + 8;

        // Hour label is i % 12 + 1, with texts[65] or texts[66] chosen by (i + 1) % 24. E.g.
        // elapsed 0 gives i = 8, "9:00" and texts[66]; elapsed 245 gives i = 12, "1:05" and
        // texts[65].
        String label = i % 12 + 1 + ":";
        int j = elapsedSeconds % 60;
        label = label + (j < 10 ? "0" : "") + j + " " + ((i + 1) % 24 >= 12 ? texts[65] : texts[66]);

        smid.drawFText(texts[107]  + raceNumber, 1, smid.lineHeight + 2, g, 0, 4 | 0x10);

        String[] msg = { texts[52], texts[53], texts[54], texts[55], texts[56], texts[172], texts[57] };

        smid.drawFText(msg[(raceTick - 1)] + " " + label, screenWidth >> 1, screenHeight - smid.charWidth - 2 - 13, g, 0, 1 | 0x10);
        // Submenus other than -1, 0 and 1 show their list from GUI 1 under the title bar.
        if ((subMode != -1) && (subMode != 1) && (subMode != 0))
            smid.drawPopUpMenu(1, g, panelColor, 0, shadowColor, halfWidth, iconsImage.getHeight() + 6 + smid.lineHeight, 0, 0, 0x10 | 1, 4);
        // k is the bottom edge of the centred background, where hint labels are anchored.
        int k = halfHeight + (bgImage.getHeight() >> 1);
        switch (subMode)
        {
        case -1:
        {
            int textIndex = smid.getIndex(0) + 123;
            // The overview entry's hint falls back to texts[192] when nothing needs attention,
            // using the same count as the overview list.
            if ((smid.getIndex(0) == 0) && ((bonusTaken ? 0 : 2) + (repairNames == null ? 0 : 1) + (injuryDays > raceDay ? 1 : 0) + (rehabDays > raceDay ? 1 : 0) + (medicalDays > raceDay ? 1 : 0) < 1)) {
                textIndex = 192;
            }
            if (hintsOn) {
                smid.drawLabel(texts[textIndex], g, panelColor, 0, halfWidth, k, 0, 0, 1 | 0x20, 1);
            }
            break;
        }
        case 0:
            smid.drawLabel((String)smid.getSelected(1), g, panelColor, 0, halfWidth, halfHeight, 0, 0, 1 | 2, 1);
            break;
        case 1:
        {
            int top = iconsImage.getHeight() + 50;
            int l = 3 + (smid.lineHeight << 1);
            smid.drawStatusBar(g, 20, top + 1 * l, screenWidth - 40, 5, powerLevel, powerMax, panelColor, -1);
            smid.drawStatusBar(g, 20, top + 2 * l, screenWidth - 40, 5, gripLevel, gripMax, panelColor, -1);
            smid.drawStatusBar(g, 20, top + 3 * l, screenWidth - 40, 5, brakeLevel, brakeMax, panelColor, -1);
            smid.drawStatusBar(g, 20, top + 4 * l, screenWidth - 40, 5, ridingLevel, ridingMax, panelColor, -1);
            smid.drawStatusBar(g, 20, top + 5 * l, screenWidth - 40, 5, tyreLevel, tyreMax, panelColor, -1);
            smid.drawStatusBar(g, 20, top + 6 * l, screenWidth - 40, 5, fitness, raceDay, panelColor, -1);

            Object[] items = smid.menuItems[1][0];
            for (int n = 0; n < items.length; n++) {
                smid.drawFText((String)items[n], subMode == 0 ? 3 : 20, iconsImage.getHeight() + 44 + (n + 1) * l, g, 0, 4 | 0x10);
            }
            break;
        }
        case 6:
            if (injuryDays > raceDay)
            {
                String[] strTemp = new String[] { texts[99] };

                smid.modStrings(strTemp, new String[] { "<VALUE>", "<INJURY>" }, new String[] { "" + (injuryDays - raceDay), injuryName });
                smid.drawLabel(strTemp[0], g, panelColor, 0, halfWidth, screenHeight - 5 * smid.lineHeight, 0, 0, 1 | 0x20, 1);
            }
            break;
        case 2:
        {
            int[] p = new int[] { practiceSeconds, lineTrainingSeconds, tyreTestSeconds, chassisSetupSeconds, engineSetupSeconds, brakeSetupSeconds };

            smid.drawStatusBar(g, 20, screenHeight - smid.charWidth - 2 - 7, screenWidth - 40, 5, elapsedSeconds + p[smid.colIndices[1]], 480, panelColor, shadowColor);

            // Warns with texts[116] when the selected session would run more than an hour past the
            // 480 s day while the day is still open.
            if ((elapsedSeconds + p[smid.colIndices[1]] > 540) && (elapsedSeconds < 480))
            {
                smid.normalFontMode = 0;
                smid.drawLabel(texts[116], g, 16711680, 0, halfWidth, halfHeight, 0, 0, 1 | 0x10, 1);
                smid.normalFontMode = 1;
            }
            if (hintsOn){
            	// The hint shows success chances in percent clamped to 0..80, and 0 for a stat
            	// already at its cap. Sessions 0 to 2 fill <VALUE1> and <VALUE2>; the others fill
            	// <VALUE> plus the session number, e.g. <VALUE4>.
            	int chance = Math.min(Math.max(80 * fitness / raceDay, 0), 80);
            	int session = smid.getIndex(1);
            	String[] strTemp = new String[] {
                		texts[session+133]};
            
                String[] sub = session<3?new String[] {
                		"<VALUE1>","<VALUE2>"}:new String[]{
                				"<VALUE"+session+">"};
            	String[] values = null;
            	switch(session){
            	case 5:
                	values = new String[]{
                			""+(brakeMax-brakeLevel>0?chance:0)};
            		break;
            	case 4:
            		values = new String[]{
                			""+(powerMax-powerLevel>0?chance:0)};
            		break;
            	case 3:
            		values = new String[]{
                			""+(gripMax-gripLevel>0?chance:0)};
            		break;
            	case 2:
            	case 1:
            	case 0:
            		values = new String[]{
                			""+((session == 0?Math.min(gripLevel,ridingMax):ridingMax)-ridingLevel>0?chance:0),
                					""+(tyreMax-tyreLevel>0?chance:0)};
            		break;
            	default:
            	    break;
            	}
            	smid.modStrings(strTemp,sub ,values);
            	smid.drawLabel(strTemp[0], g, panelColor, 0, halfWidth, k, 0, 0, 1 | 0x20, 1);
            }
            break;
        }
        case 3:
        {
            // Shows the selected area's investment in thousands.
            smid.drawLabel(texts[106] + investments[smid.colIndices[1]] / 1000 + texts[132], g, panelColor, 0, halfWidth, halfHeight - 2, 0, 0, 1 | 0x10, 1);
            if (!bonusTaken){
            	if (language == "FRANCAIS"){
                    g.setClip(0, halfHeight + (arrowsImage.getHeight() >> 1), arrowsImage.getWidth() >> 1, arrowsImage.getWidth());
                    g.drawImage(arrowsImage, 0, halfHeight + (arrowsImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                    g.setClip(screenWidth - (arrowsImage.getWidth() >> 1), halfHeight + (arrowsImage.getHeight() >> 1), arrowsImage.getWidth() >> 1, arrowsImage.getWidth());
                    g.drawImage(arrowsImage, screenWidth - arrowsImage.getWidth(), halfHeight + (arrowsImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
            	}
            	else{
            		g.setClip(quarterWidth - arrowsImage.getWidth(), halfHeight + (arrowsImage.getHeight() >> 1), arrowsImage.getWidth() >> 1, arrowsImage.getWidth());
                    g.drawImage(arrowsImage, quarterWidth - arrowsImage.getWidth(), halfHeight + (arrowsImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
            		g.setClip(halfWidth+quarterWidth - (arrowsImage.getWidth() >> 1)+arrowsImage.getWidth(), halfHeight + (arrowsImage.getHeight() >> 1), arrowsImage.getWidth() >> 1, arrowsImage.getWidth());
                    g.drawImage(arrowsImage, halfWidth+quarterWidth, halfHeight + (arrowsImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
            	}
            }
            int p = halfHeight + smid.lineHeight * 3 - 2;
            // Bar against the area's cap: budget / 20 for area 0 and the round-dependent cap for
            // the others.
            if (smid.colIndices[1] == 0)
                smid.drawStatusBar(g, 20, p, screenWidth - 40, 5, investments[smid.colIndices[1]], budget / 20, panelColor, -1);
            else {
                smid.drawStatusBar(g, 20, p, screenWidth - 40, 5, investments[smid.colIndices[1]], 52000 * (raceNumber - 1) / 19 + 25000, panelColor, -1);
            }

            // Hint value: for area 0 the percent of the cap invested, up to 100; for the others 80
            // * investment / cap, then times fitness / raceDay, clamped to 0..80.
            if (hintsOn && !bonusTaken){
            	String[] strTemp = new String[] {
                		texts[smid.getIndex(1)+139]};
                smid.modStrings(strTemp,new String[]{
                		"<VALUE>"}, new String[]{
                				""+(smid.getIndex(1)==0?Math.min(100*investments[0]/(budget/20),100):Math.min(Math.max(80*investments[smid.colIndices[1]]/(52000*(raceNumber-1)/19+25000)*fitness/raceDay,0),80))});
            	smid.drawLabel(strTemp[0], g, panelColor, 0, halfWidth, k, 0, 0, 1 | 0x20, 1);
            }
            
            break;
        }
        case 4:
        {
            int[] p = new int[] { restSeconds, stretchSeconds, sponsorEventSeconds };

            smid.drawStatusBar(g, 20, screenHeight - smid.charWidth - 2 - 7, screenWidth - 40, 5, elapsedSeconds + p[smid.colIndices[1]], 480, panelColor, shadowColor);

            if ((elapsedSeconds + p[smid.colIndices[1]] > 540) && (elapsedSeconds < 480))
            {
                smid.normalFontMode = 0;
                smid.drawLabel(texts[116], g, 16711680, 0, halfWidth, halfHeight, 0, 0, 1 | 0x10, 1);
                smid.normalFontMode = 1;
            }
            if (hintsOn){
            	smid.drawLabel(texts[smid.getIndex(1)+145], g, panelColor, 0, halfWidth, k, 0, 0, 1 | 0x20, 1);	
            }
            break;
        }
        case 5:
            // The repair view measures the selected job's seconds against the day.
            smid.drawStatusBar(g, 20, screenHeight - smid.charWidth - 2 - 7, screenWidth - 40, 5, elapsedSeconds + repairSeconds[smid.colIndices[1]], 480, panelColor, shadowColor);

            if ((elapsedSeconds + repairSeconds[smid.colIndices[1]] > 540) && (elapsedSeconds < 480))
            {
                smid.normalFontMode = 0;
                smid.drawLabel(texts[116], g, 16711680, 0, halfWidth, halfHeight, 0, 0, 1 | 0x10, 1);
                smid.normalFontMode = 1;
            }
            break;
        default:
            break;
        }
        // The day progress bar is drawn last so it sits on top of the submenu bars.
        smid.drawStatusBar(g, 20, screenHeight - smid.charWidth - 2 - 7, screenWidth - 40, 5, elapsedSeconds, 480, panelColor, -1);
    }

    /**
     * Draws the 21-place running order in 7-pixel rows over the background's height: a header row,
     * then place number and name, with the player's row highlighted. The first shown place k keeps
     * the player near the middle, clamped to the list; e.g. an 84-pixel image gives 12 rows and 11
     * names, and gridPosition 18 gives k = min(18 - 5, 10) = 10, showing places 11 to 21.
     */
    public void drawGridList(Graphics g)
    {
        g.setColor(panelColor);
        g.setClip(0, 0, screenWidth, screenHeight);
        int j = halfHeight - (bgImage.getHeight() >> 1);
        g.fillRect(0, j, screenWidth, bgImage.getHeight());
        int k = Math.min(Math.max(gridPosition - (bgImage.getHeight() / 7 - 1 >> 1), 0), 21 - (bgImage.getHeight() / 7 - 1));
        for (int i = 0; i < bgImage.getHeight() / 7; i++)
        {
            int m = j + 3 + i * 7;
            if (i == 0) {
                smid.drawFText(texts[108], 2 + (smid.charWidth << 1), m, g, 1, 4 | 0x10);
            }
            else {
                String s = (k + i < 10 ? " " : "") + (k + i);
                smid.drawFText(s, 0, m, g, 1, 4 | 0x10);
                
                // Row i shows list entry i + k - 1, which is place k + i.
                if (gridPosition == i + k - 1)
                {
                    // selStart and selEnd mark the whole name for highlighting and are reset right
                    // after, so later text is drawn plain.
                    smid.selStart = 0;
                    smid.selEnd = 100;
                    smid.highlightColor = accentColor;

                    smid.drawFText((String)smid.getItem(0, i + k - 1), 2 + (smid.charWidth << 1), m, g, 0, 4 | 0x10);

                    smid.selStart = -1;
                    smid.selEnd = -1;
                }
                else
                {
                    smid.drawFText((String)smid.getItem(0, i + k - 1), 2 + (smid.charWidth << 1), m, g, 1, 4 | 0x10);
                }
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.drawLine(0, m - 2, screenWidth, m - 2);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.drawLine(smid.charWidth << 1, 0, smid.charWidth << 1, screenHeight);
    }

    /**
     * Race day: a last fitness roll may raise riding (up to grip) and tyres, then crash and
     * breakdown rolls follow. finishPlace is raceDay - min(tyre, grip) + 1 clamped to 1..21, e.g.
     * raceDay 10 and min 8 give 3rd. Then 12 bikes are laid out on the grid, the 21 riders listed
     * with the player on the qualifying slot, the race images loaded and music started when sound
     * is on and the canvas is shown.
     */
    public void startRace()
    {
        int oldRiding = ridingLevel;
        int oldTyre = tyreLevel;
        if (80 * fitness / raceDay > Math.abs(rng.nextInt() % 100))
        {
            if (Math.min(gripLevel, ridingMax) - ridingLevel > 0)
                ridingLevel += Math.abs(rng.nextInt() % (Math.min(gripLevel, ridingMax) - ridingLevel)) + 1;
            if (tyreMax - tyreLevel > 0)
                tyreLevel += Math.abs(rng.nextInt() % (tyreMax - tyreLevel)) + 1;
            if (oldRiding < ridingLevel)
                smid.ToMsgMode(texts[44], (byte)1, (byte)1);
            if (oldTyre < tyreLevel) {
                smid.ToMsgMode(texts[45], (byte)1, (byte)1);
            }

        }

        // Same crash formula as the lap handler but with a strict comparison.
        int j = (Math.min(tyreLevel, gripLevel) << 1) - (powerLevel + ridingLevel);
        if (j > Math.abs(rng.nextInt() % 100))
        {
            smid.ToMsgMode(texts[46], (byte)1, (byte)1);
            int k = Math.abs(rng.nextInt() % 6);
            injuryName = texts[90 + k];
            injuryDays = (raceDay + k + 2);
            rehabDays = (raceDay + 4);
            smid.ToMsgMode(texts[111], (byte)1, (byte)1);
            k = Math.abs(rng.nextInt() % 3);
            smid.ToMsgMode(texts[84 + k], (byte)1, (byte)1);
            repairNames = new String[] { menuLabels[(6 + k)] };
            repairSeconds = new int[] { hourOptions[(6 + k)] };
        }
        if (Math.min(tyreLevel, gripLevel) - brakeLevel > Math.abs(rng.nextInt() % 100))
        {
            int k = Math.abs(rng.nextInt() % 6);
            smid.ToMsgMode(texts[67 + k], (byte)1, (byte)1);
            if (repairNames == null)
            {
                repairNames = new String[] { menuLabels[k] };
                repairSeconds = new int[] { hourOptions[k] };
            }
            else
            {
                repairNames = new String[] { repairNames[0], menuLabels[k] };
                repairSeconds = new int[] { repairSeconds[0], hourOptions[k] };
            }
        }
        int i = Math.min(tyreLevel, gripLevel);
        finishPlace = Math.min(Math.max(raceDay - i + 1, 1), 21);
        frameCounter = 0;
        mode = 2;
        allocBikeArrays(12);
        // camMode 3 is set while placing bikes because that branch of initBike() uses fixed grid
        // coordinates and does not divide by bikeDuration, which resetBike() has just zeroed; the
        // race then opens on camera 0.
        camMode = 3;
        for (i = 0; i < 12; i++) {
            resetBike(i);
            initBike(i, (byte)(i % 7), -1, -1);
        }
        camMode = 0;
        smid.setNumberOfGUIs(2);
        int nameCount = 0;
        String[] riderNames = new String[21];
        // Builds the 21 names in the fixed rider order and notes the player's index.
        for (int team = 2; team < 14; team++) {
            String[] names = getRiderNames(team, true, false);
            for (int k = 0; k < names.length; k++) {
                riderNames[nameCount++] = names[k];
                if ((team - 2 == teamSlot) && (k == driverSlot)) {
                    gridPosition = nameCount - 1;
                }
            }
        }
        smid.setMenuOptionsYonly(0, riderNames);
        // Swapping the player's entry with the one at qualifyingPosition puts the player on the
        // earned grid slot.
        Object tmp = smid.getItem(0, qualifyingPosition);
        Object tmp2 = smid.getItem(0, gridPosition);
        smid.setItem(0, qualifyingPosition, tmp2);
        smid.setItem(0, gridPosition, tmp);
        gridPosition = qualifyingPosition;
        bikesImage = null;
        bgImage = null;
        iconsImage = null;
        System.gc();
        try {
            bikesImage = null;
            bgImage = null;
            iconsImage = null;
            arrowsImage = null;
            System.gc();
            bikesImage = Image.createImage("/bikesStart.png");
            bgImage = Image.createImage("/bkgStart.png");
            // The track icon file is chosen by round, e.g. round 3 loads /t3.png.
            iconsImage = Image.createImage("/t" + raceNumber + ".png");
            arrowsImage = Image.createImage("/cam.png");
        }
        catch (Exception e) {
            smid.ToMsgMode("toRaceDay() loadImg:" + e.getMessage(), (byte)15, (byte)15);
            e.printStackTrace();
        }
        if ((soundOn) &&!hidden)
            startMusic();
        else
            stopMusic();
    }

    public void enterLappingView()
    {
        camMode = 4;
        needsRedraw = true;
    }

    /**
     * Starts a lap view: freezes the day clock, sets mode 3 and places one bike of the player's
     * team on a random grid slot, then loads the start images.
     */
    public void startPracticeLaps()
    {
        subMode = 7;
        toggleRaceClock();
        mode = 3;
        frameCounter = 0;
        allocBikeArrays(12);
        camMode = 3;
        // Slot 0 to 6 picks one of the first seven positions in initBike()'s camera 3 table.
        int index = Math.abs(rng.nextInt() % 7);
        resetBike(index);
        initBike(index, teamId, -1, -1);
        camMode = 0;
        bikesImage = null;
        bgImage = null;
        System.gc();
        try {
            bikesImage = null;
            bgImage = null;
            System.gc();

            bikesImage = Image.createImage("/bikesStart.png");
            bgImage = Image.createImage("/bkgStart.png");
        }
        catch (Exception e) {
            smid.ToMsgMode("toPracticeLaps() loadImg:" + e.getMessage(), (byte)15, (byte)15);
            e.printStackTrace();
        }
        needsRedraw = true;
    }

    /**
     * Switches to the start camera (camMode 0), reloads its images and frees all 12 bike slots;
     * the caller spawns the next bike.
     */
    public void startLappingCam()
    {
        camMode = 0;
        bikesImage = null;
        bgImage = null;
        System.gc();
        try {
            bikesImage = null;
            bgImage = null;
            System.gc();
            bikesImage = Image.createImage("/bikesStart.png");
            bgImage = Image.createImage("/bkgStart.png");
        }
        catch (Exception e) {
            smid.ToMsgMode("toLappingCam() loadImg:" + e.getMessage(), (byte)15, (byte)15);
            e.printStackTrace();
        }
        for (int i = 0; i < 12; i++) {
            resetBike(i);
        }
        needsRedraw = true;
    }

    /**
     * Switches to camMode 2 with the straight images and frees all 12 bike slots.
     */
    public void startStraightCam()
    {
        camMode = 2;
        bikesImage = null;
        bgImage = null;
        System.gc();
        try {
            bikesImage = null;
            bgImage = null;
            System.gc();
            bikesImage = Image.createImage("/bikesStrait.png");
            bgImage = Image.createImage("/bkgStrait.png");
        }
        catch (Exception e) {
            smid.ToMsgMode("toStraitCam() loadImg:" + e.getMessage(), (byte)15, (byte)15);
            e.printStackTrace();
        }
        for (int i = 0; i < 12; i++) {
            resetBike(i);
        }
        needsRedraw = true;
    }

    /**
     * Switches to camMode 1 with the curve images and frees all 12 bike slots.
     */
    public void startCurveCam()
    {
        camMode = 1;
        bikesImage = null;
        bgImage = null;
        System.gc();
        try {
            bikesImage = null;
            bgImage = null;
            System.gc();
            bikesImage = Image.createImage("/bikesCurving.png");
            bgImage = Image.createImage("/bkgCurving.png");
        }
        catch (Exception e) {
            smid.ToMsgMode("toCurveCam() loadImg:" + e.getMessage(), (byte)15, (byte)15);
            e.printStackTrace();
        }
        for (int i = 0; i < 12; i++) {
            resetBike(i);
        }
        needsRedraw = true;
    }

    /**
     * Sets up 15 GUIs for the team screen: 0 to 13 from getRiderNames() (teams, bikes, then each
     * team's riders) and 14 the sprite frame index per team, then loads the bike strip and enters
     * mode 6.
     */
    public void showNewGameTeams()
    {
        smid.setNumberOfGUIs(15);
        for (int i = 0; i < 14; i++) {
            smid.setMenuOptionsYonly(i, getRiderNames(i, false, false));
        }
        // Frame index per team in team order; teams with the same bike name share a frame, e.g.
        // entries 7 to 10 all use frame 6.
        smid.setMenuOptionsYonly(14, new Integer[] { new Integer(0), new Integer(1), new Integer(2), new Integer(3), new Integer(4), new Integer(5), new Integer(2), new Integer(6), new Integer(6), new Integer(6), new Integer(6), new Integer(4) });
        bikesImage = null;
        System.gc();

        try
        {
            bikesImage = null;
            System.gc();
            bikesImage = Image.createImage("/bikesStart.png");
        }
        catch (Exception e) {
            smid.ToMsgMode("toNewGameTeamMenu() loadImg:" + e.getMessage(), (byte)15, (byte)15);
            e.printStackTrace();
        }

        mode = 6;
    }

    /**
     * Sorts names by value, highest first, swapping both arrays in place; the returned array is
     * the same object as name. Each pass j swaps in any later larger value, so position j ends
     * with the largest remaining value.
     */
    public String[] sortByValue(String[] name, int[] value)
    {
        for (int j = 0; j < name.length; j++)
            for (int k = j + 1; k < name.length; k++)
                if (value[j] < value[k])
                {
                    String tmpName = name[j]; name[j] = name[k]; name[k] = tmpName;
                    int tmpValue = value[j]; value[j] = value[k]; value[k] = tmpValue;
                }
        return name;
    }

    /**
     * Scores a round the player missed: the player banks 21st place and no points, and the other
     * 20 riders, in fixed list order, get the points for places 1 to 20.
     */
    public void creditRacers()
    {
        bankedPoints += 21;
        int[] pos = { 25, 20, 16, 13, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0 };

        int riderIndex = 0;
        int placeIndex = 0;
        for (int j = 2; j < 14; j++)
        {
            String[] names = getRiderNames(j, true, false);
            for (int k = 0; k < names.length; k++)
                if ((j - 2 == teamSlot) && (k == driverSlot))
                    points[riderIndex++] += 0;
                else
                    points[riderIndex++] += pos[(placeIndex++)];
        }
    }

    /**
     * Replaces all twelve per-bike arrays with fresh zeroed ones, so every slot starts free and
     * bikes from the previous view are gone.
     */
    public void allocBikeArrays(int numBikes)
    {
        this.bikeX = new int[numBikes];
        this.bikeY = new int[numBikes];
        this.bikeVelX = new int[numBikes];
        this.bikeVelY = new int[numBikes];
        this.bikeAccX = new int[numBikes];
        this.bikeAccY = new int[numBikes];
        this.bikeFrameOffset = new int[numBikes];
        this.bikeDelay = new int[numBikes];
        this.bikeDuration = new int[numBikes];
        this.bikeLane = new byte[numBikes];
        this.bikeState = new byte[numBikes];
        this.bikeAge = new byte[numBikes];
    }

    /**
     * State 0 marks the slot free for spawnBike().
     */
    public void resetBike(int bikeIndex)
    {
        this.bikeX[bikeIndex] = 0;
        this.bikeY[bikeIndex] = 0;
        this.bikeVelX[bikeIndex] = 0;
        this.bikeVelY[bikeIndex] = 0;
        this.bikeAccX[bikeIndex] = 0;
        this.bikeAccY[bikeIndex] = 0;
        this.bikeFrameOffset[bikeIndex] = 0;
        this.bikeDelay[bikeIndex] = 0;
        this.bikeDuration[bikeIndex] = 0;
        this.bikeLane[bikeIndex] = 0;
        this.bikeState[bikeIndex] = 0;
        this.bikeAge[bikeIndex] = 0;
    }

    /**
     * Takes the first free slot, aims a bike through initBike() with the given delay and duration,
     * marks it waiting and delays its start by offset frames through a negative age. With all 12
     * slots busy nothing is spawned.
     */
    public void spawnBike(byte lane, int offset, int delay, int duration, int xMinPos, int maxXPos)
    {
        int i = 0;

        while ((i < 12) &&(this.bikeState[i] != 0)) {
            i++;
        }
        if (i < 12)
        {
            this.bikeDelay[i] = delay;
            this.bikeDuration[i] = duration;
            initBike(i, lane, xMinPos, maxXPos);
            // Overrides the 3 set by initBike() so the bike waits until its age reaches 0.
            this.bikeState[i] = 1;
            this.bikeAge[i] -= offset;
        }
    }

    /**
     * Returns a value from min to max inclusive, e.g. (0, 6) gives 0 to 6.
     */
    public int randomInRange(int min, int max)
    {
        return Math.abs(rng.nextInt()) % (max - min + 1) + min;
    }

    /**
     * Picks between halfway from max to range and halfway from range to scale. E.g. (0, 2000,
     * 6848): origin 1000, limit 6848 - 2424 = 4424, so the result is 1000 to 4424.
     */
    public int randomInRangeScaled(int max, int range, int scale)
    {
        int origin = max + (range - max >> 1);
        int limit = scale - (scale - range >> 1);

        return Math.abs(rng.nextInt()) % (limit - origin + 1) + origin;
    }

    /**
     * Places a bike for the current camera. Cameras 0 and 2 pick a random start and end across the
     * track and set a constant velocity reaching the end in bikeDuration frames; camera 1 sets a
     * curved path with constant acceleration from bikeDelay and bikeDuration; camera 3 uses fixed
     * grid slots and a small random acceleration. Both position bounds at or above 0 narrow the
     * random position to that percent range.
     */
    public void initBike(int index, byte lane, int xMinPos, int maxXPos)
    {
        this.bikeAge[index] = 0;
        this.bikeState[index] = 3;
        this.bikeLane[index] = lane;
        int position;
        switch (camMode)
        {
        case 0:
            position = randomInRange(0, 704);
            // Bounds are percentages of the 704-unit width, e.g. 25 and 75 give 176 to 528.
            if ((xMinPos > -1) && (maxXPos > -1)) {
                position = randomInRange(xMinPos * 704 / 100, maxXPos * 704 / 100);
            }
            this.bikeFrameOffset[index] = (lane * 14);
            this.bikeX[index] = -704; this.bikeY[index] = (4352 + position);

            position = randomInRange(0, 704);
            if ((xMinPos > -1) && (maxXPos > -1)) {
                position = randomInRange(xMinPos * 704 / 100, maxXPos * 704 / 100);
            }
            this.bikeAccX[index] = (9216 + -2304 * position / 704); this.bikeAccY[index] = (8128 + 1856 * position / 704);

            // bikeAcc holds the end point for a moment; velocity is the gap divided by
            // bikeDuration. E.g. position 0 and duration 10: start (-704, 4352), end (9216, 8128),
            // velocity (992, 377) per frame, about 15 pixels across.
            this.bikeVelX[index] = ((this.bikeAccX[index] - this.bikeX[index]) / this.bikeDuration[index]);
            this.bikeVelY[index] = ((this.bikeAccY[index] - this.bikeY[index]) / this.bikeDuration[index]);

            // Acceleration is then cleared, so these bikes move in a straight line at constant
            // speed.
            this.bikeAccX[index] = 0; this.bikeAccY[index] = 0;
            this.bikeFrameOffset[index] = (lane * 14);
            break;
        case 1:
            position = randomInRange(0, 6848);
            if ((xMinPos > -1) && (maxXPos > -1)) {
                position = randomInRange(xMinPos * 6848 / 100, maxXPos * 6848 / 100);
            }
            this.bikeFrameOffset[index] = (lane * 14);
            this.bikeX[index] = (1280 + position); this.bikeY[index] = 11200;

            // The end position is drawn near the start position using randomInRangeScaled.
            position = randomInRangeScaled(0, position, 6848);
            if ((xMinPos > -1) && (maxXPos > -1)) {
                position = randomInRange(xMinPos * 6848 / 100, maxXPos * 6848 / 100);
            }
            this.bikeVelX[index] = -1216; this.bikeVelY[index] = (7360 + -960 * position / 6848);

            // bikeVel holds the end point here; acceleration and starting velocity are derived
            // from the gap to it, dividing by bikeDelay - bikeDuration / 2, e.g. 55 - 5 = 50 for
            // the values update() passes to spawnBike().
            this.bikeAccX[index] = ((this.bikeVelX[index] - this.bikeX[index]) / (this.bikeDelay[index] - (this.bikeDuration[index] >> 1)));
            this.bikeAccY[index] = -(this.bikeVelY[index] - this.bikeY[index]) / this.bikeDelay[index];

            this.bikeVelX[index] = (-(this.bikeAccX[index] >> 1));
            this.bikeVelY[index] = ((this.bikeVelY[index] - this.bikeY[index]) * (this.bikeDuration[index] + 1) / this.bikeDelay[index]);

            this.bikeFrameOffset[index] = (lane * 24);
            break;
        case 2:
            position = randomInRange(0, 2560);
            if ((xMinPos > -1) && (maxXPos > -1)) {
                position = randomInRange(xMinPos * 2560 / 100, maxXPos * 2560 / 100);
            }
            this.bikeFrameOffset[index] = (lane * 14);
            this.bikeX[index] = 8192; this.bikeY[index] = (2496 + position);

            position = randomInRangeScaled(0, position, 2560);
            if ((xMinPos > -1) && (maxXPos > -1)) {
                position = randomInRange(xMinPos * 2560 / 100, maxXPos * 2560 / 100);
            }
            this.bikeAccX[index] = (-2112 + 1344 * position / 2560); this.bikeAccY[index] = (7680 + 1856 * position / 2560);

            this.bikeVelX[index] = ((this.bikeAccX[index] - this.bikeX[index]) / this.bikeDuration[index]);
            this.bikeVelY[index] = ((this.bikeAccY[index] - this.bikeY[index]) / this.bikeDuration[index]);

            this.bikeAccX[index] = 0; this.bikeAccY[index] = 0;

            this.bikeFrameOffset[index] = (lane * 24);
            break;
        case 3:
            this.bikeState[index] = 3;
            // A start delay of 8 or 9 frames, stored as a negative age.
            this.bikeAge[index] = ((byte)-(8 + randomInRange(0, 1)));

            // One fixed start position per grid index 0 to 11.
            switch (index)
            {
            case 0:
                this.bikeX[index] = 512; this.bikeY[index] = 5568;
                break;
            case 1:
                this.bikeX[index] = 1280; this.bikeY[index] = 5376;
                break;
            case 2:
                this.bikeX[index] = 1856; this.bikeY[index] = 5184;
                break;
            case 3:
                this.bikeX[index] = 1792; this.bikeY[index] = 6378;
                break;
            case 4:
                this.bikeX[index] = 2688; this.bikeY[index] = 6122;
                break;
            case 5:
                this.bikeX[index] = 3456; this.bikeY[index] = 5824;
                break;
            case 6:
                this.bikeX[index] = 3072; this.bikeY[index] = 7189;
                break;
            case 7:
                this.bikeX[index] = 4096; this.bikeY[index] = 6869;
                break;
            case 8:
                this.bikeX[index] = 5056; this.bikeY[index] = 6464;
                break;
            case 9:
                this.bikeX[index] = 4352; this.bikeY[index] = 8000;
                break;
            case 10:
                this.bikeX[index] = 5504; this.bikeY[index] = 7616;
                break;
            case 11:
                this.bikeX[index] = 6656; this.bikeY[index] = 7104;
                break;
            default:
                break;
            }

            this.bikeFrameOffset[index] = (lane * 14);
            // Indices that share index mod 3 share a formula; e.g. for 0, 3, 6 and 9 the x
            // acceleration is 3840 divided by 23 to 30, i.e. 128 to 166 units per frame, about 2
            // to 2.6 pixels.
            switch (index)
            {
            case 0:
            case 3:
            case 6:
            case 9:
                this.bikeAccX[index] = (3840 / (30 - randomInRange(0, 7)));
                this.bikeAccY[index] = (2432 / (30 + randomInRange(0, 15)));
                break;
            case 1:
            case 4:
            case 7:
            case 10:
                this.bikeAccX[index] = (4224 / (30 + randomInRange(0, 15)));
                this.bikeAccY[index] = (2240 / (30 + randomInRange(0, 15)));
                break;
            case 2:
            case 5:
            case 8:
            case 11:
                this.bikeAccX[index] = (4800 / (30 + randomInRange(0, 15)));
                this.bikeAccY[index] = (1920 / (30 - randomInRange(0, 7)));
                break;
            default:
                break;
            }

            // Grid bikes start at rest and speed up.
            this.bikeVelX[index] = 0; this.bikeVelY[index] = 0;
            break;
        default:
            break;
        }
    }

    /**
     * Advances a bike one frame: free slots only have their age stepped, waiting bikes become
     * moving at age 0, and moving bikes add acceleration to velocity and velocity to position; any
     * bike whose age passes 15 is freed.
     */
    public void updateBike(int index)
    {
        this.bikeAge[index]++;

        switch (this.bikeState[index]) {
        case 0:
            return;
        case 1:
        case 2:
            // A waiting bike turns into a moving one with its age restarted at 0, without moving
            // this frame.
            if (this.bikeAge[index] >= 0) {
                this.bikeState[index] = 3; this.bikeAge[index] = 0;
            }
            break;
        case 3:
            // Grid bikes with a negative start delay stay still until their age reaches 0.
            if (this.bikeAge[index] < 0) return;
            if (this.bikeAge[index] > 30)
            {
                this.bikeAccX[index] = 0;
                this.bikeAccY[index] = 0;
                this.bikeState[index] = 3;
            }
            // falls through to move the bike
        default:
            this.bikeVelX[index] += this.bikeAccX[index];
            this.bikeVelY[index] += this.bikeAccY[index];

            this.bikeX[index] += this.bikeVelX[index];
            this.bikeY[index] += this.bikeVelY[index];
            break;
        }
        // A bike therefore moves for about 16 frames after its age reaches 0 before its slot is
        // freed.
        if (this.bikeAge[index] > 15)
            resetBike(index);
    }

    /**
     * Draws one moving bike: converts to pixels, takes the frame size of the camera, trims the
     * frame at the background's right and bottom edges and keeps the clip from starting above the
     * background's top, then draws the strip shifted so the bike's frame falls inside the clip.
     */
    public void drawBike(int index, Graphics g)
    {
        // Free and waiting bikes (state 0 or 1) are not drawn.
        if (this.bikeState[index] <= 1) {
            return;
        }
        int tWidth = 0;
        int tHeight = 0;

        // positions are stored in 1/64 pixel units
        int x = this.bikeX[index] >> 6;
        int y = this.bikeY[index] >> 6;
        switch (camMode)
        {
        case 1:
            tWidth = 24; tHeight = 25; break;
        case 2:
            tWidth = 24; tHeight = 20; break;
        case 0:
        case 3:
            tWidth = 14; tHeight = 15; break;
        default:
            break;
        }

        int maxX = halfWidth + (bgImage.getWidth() >> 1);
        int maxY = halfHeight + (bgImage.getHeight() >> 1);
        tWidth = Math.min(tWidth, maxX - x);
        tHeight = Math.min(tHeight, maxY - y);

        g.setClip(x, Math.max(y, halfHeight - (bgImage.getHeight() >> 1)), tWidth, tHeight);
        g.drawImage(this.bikesImage, x - this.bikeFrameOffset[index], y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Starts the shared player looping without end (-1) when sound is on; any failure, including a
     * player that was never created, is only printed.
     */
    public static void startMusic()
    {
    	if(!soundOn){
    		return;
    	}
    	if(soundOn){
    		try{
    			musicPlayer.setLoopCount(-1);
    			musicPlayer.start();
    		}
    		catch(Exception e){
    			System.out.println("Exception");
    			e.printStackTrace();
    		}
    	}
    }

    /**
     * Stopping is skipped when no player exists, and a failure is only printed.
     */
    public void stopMusic()
    {
        try
        {
            if(musicPlayer != null)
            	musicPlayer.stop();
        }
        catch (Exception e)
        {
            System.out.println("Exception");
            e.printStackTrace();
        }
    }

    /**
     * Defaults when the class loads: sound on, activity times in seconds, repair times, the fixed
     * array sizes (17 placings, 6 research areas, 21 riders' points) and the 17 round names
     * indexed by raceNumber - 1.
     */
    static
    {
        soundOn = true;
        needsRedraw = true;
        texts = null;
        hidden = false;
        loadingText = false;
        showProgress = false;
        practiceSeconds = 240;
        lineTrainingSeconds = 240;
        tyreTestSeconds = 240;
        chassisSetupSeconds = 120;
        engineSetupSeconds = 60;
        brakeSetupSeconds = 60;
        restSeconds = 120;
        stretchSeconds = 120;
        sponsorEventSeconds = 60;
        // Nine repair times in seconds: six breakdown jobs of 1 to 6 game hours and three crash
        // jobs of 3 to 5 hours.
        hourOptions = new int[] { 60, 120, 180, 240, 300, 360, 180, 240, 300 };

        repairSeconds = null;
        repairNames = null;
        injuryName = "NONE";

        teamId = 0;
        // bikeName and driverName hold non-null values before a season is chosen, so saveGame()
        // never writes null for them.
        bikeName = "schwinn";
        driverName = "timmy";
        racePlacings = new int[17];
        investments = new int[6];

        points = new int[21];

        clockPaused = false;
        pausedElapsed = 0L;
        raceNames = new String[] { "GRAN PREMIO~DE ESPANA", 
            "GRANDE PREMIO~DE PORTUGAL", 
            "GRAND PRIX~OF CHINA", 
            "GRAND PRIX~DE FRANCE", 
            "GRAN PREMIO~D'ITALIA", 
            "GRAN PREMI~DE CATALUNYA", 
            "TT ASSEN", 
            "U.S.~GRAND PRIX", 
            "BRITISH~GRAND PRIX", 
            "MOTORRAD GRAND~PRIX DEUTSCHLAND", 
            "GRAND PRIX~CESKE REPUBLIKY", 
            "GRAND PRIX~OF JAPAN", 
            "MALAYSIAN MOTORCYCLE~GRAND PRIX", 
            "GRAND PRIX~OF QATAR", 
            "AUSTRALIAN~GRAND PRIX", 
            "GRAND PRIX~OF TURKEY", 
            "GRAN PREMIO DE LA~COMUNITAT VALENCIANA" };

        frameCounter = 0;
    }
}
