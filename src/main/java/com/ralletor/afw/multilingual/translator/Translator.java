package com.ralletor.afw.multilingual.translator;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.afw.multilingual.qt.TsMessage;

import java.util.HashMap;

/**
 * This class represents a translator. Conceptually it is responsible for translating strings. The actual 
 * translations consult the multiligual manager.
 * Additionally, a translator also defines the context for the translation. As in Qt's linguist tools,
 * a translation is usually performed according to a context. The full translation resource name is
 * normally formed as in context(string).
 * 
 * You will find all the tr_ operations in this class.
 */
public class Translator {
	
	/**
	 * Logger shared by all translators.
	 */
	private static final Logger logger = Logger.getInstanceFor(Translator.class);
	
	/**
	 * If an untranslated string is marked, then this is symbol in the markup string, to be replaced by the given string.
	 */
	public static final String STR_PLACEHOLDER = "$str";
	/**
	 * If untranslated strings are marked (conventionally), the default untranslated string markup.
	 */
	public static final String DEFAULT_MARKUP = "\"" + STR_PLACEHOLDER + "\"";
	
//----------------------------------------------
//  private members
//----------------------------------------------

	private static HashMap<String,Translator> contextTranslators = new HashMap<String,Translator>();
	
	/**
	 * Indicates whether untranslated strings should marked in some way (or not).
	 */
	private static boolean markUntranslatedStrings = true;
	/**
	 * Conventions for untranslated strings
	 */
	private static String untranslatedStringMarkup = DEFAULT_MARKUP;

//----------------------------------------------
//  instance members
//----------------------------------------------
	
	private String context;


//----------------------------------------------
//  constructors/getInstance 
//----------------------------------------------

	private Translator (String context) {
		this.context = context;
	}

//----------------------------------------------
//  public
//----------------------------------------------
	/**
	 * Returns the translation context of this translator
	 * @return the translation context
	 */
	public String getContext(){
		return context;
	}
	
	/**
	 * Performs a translation on `str' in the context of this translator.
	 * @param str (full) resource name to be translated.
	 * @return the translated string.
	 */
	public String translate(String str){
		// The cast passes a null array. Without it, a lone null would become a one-element array
		// holding null.
		return translate(str,(String[]) null);
	}
	
	/**
	 * Performs a translation on `str' in the context of this translator.
	 * If placeholders are used in the str to be translated, it is possible to pass any number of 
	 * variables using this method.
	 * 
	 * @param str (full) resource name to be translated contains possible placeholders like %1 %2 to be replaced by the corresponding parameter.
	 * @param p parameters in String format to replace placeholders inside translated string (if any).
	 * @return the translated string.
	 */
	public String translate(String str, String ... p){
		// The lookup key is the resolved name, but the fallback below uses the raw str. A null str
		// resolves to null here.
		String resourceName = resolveResourceName(str);
		String translation = null;
		if (MultiLingualManager.isTranslatable(resourceName))
			translation = MultiLingualManager.translate(resourceName,p);
		else {
			// Placeholder parameters are not applied in this fallback. With DEFAULT_MARKUP, an
			// untranslated "Save" comes back as "\"Save\"", wrapped in double quotes.
			if (markUntranslatedStrings) 
				translation = untranslatedStringMarkup.replace(STR_PLACEHOLDER, str);
			else
				translation = str;
		}
		return translation;
	}
	
