package com.ralletor.afw.ui;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

/**
 * <p>{@code JMenu} with support for {@link MultiLingualAction}.</p>
 * <p>{@code MultiLingualMenu} provides the same functions like {@code JMenu} more:</p>
 * <ul>
 * <li>Use of {@code MultiLingualAction}</li>
 * </ul>
 */
public class MultiLingualMenu extends JMenu implements MultiLingual {

    private static final long serialVersionUID = -8866773167250226042L;

    /**
     * The untranslated key. While it is set, getText always returns its translation, whatever text
     * Swing holds.
     */
    protected String resourceString;

    protected MultiLingualAction mlAction;

    public MultiLingualMenu() {
        super();
    }

    public MultiLingualMenu(String text) {
        // super(text) first shows the key as it is. onTranslate replaces it once the key is
        // stored.
        super(text);
        resourceString = text;
        onTranslate();
    }

    public MultiLingualMenu(String text, boolean tearOff) {
        super(text, tearOff);
        resourceString = text;
        onTranslate();
    }

    public MultiLingualMenu(Action action) {
        super(action);
        if (action instanceof MultiLingualAction) {
            mlAction = (MultiLingualAction) action;
            // A mnemonic of 0 means none, so it is not applied.
            if (mlAction.getMnemonic() != 0) {
                setMnemonic(mlAction.getMnemonic());
            }
        }
        onTranslate();
    }

    @Override
    public String getText() {
        if (resourceString != null) {
            return MultiLingualManager.translate(resourceString);
        }
        return super.getText();
    }

    public void onTranslate() {
        // Keeps the text Swing paints in step with getText. Without a key this is the action's or
        // the existing text.
        super.setText(getText());
        if (mlAction != null) {
            mlAction.onTranslate();
            // The tooltip is replaced only when the action has a tooltip key; otherwise the
            // current tooltip stays.
            if (mlAction.getTooltipString() != null)
                setToolTipText(MultiLingualManager.translate(mlAction.getTooltipString()));
        }
        translateChilds();
    }

    /**
     * <p>Translates all menu child components.</p>
     * <p>Override this method to provide a translation call for every non {@code MultiLingualAction}
     * assigned menu item.</p>
     */
    protected void translateChilds() {
        // MultiLingual children translate themselves, and nested MultiLingualMenus recurse this
        // way. For a plain JMenu or JMenuItem the MultiLingual action is translated. Any other
        // child is left as it is.
        for (Component comp : getMenuComponents()) {
            MultiLingual translatable = null;
            if (comp instanceof MultiLingual) {
                translatable = (MultiLingual) comp;
            } else if (comp instanceof JMenu) {
                // is there an action assigned
                JMenu menu = (JMenu) comp;
                if (menu instanceof MultiLingual) {
                    translatable = (MultiLingual) menu;
                } else {
                    // there is still a chance to get the action translated
                    if (menu.getAction() instanceof MultiLingual) {
                        translatable = (MultiLingual) menu.getAction();
                    }
                }
            } else if (comp instanceof JMenuItem) {
                // is there an action assigned
                JMenuItem menu = (JMenuItem) comp;
                if (menu instanceof MultiLingual) {
                    translatable = (MultiLingual) menu;
                } else {
                    // there is still a chance to get the action translated
                    if (menu.getAction() instanceof MultiLingual) {
                        translatable = (MultiLingual) menu.getAction();
                    }
                }
            }
            if (translatable != null) {
                translatable.onTranslate();
            }
        }
    }

    public void setSpacerVisible(boolean b) {
    }

    @Override
    public JMenuItem add(Action action) {
        return super.add(action);
    }

    protected void checkStatus() {
        setEnabled(getMenuComponentCount() > 0);
    }

    /**
     * Factory method which creates the <code>JMenuItem</code> for
     * <code>Action</code>s added to the <code>JMenu</code>. The menu
     * item is added to the end of the menu.
     * This method is used to generate <code>MultiLingualMenuItem</code>s, and
     * can be overridden to create specialized items: subclass
     * <code>JMenuItem</code> to create specialized components for handling
     * menu activation and selection, implement appropriate property change
     * handlers (see for example <code>JMenu.actionPropertyChanged</code> and
     * <code>JMenu.actionChanged</code>).
     *
     * @param a the <code>Action</code> for the menu component to be added
     * @return newly created menu item
     */
    @Override
    protected JMenuItem createActionComponent(Action a) {
        // Items for MultiLingualActions become MultiLingualMenuItems, which take the accelerator
        // and mnemonic and translate when created. Other actions get the Swing default item.
        if (a instanceof MultiLingualAction) {
            MultiLingualMenuItem mi = new MultiLingualMenuItem(a);
            mi.setHorizontalTextPosition(SwingConstants.TRAILING);
            mi.setVerticalTextPosition(SwingConstants.CENTER);
            mi.setEnabled(a.isEnabled());
            return mi;
        }
        return super.createActionComponent(a);
    }
}
