/*
 * Callback interface whose single method receives the changed data as a string.
 */
package com.ralletor.util.ui;

public interface JIPChangeListener {

    public void dataChanged(String iPdata);
}
