package com.ralletor.afw.multilingual;

import com.ralletor.afw.KeyComponent;
import com.ralletor.afw.KeyComponentException;
import com.ralletor.util.Assert;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Singleton that keeps the known languages, the resource bundle paths and the listeners, plus a
 * cache of the bundles loaded for the selected language.
 */
public class MultiLingualManager implements KeyComponent {

	public static final String PARAM_PLACEHOLDER = "%P%";
	
	/**
	 * Created lazily by getInstance and dropped by resetInstance.
	 */
	private static MultiLingualManager instance;
	
	private List<Language> availableLanguages = new ArrayList<Language>();
	private List<MultiLingual> multilingualListeners;
	private List<String> availableResourceBundles;
	
	/**
	 * Stays null until a language is selected or checkCache runs with a selection. It is rebuilt
	 * on every selectLanguage.
	 */
	private MultiResourceBundle resourcesCache;
	
	private Language selectedLanguage;
	
	
	
	private MultiLingualManager() {
		multilingualListeners = new ArrayList<MultiLingual>();
		availableResourceBundles = new ArrayList<String>();
	}
	
	
	public void init() throws KeyComponentException {
		
	}
	
	
	public void breakDown() throws KeyComponentException {
		multilingualListeners.clear();
		availableLanguages.clear();
		availableResourceBundles.clear();
		
		if (resourcesCache != null) {
			resourcesCache.removeAll();
		}
	}
	
	
	/**
	 * Adds a language to this manager.<br>
	 * A language which equals a previously added language for the same
	 * localename - see: {@link Locale#toString()} - won't be added twice.
	 *
	 *@param	language 	The language to add 
	 */
	public void addLanguage(Language language) {
		// Duplicates are detected only among languages with the same locale string. A non-equal
		// language with an already used locale is still added, but getLanguageForLocale keeps
		// returning the first one.
		boolean alreadyAdded = false;
		Language chLan = getLanguageForLocale(language.getLocale());
		if (chLan != null) {
			if (chLan.equals(language)) {
				alreadyAdded = true;
			}
		}
		
		if (!alreadyAdded) {
			availableLanguages.add(language);
		}
	}
	
	
	public Language getLanguageForLocale(Locale locale) {
		for (int i=0;i<availableLanguages.size();i++) {
			Language lan = availableLanguages.get(i);
			// Locales are matched by their string form, so "de_DE" matches only "de_DE" and not
			// "de".
			if (lan.getLocale().toString().equals(locale.toString())) {
				return lan;
			}
		}
		return null;
	}
	
	
	/**
	 * Selects the given language
	 * @param l
	 */
	public void selectLanguage(Language l) {
		selectedLanguage = l;

		// The cache is rebuilt before the listeners are notified, so their onTranslate calls
		// already read strings for the new language.
		createCache();
		
		languageChanged();
	}
	
	
	public Language getSelectedLanguage() {
		return selectedLanguage;
	}
	
	
	public Language[] getLanguages() {
		Language[] arr = new Language[availableLanguages.size()];
		arr = availableLanguages.toArray(arr);
		
		return arr;
	}
	
	
	/**
	 * Adds a resource bundle to this language manager.
	 * @param path	path to the bundle. Use java-package notation (e.g. "com.ralletor.localization.Localization")
	 */
	public void addResourceBundle(String path) throws MissingResourceException {
		// The path is kept even if loading it below fails. A later createCache retries it and
		// skips it with a warning.
		availableResourceBundles.add(path);

		// Without a cache the path is only remembered and loaded when the cache is next built.
		// With a cache, a language was selected when it was built.
		if (resourcesCache != null) {
			MissingResourceException lastError = null;
			
			ResourceBundle bundle;
			
			try {
				bundle = ResourceBundle.getBundle(path, getSelectedLanguage().getLocale());
				resourcesCache.add(bundle);
			} catch (MissingResourceException exc) {
				lastError = exc;
			}		
			
			if (lastError != null) {
				throw lastError;
			}
		}
	}
	
	
	public void addMultiLingualListener(MultiLingual o) {
		// A listener that is already registered is not added again, so it is notified once per
		// change.
		if (!multilingualListeners.contains(o)) {
			multilingualListeners.add(o);
		}
	}
	
	
	public void removeMultiLingualListener(MultiLingual o) {
		multilingualListeners.remove(o);
	}
	
	
	private void languageChanged() {
		for (int i=0;i<multilingualListeners.size();i++) {
			multilingualListeners.get(i).onTranslate();
		}
	}

	
	/**
	 * Translates a given resource string according to the given language.
	 * @param resource	resource string to translate.
	 * @param language	language to use for translation
	 * @return			translation according to given language.
	 */
	public String translateResource(String resource, Language language) {
		// A null or empty resource gives "", never the resource itself.
		if (resource == null || resource.length() == 0) {
			return "";
		}
		// A null language triggers checkLanguage, which may change the selection and notify every
		// listener.
		if (language == null) {
			if (!checkLanguage()) {
				return resource;
			} else {
				language = getSelectedLanguage();
			}
		}
		
		if (!language.equals(getSelectedLanguage())) {
			return translateFromBundles(resource, language);
		}
		
		String translation = resource;
		
		if (checkCache()) {
			try {
				// Lookups go through the cache of the selected language. A missing key falls back
				// to the untranslated resource string.
				translation = resourcesCache.getString(resource);
			} catch (MissingResourceException e) {
				translation = resource;
			}
		}
		
		return translation;
	}
	
