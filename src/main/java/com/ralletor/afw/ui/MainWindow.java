package com.ralletor.afw.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.KeyComponent;
import com.ralletor.afw.KeyComponentException;
import com.ralletor.afw.RunEnvironment;
import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.util.Assert;
import com.ralletor.util.ui.UIUtils;
import com.nilo.plaf.nimrod.NimRODLookAndFeel;
import com.nilo.plaf.nimrod.NimRODTheme;

import de.muntjak.tinylookandfeel.Theme;
import de.muntjak.tinylookandfeel.TinyLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * <b><font size=+2>MainWindow</font></b><p><p>
 * 
 * The application main window. This is the parent component for all other UI frames
 * as well as for all UI objects in the application.<br>
 * This component manages the application menu bar and all other desktops of the application
 * 
 */
public class MainWindow implements KeyComponent, MultiLingual
{
  /** 
   * name of the configuration property to set to enable fullscreen mode exclusive
   * if this is set the window is set to full screen exlusive mode one initialized
   */
  public static final String RUNENV_FULLSCREEN_EXCLUSIVE= "mainwindow.fullscreen.exlusive";
  
  /** used to access environment and configuration information */
  protected RunEnvironment environment;
  /** the root pane of the base component where UI stuff is relative to */
  protected JRootPane rootpane;
  /** the main container into which UI is created */
  protected Component baseComponent;  
  /** the currently active desktop */
  protected ApplicationDesktop activeDesktop;
  /** flag to indicate whether this component is visible or not */
  protected boolean visible;
  /** the main menu bar */
  protected MainWindowMenuBar menubar;
  /** the toolbar */
  protected MultiLingualToolBar toolBar;
  /** the status bar */
  protected MultiLingualStatusBar statusBar;
  /** flag indicating whether the status bar is visible or not */
  protected boolean isStatusBarVisible;
  /** the title of the window */
  protected String windowTitle;
  /** the about dialog */
  protected AboutDialog aboutDialog;
  /** all available desktops in the window */
  protected List<ApplicationDesktop> availableDesktops;
  /** map of all registered L&F names to their class names */
  protected static HashMap<String,String> availableLF= new HashMap<String,String>();
  /** class name of the Tiny L&F */
  public static final String TinyLAFClass= "de.muntjak.tinylookandfeel.TinyLookAndFeel";
  /** class name of the NimROD L&F */
  public static final String NimRODClass= "com.nilo.plaf.nimrod.NimRODLookAndFeel";
  /** class name of the Java Metal L&F */
  public static final String JavaMetalLaF= "javax.swing.plaf.metal.MetalLookAndFeel";
  /** relative folder of THE TinyLAF themes */
  public static final String TinyLAFFolder= "laf"+File.separator+"tinylaf"+File.separator;
  /** relative folder of THE NimROD themes */
  public static final String NimRODFolder= "laf"+File.separator+"nimrod"+File.separator;
  
  
  /**
   * Constructor
   * 
   * @param environment the application run environment
   */
  public MainWindow( RunEnvironment environment )
  {
    // register known L&F
    addLF("Windows","com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    addLF("Mac","com.sun.java.swing.plaf.mac.MacLookAndFeel");
    addLF("Mac OS X","apple.laf.AquaLookAndFeel");
    addLF("Java","javax.swing.plaf.metal.MetalLookAndFeel");
    addLF("Tiny LAF",TinyLAFClass);
    addLF("Nimrod",NimRODClass);
    
    this.environment= environment;
  }
  
  
  /**
   * free all resources
   */
  public void cleanUp()
  {
    if( activeDesktop!=null )
      activeDesktop= null;
    
    if( toolBar!=null )
      toolBar= null;
    
    if( aboutDialog!=null )
      aboutDialog= null;

    menubar= null;
    statusBar= null;    
    // This expects init() to have created the list.
    availableDesktops.clear();    
  }
  
  
  /**
   * reset all to initial
   * 
   * @param environment the new run environment
   */
  public void reset( RunEnvironment environment )
  {
    this.environment= environment;
    
    if( rootpane!=null )
    {
      // The old root pane is emptied and loses its menu bar before the new one is taken from the
      // environment.
      rootpane.getContentPane().removeAll();
      rootpane.setJMenuBar(null);
      rootpane= null;
    }
    
    if( baseComponent!=null )
      baseComponent= null;
    
    rootpane= environment.getRootPane();
    Assert.assertTrue(rootpane!=null,"Root pane is null");
    
    baseComponent= environment.getBaseComponent();
    Assert.assertTrue(baseComponent!=null,"Base component is null");
    
    
    // Full-screen mode takes over the frame. No menu bar is attached in this mode, and the visible
    // flag is set here, not by setVisible().
    if( isFullScreenExclusiveEnabled() )
    {
      try
      {        
        Frame frame= environment.getParentFrame();
        
        synchronized( frame ) 
        {
         
          GraphicsEnvironment ge= GraphicsEnvironment.getLocalGraphicsEnvironment();
          
          GraphicsDevice myDevice= ge.getDefaultScreenDevice();
          // AWT refuses to change decoration on a frame that is already displayable. Such a
          // failure lands in the catch below before the window is switched.
          frame.setUndecorated(true);
                   
          myDevice.setFullScreenWindow( frame );
          
          visible= true;
        }
        
        
        
      }
      catch( Exception e )
      {
        // A failure here is only reported. reset() carries on, so the content pane still gets its
        // background and BorderLayout.
        System.err.println("Failed to switch to full screen exclusive mode: "+e.getMessage());
        e.printStackTrace();
      }
    }
    else
    {
      if( menubar!=null )
        rootpane.setJMenuBar(menubar);
    }
    
    // refresh() and activateDesktop() place components with BorderLayout constraints, so the
    // layout is replaced after every reset.
    rootpane.getContentPane().setBackground(Color.black);
    rootpane.getContentPane().setLayout(new BorderLayout());
  }
 
  
  /**
   * set the bounds in the window
   * 
   * @param x the x position in the screen
   * @param y the y position in the screen
   * @param width the width 
   * @param height the height
   */
  public void setBounds( int x, int y, int width, int height ) 
  {    
    if( Framework.isRunningAsConsole() )
      return;
    
    // In full-screen mode the graphics device sizes the window, so explicit bounds are ignored.
    if( !isFullScreenExclusiveEnabled() )  
      baseComponent.setBounds(x,y,width,height);
  }

  
  /**
   * set the bounds in the window
   * 
   * @param r the new rectangle
   */
  public void setBounds( Rectangle r ) 
  {
    if( Framework.isRunningAsConsole() )
      return;
    
    if( !isFullScreenExclusiveEnabled() )
      baseComponent.setBounds(r);
  }
  
  
  /**
   * return the size of the bottom margin (status bar, separator etc.)
   * 
   * @return the margin size in pixels
   */
  public int getBottomMargin()
  {
    // No bottom margin is reported, whatever the status bar shows.
    return 0;
  }
  
  
  /**
   * we do not support static small logos
   * 
   * @param imgIcon ignored in this implementation
   */
  public void setInfoImageIcon( ImageIcon imgIcon )
  {
    // ingore this for the time being
  }
  
  
  /**
   * set the visibility of this component
   * @param b true if visible else false
   */
  public void setVisible( boolean b )
  {
    if( Framework.isRunningAsConsole() )
      return;
    
    // In full-screen mode the base component is left alone and the flag keeps the value reset()
    // gave it. Desktop onShow()/onHide() below then follow that flag, not the argument.
    if( !isFullScreenExclusiveEnabled() )
    {
      baseComponent.setVisible(b);
      visible= b;
    }
    
    if( activeDesktop!=null )
    {
      if( visible )
        activeDesktop.onShow();
      else
        activeDesktop.onHide();
    }
  }

  
  /**
   * return whether this component is visible or not
   *  
   * @return true if visible else false
   */
  public boolean isVisible()
  {
    return visible;
  }

  
  /**
   * determine wether the full screen exclusive mode is set or not.
   * 
   * @return true if full screen exlusive is enabled else false
   */
  public boolean isFullScreenExclusiveEnabled()
  {
    // Only the presence of the property counts. Any value, even "false", enables full-screen mode.
    return (environment!=null && (environment.getProperty(RUNENV_FULLSCREEN_EXCLUSIVE)!=null));
  }
  
  
  /**
   * set the main window title
   * @param s the title
   */
  public void setTitle( String s )
  {
    if( Framework.isRunningAsConsole() )
      return;
    
    windowTitle= s;
    // The key is kept even when the base component is not a Frame, but only a Frame shows it. In
    // console mode nothing is stored.
    if( windowTitle!=null && baseComponent instanceof Frame )
      ((Frame)baseComponent).setTitle(MultiLingualManager.translate(windowTitle) );
  }

  
  /**
   * set the image icon into the window. This feature is often used to replace the window icon
   * by an own one that represents the application
   * 
   * @param ic the new window icon
   */
  public void setIconImage( ImageIcon ic )
  {
    if( Framework.isRunningAsConsole() )
      return;
    
    if( baseComponent instanceof Frame )
    {
      if( ic!=null )
        ((Frame)baseComponent).setIconImage( ic.getImage() );
    }
  }

  
  /**
   * set the about dialog for this window
   * 
   * @param d the new about dialog
   * @see MainWindowMenuBar
   * @see DefaultAboutDialog
   */
  public void setAboutDialog( AboutDialog d )
  {
    aboutDialog= d;
  }
  
  
  /**
   * get the about dialog set to this window
   * 
   * @return the internal set about dialog
   */
  public AboutDialog getAboutDialog()
  {
    return aboutDialog;
  }
  
  
  /**
   * center this component in the window
   */
  public void center()
  {
    if( Framework.isRunningAsConsole() )
      return;
    
    UIUtils.center(baseComponent);
  }
  
  
  /**
   * center this component in the window
   * @param c the component to center
   */
  public void center( Component c )
  {
    if( Framework.isRunningAsConsole() )
      return;
    
    UIUtils.center(c,baseComponent);
  }
  
  
  /**
   * attach a child window relative to a given main component
   * 
   * @param main the main component
   * @param child the child component to attache
   * @param position the position
   * @param alignment the alignment
   */
  public void attachWindow( Component main, Component child, int position, int alignment )
  {
    if( Framework.isRunningAsConsole() )
      return;
    
    UIUtils.attachWindow(main, child, position, alignment);
  }
  
  
  /**
   * attach the window to this component
   * 
   * @param child the child component to be attached
   * @param position the position
   * @param alignment the alignment
   */
  public void attachWindow( Component child, int position, int alignment )
  {
    if( Framework.isRunningAsConsole() )
      return;
    
    UIUtils.attachWindow(baseComponent, child, position, alignment);    
  }

  
  /**
   * set the new L&F
   * 
   * @param name of the L&F as known to the run environemnt
   * @throws Exception in case the setting failed
   * @see #availableLF
   * @see #setLookAndFeel(String)
   * @see #setLookAndFeel(String, String)
   * @see #setLookAndFeelByName(String, String)
   */
  public void setLookAndFeelByName( String name )
    throws Exception
  {
    setLookAndFeelByName(name,null);
  }
  
  
  /**
   * set a new Look and Feel by specifying the L&F name instead of the class name.
   * 
   * @param name name of the L&F as known by the run environment.
   * @param themeName name of the theme to use together with the L&F (if this L&F supports themes!)
   * @throws Exception in case the setting failed
   * @see #availableLF
   * @see #setLookAndFeel(String)
   * @see #setLookAndFeel(String, String)
   * @see #setLookAndFeelByName(String)
   */
  public void setLookAndFeelByName( String name, String themeName )
    throws Exception
  {
    String c= getLFClassname(name);
    
    // Unknown names fail here, before any L&F state changes.
    if( c!=null )
      setLookAndFeel(c,themeName);
    else
      throw new Exception("Unknown L&F name '"+name+"'.");
  }
  
  
  /**
   * set the font to use for the current assigned Look and Feel
   * 
   * @param fontName name of the font to use
   * @return true if successfully else false
   * 
   * @see javax.swing.plaf.FontUIResource
   */
  public boolean setFontLF( String fontName )
  {
    // test parameter
    if( fontName==null )
      return false;
        
    // An empty font name is rejected like null, and no defaults are touched.
    if( fontName.length()==0 )
      return false;
    
    // get defaults
    UIDefaults defaults= UIManager.getLookAndFeelDefaults();
    
    Enumeration<Object> keys= defaults.keys();
    if( keys==null )
      return false;
    
    // iterate over all L&F defaults
    while( keys.hasMoreElements() )
    {
      // get next element
      Object key= keys.nextElement();
      // The value is read through UIManager so overrides already in place are seen. Only
      // FontUIResource entries are swapped; plain Font values stay as they are.
      Object value= UIManager.get(key);

      // font?
      if( value instanceof FontUIResource )
      {
        FontUIResource origFontResource= (FontUIResource)value;
        
        // keep original style and size
        int fStyle= origFontResource.getStyle();
        int fSize= origFontResource.getSize();
        
        // Style and size carry over. For example, a bold 12 pt entry becomes fontName, bold, 12
        // pt.
        FontUIResource newFontResource= new FontUIResource(fontName,fStyle,fSize);
        
        // The new values only reach existing components once their UI is updated.
        UIManager.put(key,newFontResource);
      }
    }
    
    // The menu bar gets the font separately.
    if( menubar!=null )
      menubar.setFontLF(fontName);
    
    return true;
  }



  /**
   * set the new L&F
   * 
   * @param lafclass the classname to set
   * @throws Exception in case anything went wrong. The caller should inform the user in this case
   *                   and undo the setting of the new LookAndFeel here!
   * @see UIManager#setLookAndFeel(String)
   * @see #setLookAndFeelByName(String, String)
   */
  public void setLookAndFeel( String lafclass )
    throws Exception
  {
    setLookAndFeel(lafclass,null);
  }


  /**
   * set the new L&F
   * 
   * @param lafclass the classname to set
   * @param theme the theme name in case of a L&F that supports themes. 
   *              This may be null if no theme is needed or should be used
   * @throws Exception in case anything went wrong. The caller should inform the user in this case
   *                   and undo the setting of the new LookAndFeel here!
   * @see UIManager#setLookAndFeel(String)
   * @see #setLookAndFeelByName(String, String)
   */
  public void setLookAndFeel( final String lafclass, final String theme )
    throws Exception
  {    
    // outside the event dispatch thread: re-run this on it
    if( !SwingUtilities.isEventDispatchThread() )
    {
      final String localLafClass= lafclass;
      final String localTheme= theme;
      
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run() 
        {
          try
          {
            setLookAndFeel(localLafClass,localTheme);
          }
          catch( Exception ex )
          {
            ex.printStackTrace();
          }
        }
      });
      
      return;
    }
    
