package com.ralletor.toolset.plugin.utils;

import com.ralletor.afw.Framework;
import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

/**
 * Implementation of an {@link javax.swing.Action} to find and execute an {@link ExtensionHandler} for a given {@link Extension}.
 */
public class ExtensionBasedAction extends MultiLingualAction {
	/** Generated serial */
	private static final long serialVersionUID = 7590528984734285449L;

	/** Logger instance */
	private static final Logger logger = Logger.getInstanceFor(ExtensionBasedAction.class);

	/** Extension setting: Tooltip */
	protected static final String EXT_SETTING_TOOLTIP = "tooltip";
	/** Extension setting: Mnemonic */
	protected static final String EXT_SETTING_MNEMONIC = "mnemonic";
	/** Extension setting: Icon */
	protected static final String EXT_SETTING_ICON = "icon";

	/** The {@link Extension} instance of this action */
	private Extension extension;
	/** The {@link ExtensionHook} instance of this action */
	private ExtensionHook hook;
	/**
	 * The current handle reason. This value will be forwarded to the executed {@link ExtensionHandler}. <code>null</code> if not set.
	 */
	private Object handleReason = null;

	/**
	 * The exception that occurred in the last call of {@link #actionPerformed(ActionEvent)}, or <code>null</code> if no error occurred.
	 * See {@link #getProcessError()}.
	 */
	private Exception processError;

	/**
	 * Creates a new {@link ExtensionBasedAction} instance.
	 * @param hook The {@link ExtensionHook} to use
	 * @param ext The {@link Extension} to use
	 * @param handleReason Value of the "Reason to handle". Value may be <code>null</code>.
	 */
	public ExtensionBasedAction(ExtensionHook hook, Extension ext, Object handleReason) {
		this.hook = hook;
		this.extension = ext;
		this.handleReason = handleReason;

		// Get the i18n name and set it
		setResourceString(this.extension.getName());
		// Tooltip
		String s = this.extension.getSetting(EXT_SETTING_TOOLTIP);
		if (s != null) {
			setTooltipString(s);
		}
		// Icon
		s = this.extension.getSetting(EXT_SETTING_ICON);
		if (s != null) {
			// Get resolved path
			s = this.extension.getPluginDescription().resolveAbsolutePath(s);
			if (s != null) {
				// Path resolved, try to load the icon
				setIcon(ImageLoader.getImageIcon(s));
			}
		}
	}

	/**
	 * Creates a new {@link ExtensionBasedAction} instance.
	 * @param hook The {@link ExtensionHook} to use
	 * @param ext The {@link Extension} to use
	 */
	public ExtensionBasedAction(ExtensionHook hook, Extension ext) {
		this(hook, ext, null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cleared first so that getProcessError() only ever reports a failure from this call,
		// never one left over from an earlier call.
		processError = null;
		// Get the handler
		try {
			// An exception thrown while resolving the handler reaches the outer catch and is
			// recorded like a handler failure.
			ExtensionHandler handler = this.extension.getHandler();
			if (handler != null) {
				// Handler has been retrieved, continue with processing
				try {
					// Only Exception is caught here. An Error thrown by the handler propagates to
					// the caller, and the cursor is still reset on the way out.
					handler.process(this.extension, this.hook, handleReason);
				} catch (ExtensionInvokeException ex) {
					handleProcessError(ex);
				} catch (Exception ex) {
					handleProcessError(ex);
				}
			} else {
				// Handler could not be resolved
				handleProcessError(new Exception("Failed to get handler"));
			}
		} catch (Exception ex) {
			handleProcessError(ex);
			return;
		} finally {
			// Runs on every path: success, handler failure, missing handler and escaping Error.
			// Whatever cursor the parent frame had is replaced by the default one.
			Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Set the reason value to handle.
	 * @param reason Value of the "Reason to handle". Value must not be <code>null</code>.
	 * @throws IllegalArgumentException Thrown if <code>reason</code> is <code>null</code>
	 */
	public void setHandleReason(Object reason) {
		// The constructor accepts null, but once a reason is set here it cannot be changed back to
		// null.
		if (reason == null) {
			throw new IllegalArgumentException("reason cannot be null");
		}
		handleReason = reason;
	}

	/**
	 * Gets the current reason value to handle.
	 * @return Value of the "Reason to handle"
	 * @see #setHandleReason(Object)
	 */
	public Object getHandleReason() {
		return handleReason;
	}

	/**
	 * Handle an {@link Exception} occurred in {@link #actionPerformed(ActionEvent)}.
	 * <p>
	 * The default implementation will NOT handle <code>Error</code>.
	 * </p>
	 * @param ex The occurred {@link Exception}
	 */
	protected void handleProcessError(Exception ex) {
		// Keep the error
		if (ex.getCause() != null) {
			// Only the direct cause's message is added, so deeper causes appear only in the logged
			// stack trace.
			logger.error(toString() + ": " + ex.getMessage() + " Cause: " + ex.getCause().getMessage(), ex);
		} else {
			logger.error(toString() + ": " + ex.getMessage(), ex);
		}
		// This keeps only the latest failure, and the next actionPerformed call clears it.
		this.processError = ex;
	}

	/**
	 * Gets the {@link Exception} occurred in {@link #actionPerformed(ActionEvent)}.
	 * @return The {@link Exception} occurred in {@link #actionPerformed(ActionEvent)}.
	 */
	public Exception getProcessError() {
		return this.processError;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ExtensionBasedAction '");
		// This string prefixes every error log line, so it reads the extension's own hook ID, not
		// the ID of the hook passed in.
		sb.append(this.extension.getID());
		sb.append("' on hook '");
		sb.append(this.extension.getHookID());
		sb.append("'");
		return sb.toString();
	}
}
