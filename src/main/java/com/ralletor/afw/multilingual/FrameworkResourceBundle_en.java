/*
 * Supplies the English text for the framework message keys as key/value rows, which Java's
 * ListResourceBundle reads through getContents. The keys are the string constants of
 * FrameworkResources, so callers ask for text by constant and get the English value when the
 * chosen locale's language is en. Values containing %P% hold placeholders: the help page error
 * message has two, one for the page name and one for the problem text, and each validation limit
 * message has one.
 */
package com.ralletor.afw.multilingual;

import java.util.ListResourceBundle;

/**
 * The _en suffix lets ResourceBundle.getBundle choose this class for a locale whose language is
 * en, given the base name without the suffix. Implementing FrameworkResources only brings its key
 * constants into scope; it adds no behaviour.
 */
public class FrameworkResourceBundle_en extends ListResourceBundle implements FrameworkResources
{
	/**
	 * Each row is {key, value}. An empty value such as FILE_TT still counts as present, so a
	 * lookup returns "" rather than failing. A null key or value makes ListResourceBundle throw
	 * NullPointerException when it loads the table, and a repeated key keeps the later row.
	 */
	public String[][] resources = {
			  {FILE,                                             "File"          },
			  {FILE_TT,                                          ""              },
			  {EXIT,                                             "Quit"          },
			  {EXIT_TT,                                          "Stop this program" },
			  {HELP,                                             "Help"          },
			  {HELP_TT,                                          ""              },
			  {ABOUT,                                            "About"         },
			  {ABOUT_TT,                                         "Information about this program" },
			  {OK,                                               "Ok"            },
			  {APPLY,                                            "Apply"         },
			  {CANCEL,                                           "Cancel"        },
			  {YES,                                              "Yes"           },
			  {NO,                                               "No"            },
			  {YES_TO_ALL,                                       "Yes to all"    },
			  {NO_TO_ALL,                                        "No to all"     },
			  {CLOSE,                                            "Close"         },
			  {DELETE,                                           "Delete"        },
                          
			  {LANGUAGE_NEDERLANDS,                              "Nederlands"},
			  {LANGUAGE_FRANCAIS,                                "Français"},
			  {LANGUAGE_ENGLISH,                                 "English"},
			  {LANGUAGE_CHINESE,                                 "Chinese"},

			  {ABOUT_TITLE,					     "About"         },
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
			  {ABOUT_SYSTEM_SETTING_JAVA_VM_NAME,                "Java VM name"      },
			  {ABOUT_SYSTEM_SETTING_JAVA_VM_MAXHEAP,             "Java VM max heapsize"      },
			  {ABOUT_SYSTEM_SETTING_JAVA_VM_INIHEAP,             "Java VM initial heapsize"  },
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
	 * Returns the field itself rather than a copy. ListResourceBundle reads it once, on the first
	 * lookup, into its own map, so changes to resources after that have no effect on the bundle. A
	 * key with no row here is resolved through the parent bundle, or getString throws
	 * MissingResourceException.
	 */
	protected Object[][] getContents() { return resources; }		
}