    // This check runs after the hop to the event dispatch thread, so a console run still returns
    // without touching Swing.
    if( Framework.isRunningAsConsole() )
      return;
    
    if(TinyLAFClass.equals(lafclass))
    {    
      // Tiny L&F needs a theme file. For theme "Gold" the path is "laf/tinylaf/Gold.theme",
      // relative to the working directory. The theme is loaded before the L&F is installed so the
      // install picks it up.
      if( theme==null )
        throw new Exception("TineLAF theme has not been specified");
      
      // build file name of the theme
      String fileName= TinyLAFFolder+theme+".theme";
    
      //Install the current Theme
      Theme.loadTheme(new File(fileName));
      UIManager.setLookAndFeel(new TinyLookAndFeel());
    }
    else
    if(NimRODClass.equals(lafclass))
    {
      // NimROD works the same way: a theme is required, and it is made current before the L&F is
      // installed.
      if( theme==null )
        throw new Exception("NimROD theme has not been specified");
      
      // build file name of the theme
      String fileName= NimRODFolder+theme+".theme";
      
      //Instantiate the Predefined NimRODTheme
      NimRODTheme nt= new NimRODTheme (fileName);
      
      //Instantiate the NimRODLookAndFeel LookAndFeel Class
      NimRODLookAndFeel nf= new NimRODLookAndFeel();
      
      //Set the Current Theme
      NimRODLookAndFeel.setCurrentTheme(nt);
      
      //Install the current Theme
      UIManager.setLookAndFeel(nf);
    }
    else
    if( JavaMetalLaF.equals(lafclass) )
    {
      MetalLookAndFeel metalLaF= new MetalLookAndFeel();
      // Metal's static theme is reset before installing. This replaces whatever Metal theme was
      // current, including the JDK's default Ocean theme.
      MetalLookAndFeel.setCurrentTheme( new DefaultMetalTheme() );
      UIManager.setLookAndFeel(metalLaF);
    }
    else
    {
      UIManager.setLookAndFeel(lafclass);
    }
    
   
    
