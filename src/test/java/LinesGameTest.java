/*
 * Launches the game headless through MicroEmulator, stops its loop and empties its board, then
 * drives act, draw and the canvas directly to check input, clearing, scoring, restart, exit and
 * drawing.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class LinesGameTest
{
    private LinesGame m_game;
    private LinesCanvas m_canvas;

    @Before
    public void start() throws Exception
    {
        Headless.main(new String[] { "--appclassloader", "system", "LinesGame" });
        m_game = (LinesGame) MIDletBridge.getCurrentMIDlet();
        // Current once showNotify has started the loop
        while ((m_canvas = (LinesCanvas) Display.getDisplay(m_game).getCurrent()) == null) Thread.yield();
        // Stopping and joining the loop keeps it from polling keys or drawing while tests call
        // act.
        Thread loop = m_game.m_thread;
        m_game.onHide();
        loop.join();
        // Clears the three balls dropped at start so they cannot disturb the tests.
        m_game.m_nBoard = new int[81];
    }

    private long move(int nFrom, int nTo)
    {
        m_game.m_nCursor = nFrom;
        m_game.act(16);
        m_game.m_nCursor = nTo;
        m_game.act(16);
        return Arrays.stream(m_game.m_nBoard).filter(n -> n != 0).count();
    }

    @Test
    public void keys()
    {
        assertTrue(MIDletBridge.getMIDletAccess(m_game).getDisplayAccess().isFullScreenMode());
        m_canvas.keyPressed('5');
        assertEquals(16, m_canvas.getKeyStates());
        assertEquals(0, m_canvas.getKeyStates());
        m_canvas.keyPressed('2');
        m_canvas.keyReleased('2');
        m_canvas.keyRepeated('4');
        m_canvas.keyRepeated(-6);
        m_canvas.keyPressed(97);
        // States gathered since the last poll are combined; only the up and left bits appear.
        assertEquals(4 | 1, m_canvas.getKeyStates());
    }

    @Test
    public void moves()
    {
        // Row, column and both diagonals
        for (int nStep : new int[] { 1, 9, 10, 8 }) {
            // Four balls at steps of 1, 9, 10 or 8 from cell 4 form a line the ball from 80
            // completes, scoring 5 each.
            for (int i = 0; i < 4; i++) m_game.m_nBoard[4 + i * nStep] = 2;
            m_game.m_nBoard[80] = 2;
            assertEquals(0, move(80, 4 + 4 * nStep));
        }
        assertEquals(4 * 5, m_game.m_nScore);
        // Cell 80 is empty, so nothing is picked and no balls drop.
        assertEquals(0, move(80, 0));
        m_game.act(1 | 4);
        assertEquals(0, m_game.m_nCursor);
        m_game.m_nBoard[0] = 1;
        // With no line formed, drop adds three to the moved ball.
        assertEquals(1 + 3, move(0, 80));
    }

    @Test
    public void softKeys()
    {
        Arrays.fill(m_game.m_nBoard, 1);
        m_game.m_nScore = 1;
        // Target 1 is occupied, so the second press only reselects and nothing moves.
        assertEquals(81, move(0, 1));
        m_game.act(128);
        assertEquals(3, move(0, 0));
        assertEquals(0, m_game.m_nScore);
        m_game.act(256);
        assertNotSame(m_game, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void draws()
    {
        m_game.m_nBoard[80] = 3;
        Image image = Image.createImage(128, 128);
        m_game.draw(image.getGraphics());
        int[] nRGB = new int[1];
        image.getRGB(nRGB, 0, 1, 111, 121, 1, 1);
        // Cell 80 starts at (106, 116) on a 128-pixel image, so pixel (111, 121) lies inside its
        // ball.
        assertEquals(0xFF000000 | LinesGame.COLOURS[2], nRGB[0]);
    }
}
