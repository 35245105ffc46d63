/*
 * Starts the game as a MIDlet and holds the static helpers the game canvas uses: menus,
 * bitmap-font text, message boxes, a status bar, record-store saves and resource loading. On first
 * start it builds the canvas, shows it and starts its thread. Pausing stops music, and destroying
 * stops the thread. Menus live in parallel static arrays indexed by a GUI slot: setNumberOfGUIs
 * must run first, then a setMenuOptions call fills a slot, handleMenuInput moves its cursor from
 * RaceGameCanvas.pendingKey, and drawPopUpMenu renders it. ToMsgMode queues messages and switches
 * to mode 12; handleInputMessageMode removes them on key presses and restores the stored next
 * mode. Text drawing relies on fontImage, charWidth and lineHeight being set before any draw call.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class smid
        extends MIDlet {
    /**
     * Set by the constructor, so static code can reach the running MIDlet.
     */
    public static smid instance;
    /**
     * Created once in startApp and shared by every static helper that draws, repaints or changes
     * pause state; those helpers need it to be non-null.
     */
    private static RaceGameCanvas canvas;

    // GUI object with parallel array logic
    public static int[] rowIndices;
    /**
     * Column cursor per GUI slot; for a single-row menu (mode 0) this is the list position.
     */
    public static int[] colIndices;

    /**
     * Indexed as [slot][row][column]; Xonly menus hold n rows of one cell, Yonly menus one row of
     * n cells.
     */
    public static Object[][][] menuItems;

    /**
     * Inclusive character range that drawFText highlights; -1 for both means no selection.
     * drawLabel rebases it per wrapped line and restores it afterwards.
     */
    public static int selStart = -1;
    public static int selEnd = -1;
    public static int highlightColor = 0x0000FF00;
    /**
     * Font modes are row numbers in fontImage, picked by drawFText to draw normal or highlighted
     * glyphs.
     */
    public static byte normalFontMode = 1;
    public static byte highlightFontMode = 0;
    /**
     * Forces a line break in drawLabel and wrapText; the separator itself is never drawn.
     */
    public static char lineSeparator = '~';
    /**
     * Strip of glyphs, charWidth wide and lineHeight tall each, with one row per font mode.
     */
    public static Image fontImage;
    public static int charWidth;
    public static int lineHeight;

    // alignment enums
    public static final byte M_CENTER = 1;
    /**
     * The alignment values are separate bits, so they can be OR-ed together; M_TOP means the given
     * y is the bottom edge and the box is drawn above it.
     */
    public static final byte M_RIGHT = 8;
    public static final byte M_TOP = 32;
    public static final byte M_MIDDLE = 2;
    public static final byte M_BOTTOM = 16;

    // display modes
    public static final byte BIDIRECTIONAL_HIGHLIGHT = 2;

    // used for setting up a GUI item
    public static byte menuStyle = 0;
    /**
     * Per slot: -1 means no options set, 0 is one row (Yonly), 1 is one column (Xonly), 2 is a
     * grid.
     */
    private static byte[] menuModes;

    /**
     * Queue of pending message texts; element 0 is the one handled by the next key press.
     */
    public static String[] messages;
    /**
     * Parallel to messages; true when the message was queued with different OK and Back modes,
     * which lets Back close it in modes 12 and 22.
     */
    public static boolean[] messageErrors;
    /**
     * When true, leaving message mode calls canvas.dispatchMode for the new mode; otherwise only
     * menu music resumes.
     */
    public static boolean dispatchOnOk = false;
    public static boolean dispatchOnBack = false;
    /**
     * Mode entered when the message queue is closed with OK or Back respectively.
     */
    public static byte nextModeOnOk;
    public static byte nextModeOnBack;

    public smid() {
        instance = this;
        // Cleared so startApp builds the canvas on the first call only.
        canvas = null;
    }

    /**
     * Called when MIDlet is started.
     * Creates, shows and starts the canvas if the MIDlet has not been started yet.
     */
    public void startApp() {
        // Resuming after pauseApp calls startApp again; this guard keeps the existing canvas and
        // thread.
        if (canvas == null) {
            try {
                // The canvas is assigned before it is shown, so if a later step throws, the field
                // stays set and later startApp calls do not retry.
                canvas = new RaceGameCanvas(Display.getDisplay(this));
                Display.getDisplay(this).setCurrent(canvas);
                // The thread is started after the canvas becomes current, so it runs against a
                // visible screen.
                canvas.startThread();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when MIDlet is paused.
     */
    public void pauseApp() {
        canvas.stopMusic();
    }

    /**
     * Destroys the MIDlet.
     */
    public void destroyApp(boolean unconditional) {
        canvas.stopThread();
    }

    /**
     * Music and the thread are stopped before notifyDestroyed, which tells the platform the MIDlet
     * has finished.
     */
    public void exitApp() {
        canvas.stopMusic();
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Replaces every slot's menu and cursor; a count of zero or less drops all arrays, after which
     * any other menu call throws NullPointerException.
     */
    public static void setNumberOfGUIs(int _n) {
        if (_n > 0) {
            rowIndices = new int[_n];
            colIndices = new int[_n];
            menuItems = new Object[_n][][];
            menuModes = new byte[_n];
            for (int i = 0; i < _n; i++) {
                rowIndices[i] = 0;
                colIndices[i] = 0;
                // -1 marks a slot with no options yet; getIndex and getSize return -1 for it.
                menuModes[i] = -1;
            }
        } else {
            rowIndices = null;
            colIndices = null;
            menuItems = null;
            menuModes = null;
        }
    }

    /**
     * Each option becomes its own one-cell row, so keys 6 and 4 move through the list while keys 8
     * and 2 are ignored.
     */
    public static void setMenuOptionsXonly(int _i, Object[] _menuItems) {
        colIndices[_i] = rowIndices[_i] = 0;
        menuItems[_i] = new Object[_menuItems.length][1];
        for (int i = 0; i < _menuItems.length; i++) {
            menuItems[_i][i][0] = _menuItems[i];
        }
        menuModes[_i] = 1;
    }

    /**
     * Options form a single row, so keys 8 and 2 move through the list while keys 6 and 4 are
     * ignored.
     */
    public static void setMenuOptionsYonly(int _i, Object[] _menuItems) {
        colIndices[_i] = rowIndices[_i] = 0;
        menuItems[_i] = new Object[1][_menuItems.length];
        for (int i = 0; i < _menuItems.length; i++) {
            menuItems[_i][0][i] = _menuItems[i];
        }
        menuModes[_i] = 0;
    }

    /**
     * The caller's array is stored as is, so later changes to it show in the menu; the cursor
     * returns to the top-left cell.
     */
    public static void setMenuOptionsXY(int _i, Object[][] _menuItems) {
        menuItems[_i] = _menuItems;
        menuModes[_i] = 2;
        colIndices[_i] = rowIndices[_i] = 0;
    }

    /**
     * Returns the cell under the cursor for any mode; setSelected below overwrites that same cell.
     */
    public static Object getSelected(int _i) {
        return menuItems[_i][rowIndices[_i]][colIndices[_i]];
    }

    public static void setSelected(int _i, Object _obj) {
        menuItems[_i][rowIndices[_i]][colIndices[_i]] = _obj;
    }

    /**
     * Position runs along the only row or column; grid or unset slots print a stack trace and
     * return null.
     */
    public static Object getItem(int _i, int _pos) {
        switch (menuModes[_i]) {
            case 0:
                return menuItems[_i][0][_pos];
            case 1:
                return menuItems[_i][_pos][0];
        }
        printStackTrace("GUI::getItem(int)->Incorrect menu mode.");
        return null;
    }

    public static void setItem(int _i, int _pos, Object _obj) {
        switch (menuModes[_i]) {
            case 0:
                menuItems[_i][0][_pos] = _obj;
                break;
            case 1:
                menuItems[_i][_pos][0] = _obj;
                break;
            default:
                System.out.println("GUI::setItem(int)->Incorrect menu mode.");
        }
    }

    /**
     * _x picks the row (first index) and _y the column; only grid slots are served.
     */
    public static Object getItem(int _i, int _x, int _y) {
        switch (menuModes[_i]) {
            case 2:
                return menuItems[_i][_x][_y];
        }
        System.out.println("GUI::getItem(int,int)->Incorrect menu mode.");
        return null;
    }

    /**
     * Grids pack the row into the high 16 bits, e.g. row 2, column 3 gives 0x20003 = 131075, so
     * columns must stay below 65536.
     */
    public static int getIndex(int _i) {
        if (menuModes[_i] == 0) {
            return colIndices[_i];
        }
        if (menuModes[_i] == 1) {
            return rowIndices[_i];
        }
        if (menuModes[_i] == 2) {
            return ((rowIndices[_i] << 16) + colIndices[_i]);
        }

        return -1;
    }

    /**
     * Inverse of getIndex: 131075 >> 16 gives row 2 and 131075 & 0xFFFF gives column 3; an unset
     * slot keeps its cursor.
     */
    public static void setIndex(int _i, int _index) {
        if (menuModes[_i] == 0) {
            colIndices[_i] = _index;
        }
        if (menuModes[_i] == 1) {
            rowIndices[_i] = _index;
        }
        if (menuModes[_i] == 2) {
            rowIndices[_i] = _index >> 16;
            colIndices[_i] = _index & 0x0000FFFF;
        }
    }

    /**
     * Grids return rows << 16 plus the length of the cursor's row, e.g. 3 rows of 4 gives 0x30004.
     */
    public static int getSize(int _i) {
        if (menuModes[_i] == 0) {
            return menuItems[_i][rowIndices[_i]].length;
        }
        if (menuModes[_i] == 1) {
            return menuItems[_i].length;
        }
        if (menuModes[_i] == 2) {
            return ((menuItems[_i].length << 16) + menuItems[_i][rowIndices[_i]].length);
        }
        return -1;
    }

    /**
     * Lists the cells of the cursor's current row top to bottom, highlighting the column index;
     * every cell must be a String because of the casts.
     */
    public static void drawPopUpMenu(int _i, Graphics _g, int fillColor, int borderColor, int backColor, int _x, int _y, int _width, int _height, int _anchor, int _style) {
        // Automatic width is the longest entry plus one character, e.g. 7 characters at charWidth
        // 6 give 48 pixels.
        if (_width <= 0) {
            byte width = 0;
            for (int i = 0; i < menuItems[_i][rowIndices[_i]].length; i++) {
                if (((String) menuItems[_i][rowIndices[_i]][i]).length() > width) {
                    width = (byte) ((String) menuItems[_i][rowIndices[_i]][i]).length();
                }
            }
            _width = (width + 1) * charWidth;
        }

        // With M_RIGHT, x is the right edge; with M_CENTER, x is the centre.
        if ((_anchor & M_RIGHT) != 0) {
            _x -= _width;
        }
        if ((_anchor & M_CENTER) != 0) {
            _x -= (_width >> 1);
        }
        if (_height <= 0) {
            // Each row takes lineHeight plus a 1-pixel gap, plus 1 at the end, e.g. 4 entries at
            // lineHeight 10 give 45.
            _height = menuItems[_i][rowIndices[_i]].length * (lineHeight + 1) + 1;
        }
        if ((_anchor & M_MIDDLE) != 0) {
            _y -= (_height >> 1);
        }
        if ((_anchor & M_TOP) != 0) {
            _y -= (_height);
        }

        _g.setColor(fillColor);
        // drawFText leaves the clip on its last glyph cell, so the full screen is reopened before
        // filling.
        _g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
        _g.fillRect(_x, _y, _width, _height);

        _g.setColor(borderColor);
        // The border sits one pixel outside the filled area.
        _g.drawRect(_x - 1, _y - 1, _width + 1, _height + 1);
        // The box is already placed vertically, so vertical flags are removed to keep drawFText
        // from shifting each line again.
        _style &= ~M_BOTTOM & ~M_TOP & ~M_MIDDLE;
        int index, tempMin, tempMax;
        Object[] temp;
        // scroll so that the selected entry stays visible
        if (colIndices[_i] * lineHeight + colIndices[_i] + 6 < _height) {
            tempMin = 0;
        } else {
            // Scrolls so the selection sits on the last visible row: height 45, lineHeight 10,
            // column 5 gives (6 - 45) / 11 + 5 = -3 + 5 = 2 (Java truncates toward zero), and rows
            // 2 to 5 fit.
            tempMin = (6 - _height) / (lineHeight + 1) + colIndices[_i];
        }
        tempMax = menuItems[_i][rowIndices[_i]].length;
        temp = menuItems[_i][rowIndices[_i]];
        // A row is drawn only while its top offset plus 6 stays inside the height, so rows that
        // would be cut off are skipped.
        for (index = tempMin; index < tempMax && (index - tempMin) * lineHeight + (index - tempMin) + 6 < _height; index++) {
            int draw_y = _y + (index - tempMin) * lineHeight + (index - tempMin) + 1;
            byte fontMode = normalFontMode;
            // The selected row gets a backColor band and the highlight font row.
            if (colIndices[_i] == index) {
                _g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
                _g.setColor(backColor);
                _g.fillRect(_x, draw_y, _width, lineHeight);
                fontMode = highlightFontMode;
            }

            // Horizontal style sets the text anchor: the box centre, the right edge less half a
            // character, or the left edge plus half a character.
            if ((_style & M_CENTER) != 0) {
                drawFText((String) temp[index], _x + (_width >> 1), draw_y, _g, fontMode, _style);
            } else if ((_style & M_RIGHT) != 0) {
                drawFText((String) temp[index], _x + _width - (charWidth >> 1), draw_y, _g, fontMode, _style);
            } else {
                drawFText((String) temp[index], _x + (charWidth >> 1), draw_y, _g, fontMode, _style);
            }
        }
    }

    /**
     * Applies the pending key to the menu; the result carries the key flags in the
     * high bits and the row (shifted by 16) plus column in the low bits.
     */
    public static int handleMenuInput(int _i) {
        // This value is returned for keys with no binding; the cursor is not moved.
        int ret = 0x04000400;
        int width = menuItems[_i][rowIndices[_i]].length;
        int height = menuItems[_i].length;

        switch (RaceGameCanvas.pendingKey) {
            case -2:
            case Canvas.KEY_NUM8:
                ret = 0x00000100;
                // Stepping wraps, e.g. width 4 and column 3 move to 0; null cells are skipped, so
                // the row needs at least one non-null cell for the loop to finish.
                if (menuModes[_i] != 1) {
                    do {
                        colIndices[_i]++;
                        colIndices[_i] %= width;
                    } while (menuItems[_i][rowIndices[_i]][colIndices[_i]] == null);
                }
                break;

            case -1:
            case Canvas.KEY_NUM2:
                ret = 0x00000080;
                if (menuModes[_i] != 1) {
                    do {
                        // Adding width - 1 then taking the modulo steps back without going
                        // negative: column 0 of width 4 moves to 3.
                        colIndices[_i] += width - 1;
                        colIndices[_i] %= width;
                    } while (menuItems[_i][rowIndices[_i]][colIndices[_i]] == null);
                }
                break;

            case -4:
            case Canvas.KEY_NUM6:
                ret = 0x01000000;
                // Row moves keep the column, so every row visited must be long enough for that
                // column index or the lookup throws ArrayIndexOutOfBoundsException.
                if (menuModes[_i] != 0) {
                    do {
                        rowIndices[_i]++;
                        rowIndices[_i] %= height;
                    } while (menuItems[_i][rowIndices[_i]][colIndices[_i]] == null);
                }
                break;

            case -3:
            case Canvas.KEY_NUM4:
                ret = 0x00800000;
                if (menuModes[_i] != 0) {
                    do {
                        rowIndices[_i] += height - 1;
                        rowIndices[_i] %= height;
                    } while (menuItems[_i][rowIndices[_i]][colIndices[_i]] == null);
                }
                break;

            case -6:
            case Canvas.KEY_NUM5:
                // Select returns no flag bits, only the packed position.
                ret = 0x00000000;
                break;

            case -7:
            case Canvas.KEY_STAR:
                ret = 0x02000200;
                break;
        }
        // 123456789 is the no-key value, so each key press is handled once.
        RaceGameCanvas.pendingKey = 123456789;

        // For example, key 6 that moves to row 1, column 2 gives 0x01000000 | 0x10002 =
        // 0x01010002.
        return ret | ((rowIndices[_i] << 16) + colIndices[_i]);
    }

    /**
     * Negative fillColor or borderColor skips that part; sizes of zero or less are worked out from
     * the text and screen edges, and text is wrapped to at most 100 lines.
     */
    public static void drawLabel(String _str, Graphics _g, int fillColor, int borderColor, int _x, int _y, int _width, int _height, int _formatting, int _style) {
        String[] rawLines = tokenizeString(_str, lineSeparator);
        int rawWidth = 0;
        for (int i = 0; i < rawLines.length; i++) {
            if (rawWidth < rawLines[i].length()) {
                rawWidth = rawLines[i].length();
            }
        }

        String[] cookedLines = null;


        if (_width <= 0 && (_formatting & M_CENTER) != 0) {
            // A centred label takes the smaller of its content width and twice the room to the
            // nearer screen edge, e.g. 10 characters at width 6 with x 60 on a 176-pixel screen:
            // min(66, min(110, 54) << 1 = 108) = 66.
            _width = Math.min((rawWidth + 1) * charWidth, Math.min(canvas.screenWidth - _x - charWidth, _x - charWidth) << 1);
        } else if (_width <= 0 && (_formatting & M_RIGHT) != 0) {
            _width = Math.min((rawWidth + 1) * charWidth, _x - charWidth);
        } else if (_width <= 0) {
            _width = Math.min((rawWidth + 1) * charWidth, canvas.screenWidth - _x - charWidth);
        }

        // The whole string is wrapped; wrapText handles the separators itself, so rawLines only
        // sets the width.
        cookedLines = wrapText(_str, _width, 100);

        if (_height <= 0 && (_formatting & M_MIDDLE) != 0) {
            _height = Math.min(cookedLines.length * (lineHeight + 1) + 1, Math.min(canvas.screenHeight - _y - lineHeight, _y - lineHeight) << 1);
        } else if (_height <= 0 && (_formatting & M_TOP) != 0) {
            // Labels drawn above y keep their full content height with no clamp to the screen.
            _height = (cookedLines.length * (lineHeight + 1) + 1);

        } else if (_height <= 0) {
            _height = Math.min(cookedLines.length * (lineHeight + 1) + 1, canvas.screenHeight - _y - lineHeight);
        }

        if ((_formatting & M_CENTER) != 0) {
            _x -= (_width >> 1);
        }
        if ((_formatting & M_MIDDLE) != 0) {
            _y -= (_height >> 1);
        }
        if ((_formatting & M_TOP) != 0) {
            _y -= (_height);
        }
        if ((_formatting & M_RIGHT) != 0) {
            _x -= (_width);
        }

        _g.setColor(fillColor);
        // A glyph clip left by earlier drawing would otherwise cut off the fill and border.
        _g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);

        _g.setColor(fillColor);
        if (fillColor >= 0) {
            _g.fillRect(_x, _y, _width, _height);
        }

        if (borderColor >= 0) {
            _g.setColor(borderColor);
            _g.drawRect(_x - 1, _y - 1, _width + 1, _height + 1);
        }

        _style &= ~M_BOTTOM & ~M_TOP & ~M_MIDDLE;

        // index counts the characters of lines already drawn; separators and break spaces are
        // dropped by wrapText, so the selection is counted in drawn characters.
        int index = 0, tempStart, tempEnd;
        int oldStart = 0, oldEnd = 0;
        for (int i = 0; i < cookedLines.length; i++) {
            // Lines whose top plus 6 pixels pass the height are not drawn.
            if ((i * lineHeight + i + 6) < _height) {
                // shift the selection into the coordinates of the current line
                if (index > selEnd || index + cookedLines[i].length() <= selStart) {
                    oldStart = selStart;
                    oldEnd = selEnd;
                    selStart = selEnd = -1;
                } else if (selStart < index + cookedLines[i].length()) {
                    oldStart = selStart;
                    oldEnd = selEnd;
                    selStart -= index;
                    // For example, selection 12 to 15 on a line starting at index 10 becomes 2 to
                    // 5 within that line.
                    selEnd -= index;
                } else {
                    oldStart = selStart;
                    oldEnd = selEnd;
                    selStart = selEnd = -1;
                }
                if ((_style & M_CENTER) != 0) {
                    // BIDIRECTIONAL_HIGHLIGHT makes drawFText switch each character between the
                    // normal and highlight font rows.
                    drawFText(cookedLines[i], _x + (_width >> 1), _y + i * lineHeight + i + 1, _g, BIDIRECTIONAL_HIGHLIGHT, _style);
                } else if ((_style & M_RIGHT) != 0) {
                    drawFText(cookedLines[i], _x + _width - (charWidth >> 1), _y + i * lineHeight + i + 1, _g, BIDIRECTIONAL_HIGHLIGHT, _style);
                } else {
                    drawFText(cookedLines[i], _x + (charWidth >> 1), _y + i * lineHeight + i + 1, _g, BIDIRECTIONAL_HIGHLIGHT, _style);
                }
                index += cookedLines[i].length();
                // The global selection is restored so the next line is rebased from the original
                // values.
                selStart = oldStart;
                selEnd = oldEnd;
            }
        }
    }

    /**
     * Draws one cell per byte; _mode is a font row unless it equals BIDIRECTIONAL_HIGHLIGHT, which
     * switches font per character by selection.
     */
    public static void drawFText(String _str, int _x, int _y, Graphics _g, int _mode, int _style) {
        if (_str == null) {
            return;
        }

        // Bytes come from the platform's default encoding, so a character stored as several bytes
        // takes several cells.
        byte buf[] = _str.getBytes();

        if ((_style & M_CENTER) != 0) {
            _x -= (buf.length * charWidth) >> 1;
        } else if ((_style & M_RIGHT) != 0) {
            _x -= (buf.length * charWidth);
        }

        // With M_MIDDLE, y is the vertical centre of the line.
        if ((_style & M_MIDDLE) != 0) {
            _y -= (lineHeight >> 1);
        }

        int x = _x;
        boolean mode = _mode != BIDIRECTIONAL_HIGHLIGHT;

        for (int i = 0; i < buf.length; i++) {
            // Only bytes 33 to 113 have glyphs; spaces, control codes and negative bytes leave a
            // blank cell that can still be highlighted.
            if (buf[i] >= 33 && buf[i] <= 113) {
                if (i >= selStart && i <= selEnd) {
                    _g.setClip(x, _y, charWidth, lineHeight);
                    _g.setColor(highlightColor);
                    _g.fillRect(x, _y, charWidth, lineHeight);
                    if (mode == false) {
                        _mode = highlightFontMode;
                    }
                } else if (mode == false) {
                    _mode = normalFontMode;
                }

                // the font image holds one glyph per character, one row per font mode
                _g.setClip(x, _y, charWidth, lineHeight);
                // Since x equals _x + i * charWidth, the image is shifted left by (code - 33)
                // cells, e.g. '!' (33) shows the first glyph and 'A' (65) the 33rd, and shifted up
                // by _mode rows; the clip shows only that cell.
                _g.drawImage(fontImage, _x + ((i - buf[i] + 33) * charWidth), _y - (_mode * lineHeight),
                        Graphics.TOP | Graphics.LEFT);

                x += charWidth;
            } else {
                if (i >= selStart && i <= selEnd) {
                    _g.setClip(x, _y, charWidth, lineHeight);
                    _g.setColor(highlightColor);
                    _g.fillRect(x, _y, charWidth, lineHeight);
                }

                x += charWidth;
            }
        }
    }

    /**
     * Each accented letter becomes the character '[' + position, '[' through 'q', which stays
     * inside drawFText's glyph range 33 to 113. Lowercase and uppercase map to the same
     * substitute, so both draw with one glyph.
     */
    public static void ModForLanguages(String[] _strs) {
        String[] mats = new String[23];
        for (int i = 0; i < mats.length; i++) {
            mats[i] = "" + (char) ('[' + i);
        }
        modStrings(_strs, new String[]{"ä", "ö", "ü", "ß", "ç", "¡", "¿", "ñ",
                    "á", "à", "â", "é", "è", "ê", "í", "ì", "î", "ó", "ò", "ô", "ú", "ù", "û"}, mats);
        modStrings(_strs, new String[]{"Ä", "Ö", "Ü", "ß", "Ç", "¡", "¿", "Ñ",
                    "Á", "À", "Â", "É", "È", "Ê", "Í", "Ì", "Î", "Ó", "Ò", "Ô", "Ú", "Ù", "Û"}, mats);
    }

    /**
     * Splits on the separator with no empty piece for a trailing separator, e.g. "ab~cd" gives
     * {"ab", "cd"} and "ab~" gives {"ab"}; an empty string gives zero pieces, because -1 equals
     * length - 1.
     */
    public static String[] tokenizeString(
            String _in,
            char _separator) {
        int spots = 0, lineBreak = 0;
        String[] temp = null;
        do {
            spots++;
            lineBreak = _in.indexOf(_separator, lineBreak + 1);
            // A separator in the last position ends no further piece, so it is not counted.
            if (lineBreak == (_in.length() - 1)) {
                spots--;
            }
        } while (lineBreak != -1);
        temp = new String[spots];

        for (int i = 0, startPos = 0, endPos = 0; i < temp.length; i++) {
            startPos = endPos;
            endPos = _in.indexOf(_separator, startPos);
            if (endPos == -1) {
                endPos = _in.length();
            }

            // endPos++ skips the separator so the next piece starts after it.
            temp[i] = _in.substring(startPos, endPos++);
        }
        return temp;
    }

    /**
     * Breaks lines at separators, at the last space inside the width, or by hyphenating a word
     * that has no space. With width 60 and charWidth 6 (10 characters), "hello big world" gives
     * {"hello big", "world"}.
     */
    public static String[] wrapText(String _str, int _width, int _maxLines) {
        int breaks = _width / charWidth;
        int len = _str.length();
        String[] ret = new String[_maxLines];


        int i = 0, last = 0, ii = 0;

        do {
            last = i;
            i = _str.indexOf(lineSeparator, last);
            // A separator counts only if it comes before the width limit; a longer segment is
            // wrapped first and the separator is met later.
            if (i != -1 && i - last < breaks) {
                ret[ii++] = new String(_str.substring(last, i));
                i++;
            } else {
                i = Math.min(last + breaks, len);
                // The rest fits, so it is emitted and the loop ends; an empty string gives one
                // empty line.
                if (i == len) {
                    ret[ii++] = new String(_str.substring(last, i));
                    i++;
                    break;
                }
                while (i > last && _str.charAt(i) != ' ') {
                    i--;
                }

                if (i == last) {
                    // no space found: hyphenate the word
                    i = last + breaks - 1;
                    ret[ii++] = new String(_str.substring(last, i)) + "-";
                } else {
                    ret[ii++] = new String(_str.substring(last, i));
                    // Skips the space the line broke at.
                    i++;
                }
            }
        } while (i < len && ii < ret.length);

        String[] ans = ret;
        // Text beyond _maxLines lines is dropped; a result that fills every slot is returned
        // without copying.
        if (ii < ret.length) {
            ans = new String[ii];
            for (int j = 0; j < ans.length; j++) {
                ans[j] = ret[j];
            }
        }
        return ans;
    }

    /**
     * Fills a bar in proportion to cur / max, which requires a non-zero max. ColorFill below zero
     * picks a gradient colour from the fill level.
     */
    public static void drawStatusBar(
            Graphics g,
            int x,
            int y,
            int width,
            int height,
            int cur,
            int max,
            int colorBorder,
            int ColorFill) {
        // Both values are scaled by 10 to keep precision in the integer gradient math; negative
        // cur is treated as 0.
        int maxstatus = 10 * max;
        int status = Math.max(10 * cur, 0);

        // Quarter points of the range; the minimum of 1 keeps the colour math from dividing by
        // zero.
        int quarter = Math.max((maxstatus >> 2), 1);
        int half = Math.max((maxstatus >> 1), 1);
        int halfplusquarter = Math.max((maxstatus >> 2) + (maxstatus >> 1), 1);

        // choose color for the bar
        if (ColorFill >= 0) {
            g.setColor(ColorFill);
        } else {
            if (status < quarter) {
                g.setColor(64, 64 + status * 191 / quarter, 255);  // blue - cyan
            } else if (status < half) {
                // For example, max 100 and cur 30 give status 300 in the second quarter, so blue
                // is 64 + 200 * 191 / 250 = 216, giving (64, 255, 216).
                g.setColor(64, 255, 64 + (half - status) * 191 / quarter);  // cyan - green
            } else if (status < halfplusquarter) {
                g.setColor(64 + (status - half) * 191 / quarter, 255, 64); // green - yellow
            } else if (status <= maxstatus) {
                g.setColor(255, 64 + ((maxstatus - status) * 191) / quarter, 64); // yellow - red
            } else {
                g.setColor(0xCC0022);
            }
        }

        // The clip keeps a bar over 100 percent inside the frame.
        g.setClip(x, y, width + 1, height + 1);
        g.fillRect(x, y, (width * status) / maxstatus, height);

        if (colorBorder >= 0) {
            g.setColor(colorBorder);
            g.drawRect(x, y, width, height);
        }
    }

    /**
     * Keeps one record per store name: a new store gets its first record, and an existing store
     * has record 1 overwritten.
     */
    public static synchronized void SaveResource(
            String name,
            byte[] res,
            int offset,
            int size) {
        String[] allStores = null;
        RecordStore rs = null;
        boolean create = true;
        try {
            allStores = RecordStore.listRecordStores();
            // Store names are compared exactly to decide between creating and overwriting.
            if (allStores != null) {
                for (int i = 0; i < allStores.length; i++) {
                    if (allStores[i].compareTo(name) == 0) {
                        create = false;
                        break;
                    }
                }
            }
            if (create) {
                rs = RecordStore.openRecordStore(name, true);
                rs.addRecord(res, offset, size);
                rs.closeRecordStore();
                // The reference is cleared after closing so the finally block does not close it
                // again.
                rs = null;
            } else {
                rs = RecordStore.openRecordStore(name, false);
                rs.setRecord(1, res, offset, size);
                rs.closeRecordStore();
                rs = null;
            }
        } catch (Exception e) {
            // Equal next modes queue the error without the Back-key error flag.
            ToMsgMode("SaveRes:" + e.getMessage(), (byte) 5, (byte) 5);
            e.printStackTrace();
        } finally {
            closeStore(rs);
        }
    }

    /**
     * Returns record 1 of the named store, or null when it is missing or unreadable, since the
     * store is never created here.
     */
    public static synchronized byte[] GetResource(String name) {
        RecordStore tRecordStore = null;
        try {
            tRecordStore = RecordStore.openRecordStore(name, false);
            byte[] res = tRecordStore.getRecord(1);
            tRecordStore.closeRecordStore();
            tRecordStore = null;
            // Only a hint to the VM to collect garbage after the read.
            System.gc();
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStore(tRecordStore);
        }
        return null;
    }

    /**
     * Closes a store left open by a failed operation; errors are only printed.
     */
    private static void closeStore(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors, including a missing store, are printed and otherwise ignored.
     */
    public static synchronized void DeleteResource(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a whole resource into memory and shows load progress; a missing resource returns null
     * without the loading screen.
     */
    public static byte[] loadBinFile(String _resname) {
        byte tByte[] = new byte[1024];
        byte tmt = RaceGameCanvas.mode;
        ByteArrayOutputStream dis = null;

        int tmpLen = 0;
        int tmp = 0;

        {
            // The name is resolved through the current thread object's class, so a name without a
            // leading slash is relative to that class's package.
            InputStream in = Thread.currentThread().getClass().getResourceAsStream(_resname);
            if (in == null) {
                return null;
            }
            try {
                // Progress assumes a 10000-byte file, so a larger file reports over 100 until the
                // final toLoading(100).
                tmpLen = 10000;

                toLoading(tmp = 0);
                dis = new ByteArrayOutputStream();
                int i = 0;
                while ((i = in.read(tByte)) > 0) {
                    tmp += i;
                    dis.write(tByte, 0, i);
                    toLoading(100 * tmp / tmpLen);
                }

                tByte = dis.toByteArray();
                toLoading(100);
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            } finally {
                try {
                    in.close();
                    dis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Always hides the loading screen; endLoading does not use the saved mode.
                endLoading(tmt);
            }
        }

        return tByte;
    }

    /**
     * Replaces, in place in _strs, every occurrence of each _fromVals entry with the _toVals entry
     * at the same index.
     */
    public static void modStrings(String[] _strs,
            String[] _fromVals,
            String[] _toVals) {
        int lp = -1;

        byte tmt = RaceGameCanvas.mode;
        // Progress is shown only for 20 or more strings, updated every 20th string.
        if (_strs.length >= 20) {
            toLoading(0);
        }

        for (int i = 0; i < _strs.length; i++) {
            for (int ii = 0; ii < _fromVals.length; ii++) {
                // The while exits only when indexOf returns -1, so each new search starts from 0.
                // Each scan restarts at the last match, so a replacement containing its own source
                // text repeats forever.
                while ((lp = _strs[i].indexOf(_fromVals[ii], lp + 0)) >= 0) {
                    StringBuffer tBuf = new StringBuffer(_strs[i]);
                    tBuf.delete(lp, lp + _fromVals[ii].length());
                    tBuf.insert(lp, _toVals[ii]);
                    _strs[i] = new String(tBuf);
                }
            }
            if (_strs.length >= 20 && i % 20 == 0) {
                toLoading(100 * i / _strs.length);
            }
        }

        endLoading(tmt);
    }

    /**
     * Throwing and catching prints the message together with the caller's stack trace.
     */
    public static void printStackTrace(String _str) {
        try {
            throw new Exception("printStackTrace():" + _str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the OK and Back keys while a message is shown: each press either drops the front
     * message or closes the queue and switches to the stored next mode.
     */
    public static void handleInputMessageMode() {
        // left soft key or 5
        if (RaceGameCanvas.pendingKey == -6 || RaceGameCanvas.pendingKey == Canvas.KEY_NUM5) {
            // Strings are compared by reference, so mode 24 accepts OK only while its own text
            // from texts[0] is shown.
            if (RaceGameCanvas.mode == 24 && messages[0] != RaceGameCanvas.texts[0]) {
                return;
            }
            if (RaceGameCanvas.mode == 22) {
                RaceGameCanvas.hidden = false;
            } else if (RaceGameCanvas.mode == 24) {
                RaceGameCanvas.hidden = false;
            }
            // Queuing with next mode 13 switches to mode 13 right away and resets the tick time;
            // later closes then go to mode 5 with dispatch.
            if (nextModeOnOk == 13) {
                RaceGameCanvas.mode = 13;
                canvas.lastTickTime = System.currentTimeMillis();
                nextModeOnOk = 5;
                nextModeOnBack = 5;
                dispatchOnOk = true;
                dispatchOnBack = true;
            }

            RaceGameCanvas.pendingKey = 123456789;
            // More messages remain, so the front one is dropped and message mode stays.
            if (messages.length > 1) {
                String[] tStrs = messages;
                boolean[] tbools = messageErrors;
                messages = new String[messages.length - 1];
                messageErrors = new boolean[messageErrors.length - 1];
                for (int i = 1; i < tStrs.length; i++) {
                    messages[i - 1] = tStrs[i];
                    messageErrors[i - 1] = tbools[i];
                }
                return;
            }

            canvas.togglePause();

            messages = null;
            messageErrors = null;

            RaceGameCanvas.mode = nextModeOnOk;
            if (dispatchOnOk) {
                canvas.dispatchMode();
            } else {
                canvas.resumeMusicForMenu();
            }

            return;
        }

        // right soft key or *
        if (RaceGameCanvas.pendingKey == -7 || RaceGameCanvas.pendingKey == Canvas.KEY_STAR) {
            RaceGameCanvas.pendingKey = 123456789;
            // In modes 12 and 22, Back does nothing unless the front message was queued with
            // different OK and Back modes.
            if (!messageErrors[0] && (RaceGameCanvas.mode == 12 || RaceGameCanvas.mode == 22)) {
                return;
            }

            if (RaceGameCanvas.mode == 24 && messages[0] == RaceGameCanvas.texts[0]) {
                return;
            }

            // Back removes the front message in modes 12 and 22 and keeps message mode while more
            // remain.
            if (messages.length > 1 && (RaceGameCanvas.mode == 12 || RaceGameCanvas.mode == 22)) {
                String[] tStrs = messages;
                boolean[] tbools = messageErrors;
                messages = new String[messages.length - 1];
                messageErrors = new boolean[messageErrors.length - 1];
                for (int i = 1; i < tStrs.length; i++) {
                    messages[i - 1] = tStrs[i];
                    messageErrors[i - 1] = tbools[i];
                }
                return;
            }

            messages = null;
            messageErrors = null;
            canvas.togglePause();

            RaceGameCanvas.mode = nextModeOnBack;
            if (dispatchOnBack) {
                canvas.dispatchMode();
            } else {
                canvas.resumeMusicForMenu();
            }

            return;
        }

    }

    /**
     * Appends a message, pauses the game and enters mode 12; a next mode of -1 returns to the
     * current mode without dispatch. A null text only updates the next modes.
     */
    public static void ToMsgMode(String _str,
            byte _nextModeOnOk,
            byte _nextModeOnBack) {
        RaceGameCanvas.pendingKey = 123456789;
        RaceGameCanvas.needsRedraw = true;

        if (!canvas.paused) {
            canvas.togglePause();
        }

        String[] tStrs = messages;
        boolean[] tbools = messageErrors;
        if (_str != null) {
            messages = new String[(messages != null) ? messages.length + 1 : 1];
            messageErrors = new boolean[(messageErrors != null) ? messageErrors.length + 1 : 1];

            if (tStrs != null) {
                for (int i = 0; i < tStrs.length; i++) {
                    messages[i] = tStrs[i];
                }
            }
            if (tbools != null) {
                for (int i = 0; i < tbools.length; i++) {
                    messageErrors[i] = tbools[i];
                }
            }

            messages[messages.length - 1] = _str;
            // For example, SaveResource queues with 5 and 5, so the flag is false; different modes
            // set it true.
            messageErrors[messageErrors.length - 1] = _nextModeOnOk != _nextModeOnBack;
        }

        if (_nextModeOnOk != -1) {
            nextModeOnOk = _nextModeOnOk;
            dispatchOnOk = true;
        } else {
            // When already in message mode, the stored return mode is kept so mode 12 never
            // becomes its own exit.
            if (RaceGameCanvas.mode != 12) {
                nextModeOnOk = RaceGameCanvas.mode;
            }
            dispatchOnOk = false;
        }

        if (_nextModeOnBack != -1) {
            nextModeOnBack = _nextModeOnBack;
            dispatchOnBack = true;
        } else {
            if (RaceGameCanvas.mode != 12) {
                nextModeOnBack = RaceGameCanvas.mode;
            }
            dispatchOnBack = false;
        }

        RaceGameCanvas.mode = 12;
    }

    /**
     * Prepends a message with no error flag so it shows next, but only in modes 12, 13, 14, 22 and
     * 24, where the message arrays must exist.
     */
    public static void insertMsgFront(String _msg) {
        if (!(RaceGameCanvas.mode != 14
                && RaceGameCanvas.mode != 12
                && RaceGameCanvas.mode != 13
                && RaceGameCanvas.mode != 22
                && RaceGameCanvas.mode != 24)) {
            String[] tStrs = messages;
            boolean[] tbools = messageErrors;
            messages = new String[messages.length + 1];
            messageErrors = new boolean[messageErrors.length + 1];
            messages[0] = _msg;
            messageErrors[0] = false;
            for (int i = 1; i < messageErrors.length; i++) {
                messages[i] = tStrs[i - 1];
                messageErrors[i] = tbools[i - 1];
            }

            RaceGameCanvas.needsRedraw = true;
        }
    }

    /**
     * Shows the progress screen with blank soft-key labels; serviceRepaints forces the paint now,
     * so progress appears even while the caller blocks on loading.
     */
    public static void toLoading(int _progress) {
        RaceGameCanvas.showProgress = true;
        RaceGameCanvas.loadProgress = _progress;
        canvas.leftSoftText = "";
        canvas.rightSoftText = "";
        RaceGameCanvas.needsRedraw = true;

        canvas.repaint(0, 0, canvas.screenWidth, canvas.screenHeight);
        canvas.serviceRepaints();
    }

    /**
     * The argument is not used; soft-key labels blanked by toLoading are not restored here.
     */
    public static void endLoading(int _mode) {
        RaceGameCanvas.showProgress = false;
        RaceGameCanvas.needsRedraw = true;
    }

}
