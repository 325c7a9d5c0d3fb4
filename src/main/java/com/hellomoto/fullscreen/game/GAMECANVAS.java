package com.hellomoto.fullscreen.game;

import javax.microedition.lcdui.game.GameCanvas;

// Hands each key code on to the game's KEY* methods
public abstract class GAMECANVAS extends GameCanvas
{
    protected GAMECANVAS(boolean bSuppressKeyEvents)
    {
        super(bSuppressKeyEvents);
    }

    public void keyPressed(int keyCode)
    {
        KEYPRESSED(keyCode);
    }

    public void keyReleased(int keyCode)
    {
        KEYRELEASED(keyCode);
    }

    public void keyRepeated(int keyCode)
    {
        KEYREPEATED(keyCode);
    }

    protected abstract void KEYPRESSED(int keyCode);

    protected abstract void KEYRELEASED(int keyCode);

    protected abstract void KEYREPEATED(int keyCode);
}