	/**
	 * Resolves (converts) the given string to the actual resource name which has to be found in the
	 * translation file(s).
	 * More concrete: if the contents of the given string is X, then 
	 *  <b>"This is <u>X</u>"</b> is returned if <b>X = resource.</b>
	 *  <b>"This is <u>Y(X)</u>"</b> is returned if <b>X = resource</b> and context <b>Y = context.</b>
	 * @param str the string to be resolved
	 * @return the resolved resource name
	 */
	public String resolveResourceName(String str){
		// A null input is logged with a stack trace so the caller can be traced, and null is
		// returned instead of throwing.
		if (str==null){
			logger.error("Cannot resolve 'null'",new Exception("*** STACKTRACE ***"));
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// With context "Menu", the key becomes "Menu(" + formatSourceName(str) + ")". With a null
		// context, only the formatted string is used.
		if (context!=null){
			sb.append(context);
			sb.append("(");
			sb.append(TsMessage.formatSourceName(str));
			sb.append(")");
		}
		else
			sb.append(TsMessage.formatSourceName(str));
		
		return sb.toString();
	}
	
	/**
	 * Returns the instance for a given context, and creates it if it doesn't exist.
	 * @param context the translation context
	 * @return the translator for the given context, never null
	 */
	public static synchronized Translator getInstanceFor (String context){
		// One translator is created per context on first request and reused afterwards. A null
		// context is a valid HashMap key, which gives the shared context-less translator used by
		// tr_nc.
		if (!contextTranslators.containsKey(context)){
			Translator tmpTranslator = new Translator(context);
			contextTranslators.put(context,tmpTranslator);
		}
		return contextTranslators.get(context);
	}
	
	/**
	 * Returns the instance for a given class, and creates it if it doesn't exist.
	 * @param c the class
	 * @return the translator for the class, never null
	 */
	public static Translator getInstanceFor (Class c){
		String key = c.getName();
		key = c.getCanonicalName();
		key = c.getSimpleName();	//FIXME : check which one fits best later
		// Only the simple name reaches the lookup, so classes a.Foo and b.Foo share the context
		// "Foo" and the same translator.
		return getInstanceFor(key);
	}
	
	/**
	 * Is marking untranslated strings enabled (shared by all translators)?
	 * @return true if untranslated strings are marked.
	 */
	public boolean isMarkUntranslatedStringEnabled(){
		// Reads the static flag, so the result is the same for every translator instance.
		return markUntranslatedStrings;
	}
	
	/**
	 * Enables or disables marking of untranslated strings (for all translators).
	 * @param b true to mark untranslated strings
	 */
	public void setMarkUntranslatedStringEnabled(boolean b){
		// Writes a static flag, so calling this on any instance changes the behaviour of all
		// translators.
		markUntranslatedStrings =  b;
	}
	
	/**
	 * Sets the markup for untranslated strings to the given string.
	 * @param str markup string. The string <b>must</b> at least contain a <b>{@value #STR_PLACEHOLDER}</b> entry. Which will be replaced by the untranslated string.
	 */
	public static void setUntranslatedStringMarkup(String str){
		// A null markup throws NullPointerException here. String.replace substitutes every
		// occurrence, so "[$str]" turns "Save" into "[Save]", and "$str/$str" gives "Save/Save".
		if (!str.contains(STR_PLACEHOLDER))
			throw new IllegalArgumentException("Markup does not contain a placeholder ("+STR_PLACEHOLDER+")");
		untranslatedStringMarkup = str;
	}

//----------------------------------------------
//  start tr_ methods 
//----------------------------------------------

	
	/**
	 * A version of Qt's qsTranslate( "", ... ) : empty context variant.
	 * 
	 * Since calling the tr_ with "" as the context is long, tedious and not very good looking, a 
	 * convenience method was created; viz. tr_nc, tr_without_context.
	 * 
	 * The benefit is since calling this method has no context, calling this method will use a 
	 * default translator without a context.
	 * 
	 * @param str to be translated, can have a variable number of qualifiers.
	 */
	public static final String tr_nc(String str, String ... qualifiers){
		// The String cast picks the context overload. An uncast null would be ambiguous with
		// getInstanceFor(Class) and fail to compile.
		Translator tmpTranslator = getInstanceFor((String)null);
		return tmpTranslator.translate(str,qualifiers);
	}
	
	/**
	 * A version of Qt's qsTranslate( [context to be translated], ... ).
	 *
	 * <p>If there is no context to be given, use tr_nc instead.</p>
	 * 
	 * @deprecated crossplatform translations should be done with a translator
	 * @param str to be translated 
	 * @param context translation context to be resolved.
	 * @param qualifiers the qualifiers to be parsed in the translation of the incoming string str.
	 * @return translated string
	 */
	@Deprecated @SuppressWarnings("unused")
	private static final String tr_context(String str, String context, String ... qualifiers) {
		Translator tmpTranslator = getInstanceFor(context);
		return tmpTranslator.translate(str,qualifiers);
	}
	
	/**
	 * This function simply marks the strings for translation, so that they can be detected by a string search
	 * text analysis program (such as xgettext). The string itself should not be changed by this operation.
	 * 
	 * @param str to be (not) translated 
	 * @return untranslated string
	 */
	public static final String tr_noop(String str) {
		// The argument is returned unchanged; no lookup takes place.
		return str;
	}
	
//----------------------------------------------
//  end tr_ methods 
//----------------------------------------------

}