	/**
	 * Looks the resource up in the bundles loaded for the given language, in path order.
	 * A key missing from every bundle gives the untranslated resource string.
	 */
	private String translateFromBundles(String resource, Language language) {
		for (int i=0; i<availableResourceBundles.size(); i++) {
			try {
				return ResourceBundle.getBundle(availableResourceBundles.get(i), language.getLocale()).getString(resource);
			} catch (MissingResourceException e) {
			}
		}
		return resource;
	}
	
	/**
	 * Checks if a given resource string is available as translatable
	 * @param resource	resource string to translate.
	 * @param language	language to use for translation
	 * @return			true if resource string is available in resources.
	 */
	public boolean isTranslatable(String resource, Language language) {
		if (resource == null) {
			return false;
		}
		if (language == null) {
			if (!checkLanguage()) {
				return false;
			} else {
				language = getSelectedLanguage();
			}
		}
		
		if (checkCache()) {
			try {
				resourcesCache.getString(resource);
				return true;
			} catch (MissingResourceException e) {
				return false;
			}
		}
		
		return false;
	}	
	
	
	/**
	 * Selects the language for the JVM default locale, or else the first one added. Selecting
	 * rebuilds the cache and notifies the listeners. Returns false only when no language was
	 * added.
	 */
	private boolean checkLanguage() {
		boolean ok = true;
		
		Language defaultLanguage = getLanguageForLocale(Locale.getDefault());
		
		if (defaultLanguage == null) {
			if (availableLanguages.size() > 0) {
				defaultLanguage = availableLanguages.get(0);
			} else {
				ok = false;
			}
		}
				
		if (defaultLanguage != null) {
			selectLanguage(defaultLanguage);
		}
		
		return ok;
	}
	
	
	/**
	 * Returns true when a cache exists or can be built from the selected language. Returns false
	 * only when no language is selected.
	 */
	public boolean checkCache() {
		if (resourcesCache != null) {
			return true;
		} else if (selectedLanguage == null) {
			return false;
		}
		
		createCache();
		
		return true;
	}
	
	
	private void createCache() {
		// Precondition: a language must be selected before the cache is built.
		Assert.assertTrue(selectedLanguage != null, "There's no language selected.");
		
		if (resourcesCache != null) {
			resourcesCache.removeAll();
		}
		
		// Bundles are added in path order, and MultiResourceBundle searches in that order, so an
		// earlier path wins for a key defined twice.
		resourcesCache = new MultiResourceBundle();
		for (int i=0; i<availableResourceBundles.size();i++) {
			String path = availableResourceBundles.get(i);
			try {
				resourcesCache.add(ResourceBundle.getBundle(path, selectedLanguage.getLocale()));
			} catch (MissingResourceException e) {
				// A bundle missing for this locale does not abort the build. The other bundles are
				// still loaded.
				System.out.println("WARNING: Resource bundle '" + path + "' does not support language " + selectedLanguage.toString() + ". Resource bundle not added to cache");
			}
		}
	}
	
	
	/* **************************************** Static **************************************** */
	
	
	public static MultiLingualManager getInstance() {
		if (instance == null) {
			instance = new MultiLingualManager();
		}
		return instance;
	}



	/**
	 * Exceptions from breakDown are swallowed so the instance is always cleared and the next
	 * getInstance starts fresh.
	 */
	public static void resetInstance() {
		if (instance != null) {
			try {
				instance.breakDown();
			} catch (Exception e) {
			}
		}
		instance = null;
	}


	/**
	 * Shortcut for a simple resource string translation. Same as MultiLingualManager.getInstance().translateResource(resource, getSelectedLanguage())
	 * @param resource	String to translate.
	 * @return			translation according to current locale.
	 */
	public static final String translate(String resource) {
		return getInstance().translateResource(resource, getInstance().getSelectedLanguage());
	}
	

