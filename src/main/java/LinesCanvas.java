/*
 * Turns platform key events into a bitmask of game keys and passes painting and visibility changes
 * to the LinesGame. A key press sets its bit in two masks: a held mask, and a pending mask that
 * getKeyStates returns and clears. Presses therefore build up until the game next polls. Painting
 * is handed to the game's draw method, and acquireGraphics keeps the latest off-screen Graphics in
 * g.
 */
import javax.microedition.lcdui.game.GameCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class LinesCanvas extends GameCanvas
{
    /**
     * Bits pressed since the last getKeyStates call, including repeats.
     */
    private int m_nKeysPending;
    /**
     * Bits currently held; only a release of keypad digits 1 to 8 clears a bit here.
     */
    private int m_nKeys;

    public final int WIDTH;
    public final int HEIGHT;

    private final LinesGame m_game;
    
	Graphics g;


    public LinesCanvas(LinesGame game)
    {
        // Passing false keeps key events turned on, so keyPressed and keyReleased are called.
        super(false);
        this.setFullScreenMode(true);
        m_game = game;
        m_nKeys = 0;
        m_nKeysPending = 0;
        // Fixed size, set after full screen mode and not read from the screen.
        WIDTH = 128;
        HEIGHT = 128;
    }

    public Canvas asCanvas()
    {
        return this;
    }

    /**
     * Replaces GameCanvas polling with the bit layout from keyPressed; for example, pressing 4
     * then 6 before a poll returns 3, and the next poll returns 0.
     */
    public int getKeyStates()
    {
        int nKeys = m_nKeysPending;
        m_nKeysPending = 0;
        return nKeys;
    }

    public Graphics acquireGraphics()
    {
    	g = getGraphics();
        return g;
    }

    public void paint(Graphics g)
    {
        m_game.draw(g);
    }

    protected void keyRepeated(int keyCode)
    {
        switch (keyCode) {
        // Soft keys do not repeat
        case -7:
        case -6:
            break;

        default:
            // A repeat counts as a new press, so a held key sets its pending bit again.
            keyPressed(keyCode);
        }
    }

    // Game key bits: 1 left, 2 right, 4 up, 8 down, 16 fire
    protected void keyPressed(int keyCode)
    {
        int gameKey = 0;

        switch (keyCode) {
        case -11: case -8:
            gameKey = 8192;
            break;

        // Soft keys
        case -7:
            gameKey = 256;
            break;

        case -6:
            gameKey = 128;
            break;

        // Keypad
        case KEY_POUND:
            gameKey = 64;
            break;

        case KEY_STAR:
            gameKey = 32;
            break;

        case KEY_NUM0:
            gameKey = 512;
            break;

        case KEY_NUM1:
            gameKey = 1024;
            break;

        case KEY_NUM2:
            gameKey = 4;
            break;

        case KEY_NUM3:
            gameKey = 2048;
            break;

        case KEY_NUM4:
            gameKey = 1;
            break;

        case KEY_NUM5:
            gameKey = 16;
            break;

        case KEY_NUM6:
            gameKey = 2;
            break;

        case KEY_NUM7:
            gameKey = 4096;
            break;

        case KEY_NUM8:
            gameKey = 8;
            break;

        // Other codes fall back to game actions and reuse the bits of digits 2, 4, 5, 6 and 8; a
        // code with no action changes neither mask.
        default:
            gameKey = 0;
            // Game key translation
            switch (getGameAction(keyCode)) {
            case UP:
                gameKey = 4;
                break;
            case LEFT:
                gameKey = 1;
                break;
            case RIGHT:
                gameKey = 2;
                break;
            case DOWN:
                gameKey = 8;
                break;
            case FIRE:
                gameKey = 16;
                break;
            default:
                // Catch all
                return;
            }
        }

        // OR keeps earlier presses the game has not read yet.
        m_nKeys |= gameKey;
        m_nKeysPending |= gameKey;
    }

    protected void keyReleased(int keyCode)
    {
        int gameKey = 0;

        switch (keyCode) {
            case KEY_NUM1: gameKey = 1024; break;
            case KEY_NUM2: gameKey = 4; break;
            case KEY_NUM3: gameKey = 2048; break;
            case KEY_NUM4: gameKey = 1; break;
            case KEY_NUM5: gameKey = 16; break;
            case KEY_NUM6: gameKey = 2; break;
            case KEY_NUM7: gameKey = 4096; break;
            case KEY_NUM8: gameKey = 8; break;
            default:
                return;
        }

        m_nKeys &= ~gameKey;
    }

    protected void showNotify()
    {
        // Visibility changes go straight to the game.
        m_game.onShow();
    }

    protected void hideNotify()
    {
        m_game.onHide();
    }
}
