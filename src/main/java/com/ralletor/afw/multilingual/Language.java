package com.ralletor.afw.multilingual;

import com.ralletor.afw.util.ImmutableObject;

import java.util.Locale;

/**
 * This is a datatype to hold information about a language. It holds a name and a Locale. The name is usually
 * what is displayed (translated) on screen (for example Nederlands). The locale is used to retrieve title and
 * tooltips of the corresponding language (in the example example: nl, NL)
 */
public class Language implements ImmutableObject
{
  /**
   * Holds the translated name of the language.
   */
  private String name;

  /**
   * Holds the locale of the language.
   */
  private Locale locale;

  /**
   * Constructor for Language.
   * 
   * @param name the name of the language (for example: Nederlands).
   * @param isoLanguage is a language specified according to one of the ISO 639 alpha-2 or alpha-3 language codes
   *          (for example: nl, NL)
   * @param isoCountry is a country specified according to one of the ISO 3166 alpha-2 or alpha-3 country codes. (for
   *          example: be, BE)
   * @throws IllegalArgumentException when isoLanguage or isoCountry is an unknown ISO code.
   */
  public Language(String name, String isoLanguage, String isoCountry)
  {
    // check language
    String check = findStringInArray(isoLanguage, Locale.getISOLanguages());
    // The match is exact against Locale.getISOLanguages, which lists lower-case two-letter codes.
    // "nl" passes, while "NL" or a null code ends up here.
    if (check == null)
    {
      throw new IllegalArgumentException("Language code '" + isoLanguage + "' is an unknown ISO code.");
    }

    // check country
    check = null;
    // A null, empty or blank country means no country and is not checked. A non-blank country must
    // exactly match an entry of Locale.getISOCountries, which lists upper-case two-letter codes
    // such as "BE".
    if (isoCountry == null || isoCountry.trim().length() == 0)
    {
      check = "";
    }
    else
    {
      check = findStringInArray(isoCountry, Locale.getISOCountries());
      if (check == null)
      {
        throw new IllegalArgumentException("Country code '" + isoCountry + "' is an unknown ISO code.");
      }
    }

    this.locale = new Locale(isoLanguage, isoCountry == null ? "" : isoCountry);
    this.name = name;
  }

  /**
   * Constructor for Language.
   * 
   * @param name the name of the language (for example: Nederlands).
   * @param locale the corresponding locale.
   */
  public Language(String name, Locale locale)
  {
    // No ISO check is done here. The locale must not be null, because equals, hashCode and
    // toString dereference it.
    this.name = name;
    this.locale = locale;
  }

  /**
   * @return the translated name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * @return the locale.
   */
  public Locale getLocale()
  {
    return locale;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object o)
  {
    boolean match = false;
    if (o instanceof Language)
    {
      Language l = (Language) o;
      String localeStr = l.getLocale().toString();
      // Both the name and the locale string must match. The same locale under two display names
      // therefore gives two unequal Language values.
      match = getLocale().toString().equals(localeStr) && getName().equals(l.getName());
    }
    return match;
  }

  /**
   * Two language objects are different if the corresponding hashCodes are different.
   * @return name+locale-hashCode 
   */
  @Override
  public int hashCode()
  {
    // This hashes the name followed by the locale string, for example "Nederlands" + "nl_BE" →
    // "Nederlandsnl_BE". Equal objects build the same text and so get the same hash.
    StringBuffer sb = new StringBuffer();
    sb.append(name);
    sb.append(locale.toString());
    return sb.toString().hashCode();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    // Example output: Nederlands (lan='nl'/ctry='BE').
    StringBuffer sb = new StringBuffer();
    sb.append(name);
    sb.append(" (lan='");
    sb.append(locale.getLanguage());
    sb.append("'/ctry='");
    sb.append(locale.getCountry());
    sb.append("')");
    return sb.toString();
  }

  /**
   * Searches in the array for the string dataToFind. If found, the corresponding string in the array is returned, not
   * the string that is searched for.
   * 
   * @param dataToFind the data to be found
   * @param dataToSearchIn the array (of strings) in which the data must be searched for
   * @return the string in the array or null if dataToFind couldn't be found.
   */
  private static String findStringInArray(String dataToFind, String[] dataToSearchIn)
  {
    // A null array counts as not found. On a match, the array's own element is returned.
    for (int i = 0; dataToSearchIn != null && i < dataToSearchIn.length; i++)
    {
      if (dataToSearchIn[i].equals(dataToFind))
      {
        return dataToSearchIn[i];
      }
    }

    return null;
  }
}
