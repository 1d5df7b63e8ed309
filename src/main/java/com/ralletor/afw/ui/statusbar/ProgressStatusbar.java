package com.ralletor.afw.ui.statusbar;

import com.ralletor.afw.ui.MultiLingualStatusBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * <p>
 * This class extends the functionality of the StatusBar and wrapps a progress
 * bar to let user know the current progress of the application.
 * </p>
 */
public class ProgressStatusbar extends MultiLingualStatusBar {
	private JProgressBar progress;
	// returned instead of the real progress bar while a master task is running
	private JProgressBar dummyProgress;

	private ProgressVersionPanel infoPanel;

	// status retention time in milliseconds
	private int retention = 8000;

	private Object monitor = new Object();
	
	private boolean isMaster = false;
	
	/**
	 * Resets the time changes after a number of seconds to the default string. 
	 */
	private Thread resetter = new Thread("ProgressStatusBar_Resetter_Thread") {
		public void run() {
			while (true) {
				try {
					synchronized (monitor) {
						sleep(retention);
						resetStatus();
						monitor.wait();
					}
				} catch (InterruptedException ex) {

				}
			}
		}
	};

	public ProgressStatusbar() {
		init();
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// The height is fixed at 28 pixels whatever the content asks for. Only the width follows
		// the superclass.
		return new Dimension(d.width, 28);
	}

	/**
	 * <p>
	 * Starts the provided ProgresTask is an extended Thread class which is
	 * capable of reporting it's progress.
	 * </p> 
	 * 
	 * @param p
	 */
	public void startProgressTask(ProgressTask p) {
		startProgressTask(p, false);
	}
	
	public void startProgressTask(ProgressTask p, boolean isMaster) {
		// While a master task runs, later tasks are started without a poller and cannot take over
		// the master flag. Only the master's poller clears the flag, when its thread ends.
		boolean updateProgress = !this.isMaster;
		if(updateProgress)
			this.isMaster = isMaster;
		
		Timer t = null;
		if(updateProgress) {
			Poller poller = new Poller(p);
			// The Swing timer fires on the event dispatch thread every 5 ms, so the progress bar
			// is touched only from that thread.
			t = new Timer(5, poller);
			poller.setTimer(t);
		}
		
		try {
			if(updateProgress)
				t.start();
			
			p.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public JProgressBar getJProgressBar() {
		// During a master task, callers get a bar that is not on screen, so their updates cannot
		// disturb the master's display.
		if(this.isMaster)
			return dummyProgress;
		
		return this.progress;
	}

	/**
	 * Updates the status and restarts the retention countdown
	 */
	public void updateStatus(String status, String message) {
		super.updateStatus(status, message);
		resetter.interrupt();
	}

	/**
	 * Restores the default status text
	 */
	private void resetStatus() {
		super.updateStatus("NORMAL", "");
	}

	/**
	 * Initializes the GUI
	 */
	private void init() {
		resetter.start();

		this.setBorder(BorderFactory.createLoweredBevelBorder());
		// infoPanel must already be set by createIconArea, or this throws NullPointerException.
		this.progress = infoPanel.getProgressBar();
		this.dummyProgress = new JProgressBar();
		
		progress.setBorderPainted(false);
		this.add(infoPanel, BorderLayout.EAST);
	}
	
	public void setVersion(String ver) {
	}
	
	protected JPanel createIconArea() {
		infoPanel = new ProgressVersionPanel();
		return infoPanel;
	}

	private class Poller implements ActionListener {
		ProgressTask pTask;
		Timer parent;

		Poller(ProgressTask pTask) {
			this.pTask = pTask;
		}

		public void setTimer(Timer parent) {
			this.parent = parent;
		}

		public void actionPerformed(ActionEvent e) {
			updateStatus(pTask.getMessage());
			progress.setValue(pTask.getProgress());

			// Once the task thread has finished, the poller stops its own timer, clears the bar
			// and shows the final message.
			if (!pTask.isAlive() && parent != null) {
				parent.stop();
				progress.setValue(0);
				progress.setIndeterminate(false);
				progress.setStringPainted(false);
				updateStatus(pTask.getMessage());
				isMaster = false;
			}
		}
	}

	public void refresh() {
		onTranslate();
		infoPanel.resetButtons();

		int numButtons = buttons.size();
		for (int i = 0; i < numButtons; i++)
			infoPanel.addButton(buttons.get(i));

		for (int i = 0; i < getComponents().length; i++)
			if (getComponents()[i] instanceof JComponent)
				((JComponent) getComponents()[i]).updateUI();

		updateUI();
	}
}
