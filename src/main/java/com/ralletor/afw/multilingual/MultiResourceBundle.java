package com.ralletor.afw.multilingual;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This ResourceBundle class holds multiple ResourceBundles. The key/value stores
 * are searched in the order in which the ResourceBundles were added.
 * 
 */
public class MultiResourceBundle extends ResourceBundle {
	
	/** List of the ResourceBundles stored */
	private List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();

	/**
	 * Constructor.
	 */
	public MultiResourceBundle() {
	}

	/**
	 * Constructor.
	 * @param col Collection of ResourceBundles.
	 */
	public MultiResourceBundle(Collection<? extends ResourceBundle> col) {
		this();
		addAll(col);
	}

	/**
	 * Constructor.
	 * @param bundleArr Array of ResourceBundles.
	 */
	public MultiResourceBundle(ResourceBundle[] bundleArr) {
		this();
		addAll(bundleArr);
	}

	/**
	 * Adds a ResourceBundle
	 * @param bundle ResourceBundle
	 */
	public void add(ResourceBundle bundle) {
		// Null bundles and bundles equal to one already held are skipped, so the first insertion
		// position is kept.
		if (bundle != null && !bundles.contains(bundle)) {
			bundles.add(bundle);
		}
	}

	/**
	 * Adds a number of ResourceBundles
	 * @param bundleArr Array of ResourceBundles.
	 */
	public void addAll(ResourceBundle[] bundleArr) {
		for (int i=0;i<bundleArr.length;i++) {
			add(bundleArr[i]);
		}
	}

	/**
	 * Adds a number of ResourceBundles
	 * @param col Collection of ResourceBundles.
	 */
	public void addAll(Collection<? extends ResourceBundle> col) {
		for (ResourceBundle rb : col) {
			add(rb);
		}
	}

	/**
	 * Removes an existing ResourceBundle.
	 * @param bundle ResourceBundle
	 */
	public void remove(ResourceBundle bundle) {
		if (bundles.contains(bundle)) {
			bundles.remove(bundle);
		}
	}

	/**
	 * Removes all existing ResourceBundles.
	 */
	public void removeAll() {
		bundles.clear();
	}	
	
	/* (non-Javadoc)
	 * @see java.util.ResourceBundle#handleGetObject(java.lang.String)
	 */
	@Override
	protected Object handleGetObject(String key) {
		if (key == null) {
			throw new NullPointerException("key can not be null");
		}
		// An empty key returns "" without consulting any bundle.
		if (key.length() == 0) {
			return "";
		}
		
		// The first bundle holding the key wins. getObject also searches each bundle's own parent
		// chain.
		for (ResourceBundle rb : bundles) {
			try {
				return rb.getObject(key);
			} catch (MissingResourceException e) {
				// can be ignored
			}
		}
		
		// Returning null lets ResourceBundle.getObject try this bundle's parent, if one is set,
		// and then throw MissingResourceException.
		return null;
	}

	/* (non-Javadoc)
	 * @see java.util.ResourceBundle#getKeys()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Enumeration<String> getKeys() {
		List<Enumeration<String>> keyEnums = new ArrayList<Enumeration<String>>();
		for (ResourceBundle rb : bundles) {
			Enumeration<String> bundleEnum = rb.getKeys();
			keyEnums.add(bundleEnum);
		}

		// One key enumeration per bundle, in bundle order.
		return new MultiEnumeration<String>(keyEnums.toArray(new Enumeration[keyEnums.size()]));
		
	}
	
}
