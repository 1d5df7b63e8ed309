package com.ralletor.toolset.plugin.utils;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHook;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * An ExtensionBasedAction whose base processing always runs on the Swing event dispatch thread.
 */
public class SwingSaveExtensionBasedAction extends ExtensionBasedAction {
	/** Generated serial */
	private static final long serialVersionUID = -8631278700396681373L;

	/**
	 * Creates a new {@link SwingSaveExtensionBasedAction} instance.
	 * @param hook The {@link ExtensionHook} to use
	 * @param extension The {@link Extension} to use
	 */
	public SwingSaveExtensionBasedAction(ExtensionHook hook, Extension extension) {
		super(hook, extension);
	}

	/**
	 * Creates a new {@link SwingSaveExtensionBasedAction} instance.
	 * @param hook The {@link ExtensionHook} to use
	 * @param extension The {@link Extension} to use
	 * @param reason Value of the "Reason to handle". Value may be <code>null</code>.
	 */
	public SwingSaveExtensionBasedAction(ExtensionHook hook, Extension extension, Object reason) {
		super(hook, extension, reason);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Run on the Swing thread
		if (SwingUtilities.isEventDispatchThread()) {
			// On the event dispatch thread the action runs synchronously, so getProcessError()
			// holds this call's result right after return.
			save_ActionPerformed(e);
		} else {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					save_ActionPerformed(e);
				}
			};
			// Off that thread, the call returns before processing, and getProcessError() still
			// shows the previous result until the queued run finishes.
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Performs the action of the base class. Called on the Swing thread by {@link #actionPerformed(ActionEvent)}.
	 * @param e The occurred action
	 */
	protected void save_ActionPerformed(ActionEvent e) {
		super.actionPerformed(e);
	}
}
