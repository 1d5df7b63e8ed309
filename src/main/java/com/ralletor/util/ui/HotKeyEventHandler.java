package com.ralletor.util.ui;

/**
 * Implemented interface which allows to be notified of key presses.
 *
 */
public interface HotKeyEventHandler
{
    /** Hotkey was pressed */
    public void hotkeyPressed(int keyCode);
}
