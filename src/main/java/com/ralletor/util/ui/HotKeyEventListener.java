package com.ralletor.util.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for handling <b>key</b>-events quickly.
 * </br>
 * You can add keyboard presses which will be handled by this class.
 * The keys that are added will lead to the 
 * {@link HotKeyEventHandler#hotkeyPressed(int)} 
 * handler method, which you registered as handler for keyboard presses.
 */
public class HotKeyEventListener extends KeyAdapter
{
    /** The handler to callback */
    private HotKeyEventHandler handler;
    /** The container to register keypresses in */
    private Container container;
    /** The key codes to trap */
    private List<Integer> keyEvents = new ArrayList<Integer>();
    
    /**
     * Constructor
     * @param c Container to register keypresses in.
     * @param handler Handler to notify
     */
    public HotKeyEventListener(Container c, 
                               HotKeyEventHandler handler) 
    {
        this.container = c;
        this.handler = handler;
        // Only the children present now are registered, not the container itself. Components added
        // later receive no hotkeys.
        doRegisterInComponent(c, true);            
    }
    
    /**
     * Adds an integer key code to trap.
     * If this key is pressed, the handler is notified.
     * @param keycode the key code to trap.
     * @see KeyEvent
     */
    public void addKeyCodeToTrap(int keycode) {
        Integer i = Integer.valueOf(keycode);
        // Adding the same key code twice has no effect.
        if (!keyEvents.contains(i)) {
            keyEvents.add(i);
        }
    }
    
    private void doRegisterInComponent(Container c, boolean register) 
    {
        Component[] all = c.getComponents();
        for (int i = 0; i < all.length; i++) 
        {
            if (register) {
                all[i].addKeyListener(this);
            }
            else {
                all[i].removeKeyListener(this);
            }
            // Recurses into nested containers, so every descendant gets the listener.
            if (all[i] instanceof Container) {
                doRegisterInComponent((Container)all[i], register);
            }
        }
    }
    
    /**
     * Remove all registered keylisteners.
     */
    public void cleanUp() {
        // Walks the current tree. Removing a listener that was never added is ignored.
        doRegisterInComponent(container, false);
    }

    /**
     * {@inheritDoc}
     * @see KeyListener#keyReleased(KeyEvent)
     */
    public void keyReleased(KeyEvent e) 
    {
        boolean handle = false;
        // The handler fires on key release, not on press. The scan stops at the first match, so
        // one release gives one callback.
        for (int i = 0; !handle && i < keyEvents.size(); i++) {
            Integer in = keyEvents.get(i);
            handle = (in.intValue() == e.getKeyCode());
        }
        if (handle) {
            handler.hotkeyPressed(e.getKeyCode());
        }
    }
}
