package com.ralletor.afw.multilingual;

/**
 * This defines message ids for the framework resources. If you extend FrameworkResourceBundle, consult this to get
 * message ids for predefined strings. You may add additional strings in your resource bundle (that will not be
 * translated by this framework).
 */

public interface FrameworkResources
{
  /**
   * Menu file, Title = File.
   */
  public final static String FILE = "afw.file.menu";

  /**
   * Menu file, tooltip
   */
  public final static String FILE_TT = "afw.file.menu.tt";

  /**
   * Menu Exit, Title = Quit.
   */
  public final static String EXIT = "afw.exit.menuitem";

  /**
   * Menu Exit, tooltip.
   */
  public final static String EXIT_TT = "afw.exit.menuitem.tt";

  /**
   * Menu Help, Title = Help.
   */
  public final static String HELP = "afw.help.menu";

  /**
   * Menu Help, tooltip
   */
  public final static String HELP_TT = "afw.help.menu.tt";

  /**
   * Menu About, Title = About.
   */
  public final static String ABOUT = "afw.about.menuitem";

  /**
   * Menu About, tooltip
   */
  public final static String ABOUT_TT = "afw.about.menuitem.tt";

  /**
   * Ok button text, Title = Ok
   */
  public final static String OK = "afw.ok.text";

  /**
   * Apply button text, Title = Apply
   */
  public final static String APPLY = "afw.apply.text";

  /**
   * Cancel botton text, Title = Cancel
   */
  public final static String CANCEL = "afw.cancel.text";

  /**
   * Confirmation dialog (ConfirmationDialog) button text, Title = Yes.
   */
  public final static String YES = "afw.yes.text";

  /**
   * Confirmation dialog (ConfirmationDialog) button text, Title = No.
   */
  public final static String NO = "afw.no.text";

  /**
   * Confirmation dialog (ConfirmationDialog) button text, Title = Yes to all.
   */
  public final static String YES_TO_ALL = "afw.yes.to.all.text";

  /**
   * Confirmation dialog (ConfirmationDialog) button text, Title = No to all.
   */
  public final static String NO_TO_ALL = "afw.no.to.all.text";

  /**
   * Generic close button text, Title = Close.
   */
  public final static String CLOSE = "afw.close.text";

  /**
   * Generic delete button text, Title = Delete.
   */
  public final static String DELETE = "afw.delete.text";
  
  /**
   * Generic language name text, Title = Nederlands.
   */
  public final static String LANGUAGE_NEDERLANDS = "language.nl";

  /**
   * Generic language name text, Title = Français.
   */
  public final static String LANGUAGE_FRANCAIS = "language.fr";

  /**
   * Generic language name text, Title = English.
   */
  public final static String LANGUAGE_ENGLISH = "language.en";
  
  /**
   * Generic language name text, Title = Chinese.
   */
  public final static String LANGUAGE_CHINESE = "language.cn";

  /**
   * About dialog (AboutDialog), Title = about
   */
  public final static String ABOUT_TITLE = "afw.about.title";

  /**
   * About dialog (AboutDialog) - title of the text field, Title = Application framework
   */
  public final static String ABOUT_AFW = "afw.about.afw";

  /**
   * About dialog (AboutDialog) - label of the text field, Title = Framework version
   */
  public final static String ABOUT_AFW_VERSION = "afw.about.version";

  /**
   * About dialog (AboutDialog) - label of the text field, Title = Framework released on
   */
  public final static String ABOUT_AFW_RELEASED_ON = "afw.about.release";

  /**
   * About dialog (AboutDialog) - label of the text field, Title = Website
   */
  public final static String ABOUT_AFW_URL = "afw.about.url";

  /**
   * About dialog (AboutDialog) - label of the text field, Title = Support
   */
  public final static String ABOUT_AFW_SUPPORT_EMAIL = "afw.about.support.email";

  /**
   * About dialog (AboutDialog) - label of the table title, Title = System settings
   */
  public final static String ABOUT_SYSTEM_SETTINGS_TL = "afw.about.system.settings.tl";

  /**
   * About dialog (AboutDialog) - label of the table title, Title = Setting
   */
  public final static String ABOUT_SYSTEM_SETTING_NAME_TL = "afw.about.system.setting.name.tl";

  /**
   * About dialog (AboutDialog) - label of the table title, Title = Value
   */
  public final static String ABOUT_SYSTEM_SETTING_VALUE_TL = "afw.about.system.setting.value.tl";

