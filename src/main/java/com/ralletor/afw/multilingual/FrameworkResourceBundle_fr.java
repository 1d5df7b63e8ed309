/*
 * Supplies the French-locale text for the framework message keys defined in FrameworkResources, as
 * key/value rows handed to ListResourceBundle through getContents. ResourceBundle.getBundle picks
 * this class for any locale whose language is fr, for example fr_BE, when no bundle exists for the
 * full locale. A key without a row in this table is looked up in the parent bundle; if no bundle
 * has it, getString throws MissingResourceException.
 */
package com.ralletor.afw.multilingual;

import java.util.ListResourceBundle;

/**
 * The _fr suffix ties this class to the French language in getBundle's lookup. Implementing
 * FrameworkResources only makes the key constants usable without qualification.
 */
public class FrameworkResourceBundle_fr extends ListResourceBundle implements FrameworkResources
{
	/**
	 * Rows are {key, value}, and an empty string such as EXIT_TT is a real value, not a missing
	 * one. When editing a translation, keep the %P% markers: HELPDIALOG_ERR_LOADING_PAGE_MSG
	 * carries two, the page name and then the problem text, and each validation limit message
	 * carries one.
	 */
	public String[][] resources = {
			  {FILE,                                             "Fichier"},
			  {FILE_TT,                                          ""      },
			  {EXIT,                                             "Terminer"       },
			  {EXIT_TT,                                          ""      },
			  {HELP,                                             "Aide"},
			  {HELP_TT,                                          ""},
			  {ABOUT,                                            "About..."},
			  {ABOUT_TT,                                         "Information about this program"},
			  {OK,                                               "OK"},
			  {APPLY,                                            "Apply"},
			  {CANCEL,                                           "Annuler"},
			  {YES,                                              "Oui"},
			  {NO,                                               "Non"},
			  {YES_TO_ALL,                                       "Oui a tous"},
			  {NO_TO_ALL,                                        "Non a tous"},
			  {CLOSE,                                            "Fermer"},
			  
			  {LANGUAGE_NEDERLANDS,                              "Néerlandais"},
			  {LANGUAGE_FRANCAIS,                                "Français"},
			  {LANGUAGE_ENGLISH,                                 "Anglais"},
			  {LANGUAGE_CHINESE,                                 "Chinois"},
			  
			  {ABOUT_TITLE,					     "About"                 },
			  {ABOUT_AFW,					     "Application framework"        },
			  {ABOUT_AFW_VERSION,				     "Framework version"         },
			  {ABOUT_AFW_RELEASED_ON,                            "Framework released on" },		  			
			  {ABOUT_AFW_URL,                                    "Website"              },		  			
			  {ABOUT_AFW_SUPPORT_EMAIL,                          "Support"              },		  			
			  {ABOUT_SYSTEM_SETTINGS_TL,                         "System settings"           },		  			
			  {ABOUT_SYSTEM_SETTING_NAME_TL,                     "Setting"           },		  			
			  {ABOUT_SYSTEM_SETTING_VALUE_TL,                    "Value"             },		  			
			  {ABOUT_SYSTEM_SETTING_OS_NAME,                     "Operating system" },
			  {ABOUT_SYSTEM_SETTING_OS_ARCH,                     "OS Architecture"       },
			  {ABOUT_SYSTEM_SETTING_OS_VERSION,                  "OS version"            },
			  {ABOUT_SYSTEM_SETTING_JAVA_VENDOR,                 "Java VM vendor"     },
			  {ABOUT_SYSTEM_SETTING_JAVA_VERSION,                "Java VM version" },
			  {ABOUT_SYSTEM_SETTING_JAVA_HOME,                   "Java VM Home"      },
			  {ABOUT_SYSTEM_SETTING_JAVA_CLASSPATH,              "Java class path"   },
			  {ABOUT_SYSTEM_SETTING_JAVA_LIBPATH,                "Java library path" },
			  
			  {HELPDIALOG_PAGE_TL,                               "Help"              },
			  {HELPDIALOG_ERR_LOADING_PAGE_TL,                   "Helppage error"      },
			  {HELPDIALOG_ERR_LOADING_PAGE_MSG,                  "Cannot load help page '%P%' because of following problem:\n%P%." },
			  
			  {VALIDATINGTEXTFIELD_ERR_DATA_TOO_LONG,            "Value is too long (max. %P%)"},
			  {VALIDATINGTEXTFIELD_ERR_BELOW_MIN,                "Minimum value is %P%"},
			  {VALIDATINGTEXTFIELD_ERR_ABOVE_MAX,                "Maximum value is %P%"},
			  {VALIDATINGTEXTFIELD_ERR_NOT_NUMERIC,              "Value is not numeric"},
			  {VALIDATINGTEXTFIELD_ERR_NOT_DECIMAL,              "Value is not numeric (decimal)"},
			  
			  
	};

	/**
	 * Hands over the live array. ListResourceBundle copies its rows into a lookup map on first
	 * use, so edits to resources made after that are not seen, and a null key or value fails at
	 * that first load.
	 */
	protected Object[][] getContents() { return resources; }		
}
