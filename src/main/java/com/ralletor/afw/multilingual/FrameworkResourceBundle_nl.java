/*
 * Supplies the Dutch text for the framework message keys in FrameworkResources, as {key, value}
 * rows that ListResourceBundle reads through getContents. For example, a Language built with
 * isoLanguage "nl" and isoCountry "BE" has the locale nl_BE, and ResourceBundle.getBundle resolves
 * that locale to this class when no bundle exists for the full locale. A key without a row here
 * falls back to the parent bundle, or getString throws MissingResourceException.
 */
package com.ralletor.afw.multilingual;

import java.util.ListResourceBundle;

/**
 * The _nl suffix is what getBundle matches against the locale's language. FrameworkResources
 * supplies only the key constants used in the rows.
 */
public class FrameworkResourceBundle_nl extends ListResourceBundle implements FrameworkResources
{
	/**
	 * Each row pairs a FrameworkResources key with its Dutch value, and "" counts as a present
	 * value. The %P% markers must survive translation: the help page error message needs both,
	 * first the page name and then the error, and each length or limit message needs one. A
	 * duplicate key would silently keep the later row.
	 */
	public String[][] resources = {
			{FILE,                                               "Bestand"},
			{FILE_TT,                                            ""        },
			{EXIT,                                               "Einde"          },
			{EXIT_TT,                                            "Dit programma beeindigen" },
			{HELP,                                               "Help"},
			{HELP_TT,                                            ""},
			{ABOUT,                                              "Omtrent"},
			{ABOUT_TT,                                           "Informatie omtrent dit programma"},
			{OK,                                                 "Ok" },
			{APPLY,                                              "Toepassen" },
			{CANCEL,                                             "Annuleren"},
			{YES,                                                "Ja"},
			{NO,                                                 "Nee"},
			{YES_TO_ALL,                                         "Allemaal ja"},
			{NO_TO_ALL,                                          "Allemaal nee"},
			{CLOSE,                                              "Sluiten"},
			{DELETE,                                             "Verwijder"},
			
			{LANGUAGE_NEDERLANDS,                                "Nederlands"},
					{LANGUAGE_FRANCAIS,                                  "Français"},
					{LANGUAGE_ENGLISH,                                   "English"},
					{LANGUAGE_CHINESE,                                   "Chinese"},
					
					{ABOUT_TITLE,                                        "Omtrent"},
					{ABOUT_AFW,				             "Application framework" },
					{ABOUT_AFW_VERSION,                                  "Framework versie"    },
					{ABOUT_AFW_RELEASED_ON,                              "Framework release datum" },		  			
					{ABOUT_AFW_URL,                                      "Website"              },		  			
					{ABOUT_AFW_SUPPORT_EMAIL,                            "Ondersteuning"              },		  			
					{ABOUT_SYSTEM_SETTINGS_TL,                           "Systeem instellingen"           },		  			
					{ABOUT_SYSTEM_SETTING_NAME_TL,                       "Instelling"           },		  			
					{ABOUT_SYSTEM_SETTING_VALUE_TL,                      "Waarde"             },		  			
					{ABOUT_SYSTEM_SETTING_OS_NAME,                       "Besturingssysteem" },
					{ABOUT_SYSTEM_SETTING_OS_ARCH,                       "Besturingssysteem architectuur"       },
					{ABOUT_SYSTEM_SETTING_OS_VERSION,                    "Besturingssysteem versie"            },
					{ABOUT_SYSTEM_SETTING_JAVA_VENDOR,                   "Java VM fabrikant"     },
					{ABOUT_SYSTEM_SETTING_JAVA_VERSION,                  "Java VM versie" },
					{ABOUT_SYSTEM_SETTING_JAVA_HOME,                       "Java VM Home"      },
					{ABOUT_SYSTEM_SETTING_JAVA_CLASSPATH,                "Java class pad"   },
					{ABOUT_SYSTEM_SETTING_JAVA_LIBPATH,                  "Java bibliotheek pad" },
					
					{HELPDIALOG_PAGE_TL,                                 "Help"                },
					{HELPDIALOG_ERR_LOADING_PAGE_TL,                     "Probleem met helppagina"      },
					{HELPDIALOG_ERR_LOADING_PAGE_MSG,                    "Kan helppagina '%P%' niet weergeven omwille van volgende fout:\n%P%." },
					
					{VALIDATINGTEXTFIELD_ERR_DATA_TOO_LONG,              "Waarde is te lang (max. %P%)"},
					{VALIDATINGTEXTFIELD_ERR_BELOW_MIN,                  "Minimum waarde is %P%"},
					{VALIDATINGTEXTFIELD_ERR_ABOVE_MAX,                  "Maximum waarde is %P%"},
					{VALIDATINGTEXTFIELD_ERR_NOT_NUMERIC,                "Waarde is niet numeriek"},
					{VALIDATINGTEXTFIELD_ERR_NOT_DECIMAL,                "Waarde is niet decimaal"},
					
			  
	};

	/**
	 * Returns the field, not a copy. ListResourceBundle loads these rows into its own map on the
	 * first lookup and throws NullPointerException there if any key or value is null. Changes to
	 * resources after that first lookup are ignored.
	 */
	protected Object[][] getContents() { return resources; }		
}