  /**
   * About dialog (AboutDialog) - label of the setting, Title = Operating system
   */
  public final static String ABOUT_SYSTEM_SETTING_OS_NAME = "afw.os.name";

  /**
   * About dialog (AboutDialog) - label of the setting, Title = OS Architecture
   */
  public final static String ABOUT_SYSTEM_SETTING_OS_ARCH = "afw.os.arch";

  /**
   * About dialog (AboutDialog) - label of the setting, Title = OS version
   */
  public final static String ABOUT_SYSTEM_SETTING_OS_VERSION = "afw.os.version";

  /**
   * About dialog (AboutDialog) - label of the setting, Title = Java VM vendor
   */
  public final static String ABOUT_SYSTEM_SETTING_JAVA_VENDOR = "afw.java.vendor";

  /**
   * About dialog (AboutDialog) - label of the setting, Title = Java VM version
   */
  public final static String ABOUT_SYSTEM_SETTING_JAVA_VERSION = "afw.java.version";

  /**
   * About dialog (AboutDialog) - label of the setting, Title = Java VM Home
   */
  public final static String ABOUT_SYSTEM_SETTING_JAVA_HOME = "afw.java.home";

  /**
   * About dialog (AboutDialog) - label of the setting, Title = Java class path
   */
  public final static String ABOUT_SYSTEM_SETTING_JAVA_CLASSPATH = "afw.java.classpath";

  /**
   * About dialog (AboutDialog) - label of the setting, Title = Java library path
   */
  public final static String ABOUT_SYSTEM_SETTING_JAVA_LIBPATH = "afw.java.libpath";

  /**
   * About dialog (AboutDialog) - label of the setting, Title = Java VM name
   */
  public final static String ABOUT_SYSTEM_SETTING_JAVA_VM_NAME = "afw.java.vm.name";

  /**
   * About dialog (AboutDialog) - label of the setting, Title = Java VM max heapsize
   */
  public final static String ABOUT_SYSTEM_SETTING_JAVA_VM_MAXHEAP = "afw.java.vm.maxheap";

  /**
   * About dialog (AboutDialog) - label of the setting, Title = Java VM initial heapsize
   */
  public final static String ABOUT_SYSTEM_SETTING_JAVA_VM_INIHEAP = "afw.java.vm.iniheap";

  /**
   * Help dialog (HelpDialog) - Title of dialog window = Help
   */
  public final static String HELPDIALOG_PAGE_TL = "afw.helpdialog.page.tl";

  /**
   * Help dialog (HelpDialog) - Title of error message window = Helppage error
   */
  public final static String HELPDIALOG_ERR_LOADING_PAGE_TL = "afw.helpdialog.err.loading.page.tl";

  /**
   * Help dialog (HelpDialog) - Text of error message window = Cannot load help page '%P%' because of following
   * problem:\n%P%.
   */
  public final static String HELPDIALOG_ERR_LOADING_PAGE_MSG = "afw.helpdialog.err.loading.page.msg";

  /**
   * Validating textfield (ValidatingTextField) - error msg if data length is greater than max. Title = Value is too
   * long (max. %P%)
   */
  public final static String VALIDATINGTEXTFIELD_ERR_DATA_TOO_LONG = "afw.validatingtextfield.err.data.too.long";

  /**
   * Validating textfield (ValidatingTextField) - error msg if data is lower than min. Title = Minimum value is %P%
   */
  public final static String VALIDATINGTEXTFIELD_ERR_BELOW_MIN = "afw.validatingtextfield.err.below.minumum";

  /**
   * Validating textfield (ValidatingTextField) - error msg if data is greater than max. Title = Maximum value is %P%
   */
  public final static String VALIDATINGTEXTFIELD_ERR_ABOVE_MAX = "afw.validatingtextfield.err.above.maximum";

  /**
   * Validating textfield (ValidatingTextField) - error msg if data is not numeric. Title = Value is not numeric
   */
  public final static String VALIDATINGTEXTFIELD_ERR_NOT_NUMERIC = "afw.validatingtextfield.err.not.numeric";

  /**
   * Validating textfield (ValidatingTextField) - error msg if data is not numeric. Title = Value is not numeric
   * (decimal)
   */
  public final static String VALIDATINGTEXTFIELD_ERR_NOT_DECIMAL = "afw.validatingtextfield.err.not.decimal";

}
