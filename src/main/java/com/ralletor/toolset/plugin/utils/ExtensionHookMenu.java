package com.ralletor.toolset.plugin.utils;

import com.ralletor.toolset.plugin.DefaultExtensionHook;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.PluginManager;

import java.util.HashMap;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Default implementation of an {@link ExtensionHook} based on a {@link JMenu}.
 */
public class ExtensionHookMenu extends JMenu implements ExtensionHook {
	/** Generated serial */
	private static final long serialVersionUID = 7249359813628359781L;

	/** The hook ID */
	private String hookID;

	/** Added components, keyed by extension ID or hook ID */
	protected HashMap<String, JMenuItem> addedExtensionComponents = new HashMap<String, JMenuItem>();

	/** A {@link DefaultExtensionHook} to route all parameter actions through */
	protected DefaultExtensionHook hook;
	/** The default reason for {@link #addExtension(Extension)} */
	protected Object defaultHandleReason;
	/** Original text */
	protected String origText;

	/**
	 * Constructs a new {@code ExtensionHookMenu}.
	 * @param hookID The hook ID used to load all matching {@link Extension}s
	 * @param text The menu's text
	 */
	public ExtensionHookMenu(String hookID, String text) {
		super(text);
		// Save text
		this.origText = text;
		// Both fields are assigned before registration, so the manager receives an instance whose
		// hook ID and delegate are already set.
		this.hookID = hookID;

		// Create default hook
		this.hook = new DefaultExtensionHook();

		// Register for extension addition / removal
		PluginManager.registerExtensionHook(this);
	}

	/**
	 * Set the default reason to handle that is used to process extensions that were added via {@link #addExtension(Extension)}. Use
	 * {@link #addExtension(Extension, Object)} to explicitly assign a reason to handle.
	 * @param reason The reason to handle
	 * @see #addExtension(Extension, Object)
	 * @see #getDefaultHandleReason()
	 */
	public void setDefaultHandleReason(Object reason) {
		this.defaultHandleReason = reason;
	}

	/**
	 * Get the default reason to handle that is used to process extensions that were added via {@link #addExtension(Extension)}.
	 * @return The reason to handle
	 * @see #setDefaultHandleReason(Object)
	 */
	public Object getDefaultHandleReason() {
		return this.defaultHandleReason;
	}

	/**
	 * Get the hook ID
	 * @return The hook ID
	 */
	@Override
	public String getHookID() {
		return this.hookID;
	}

	/**
	 * {@inheritDoc}
	 * @see #addExtension(Extension, Object)
	 * @see #setDefaultHandleReason(Object)
	 */
	@Override
	public void addExtension(Extension ext) {
		addExtension(ext, this.defaultHandleReason);
	}

	/**
	 * {@inheritDoc}
	 * @see #setDefaultHandleReason(Object)
	 */
	@Override
	public void addExtension(Extension ext, Object handleReason) {
		// Save added action, but hook the action to process the extension handler
		JMenuItem mi = add(new SwingSaveExtensionBasedAction(this, ext, handleReason));
		// A second extension with the same ID replaces this entry, so removeExtension then finds
		// only the newest item.
		this.addedExtensionComponents.put(ext.getID(), mi);

		// Route the request to the default class
		this.hook.addExtension(ext);
	}

	public void addMenu(ExtensionHookMenu ext) {
		// Submenus share the map with extension items, keyed by hook ID, so a hook ID equal to an
		// extension ID replaces that entry.
		this.addedExtensionComponents.put(ext.getHookID(), add(ext));
	}

	@Override
	public void removeExtension(Extension ext) {
		// Remove the menu item of the extension
		JMenuItem mi = this.addedExtensionComponents.get(ext.getID());
		// An unknown extension leaves the menu unchanged but is still passed to the delegate.
		if (mi != null) {
			remove(mi);
		}

		// Route the request to the default class
		this.hook.removeExtension(ext);
	}

	public void removeMenu(ExtensionHookMenu menu) {
		// Remove the sub menu
		JMenuItem mi = this.addedExtensionComponents.get(menu.getHookID());
		if (mi != null) {
			remove(mi);
		}
	}

	@Override
	public Object getEnvironmentParameter(String key) {
		return this.hook.getEnvironmentParameter(key);
	}

	@Override
	public void setEnvironmentParameter(String key, Object value) {
		this.hook.setEnvironmentParameter(key, value);
	}

	@Override
	public List<String> getEnvironmentParameterKeys() {
		return this.hook.getEnvironmentParameterKeys();
	}

	@Override
	public List<Extension> getExtensions() {
		return this.hook.getExtensions();
	}
}
