package com.ralletor.afw.ui;

import com.ralletor.afw.log.Logger;

import java.util.HashMap;

/**
 * A helper class to support "help" for all other GUI components.
 * <P>
 * <B>Usage:</B><BR>
 * The first step is to create a HelpContext, so that the
 * user will be shown a Help dialog page for any PO (and its process),
 * which has this URL set as context.<BR>
 * Note that a help context may be created before or after
 * the PO instance for which the help is foreseen.<BR>
 * The link between the PO and the help context is a key
 * based on class name and process.
 */
public class Helper
{
   private static final Logger logger = Logger.getInstanceFor(Helper.class);
   private static Helper instance;
   /**
    * Holds one context per key; a context added with an existing key replaces the earlier one.
    */
   private HashMap<String,HelpContext> contexts;
   
   /**
    * Constructor.
    */
   private Helper()
   {
      contexts = new HashMap<String,HelpContext>();
   }

   /**
    * Get the only instance of this class.
    */
   public final static Helper getInstance()
   {
      if (instance==null)
         instance = new Helper();
      return instance;
   }

   /**
    * Add a context to the list of known contexts.
    */
   public void add(HelpContext context)
   {
      String k = context.createKey();
      contexts.put(k,context);
   }

   /**
    * Remove a context.
    */
   public void remove(HelpContext context)
   {
      // Removes whatever context is registered under this key, even if it is a different instance.
      contexts.remove(context.createKey());
   }

   /**
    * Retrieves the help context for the given process (may be null),
    * if known, else returns null.
    */
   public HelpContext getContextFor(Class cl, String process)
   {
      // A lookup only hits when this key equals the key the context produced when it was added.
      String k = HelpContext.createKey(cl.getName(),process);
      return contexts.get(k);
   }

   /**
    * Shows help for the provided PO & process.
    * If help is available, this method returns true, else
    * it returns false.
    */
   public boolean showHelpFor(Class cl, String process)
   {
      HelpContext context = getContextFor(cl,process);
      if (context!=null)
      {
         try
         {
            HelpDialog.getInstance().show(context);
         }
         catch (Exception e)
         {
            // The failure is only logged; true is still returned because a context existed.
            logger.error("Failed to show help for "+cl.getName(),e);
         }
         return true;
      }
      return false;
   }

   /**
    * Utility method for a quick startup (e.g. small tools), in which
    * you add a help URL with the class and no process.
    * All contexts (even the ones with 'process') are stored in the
    * same list.
    */
   public static void createContextFor(Class cl, String pageURL)
   {
      // No process is given here, so this context matches only lookups made for this class without
      // a process.
      HelpContext c = new HelpContext(cl,pageURL);
      Helper.getInstance().add(c);
   }

   /**
    * Utility to add a help context specific for the provided PO
    * for the given process.
    * All contexts (even the ones with 'process') are stored in the
    * same list.
    */
   public static void createContextFor(Class cl, String pageURL, String process)
   {
      // The constructor takes process before pageURL, which is the reverse of this method's
      // parameter order.
      HelpContext c = new HelpContext(cl,process,pageURL);
      Helper.getInstance().add(c);
   }
}
