package com.ralletor.afw.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.Language;
import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.util.ui.HTMLPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A Help dialog object.
 */
public class HelpDialog extends DefaultKeyTrappingDialog
{
   private static final Logger logger = Logger.getInstanceFor(HelpDialog.class);
   private static HelpDialog instance;
   private static final Font FONT_OK = new Font("Verdana",Font.BOLD,14);
   private static final Font FONT_ERR = new Font("Verdana",Font.BOLD,14); // we use the same
   private String currentPage;

   // components forward ref
   private MultiLingualLabel titlebar;
   private HTMLPane htmlPane;
   private MultiLingualLabel statusbar;
   private JButton closeButton;

   /**
    * Constructor.
    */
   public HelpDialog()
   {
      // The window title is given as the translation key, and the same key is the fallback title
      // when a help page has none. The caller-supplied instance made here is never stored as the
      // shared instance.
      super(Framework.getParentFrame(),"afw.helpdialog.page.tl",false);
      // The close button must exist before initUI, which adds it to the layout and attaches the
      // hide listener.
      closeButton = MultiLingualButton.createCloseButton();
      initUI();
      // Packing after initUI sizes the dialog from the 600x400 preferred size of the HTML pane.
      pack();
   }

   /**
    * Constructor.
    */
   public HelpDialog(Dialog parent)
   {
      super(parent,"afw.helpdialog.page.tl",false);
      closeButton = MultiLingualButton.createCloseButton();
      initUI();
      pack();
   }

   /**
    * Return the singleton instance.
    */
   public static HelpDialog getInstance()
   {
      // Created on first call with the main frame as parent; every later call returns that same
      // dialog, which the close button only hides.
      if (instance==null)
         instance = new HelpDialog();
      return instance;
   }

   /**
    * Show the help for the given help context.
    */
   public void show(HelpContext context) throws Exception
   {
      // The context URL is used as it is, without going through translatePageURL.
      showAbsolutePageURL(context.getPageURL());
   }

   /**
    * Translates the given page path to a fully qualified URL path
    * (see translatePageURL) and shows that page.
    */
   public void showPageURL(String pageUrl) throws Exception
   {
      String urlToLoad = translatePageURL(pageUrl);
      showAbsolutePageURL(urlToLoad);
   }

   /**
    * Load the URL, which must be a fully qualified URL path.
    * Rethrows any exception raised while showing the page.
    */
   public synchronized void showAbsolutePageURL(String pageUrl) throws Exception
   {
      try
      {
         // Set before the thread starts, because the load thread reads currentPage to decide
         // whether it is still the latest request.
         currentPage = pageUrl;
         htmlPane.showPage(currentPage,true);
         // load the page in a thread, so that we can fill the dialog
         // with status information about the current load request.
         Thread t = new Thread("HelpDialogLoad_Thread")
         {
            public void run()
            {
               // several pages may be requested right after each other, each
               // starting its own thread; 'currentPage' may be overwritten at
               // any time by a later request, so remember the page of THIS thread now.
               String thisPage = currentPage;
               statusbar.setText("Loading page "+thisPage+" ...");
               htmlPane.waitUntilPageLoaded();
               statusbar.setText("Showing page "+thisPage);
               if (thisPage.equals(currentPage)) // only apply the page title for the latest request, not older ones
               {
                  String htmlTitle = htmlPane.getHTMLTitle(true); // true=readable
                  if (htmlTitle!=null)
                     setTitle("Help - " + htmlTitle);
                  else
                  {
                     // we use the page title only when the help page has NONE!
                     String pageTitle = MultiLingualManager.translate("afw.helpdialog.page.tl", "???");
                     setTitle("Help - " + pageTitle);
                  }
                  titlebar.setFont(FONT_OK);
                  titlebar.setForeground(Color.BLACK);
               }
               // Packing runs for every request, including superseded ones.
               pack();
            }
         };
         // This returns right after starting the thread, so load errors inside the thread never
         // reach the catch below.
         t.start();
      }
      catch (Exception e)
      {
         logger.error("Error showing help page '"+pageUrl+"': "+e.getMessage(),e);
         titlebar.setText("afw.helpdialog.err.loading.page.tl");
         titlebar.setForeground(Color.RED);
         titlebar.setFont(FONT_ERR);
         List<String>params = new ArrayList<String>();
         // Index 0 is the URL and index 1 is the error text, in the order the message key expects.
         params.add(0,pageUrl);
         params.add(1,e.getMessage());
         String msg = MultiLingualManager.translate("afw.helpdialog.err.loading.page.msg",params);
         htmlPane.showText(msg);
         // Rethrown after the error is shown; the finally block still makes the dialog visible so
         // the error page is seen.
         throw e;
      }
      finally
      {
         if (isVisible()==false)
         {
            // Applies only on first showing and overrides the packed size; later requests keep the
            // size and position the user chose.
            setSize(new Dimension(400,300));
            Framework.getMainWindow().center(this);
         }
         setVisible(true);
         invalidate();
         repaint();
         requestFocus();
      }
   }

   /**
    * Translates the given relative page path into "/help/&lt;language&gt;/&lt;path&gt;",
    * using the currently selected language.
    * If there is a "/" at the start, then the path is returned unchanged.
    */
   public static String translatePageURL(String path)
   {
      String url = path;
      // A leading "/" means already absolute. For example, "intro.html" with English selected
      // becomes "/help/en/intro.html". A null path throws here.
      if (url.startsWith("/")==false)
      {
         url = "/help/";
         Language lan = MultiLingualManager.getInstance().getSelectedLanguage();
         url += lan.getLocale().getLanguage();
         url += "/";
         url += path;
      }
      return url;
   }
   
   /**
    * Make the GUI.
    */
   private void initUI()
   {
      JPanel p = new JPanel(new BorderLayout());
      setContentPane(p);

      // the title bar of the dialog
      titlebar = new MultiLingualLabel();
      p.add(titlebar,BorderLayout.NORTH);

      // the html viewer
      JPanel sub = new JPanel();
      sub.setLayout(new BorderLayout());
      htmlPane = new HTMLPane();
      htmlPane.setPreferredSize(new Dimension(600,400));
      sub.add(htmlPane,BorderLayout.CENTER);

      // the statusbar at the bottom
      statusbar = new MultiLingualLabel();
      sub.add(statusbar,BorderLayout.SOUTH);
      p.add(sub,BorderLayout.CENTER);

      // center the close button
      sub = new JPanel();
      sub.add(closeButton);
      // Closing only hides the dialog, so it can be reused for later help requests.
      closeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            setVisible(false);
         }
      });
      p.add(sub,BorderLayout.SOUTH);
   }
}
