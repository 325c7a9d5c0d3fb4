/*
 * Plays Lines on a 9 by 9 board: a thread polls the canvas for key bits, act moves the cursor or a
 * ball, and draw repaints about every 50 ms. A move that clearLines finds completes no line of
 * five or more triggers drop, which adds three random balls; the game ends when no cell is free.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class LinesGame extends MIDlet implements Runnable
{
    static final int[] COLOURS = { 0xFF0000, 0x00C000, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF, 0xFF8000 };

    // Cell y * 9 + x: 0 empty, else 1 + colour
    int[] m_nBoard;
    int m_nCursor;
    /**
     * Index of the selected ball, or -1 when none.
     */
    int m_nPicked;
    int m_nScore;
    /**
     * The loop runs only while this holds its own thread, so clearing or replacing it ends the
     * loop.
     */
    volatile Thread m_thread;
    private final Random m_random = new Random();
    private LinesCanvas m_canvas;

    protected void startApp()
    {
        if (m_canvas == null) {
            m_canvas = new LinesCanvas(this);
            newGame();
        }
        Display.getDisplay(this).setCurrent(m_canvas.asCanvas());
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean bUnconditional)
    {
        onHide();
    }

    void onShow()
    {
        m_thread = new Thread(this);
        m_thread.start();
    }

    void onHide()
    {
        m_thread = null;
    }

    public void run()
    {
        while (m_thread == Thread.currentThread()) {
            act(m_canvas.getKeyStates());
            draw(m_canvas.acquireGraphics());
            m_canvas.flushGraphics();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    void newGame()
    {
        m_nBoard = new int[81];
        m_nScore = 0;
        // Cell 40 is the centre, column 4 of row 4.
        m_nCursor = 40;
        m_nPicked = -1;
        drop();
    }

    void act(int nKeys)
    {
        if ((nKeys & 256) != 0) {
            destroyApp(true);
            notifyDestroyed();
        }
        if ((nKeys & 128) != 0) newGame();
        // Bit 1 steps right, bit 0 left, bits 3 and 2 down and up; both axes clamp to 0..8.
        int x = Math.max(0, Math.min(8, m_nCursor % 9 + (nKeys >> 1 & 1) - (nKeys & 1)));
        m_nCursor = x + 9 * Math.max(0, Math.min(8, m_nCursor / 9 + (nKeys >> 3 & 1) - (nKeys >> 2 & 1)));
        // Fire on an occupied cell always reselects, so a ball moves only onto an empty cell.
        if ((nKeys & 16) != 0 && m_nBoard[m_nCursor] != 0) {
            m_nPicked = m_nCursor;
        } else if ((nKeys & 16) != 0 && m_nPicked >= 0) {
            m_nBoard[m_nCursor] = m_nBoard[m_nPicked];
            m_nBoard[m_nPicked] = 0;
            m_nPicked = -1;
            if (!clearLines(m_nCursor)) drop();
        }
    }

    void drop()
    {
        // Stops early once the board is full, so the retry loop below always finds a cell.
        for (int n = 0; n < 3 && free() > 0; n++) {
            int c;
            do c = m_random.nextInt(81); while (m_nBoard[c] != 0);
            m_nBoard[c] = 1 + m_random.nextInt(7);
            clearLines(c);
        }
    }

    int free()
    {
        int nFree = 0;
        for (int c = 0; c < 81; c++) nFree += m_nBoard[c] == 0 ? 1 : 0;
        return nFree;
    }

    boolean clearLines(int c)
    {
        int nRemoved = 0;
        for (int d = 0; d < 4; d++) {
            // Directions are (0,1), (1,-1), (1,0) and (1,1), each counted both ways from c.
            int dx = d == 0 ? 0 : 1;
            int dy = d == 0 ? 1 : d - 2;
            int nBefore = count(c, -dx, -dy);
            int nAfter = count(c, dx, dy);
            // Runs only when the line through c is at least five long; a row of five removes four
            // here and c below, scoring 5.
            for (int i = -nBefore; nBefore + nAfter >= 4 && i <= nAfter; i++) {
                if (i != 0) {
                    // A flat offset is enough since count only walked cells inside the board.
                    m_nBoard[c + i * (dx + 9 * dy)] = 0;
                    nRemoved++;
                }
            }
        }
        if (nRemoved > 0) {
            // c is cleared last so later directions still compare against its colour.
            m_nBoard[c] = 0;
            m_nScore += nRemoved + 1;
        }
        return nRemoved > 0;
    }

    int count(int c, int dx, int dy)
    {
        int n = 0;
        // Walks outward from c in steps of (dx, dy) until the edge or a different value.
        for (int x = c % 9 + dx, y = c / 9 + dy; x >= 0 && x < 9 && y >= 0 && y < 9 && m_nBoard[y * 9 + x] == m_nBoard[c]; x += dx, y += dy) n++;
        return n;
    }

    void draw(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, m_canvas.WIDTH, m_canvas.HEIGHT);
        for (int c = 0; c < 81; c++) {
            // Nine 12-pixel cells make a 108-pixel grid, centred across and flush with the bottom.
            int x = (m_canvas.WIDTH - 108) / 2 + c % 9 * 12;
            int y = m_canvas.HEIGHT - 108 + c / 9 * 12;
            g.setColor(c == m_nCursor ? 0x8080FF : 0x303030);
            g.fillRect(x, y, 11, 11);
            if (m_nBoard[c] != 0) {
                g.setColor(COLOURS[m_nBoard[c] - 1]);
                g.fillArc(x + 1, y + 1, 9, 9, 0, c == m_nPicked ? 270 : 360);
            }
        }
        g.setColor(0xFFFFFF);
        g.drawString((free() == 0 ? "Game over " : "Score ") + m_nScore, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
