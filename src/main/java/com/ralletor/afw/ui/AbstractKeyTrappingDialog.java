package com.ralletor.afw.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Abstract baseclass for dialogs that implements handling of the keys
 * <ul>
 *  <li/>ENTER
 *  <li/>ESCAPE
 *  <li/>F1 (will load the html given by {@link #getHelpPage help page}
 * </ul>
 * ------------------------------------------------------------------------------
 * 
 */
public abstract class AbstractKeyTrappingDialog extends JDialog implements MultiLingual {

	private Logger logger = Logger.getInstanceFor(this);
	private String titleRes;
	private boolean escapeEnabled = true;
	private boolean hasBeenMadeVisible;
	private boolean hasBeenClosed;
	
	/**
	 * Callback for subclasses on pressing the ENTER key
	 */
	protected abstract void onEnterPressed();
	
	/**
	 * Callback for subclasses on pressing the ESCAPE key
	 */
	protected abstract void onEscapePressed();

	/**
	 * Returns the path to the page (html) that should be loaded whenever the <code>F1</code> key is pressed.
	 * @return the path to the page (html) that should be loaded whenever the <code>F1</code> key is pressed.
	 */
	protected abstract String getHelpPage();

	/**
	 * {@inheritDoc}
	 */
	public AbstractKeyTrappingDialog() throws HeadlessException {
		super();
		uponConstruction();
	}

	/**
	 * {@inheritDoc}
	 */
	public AbstractKeyTrappingDialog(Dialog owner) throws HeadlessException {
		super(owner);
		uponConstruction();
	}

	/**
	 * {@inheritDoc}
	 */
	public AbstractKeyTrappingDialog(Dialog owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		uponConstruction();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public AbstractKeyTrappingDialog(Frame owner) throws HeadlessException {
		super(owner);
		uponConstruction();
	}

	/**
	 * {@inheritDoc}
	 */
	public AbstractKeyTrappingDialog(Frame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		uponConstruction();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public AbstractKeyTrappingDialog(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
		// Stores title as the resource key in titleRes and shows its translation. The other titled
		// constructors do the same.
		setTitle(title);
		uponConstruction();
	}

	/**
	 * {@inheritDoc}
	 */
	public AbstractKeyTrappingDialog(Dialog owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
		setTitle(title);
		uponConstruction();
	}

	/**
	 * {@inheritDoc}
	 */
	public AbstractKeyTrappingDialog(Frame owner, String title) throws HeadlessException {
		super(owner, title);
		setTitle(title);
		uponConstruction();
	}

	/**
	 * {@inheritDoc}
	 */
	public AbstractKeyTrappingDialog(Frame owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
		setTitle(title);
		uponConstruction();
	}

	/**
	 * The listener added in uponConstruction is removed only here.
	 */
	@Override
	protected void finalize() throws Throwable {
		MultiLingualManager.getInstance().removeMultiLingualListener(this);
	}

	/**
	 * Every constructor ends here. It registers for translation callbacks and makes the window
	 * close button dispose the dialog.
	 */
	private void uponConstruction() {
		MultiLingualManager.getInstance().addMultiLingualListener(this);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		hasBeenMadeVisible = false;
	}
	
	@Override
	protected JRootPane createRootPane() {
		// During construction the root pane is not yet installed, so getRootPane() returns null
		// here and addKeyTrap registers nothing. The bindings come from setRootPane.
		JRootPane p = super.createRootPane();
		registerListenerOnRootPane(p);
		return p;
	}
	
	@Override
	protected void setRootPane(JRootPane root) {
		// Registered after super.setRootPane so that getRootPane() returns root. A later
		// replacement pane gets the bindings too.
		super.setRootPane(root);
		registerListenerOnRootPane(root);
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// A close through the window decoration calls onDialogClosed before the DISPOSE_ON_CLOSE
		// handling in super. This path does not set hasBeenClosed.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			onDialogClosed();
		}
		super.processWindowEvent(e);
	}
	
	/**
	 * Sets the title of the dialog. Use this setter instead of 
	 * {@link JDialog#setTitle}.
	 * @param title the message/multilingual-resource desribing the new title of the frame
	 */
	@Override
	public void setTitle(String title) {
		titleRes = title;
		onTranslate();
	}
	
	/**
	 * By setting this value, the handling of the Escape key can be enabled or disabled.
	 * All dialog that can be canceled using the Escape key, or any other UI-event,
	 * should implement some shut-down code in the method {@link #onEscapePressed()}
	 * @param isEscapeEnabled
	 */
	public void setEscapeEnabled(boolean isEscapeEnabled) {
		this.escapeEnabled = isEscapeEnabled;
	}
	
	/**
	 * Gets the current enabled state for Escape button handling.
	 * @see #setEscapeEnabled(boolean)
	 * @return the current enabled state for Escape button handling.
	 */
	public boolean isEscapeEnabled() {
		return escapeEnabled;
	}
	
	public void setDefaultButton(JButton b) {
		getRootPane().setDefaultButton(b);
	}
	
	protected JButton getDefaultButton() {
		return getRootPane().getDefaultButton();
	}
	
	private void registerListenerOnRootPane(JRootPane p) {
		addKeyTrap(new KeyTrappingAction(KeyEvent.VK_ESCAPE, 0) {
			public void actionPerformed(ActionEvent e) {
				// Checked when the key is pressed, so setEscapeEnabled takes effect without
				// registering again.
				if (escapeEnabled) {
					onEscapePressed();
				}
			}
		});
		
		addKeyTrap(new KeyTrappingAction(KeyEvent.VK_ENTER, 0) {
			public void actionPerformed(ActionEvent e) {
				onEnterPressed();
			}
		});
		
		addKeyTrap(new KeyTrappingAction(KeyEvent.VK_F1, 0) {
			public void actionPerformed(ActionEvent e) {
				onF1Pressed();
			}
		});
	}

	protected void addKeyTrap(KeyTrappingAction action) {
		registerKeyTrap(null, action);
	}
	
	private void registerKeyTrap(JRootPane root, KeyTrappingAction action) {
		JRootPane p = root != null ? root : getRootPane();
		if (p != null) {
			KeyStroke stroke = action.getKeyStroke();
			String name = action.getName();
			
			p.getActionMap().put(name, action);
			// WHEN_IN_FOCUSED_WINDOW fires whichever child has focus. Actions are keyed by
			// getName(), so a trap with the same name as an earlier one replaces it. With no root
			// pane nothing is registered.
			p.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, name);
		}
	}

	/**
	 * Order is dispose, hide, notify the subclass, then set the flag, so onDialogClosed still sees
	 * hasBeenClosed as false.
	 */
	protected final void closeDlg() {
		dispose();
		setVisible(false);
		onDialogClosed();
		hasBeenClosed = true;
	}
	
	protected void onDialogClosed() {
	}
	
	private void onF1Pressed() {
		String u = getHelpPage();
		
		// A null help page makes F1 do nothing. Load failures are only logged.
		if (u != null) {
				try {
					HelpDialog dlg = new HelpDialog(this);
					dlg.showPageURL(u);
				}
				catch (Exception e) {
					logger.error("Failed to load help page '" + u + "' for dialog " + getClass().getName() + " : " + e.getMessage());
				}
			}
	}

	/**
	 * Only enlarges the dialog. Example: packed at 300x200 with d 400x150 gives 400x200.
	 */
	protected void packTo(Dimension d) {
		pack();
		Dimension size = getSize();
		Dimension newSize = new Dimension();
		newSize.width = Math.max(size.width, d.width); 
		newSize.height = Math.max(size.height, d.height);
		setSize(newSize);
	}

	public boolean hasBeenMadeVisible() {
		return hasBeenMadeVisible;
	}

	public boolean hasBeenClosed() {
		return hasBeenClosed;
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		// Set on every call, hiding included.
		hasBeenMadeVisible = true;
	}

	public void onTranslate() {
		// super.setTitle bypasses the override, so titleRes keeps the resource key rather than the
		// translated text.
		super.setTitle(MultiLingualManager.translate(titleRes));
	}
	
	protected Logger getLogger() {
		return logger;
	}
}
