package com.ralletor.projectmgt.autosave;

/**
 * The AutoSaveTimer class is a background thread used to implement auto-save, whereby it
 * asks its FileSaver to save the file once the delay has elapsed while there are unsaved changes.
 *
 * 
 */
public class AutoSaveTimer extends Thread {

    private long delay = 1000;          // Length of timeout (msec)
    private volatile boolean running;            // True if timer thread is running
    private volatile boolean stopRunning = false; // Set to true to get timer thread to stop
    private FileSaver file = null;
    volatile long dueTime = 0;

    public AutoSaveTimer(FileSaver file) {
        super("AutoSaveTimer");
        this.file = file;
        // Overrides the 1000 ms field default.
        this.delay = 5000;
    }

    public AutoSaveTimer(FileSaver file , int delay) {
        super("AutoSaveTimer");
        this.file = file;
        this.delay = delay;
    }

    public synchronized void start() {
        // Set before the thread starts so isRunning() is true at once and updateAndRestartTimer()
        // won't call start() again.
        running = true;
        super.start();
    }

    /**
     * Set the delay or timeout (msec) from the time that updateAndRestartTimer() is called until
     * the timer expiration handler onTimerExpired() is called.
     *
     * @param msecs Desired delay in msec.
     */
    public void setDelay(long msecs) {
        // Applies from the next updateAndRestartTimer(), which computes dueTime.
        delay = msecs;
    }

    /**
     * Return the delay or timeout (msec) from the time that updateAndRestartTimer() is called
     * until the timer expiration handler onTimerExpired() is called.
     *
     * @return Amount of delay in msec.
     */
    public long getDelay() {
        return delay;
    }

    /**
     * Update the autosave timer and restart the timer thread. Restarting the timer resumes or
     * causes the onTimerExpired() event to be raised after a delay in milliseconds from the time
     * this method was called.
     */
    public void updateAndRestartTimer() {
        // Set before start() so the thread's first check already sees the deadline.
        dueTime = System.currentTimeMillis() + delay;

        // A thread runs once: a finished timer is not started again (XMLStorage makes a new one).
        if (getState() == State.NEW) {
            start();
        }
    }

    /**
     * Main timer thread loop.
     */
    public void run() {
        // Wait until due time
        do {
            try {
                // Polling in 200 ms steps lets a later updateAndRestartTimer() push dueTime back,
                // so saving waits for a quiet period; e.g. delay 5000 with calls at 0 and 3000 ms
                // saves near 8000–8200 ms.
                Thread.sleep(200);
            }
            catch (Exception ex) {
            }
        } while (!stopRunning && System.currentTimeMillis() < dueTime);
        // Am I still running? (haven't been told to stop?)
        if (!stopRunning) {
            onTimerExpired();
        }
        // Cleared only after any save, so isRunning() stays true during it.
        running
                = false;
    }

    /**
     * Returns true if auto-save autosave timer thread is still running (i.e. has not timed out
     * yet or stopRunning() hasn't been called yet).
     *
     * @return true if auto-save timer is still running.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Causes the autosave timer thread to stop without calling onTimerExpired().
     */
    public void stopRunning() {
        stopRunning = true;
    }

    /**
     * Called when the autosave timer expires
     */
    public synchronized void onTimerExpired() {
        // Check for unsaved data
        if ((file != null) && file.hasUnsavedChanges() && file.wantAutoSave()) {
            // Passes null as the file name, so implementations must accept it.
            file.saveFile(null);
        }
    }

    public void triggerAutoSave() {
        updateAndRestartTimer();
    }

}
