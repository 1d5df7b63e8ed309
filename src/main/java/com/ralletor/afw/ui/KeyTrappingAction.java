package com.ralletor.afw.ui;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * A key trapping Action lets you intercept a KeyStroke and execute some code as reaction.
 * @see javax.swing.Action
 */
public abstract class KeyTrappingAction extends AbstractAction
{
   private String actionName;
   private KeyStroke keyStroke;

   /**
    * Constructor for an Action, which can be attached to a Component
    * to react on the key stroke built from the given key code and modifier.
    * The action name is derived from the modifier and key texts.
    */
   public KeyTrappingAction(int keycode, int modifier)
   {
      // The name is derived from the stroke, for example "Ctrl+F1", or just "F1" when there is no
      // modifier. The texts follow the platform's key names.
      keyStroke = KeyStroke.getKeyStroke(keycode,modifier);
      // build a readable name like "Ctrl+F1" from the key stroke
      String modText = KeyEvent.getKeyModifiersText(keyStroke.getModifiers());
      String keyText = KeyEvent.getKeyText(keyStroke.getKeyCode());

      if (modText.length()>0)
         actionName = modText+"+"+keyText;
      else
         actionName = keyText;
      
      // NAME is the label that menu items and buttons built from this action display.
      putValue(NAME, actionName);
   }

   /**
    * Constructor for an Action, which can be attached to a Component
    * to react on the given KeyStroke.
    * This constructor uses an existing <CODE>javax.swing.KeyStroke</CODE> instance.
    */
   public KeyTrappingAction(KeyStroke keystroke)
   {
      keyStroke = keystroke;
      // Named the same way as the int constructor; a null stroke throws here.
      String modText = KeyEvent.getKeyModifiersText(keystroke.getModifiers());
      String keyText = KeyEvent.getKeyText(keystroke.getKeyCode());

      if (modText.length()>0)
         actionName = modText+"+"+keyText;
      else
         actionName = keyText;
      
      putValue(NAME, actionName);
   }

   /**
    * Constructor for an Action, which can be attached to a Component
    * to react on the given KeyStroke.
    * This constructor uses an existing <CODE>javax.swing.KeyStroke</CODE> instance.
    * @param actionName is the NAME for the action.
    * It can be used as help message in a menu item.
    */
   public KeyTrappingAction(KeyStroke keyStroke,String actionName)
   {
      this.keyStroke = keyStroke;
      // The name is kept exactly as given; nothing is derived from the stroke.
      this.actionName = actionName;
      putValue(NAME, actionName);
   }

   /**
    * Return the key stroke which is caught.
    */
   public KeyStroke getKeyStroke()
   {
      return keyStroke;
   }

   /**
    * Return the action description, which can be used as help text in a menu item.
    */
   public String getName()
   {
      // This returns the name fixed at construction, even if NAME is later changed with putValue.
      return actionName;
   }
}
