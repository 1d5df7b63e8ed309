/*
 * Button that keeps firing action events while held down. Pressing the mouse starts a one-shot
 * Swing timer. Each expiry fires an action and restarts the timer for as long as the button is
 * held. Releasing stops the timer. cleanUp removes the action listeners, stops and drops the
 * timer, and removes every mouse listener.
 */
package com.ralletor.util.ui;

import com.ralletor.util.ui.cleanable.CleanablePanel;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.Timer;

public class PressButton extends JButton implements CleanablePanel {

	private static final long serialVersionUID = -1968825491523717446L;

	/** 
	* time delay for auto repeat in milliseconds
	*/
	private static final int DEFAULT_TIMEOUT = 75;

	/**
	 * One-shot timer; timeout() restarts it for each repeat.
	 */
	private Timer timer = null;
	private boolean isDown = false;
	private int timeout;

	public PressButton(ImageIcon icon) {
		this(null, icon, DEFAULT_TIMEOUT);
	}

	public PressButton(String label, ImageIcon icon, final int delay) {
		super(label, icon);
		
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The first repeat comes one delay after the press, 75 ms by default.
				timer.restart();
				isDown = true;
			}
			public void mouseReleased(MouseEvent e) {
				isDown = false;
				timer.stop();
			}
		});
		
		timeout = delay;
		timer = new Timer(timeout, new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				timeout();
			}
		});
		// Not repeating on its own, so repeats end as soon as isDown is false when the timer
		// fires.
		timer.setRepeats(false);
	}

	public void timeout() {
		// A late expiry after release fires nothing and does not restart the timer.
		if (isDown) {
			fireActionPerformed(new ActionEvent(this, 0, "autoRepeat action"));
			timer.restart();
		}
	}

	public void cleanUp() {
		Cleaner.removeButtonActionListeners(this);
		if(timer != null) {
			timer.stop();
			timer = null;
		}
		MouseListener [] listeners = getListeners(MouseListener.class);
		for(MouseListener l : listeners) {
			removeMouseListener(l);
		}
		
	}
}