	/**
	 * Checks if given resource string is translatable according to current locale.
	 * @param resourceToCheck	resource string to check for translation.
	 * @return	true if resource string is translatable.
	 */
	public static boolean isTranslatable(String resourceToCheck) {
		return getInstance().isTranslatable(resourceToCheck, getInstance().getSelectedLanguage());
	}
	
	
	/**
	 * Shortcut for a simple resource string translation. Same as MultiLingualManager.getInstance().translateResource(resource, getSelectedLanguage())<br/>
	 * Also inserts the parameter into the translation string. The parameter placeholder used is {@link MultiLingualManager#PARAM_PLACEHOLDER}.
	 * @param resource	String to translate.
	 * @param parameter	Parameter which is then put into the resource string.
	 * @return			translation according to current locale.
	 */
	public static final String translate(String resource, String parameter) {
		String msg = translate(resource);
		
		// Only the first placeholder is replaced. Any further placeholders stay in the text.
		if (msg != null && parameter != null) {
			msg = replaceParamPlaceholder(msg, parameter);
		}
		
		return msg;
	}
	
	
	/**
	 * 
	 * Shortcut for a simple resource string translation. Same as MultiLingualManager.getInstance().translateResource(resource, getSelectedLanguage())<br/>
	 * Also inserts all parameter out of the given list into the translation string one-by-one. 
	 * The parameter placeholder used is {@link MultiLingualManager#PARAM_PLACEHOLDER}.<br/>
	 * 
	 * If no more placeholders given in resource string, remaining parameters in the list are just not used.
	 * 
	 * @param resource	String to translate.
	 * @param params	All parameter which are then put into the resource string one-by-one.
	 * @return			translation according to current locale.
	 */
	public static final String translate(String resource, List<String> params) {
		String msg = translate(resource);
		
		if (msg != null && params != null) {
			int i=0;
			// Placeholders are filled left to right. For example "Value %P% of %P%" with ["3","5"]
			// gives "Value 3 of 5". Extra parameters are ignored and extra placeholders remain. A
			// parameter that itself contains the placeholder gets filled by the next parameter.
			while (msg.indexOf(PARAM_PLACEHOLDER) > -1 && i < params.size()) {
				msg = replaceParamPlaceholder(msg, params.get(i++));
			}
		}
		
		return msg;
	}
	
	
	
	/**
	 * 
	 * Shortcut for a simple resource string translation. Same as MultiLingualManager.getInstance().translateResource(resource, getSelectedLanguage())<br/>
	 * Also inserts all parameter out of the given array into the translation string one-by-one. 
	 * The parameter placeholder used is {@link MultiLingualManager#PARAM_PLACEHOLDER}.<br/>
	 * 
	 * If no more placeholders given in resource string, remaining parameters in the list are just not used.
	 * 
	 * @param resource	String to translate.
	 * @param params	All parameter which are then put into the resource string one-by-one.
	 * @return			translation according to current locale.
	 */
	public static final String translate(String resource, String... params) {
		String msg = translate(resource);
		
		if (msg != null && params != null) {
			int i=0;
			while (msg.indexOf(PARAM_PLACEHOLDER) > -1 && i < params.length) {
				msg = replaceParamPlaceholder(msg, params[i++]);
			}
		}
		
		return msg;
	}	
	
	
	
	/**
	 * Method is used internally to replace first placeholder in given String with the given value.
	 * @param data 	String to replace into.
	 * @param valueToInsert	String to insert at placeholder position
	 * @return		String with inserted parameter at placeholder position.
	 */
	private static String replaceParamPlaceholder(String data, String valueToInsert) {
		// A null value removes the placeholder without inserting anything.
		if (data.indexOf(PARAM_PLACEHOLDER) > -1) {
			int s = data.indexOf(PARAM_PLACEHOLDER);
			StringBuilder sb = new StringBuilder();
			sb.append(data.substring(0, s));
			if (valueToInsert != null) {
				sb.append(valueToInsert);
			} else {
				sb.append("");
			}
			sb.append(data.substring(s + PARAM_PLACEHOLDER.length()));
			return sb.toString();
		}
		
		return data;
	}



	/**
	 * Only the children are translated, not the given component.
	 */
	public void translateComponentTree(Component component) {
		translateComponentTree(component, false);
	}
	
	
	/**
	 * Calls {@link MultiLingual#onTranslate()} for all MultiLingual elements in component tree.<br/>
	 * MultinLingual listeners are not affected.
	 * @param component	component tree element to start translation with.
	 * @param including	true if component should be translated too
	 */
	public void translateComponentTree(Component component, boolean including) {
		if (including) {
			if (component instanceof MultiLingual) {
				((MultiLingual) component).onTranslate();
			}
		}
		if (component instanceof Container) {
			Container cont = (Container) component;
			Component[] childs = cont.getComponents();
			for (int i=0;i<childs.length;i++) {
				// Descendants are always translated, whatever the value of including.
				translateComponentTree(childs[i], true);
			}
		}
	}	
	
}
