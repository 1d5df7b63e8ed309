package com.ralletor.afw.multilingual;

import java.util.ListResourceBundle;

/**
 * This table is selected only for a locale with language zh and country CN.
 * ResourceBundle.getBundle does not fall back from plain zh or zh_TW to a _CN bundle. A Language
 * built with "zh" and "CN" reaches it.
 */
public class FrameworkResourceBundle_zh_CN extends ListResourceBundle implements FrameworkResources
{
	/**
	 * Rows are {key, text}. A null in either place makes ListResourceBundle throw
	 * NullPointerException when it builds its map, and a repeated key keeps its later text. Empty
	 * strings, as for FILE_TT and HELP_TT, count as found values, so getString returns "" instead
	 * of looking in a parent bundle. Each message with %P% markers keeps the same number of
	 * markers as the English text so that the parameters land in the same order. For example,
	 * HELPDIALOG_ERR_LOADING_PAGE_MSG has two markers, one before the \n line break and one after
	 * it. Some rows mix plain ASCII words such as OS or Java VM with escaped text.
	 */
	public String[][] resources = {
			  {FILE,                                             "\u6587\u4ef6" },
			  {FILE_TT,                                          ""},
			  {EXIT,                                             "\u9000\u51fa"},
			  {EXIT_TT,                                          "\u505c\u6b62\u7a0b\u5e8f"},
			  {HELP,                                             "\u5e2e\u52a9"},
			  {HELP_TT,                                          ""},
			  {ABOUT,                                            "\u5173\u4e8e"},
			  {ABOUT_TT,                                         "\u7a0b\u5e8f\u7684\u4fe1\u606f"},
			  {OK,                                               "\u786e\u5b9a" },
			  {APPLY,                                            "\u5e94\u7528"},
			  {CANCEL,                                           "\u53d6\u6d88"},
			  {YES,                                              "\u662f"},
			  {NO,                                               "\u5426"},
			  {YES_TO_ALL,                                       "\u5168\u90e8\u662f"},
			  {NO_TO_ALL,                                        "\u5168\u90e8\u5426"},
			  {CLOSE,                                            "\u5173\u95ed"},
			  {DELETE,                                           "\u5220\u9664"},

			  {LANGUAGE_NEDERLANDS,                              "Nederlands"},
			  {LANGUAGE_FRANCAIS,                                "Français"},
			  {LANGUAGE_ENGLISH,                                 "English"},
			  {LANGUAGE_CHINESE,                                 "\u4e2d\u6587\u7b80\u4f53"},
			  
			  {ABOUT_TITLE,					     "\u5173\u4e8e"                 },
			  {ABOUT_AFW,					     "\u7a0b\u5e8f\u6846\u67b6"    },
			  {ABOUT_AFW_VERSION,				     "\u6846\u67b6\u7248\u672c"},
			  {ABOUT_AFW_RELEASED_ON,                            "\u53d1\u5e03\u4e8e" },		  			
			  {ABOUT_AFW_URL,                                    "\u7f51\u7ad9" },		  			
			  {ABOUT_AFW_SUPPORT_EMAIL,                          "\u652f\u6301" },		  			
			  {ABOUT_SYSTEM_SETTINGS_TL,                         "\u7cfb\u7edf\u8bbe\u5b9a"},		  			
			  {ABOUT_SYSTEM_SETTING_NAME_TL,                     "\u8bbe\u5b9a"           },		  			
			  {ABOUT_SYSTEM_SETTING_VALUE_TL,                    "\u503c"             },		  			
			  {ABOUT_SYSTEM_SETTING_OS_NAME,                     "\u64cd\u4f5c\u7cfb\u7edf" },
			  {ABOUT_SYSTEM_SETTING_OS_ARCH,                     "OS\u67b6\u6784"        },
			  {ABOUT_SYSTEM_SETTING_OS_VERSION,                  "OS\u7248\u672c"         },
			  {ABOUT_SYSTEM_SETTING_JAVA_VENDOR,                 "Java VM"      },
			  {ABOUT_SYSTEM_SETTING_JAVA_VERSION,                "Java VM\u7248\u672c" },
			  {ABOUT_SYSTEM_SETTING_JAVA_HOME,                   "Java VM\u5bb6\u5ead"       },
			  {ABOUT_SYSTEM_SETTING_JAVA_VM_NAME,                "Java VM\u540d\u79f0"       },
			  {ABOUT_SYSTEM_SETTING_JAVA_VM_MAXHEAP,             "Java VM\u6700\u5927\u7a7a\u95f4"},
			  {ABOUT_SYSTEM_SETTING_JAVA_VM_INIHEAP,             "Java VM\u521d\u59cb\u7a7a\u95f4"},
			  {ABOUT_SYSTEM_SETTING_JAVA_CLASSPATH,              "Java\u7c7b\u8def\u5f84"    },
			  {ABOUT_SYSTEM_SETTING_JAVA_LIBPATH,                "Java\u5e93\u8def\u5f84" },
			  
			  {HELPDIALOG_PAGE_TL,                               "\u5e2e\u52a9"              },
			  {HELPDIALOG_ERR_LOADING_PAGE_TL,                   "\u5e2e\u52a9\u9875\u9762\u9519\u8bef"       },
			  {HELPDIALOG_ERR_LOADING_PAGE_MSG,                  "\u4e0d\u80fd\u8f7d\u5165\u5e2e\u52a9\u9875\u9762'%P%'\u7531\u4e8e\u5982\u4e0b\u7684\u9519\u8bef\u53d1\u751f:\n%P%." },
			  
			  {VALIDATINGTEXTFIELD_ERR_DATA_TOO_LONG,            "\u503c\u592a\u957f (\u6700\u5927. %P%)"},
			  {VALIDATINGTEXTFIELD_ERR_BELOW_MIN,                "\u6700\u5c0f\u503c\u4e3a %P%"},
			  {VALIDATINGTEXTFIELD_ERR_ABOVE_MAX,                "\u6700\u5927\u503c\u4e3a %P%"},
			  {VALIDATINGTEXTFIELD_ERR_NOT_NUMERIC,              "\u503c\u4e0d\u662f\u6570"},
			  {VALIDATINGTEXTFIELD_ERR_NOT_DECIMAL,              "\u53ea\u4e0d\u662f\u6570 (\u5341\u8fdb\u5236)"},
			  
	};

	/**
	 * The rows are read into the lookup map on the first lookup only. Later changes to the public
	 * field are ignored.
	 */
	protected Object[][] getContents() { return resources; }		
}