    // Components that may not be in the base component's tree are updated one by one. The menu bar
    // and status bar use their own hooks.
    if( baseComponent!=null )
      SwingUtilities.updateComponentTreeUI(baseComponent);
    
    if( menubar!=null )
      menubar.onLookAndFeelChanged();
    
    if( statusBar!=null )
      statusBar.onLookAndFeelChanged();
    
    if( toolBar!=null )
      SwingUtilities.updateComponentTreeUI(toolBar);
    
    if( aboutDialog!=null )
      SwingUtilities.updateComponentTreeUI(aboutDialog);
    
    // notify all desktops about the Look&Feel change
    for( int i=0; i<availableDesktops.size(); i++ )
      availableDesktops.get(i).onLookAndFeelChanged();
  }
  
  
  /**
   * set the toolbar to use
   * 
   * @param toolbar the toolbar to set
   * @see #getToolBar()
   */
  public void setToolBar( MultiLingualToolBar toolbar )
  {
    // The old toolbar is taken out of the content pane and its items are removed. refresh() then
    // places the new toolbar at the top; a null toolbar adds nothing.
    if( toolBar!=null )
    {
      if( rootpane!=null )
        rootpane.getContentPane().remove(toolBar);
      toolBar.removeAll();
    }
    
    toolBar= toolbar;
    refresh();
  }

  
  /**
   * get the internal toolbar that is set
   * 
   * @return the toolbar or null if none is set
   * @see #setToolBar(com.ralletor.afw.ui.MultiLingualToolBar)
   */
  public MultiLingualToolBar getToolBar()
  {
    return toolBar;
  }
  
  
  /**
   * create the menu bar
   * @return the menu bar
   */
  protected MainWindowMenuBar createMenuBar()
  {
    return new MainWindowMenuBar();
  }

  
  /**
   * return the menu bar set to this component
   * 
   * @return the menu bar set or null in case none
   * @see #createMenuBar()
   */
  public MainWindowMenuBar getMenuBar()
  {
    return menubar;
  }
  
  
  /**
   * add a new sub menu
   * 
   * @param menu the menu to add
   */
  public void addMenu(javax.swing.JMenu menu)
  {
    if( menubar!=null )
    {
      menubar.add(menu);
      // updateUI() after each change makes the menu bar redraw with its new contents.
      menubar.updateUI();
    }
  }
  

  /**
   * remove the given menu from the menubar
   * @param menu the menu to remove
   */
  public void removeMenu( javax.swing.JMenu menu)
  {
    if( menubar!=null )
    {
      menubar.remove(menu);
      menubar.updateUI();
    }
  }
  
  
  /**
   * set the exit menu item enabled or disabled.
   * 
   * @param b true to enable else false to disable
   */
  public void setExitMenuItemEnabled( boolean b )
  {
    if( menubar!=null )
      menubar.setExitActionEnabled(b);
  }
  
  
  /**
   * add an item to the file menu of the menu bar
   * 
   * @param action the action of the item
   * @see MultiLingualAction
   */
  public void addItemToFileMenu( javax.swing.Action action )
  {
    if( menubar!=null )
      menubar.addItemToFileMenu(action);
  }

  
  /**
   * add a new sub menu to the item of the file menu
   * 
   * @param menu the menu to add
   */
  public void addItemToFileMenu( javax.swing.JMenu menu )
  {
    if( menubar!=null )
      menubar.addItemToFileMenu(menu);
  }
  
  
  /**
   * remove all items form the file menu
   */
  public void removeAllFromFileMenu()
  {
    if( menubar!=null )
      menubar.removeAllFromFileMenu();
  }
  
  
  /**
   * remove the given action from the file menu
   * 
   * @param action the action to remove
   */
  public void removeItemFromFileMenu( javax.swing.Action action )
  {
    if( menubar!=null )
      menubar.removeItemFromFileMenu(action);
  }

  
  /**
   * remove the given sub menu from the file menu
   * 
   * @param menu the menu to remove
   */
  public void removeItemFromFileMenu( javax.swing.JMenu menu )
  {
    if( menubar!=null )
      menubar.removeItemFromFileMenu(menu);
  }

  
  /**
   * set the file menu of the menu bar visible or not
   * 
   * @param b true to set visible else false
   */
  public void setFileMenuVisible( boolean b )
  {
    if( menubar!=null )
      menubar.setFileMenuVisible(b);
  }
  
  
  /**
   * add a separator to the file menu of the menu bar
   */
  public void addSeparatorToFileMenu()
  {
    if( menubar!=null )
      menubar.addSeparatorToFileMenu();
  }

  
  /**
   * add the given action to the help menu
   * 
   * @param action the actio to add
   * @see MultiLingualAction
   */
  public void addItemToHelpMenu( javax.swing.Action action )
  {
    if( menubar!=null )
      menubar.addItemToHelpMenu(action);
  }
  
  
  /**
   * add the given sub menu to the help menu
   * 
   * @param menu the menu to add
   */
  public void addItemToHelpMenu( javax.swing.JMenu menu )
  {
    if( menubar!=null )
      menubar.addItemToHelpMenu(menu);
  }
  
  
  /**
   * remove the given action from the help menu
   * 
   * @param action the action to remove
   */
  public void removeItemFromHelpMenu( javax.swing.Action action )
  {
    if( menubar!=null )
      menubar.removeItemFromHelpMenu(action);
  }
  
  
  /**
   * remove all items in the help menu
   */
  public void removeAllFromHelpMenu()
  {
    if( menubar!=null )
      menubar.removeAllFromHelpMenu();
  }
  
  
  /**
   * set the help menu visible or not
   * 
   * @param b true to se tit visible else false
   */
  public void setHelpMenuVisible( boolean b )
  {
    if( menubar!=null )
      menubar.setHelpMenuVisible(b);
  }
  
  
  /**
   * add a separator to the help menu
   */
  public void addSeparatorToHelpMenu()
  {
    if( menubar!=null )
      menubar.addSeparatorToHelpMenu();
  }
  
  
  /**
   * create the status bar. It is enabled by default.
   * @return the new component
   */
  protected MultiLingualStatusBar createStatusBar()
  {
    return new MultiLingualStatusBar();
  }
  
  
  /**
   * set the status bar enabled or disabled
   * 
   * @param b true to enable else false
   */
  public void setStatusBarEnabled( boolean b )
  {
    isStatusBarVisible= b;
    refresh();
  }
  
  
  /**
   * set the status bar to use
   * 
   * @param statusBar the status bar to use
   */
  public void setStatusBar( MultiLingualStatusBar statusBar )
  {
    // Null is rejected. Use setStatusBarEnabled(false) to hide the bar instead.
    if( statusBar!=null )
      this.statusBar= statusBar;
    else
      throw new IllegalArgumentException("statusBar cannot be null");
  }

  
  /**
   * get the status bar of this window
   * 
   * @return the status bar or null if there is no one
   */
  public MultiLingualStatusBar getStatusBar()
  {
    return statusBar;
  }
  
  
  /**
   * add the given desktop to this window. A desktop with this
   * ID may not exist already in this component. Otherwise this method will fail!
   * 
   * @param desktop the desktop to add
   * @return true if added successfully else false
   */
  public boolean addDesktop( ApplicationDesktop desktop )
  {
    if( Framework.isRunningAsConsole() )
      return false;
    
    Assert.assertTrue(desktop!=null,"Desktop to add cannot be null");
    boolean added= true;
    
    // Adding a desktop that is already registered counts as success. A different desktop with an
    // ID already in use is refused with false.
    if( availableDesktops.contains(desktop) )
      return true;
    
    if( getDesktop(desktop.getID())==null )
      availableDesktops.add(desktop);
    else
      added= false;
    
    return added;
  }
  

  /**
   * remove the given desktop from this component
   * 
   * @param desktop the desktop to remove
   */
  public void removeDesktop( ApplicationDesktop desktop )
  {
    if( availableDesktops.contains(desktop) )
    {
      // The active desktop is hidden before it is closed. The field is cleared only afterwards,
      // because inactivateDesktop() reads it.
      if( activeDesktop==desktop )
      {
        inactivateDesktop();
        activeDesktop= null;
      }
      
      desktop.onClose();
      availableDesktops.remove(desktop);
    }
  }
  
  
  /**
   * get a desktop by ID
   * 
   * @param id the ID of the desktop
   * @return the desktop or null if not found
   */
  public ApplicationDesktop getDesktop( String id )
  {
    if( Framework.isRunningAsConsole() )
      return null;
    
    ApplicationDesktop desktop= null;
    
    if( availableDesktops!=null )
    {        
      for( int i=0; i<availableDesktops.size(); i++ )
      {
        desktop= availableDesktops.get(i);      
        // Every registered desktop must return a non-null ID. A null id finds nothing.
        if( desktop.getID().equals(id) )        
          return desktop;
      }
    }
    
    return null;
  }

  
  /**
   * get the currently active desktop
   * 
   * @return the desktop
   */
  public ApplicationDesktop getActiveDesktop()
  {
    return activeDesktop;
  }
  
  
  /**
   * switch the the given desktop
   * 
   * @param desktop the desktop to switch to
   * @see #switchToDesktop(String)
   */
  public void switchToDesktop( ApplicationDesktop desktop )
  {
    if( Framework.isRunningAsConsole() )
      return;
    
    // The current desktop is hidden and the content pane cleared even when the target is null or
    // not registered. In that case no desktop is shown.
    inactivateDesktop();
    
    if( desktop!=null && availableDesktops.contains(desktop) )
      activateDesktop(desktop);
  }

  
  /**
   * switch to desktop by ID
   * 
   * @param id the ID of the desktop to switch to
   * @see #switchToDesktop(ApplicationDesktop)
   */
  public void switchToDesktop( String id )
  {
    switchToDesktop(getDesktop(id));
  }
  
  
  /**
   * refresh the contents of the root pane
   */
  public void refresh()
  {
    if( Framework.isRunningAsConsole() )
      return;
    
    // The status bar is only added or removed when one exists. This needs the root pane from
    // reset().
    if( statusBar!=null )
    {
      if( isStatusBarVisible )
        rootpane.getContentPane().add(statusBar,BorderLayout.SOUTH);
      else
        rootpane.getContentPane().remove(statusBar);
    }
    
    if( toolBar!=null )
      rootpane.getContentPane().add(toolBar,BorderLayout.NORTH);

    rootpane.updateUI();
  }
  
  
  /**
   * inactivate the currently set desktop
   */
  protected void inactivateDesktop()
  {
    if( Framework.isRunningAsConsole() )
      return;
    
    if( activeDesktop!=null )
      activeDesktop.onHide();
    
    // This empties the whole content pane, status bar and toolbar included. refresh() puts those
    // two back.
    rootpane.getContentPane().removeAll();    
    refresh();
  }
  
  
  /**
   * activate the given desktop
   * 
   * @param desktop the desktop to activate
   */
  protected void activateDesktop( ApplicationDesktop desktop )
  {
    if( Framework.isRunningAsConsole() )
      return;
 
    // A desktop always fills the centre region. onShow() runs here only when the window is already
    // visible; otherwise setVisible() triggers it later.
    rootpane.getContentPane().add(desktop,BorderLayout.CENTER);
    activeDesktop= desktop;
    activeDesktop.validate();
    
    if( visible )
    {
      activeDesktop.onShow();
      refresh();
    }
  }

  
  /**
   * get the size and possition of the application desktop
   * 
   * @return the available dimension
   */
  public Dimension getApplicationDesktopDimesion()
  {
    Dimension d= null;
    Rectangle r= rootpane.getContentPane().getBounds();
    
    // When this flag is set, a status bar is expected. init() only enables it when one was
    // created.
    if( isStatusBarVisible )
    {
      Rectangle sr= statusBar.getBounds();
      // The status bar height is subtracted from the content pane. For example, a pane 600 high
      // with a 20 high bar gives 580. A bar as tall as the pane or taller gives 0.
      int h= sr.height<r.height  ?  (r.height-sr.height) : 0;
      d= new Dimension(r.width,h);
    }
    else
    {
      d= new Dimension(r.width,r.height);
    }
    
    return d;
  }
  

  /**
   * register the given L&F to the engine.
   * 
   * @param name the short name of the L&F
   * @param classname of the L&F (must be installed)
   * @see #getLFClassname(String)
   * @see #isLFSupported(String)
   */
  public static void addLF( String name, String classname )
  {
    // The map is static and shared by all windows. Registering an existing name replaces its
    // class. Each constructor re-registers the defaults and overwrites custom entries that use
    // those names.
    availableLF.put(name,classname);
  }
  
  
  
  /**
   * get the list of available L&F using their names
   * 
   * @param onlySupported true to return only L&Fs which are supported by the current
   *        run environment
   * @return the list of names (the keys of the L&F map)
   * @see #isLFSupported(String)
   */
  public static List<String> getLFAvailableNames( boolean onlySupported )
  {
    // get all
    List<String> all= new ArrayList<String>( availableLF.keySet() );
    
    if( onlySupported )
    {
      List<String> supported= new ArrayList<String>();
      // Names come from a HashMap, so their order is not defined.
      for( String l : all )
        if( isLFSupported(l) )
          supported.add(l);
      
      return supported;
    }
    
    return all;
  }
  

  /**
   * return the full classname of a given L&F
   * @param lafName the name of the L&F
   * @return the classname or null if this L&F was not yet registered
   * @see #isLFSupported(String)
   */
  public static String getLFClassname( String lafName )
  {
    // "metal" is handled as an alias of the "Java" L&F name
    if( "metal".equalsIgnoreCase(lafName) )
      lafName= "Java";
    
    return availableLF.get(lafName);
  }
  
  
  /**
   * check if the given L&F is supported
   * 
   * @param lafName the name of the L&F
   * @return true if it is supported else false
   * @see LookAndFeel#isSupportedLookAndFeel()
   * @see #availableLF
   */
  public static boolean isLFSupported( String lafName )
  {
    String cn= getLFClassname(lafName);
    
    if( cn!=null )
    {
      try
      {
        // try to instantiate the L&F (and L&F factory) and check
        // whether it is supported or not
        Class lnfClass= Class.forName(cn);
        // Support is tested by creating an instance with the no-argument constructor. A missing
        // class, a class that is not a LookAndFeel, or any construction error all count as
        // unsupported. Registered L&Fs for another platform usually report false.
        LookAndFeel newLAF= (LookAndFeel)lnfClass.newInstance();
        
        return newLAF.isSupportedLookAndFeel();
      }      
      catch( Exception e )
      {
        return false;
      }
    }
    else
    {
      return false;
    }
  }
  

  /**
   * initialize the component
   */
  public void init()
    throws KeyComponentException
  {
    // The order matters here. The menu bar must exist before reset() so that reset() can attach it
    // to the root pane. reset() must also run before the status bar is enabled, because
    // setStatusBarEnabled() calls refresh(), and refresh() needs the root pane that reset()
    // fetches.
    menubar= createMenuBar();
    reset(environment);    
    // The desktop list is created only here. cleanUp(), setLookAndFeel(), addDesktop() and
    // onTranslate() all expect it to exist, so init() must run before any of them.
    availableDesktops= new ArrayList<ApplicationDesktop>();
    
    MultiLingualStatusBar sb= createStatusBar();
    
    if( sb!=null )
    {
      setStatusBar(sb);
      this.setStatusBarEnabled(true);
    }
    else
    {
      this.setStatusBarEnabled(false);
    }
    
    // register for translations
    MultiLingualManager.getInstance().addMultiLingualListener(this);
  }

  
  /**
   * clean up all and breakdown the component
   */
  public void breakDown()
    throws KeyComponentException
  {
    // Hiding first gives the active desktop onHide() before every desktop gets onClose().
    // cleanUp() then drops the references.
    setVisible(false);
    
    for( int i=0; i<availableDesktops.size(); i++ )
      availableDesktops.get(i).onClose();
    
    cleanUp();
  }

  
  /**
   * is called in case that the multi lingual engine has changed
   * the language and set the new translation strings.
   */
  public void onTranslate()
  {
    if( menubar!=null )
      menubar.onTranslate();

    if( statusBar!=null )
      statusBar.onTranslate();
    
    if( toolBar!=null )
      toolBar.onTranslate();

    for( int i=0; i<availableDesktops.size(); i++ )
      availableDesktops.get(i).onTranslate();
    
    // The stored title is the untranslated key, so each language change translates it again.
    setTitle(windowTitle);    
  }
  
  
}
