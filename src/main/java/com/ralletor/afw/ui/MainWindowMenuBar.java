package com.ralletor.afw.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.action.DefaultMultiLingualAction;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.MultiLingual;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 *  The main menu bar for the application. It contains a 'File' menu for storing
 *  menu items that should perform some action on the application & 'Help' menu
 *  for storing menu items that display help information or general program
 *  info. The addItemTo____Menu() & removeItemFrom___Menu() methods can be used
 *  to add/remove menu items to change the menu structure dynamically. Note that
 *  these should NOT be used to temporarily enable/disable menus.
 * 
 */
public class MainWindowMenuBar 
			extends JMenuBar
			 implements MultiLingual
{
	private static final long serialVersionUID = 5173332174009315305L;
	/**
	 * Contains all of the main menu bar menus
	 */
	private ArrayList<JMenu> menus;

	/**
	 * The main 'File' menu. Should only contain MainMenuItems
	 */
	private MultiLingualMenu fileMenu;
	/**
	 * All MenuItems to be added to the File Menu, as determined by the user. May be
	 * MultiLingualAction objects, JMenu objects or JSeparator objects.
	 */
	private List<Object> fileMenuItems;
	/**
	 * MenuItems to be added to the File Menu, as determined by the Framework. may
	 * be MultiLingualAction objects, JMenu objects or JSeparator
	 * objects.
	 */
	private List<Action> fixedFileMenuItems;
	/**
	 * The main 'Help' menu. Should only contain MainMenuItems
	 */
	private MultiLingualMenu helpMenu;
	/**
	 * MenuItems to be added to the Help Menu, as determined by the user. May be
	 * MultiLingualAction objects or JSeparator objects
	 */
	private List<Object> helpMenuItems;
	/**
	 * Non removable MenuItems to be added to the Help menu - these will be added
	 * after all MainMenuItems. May be MultiLingualAction objects or JSeparator
	 * objects
	 */
	private List<Action> fixedHelpMenuItems;
	/**
	 * The default action to exit the application
	 */
	private ExitAction exitAction;
	/**
	 * The default action to display about box
	 */
	private AboutAction aboutAction;

    /**
     * Creates a new Main Menu bar
     * 
     */
    public MainWindowMenuBar() {
		menus = new ArrayList<JMenu>();
		fileMenuItems = new ArrayList<Object>();
		fixedFileMenuItems = new ArrayList<Action>();
		helpMenuItems = new ArrayList<Object>();
		fixedHelpMenuItems = new ArrayList<Action>();

        initUI();
        // Help items are drawn only after initUI has created helpMenu. The following onTranslate
        // then translates every menu in the bar, including the File menu already drawn inside
        // initUI.
        redrawMenu(helpMenuItems, fixedHelpMenuItems, helpMenu);
		onTranslate();
    }

    /**
     * The File menu is put into the bar through setExitActionEnabled before Help is appended, so
     * the bar starts as [File, Help].
     */
    private void initUI() {
        fileMenu = new MultiLingualMenu("afw.file.menu");
        fileMenu.setSpacerVisible(false);
        exitAction = new ExitAction();
        setExitActionEnabled(true);

        helpMenu = new MultiLingualMenu("afw.help.menu");
        helpMenu.setSpacerVisible(false);
        aboutAction = new AboutAction();
        // On Mac OS X the About item is never put in the Help menu, just as Exit is never put in
        // the File menu.
        if(!Framework.isRunningOnMacOSX()) {
        	fixedHelpMenuItems.add(aboutAction);
        }
        menus.add(helpMenu);
		super.add(helpMenu);
    }

	/**
	 * Returns the ExitAction 
	 * @return the ExitAction
	 */
	public ExitAction getExitAction() {
		return exitAction;
	}
	
	/**
	 * Returns the AboutAction 
	 * @return the AboutAction
	 */
	public AboutAction getAboutAction() {
		return aboutAction;
	}
	
    /**
     * Sets the exit action to be enabled or disabled. The exit action should
     * only be disabled when the user will NOT be able to exit the application,
     * and should be re-enabled when the user CAN exit the application.
     * <p>
     * 
     * @param enable
     *            true when the exit action should be enabled, false when it
     *            should be disabled
     * 
     */
	public void setExitActionEnabled(boolean enable) {
		// Exit is added to the fixed File items only once, and never on Mac OS X. Disabling it
		// hides the File menu only when no user items are left.
		boolean enabled = enable;
		if(enabled) {
			if(!fixedFileMenuItems.contains(exitAction)) {
				if(!Framework.isRunningOnMacOSX()) {
					fixedFileMenuItems.add(exitAction);
				}
			}
			if(!menus.contains(fileMenu)) {
				setFileMenuVisible(true);
			}
        }
        else {
        	fixedFileMenuItems.remove(exitAction);
            if(fileMenuItems.size() == 0) {
            	setFileMenuVisible(false);
            }
        }
        redrawMenu(fileMenuItems, fixedFileMenuItems, fileMenu);
    }

	/**
	 * Calling this method will add the specified menu to the left of the 'Help' menu
	 * 
	 * @param menu
	 */
	public JMenu add(JMenu menu) {
		JMenu addedMenu = null;
		boolean added = false;
		List<JMenu> cpy = new ArrayList<JMenu>(menus);
		menus.clear();
		
		// Scan menu bar to insert at the correct position
		for(int i=0; i<cpy.size(); i++){
			JMenu m = cpy.get(i);
    		if(m == helpMenu){
    			menus.add(menu);
    			menus.add(m);
    			added = true;
    		}
    		else{
    			menus.add(m);
    		}
    	}
		
		// if the help menu was not found
		if(!added){
			menus.add(menu);
		}
		
		JMenuItem menuItem = null;
		// The JMenuBar version is called because this class's removeAll keeps File and Help and
		// clears their items instead.
		super.removeAll();
		for(int i=0; i<menus.size(); i++){
			menuItem = super.add(menus.get(i));
			if(menus.get(i) == menu){
				addedMenu = (JMenu)menuItem;
			}
		}

		onTranslate();
		
		return addedMenu;
	}

	/**
	 * Calling this method will remove a menu from the menu bar.
	 * @param menu the menu to be removed
	 */
	public void remove(JMenu menu) {
			// The menus list and the Swing bar must stay in step, so the menu is removed from
			// both.
			menus.remove(menu);
			super.remove(menu);		
	}
	
	/**
	 * Calling this method will remove all menus except 'File and 'Help' which are permanent.
	 */
	public void removeAll(){
		// The loop runs over a copy because remove() changes menus. File and Help keep their fixed
		// items (Exit, About), but their user items are cleared.
		List<JMenu> cpy = null;
		int i;
		synchronized(menus){
			cpy = (ArrayList<JMenu>)menus.clone();
			i = 0;
		}
		for(; (cpy != null && i<cpy.size()); i++){
			JMenu menu = cpy.get(i);
			if(menu != fileMenu && menu != helpMenu){
				remove(menu);
			}
		}
		removeAllFromFileMenu();
		removeAllFromHelpMenu();
	}
	
    /**
     * Removes, then neatly respaces all of the components or actions in a
     * specified menu. This should be called after adding/removing menu items
     * from a menu.
     * <p>
     * 
     * @param menuItems
     *            The user created menu items
     * @param fixedMenuItems
     *            The fixed menu items such as Exit/About
     * @param menu
     *            The menu to re-draw
     */
    private void redrawMenu(List menuItems, List fixedMenuItems,
            MultiLingualMenu menu) {

        // User items come first and fixed items last, so Exit or About always end their menu. Any
        // entry that is not an Action must be a Component, or the cast fails.
        menu.removeAll();
        for (int i = 0; i < menuItems.size(); i++) {
            Object o = menuItems.get(i);
            if (o instanceof Action) {
                JMenuItem mi = menu.add((Action) o);
                mi.setHorizontalTextPosition(SwingConstants.RIGHT);
            }
            else {
                menu.add((Component) o);
            }
        }

        // fixedMenuItems may be null, in which case only user items are drawn.
        for (int i = 0; fixedMenuItems != null && i < fixedMenuItems.size(); i++) {
            Object o = fixedMenuItems.get(i);
            if (o instanceof Action) {
                menu.add((Action) o);
            }
            else {
                menu.add((Component) o);
            }
        }
        
        // The newly created items are re-translated so they show the current language.
        onTranslate();

    }
    
    /**  
     * Does nothing
     */
    public void redrawAll(){
    }

    /**
     * <pre>
     * Adds the specified action to the File menu:
     * File
     *  [request-from-user-actions]*
     * </pre>
     * 
     * Note that all menu items in the File Menu appear in insert before the
     * <code>Exit</code> menu item
     * 
     * @param action
     *            the action to add to the File menu
     * @see #addItemToFileMenu(JMenu)
     */
    public void addItemToFileMenu(Action action) {
        fileMenuItems.add(action);
        // Visibility is settled before the redraw so a first user item brings the File menu into
        // the bar.
        checkFileMenuVisibility();
        redrawMenu(fileMenuItems, fixedFileMenuItems, fileMenu);
    }

    /**
     * <pre>
     * Adds the specified menu to the end of the File menu.
     * File
     *  [request-from-user-actions]*
     * </pre>
     * 
     * Note that all menu items in the File Menu appear in insert before the
     * <code>Exit</code> menu item
     * 
     * @param menu
     *            the menu item to add to the File menu
     * @see #addItemToFileMenu(Action)
     */
    public void addItemToFileMenu(JMenu menu) {
        fileMenuItems.add(menu);
        checkFileMenuVisibility();
        redrawMenu(fileMenuItems, fixedFileMenuItems, fileMenu);
    }
    
    /**
     * Adds a JSeparator to the end of the File menu.
     * 
     * Note that all menu items in the File Menu appear in insert before the
     * <code>Exit</code> menu item
     */
    public void addSeparatorToFileMenu() {
        fileMenuItems.add(new JSeparator());
        checkFileMenuVisibility();
        redrawMenu(fileMenuItems, fixedFileMenuItems, fileMenu);
    }

    /**
     * Removes a MenuItem to the File Menu . Note that the exit user attempts to
     * remove the exit action item, this will not be removed from the menu
     * system.
     * 
     * @param action
     *            The action to remove
     * 
     * @see #removeItemFromFileMenu(JMenu)
     */
    public void removeItemFromFileMenu(Action action) {
        // The exit action can never be removed this way. It lives among the fixed items, not the
        // user items.
        if (action != exitAction) {
            fileMenuItems.remove(action);
            checkFileMenuVisibility();
            redrawMenu(fileMenuItems, fixedFileMenuItems, fileMenu);
        }
    }

    /**
     * Removes a MenuItem to the File Menu
     * 
     * @param menu
     *            The menu to remove
     * @see #removeItemFromFileMenu(Action)
     */
    public void removeItemFromFileMenu(JMenu menu) {
        fileMenuItems.remove(menu);
        checkFileMenuVisibility();
        redrawMenu(fileMenuItems, fixedFileMenuItems, fileMenu);
    }

    /**
     * Removes all menu items from the file menu
     */
    public void removeAllFromFileMenu() {
        fileMenuItems.clear();
        checkFileMenuVisibility();
        redrawMenu(fileMenuItems, fixedFileMenuItems, fileMenu);
    }

    /**
     * Called whenever an item is added/removed to the file menu. If there are
     * no items in the file menu, the menu will hidden accordingly
     */
    private void checkFileMenuVisibility() {
        // With user items present, File is always shown. With none, it is shown only when Exit is
        // a fixed item and not on Mac OS X.
        int cnt = fileMenuItems.size();
        if (cnt == 0) {
            if (fixedFileMenuItems.contains(exitAction)) {
            	if(!Framework.isRunningOnMacOSX()) {
            		// the exit action is shown only when running on unix or windows
            		setFileMenuVisible(true);
            	}
            	else {
            		// on mac os x, as soon as there are no menu elements left, hide the menu
            		setFileMenuVisible(false);
            	}
            }
            else {
                setFileMenuVisible(false);
            }
        }
        else {
        	setFileMenuVisible(true);
        }
    }
    
    /**
     * Calling this method can make the 'File' menu visible
     * by adding to the first position, or invisible by
     * removal from the menu bar
     * @param visible true if the 'File' menu is to be displayed in the first position, false otherwise
     */
    public void setFileMenuVisible(boolean visible){
    	// JMenuBar.add only appends, so to put File first the bar is rebuilt from a list that
    	// starts with it. Hiding removes File from both the list and the bar.
    	if(visible){
    		// make a copy of the original list
    		ArrayList<JMenu> newMenuList = new ArrayList<JMenu>();
    		newMenuList.add(fileMenu);
    		for(int i=0; i<menus.size(); i++){
    			newMenuList.add(menus.get(i));
    		}
    		menus = newMenuList;
    		redrawMenuBar();
    	}
    	else{
    		menus.remove(fileMenu);
    		super.remove(fileMenu);
    	}
    }
    /**
     * redraw all menus in the menu bar after adding/removing a menu
     */
    private void redrawMenuBar(){
    	// This is the JMenuBar removeAll, not the overridden one, so no menu item lists are
    	// touched.
    	super.removeAll();
		for(int i=0; i<menus.size(); i++){
			super.add(menus.get(i));
		}
		onTranslate();
		
		// The bar is revalidated before repainting so the new menu order is laid out.
		super.revalidate();
		repaint();
    }
    /**
     * <pre>
     * Adds the specified action to the Help menu. This method may be used to add user
     * actions to the Help menu such as an action to display online help, or can be
     * used for calling Framework menu actions such as ShowLogAction to display the log
     * window at runtime. The menu structure is as follows:
     * Help
     * 	[user-help-actions]*
     * 	[framework-help-actions]*
     *  About
     * </pre>
     * 
     * @param action
     *            the action to add to the Help menu
     */
    public void addItemToHelpMenu(Action action) {
        helpMenuItems.add(action);
        redrawMenu(helpMenuItems, fixedHelpMenuItems, helpMenu);
    }

    /**
     * Adds the specified menu item to the Help menu
     * 
     * @param menu
     *            the menu item to add to the Help menu
     */
    public void addItemToHelpMenu(JMenu menu) {
        helpMenuItems.add(menu);
        redrawMenu(helpMenuItems, fixedHelpMenuItems, helpMenu);
    }

    /**
     * Removes the specified action from the Help menu.
     * 
     * @param action
     *            the action to remove from the Help menu
     */
    public void removeItemFromHelpMenu(Action action) {
        // The About action cannot be removed through this method.
        if (action != aboutAction) {
            helpMenuItems.remove(action);
            redrawMenu(helpMenuItems, fixedHelpMenuItems, helpMenu);
        }
    }

    /**
     * Calling this method will removes all JMenuItems from the Help menu.
     */
    public void removeAllFromHelpMenu() {
        helpMenuItems.clear();
        redrawMenu(helpMenuItems, fixedHelpMenuItems, helpMenu);
    }

    /**
     * Calling this function will alter the visibility of the Help menu
     * @param visible if true, the Help menu will be reinserted into the menu bar at
     * the last position, or removed from the menu bar if the visible parameter is false
     */
    public void setHelpMenuVisible(boolean visible){
    	// Any existing Help entry is dropped first, so Help appears exactly once and always last.
    	if(visible){
    		// make a copy of the original list minus the JMenu to remove
    		ArrayList<JMenu> newMenuList = new ArrayList<JMenu>();
    		for(int i=0; i<menus.size(); i++){
    			if(menus.get(i)!=helpMenu){
    				newMenuList.add(menus.get(i));
    			}
    		}
    		newMenuList.add(helpMenu);
    		menus = newMenuList;
    		redrawMenuBar();    		
    	}
    	else{
    		menus.remove(helpMenu);
    		super.remove(helpMenu);
    	}
    }

    /**
     * Adds a JSeparator to the end of the Help menu.
     */
    public void addSeparatorToHelpMenu() {
        helpMenuItems.add(new JSeparator());
        redrawMenu(helpMenuItems, fixedHelpMenuItems, helpMenu);
    }

	/**
	 * A menu's own MultiLingual action takes precedence. Only without one is the menu itself
	 * translated. Sub-items are translated in both cases.
	 */
	public void onTranslate(){
		for(int i=0; i<menus.size(); i++){
			JMenu menu = menus.get(i);
			// get the action belonging to the menu
			Action action = menu.getAction();
			if(action instanceof MultiLingual){
				((MultiLingual)action).onTranslate();
			}
			else{
				if(menu instanceof MultiLingual){
					((MultiLingual)menu).onTranslate();
				}
			}
			translateSubElements(menu);
		}
	}
	
	/**
	 * Buttons, including items and submenus, go through translateMenu. Other elements, such as
	 * popup menus, are searched directly for their children.
	 */
	private void translateSubElements(MenuElement el){
		MenuElement[] subEls = el.getSubElements();

		for(int i=0; i<subEls.length; i++){
			if(subEls[i].getComponent() instanceof AbstractButton){
				translateMenu(((AbstractButton)subEls[i].getComponent()));
			}
			else{
				translateSubElements(subEls[i]);
			}
		}
	}
	
	private void translateMenu(AbstractButton el){
		Action action = el.getAction();

		if(action != null && action instanceof MultiLingual){
			((MultiLingual)action).onTranslate();
		}
		// A JMenu is both an AbstractButton and a MenuElement, so nested submenus are translated
		// to any depth.
		if(el instanceof MenuElement){
			translateSubElements((MenuElement)el);
		}
	}

	/**
	 * The loop runs over a snapshot, so changes to menus while the look and feel is applied do not
	 * affect it.
	 */
	void onLookAndFeelChanged(){
		List<JMenu> cpy = null;
		int i;
		synchronized(menus){
			cpy = new ArrayList<JMenu>(menus);
			i = 0;
		}
		for(; (cpy != null && i<cpy.size()); i++){
			SwingUtilities.updateComponentTreeUI(cpy.get(i));
		}
	}
	
	
	
	/**
	 * MultiLingualAction implementation for exiting the application. This can be
	 * put on a MainMenu using a MainMenuItem & may also be placed on a
     * JToolbar.
	 * 
	 */
	public class ExitAction 
				extends DefaultMultiLingualAction
	{
		private static final long serialVersionUID = 5939966914903631627L;

		/**
		 * Constructor
		 */
		protected ExitAction(){
			super("afw.exit.menuitem");
		}

		public void actionPerformed( final ActionEvent event ) {
			// Exit leaves all shutdown work to the Framework.
			Framework.getInstance().shutdown();
		}
	}

	/**
	 * Action implementation for displaying the About dialog. This can be put on
	 * a MainMenu using a MainMenuItem & may also be placed on a
     * JToolbar.
	 */
	public class AboutAction 
				extends DefaultMultiLingualAction
	{
		private static final long serialVersionUID = 7524959652387465387L;
		private Logger logger;

		/**
		 * Creates a new AboutAction. Note that creating this directly is not need for normal
		 * usage - use getAboutAction();
         * 
		 */
		protected AboutAction() {
			super("afw.about.menuitem");
			// F1 opens the About dialog.
			setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

			logger = Logger.getInstanceFor(AboutAction.class);
		}

		public void actionPerformed( final ActionEvent event ) {
			
			// calculate the free heap size from JVM
			Runtime runtime = Runtime.getRuntime();
			// This is the free part of the heap currently allocated, not the maximum. For example,
			// 52,428,800 bytes / 1024 / 1024 logs 50 Mb, and integer division drops any remainder.
			Long freeMemory = runtime.freeMemory();

			if (logger != null) {
				logger.debug("AboutDialog : Free heap size: " + (freeMemory.longValue() / 1024 / 1024) + " Mb");  		
			}
			
			// Display the About dialog
			MainWindow win = Framework.getMainWindow();
			// The About dialog is created once, on first use, and then reused by the main window.
			if(win.getAboutDialog() == null){
				win.setAboutDialog(new AboutDialog());
			}
			win.center(win.getAboutDialog());
			win.getAboutDialog().setVisible(true);
		}
		
	}    

	/**
	 * Only top-level menus in the bar change font. Each keeps its style and size and takes only
	 * the new family.
	 */
	public void setFontLF(String fontName) {		
		if(menus == null){
			return;
		}
		for(JMenu m:menus){
			if(m == null){
				continue;
			}
			Font origFont = m.getFont();
			int fStyle = origFont.getStyle();
			int fSize = origFont.getSize();
			Font newFont = new Font(fontName, fStyle, fSize);
			m.setFont(newFont);
		}		
		
	}    

}
