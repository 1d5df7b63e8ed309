/*
 * Receives the button after each setValue on a jog wheel.
 */
package com.ralletor.util.ui;

public interface JJogWheelListener {
	public void onJogChanged(JJogWheelButton sourceButton);
}
