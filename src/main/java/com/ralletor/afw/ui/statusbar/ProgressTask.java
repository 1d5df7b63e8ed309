package com.ralletor.afw.ui.statusbar;

/**
 * A thread that reports its progress (0-100) and a message while it runs, for
 * ProgressStatusbar.startProgressTask.
 */
public abstract class ProgressTask extends Thread {

    private volatile int progress;
    private volatile String message = "";

    public int getProgress() {
        return progress;
    }

    public String getMessage() {
        return message;
    }

    protected void setProgress(int progress) {
        this.progress = progress;
    }

    protected void setMessage(String message) {
        this.message = message;
    }
}
