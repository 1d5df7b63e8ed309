package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingualManager;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A JComboBox which can provide translation of its entries via a lookup to the
 * Framework ResourceBundles. The translation of each resource is displayed,
 * but the resource only is returned via getSelectedItem() and passed to
 * setSelectedItem().
 * <p>
 * 
 * If no translation is to be provided for a resource, then it should not be
 * added to the combo.
 * <p>
 * 
 * 
 */
public class MultiLingualComboBox
    extends JComponent 
{

    /**
     * The inner combo holds translated strings, which may be sorted. items holds the resource keys
     * in insertion order.
     */
    private JComboBox combobox;
    private boolean sortItems;
    private List<String> items;

    public MultiLingualComboBox() {
        this.items = new ArrayList<String>();
        this.combobox = new JComboBox();
        initUI();
    }

    public MultiLingualComboBox(String[] items) {
        this.items = new ArrayList<String>();
        this.combobox = new JComboBox();
        initUI();
        // items must not be null here.
        for (int i = 0; i < items.length; i++) {
            this.items.add(items[i]);
        }
        rebuildCombo();
    }
    
    public MultiLingualComboBox(List<String> items) {
        this.items = new ArrayList<String>();
        this.combobox = new JComboBox();
        initUI();
        addItems(items);
    }
    
    private void initUI() {
        setLayout(new BorderLayout());
        add(combobox, BorderLayout.CENTER);
    }

    public void addItem(String itemRes) {
        items.add(itemRes);
        rebuildCombo(); // inefficient...
    }
    
    public void addItems(Collection<String> col) {
    	items.addAll(col);
    	rebuildCombo();
    }

    public void removeItem(String itemRes) {
        items.remove(itemRes);
        rebuildCombo(); // inefficient...
    }

    public void removeAllItems() {
        items.clear();
        rebuildCombo(); // inefficient...
    }

    public void setSelectedItem(String itemRes) {
        // Selection is made by display text, so it depends on the current language's translation
        // of the key.
        String itemTrans = MultiLingualManager.translate(itemRes);
        combobox.setSelectedItem(itemTrans);
    }

    /**
     * Gets the resource associated with the current item, or null if no
     * resource translates to the current item.
     * 
     */
    public String getSelectedItem() {
        // The displayed text is mapped back to the first key that translates to it. Keys with
        // identical translations therefore all resolve to the first one, and null is returned when
        // nothing matches.
        String selItem = (String) combobox.getSelectedItem();
        return getResourceForTranslation(selItem);
    }

    /**
     * Enabled and editable state are passed to the inner combo, not kept on this wrapper.
     */
    public void setEnabled(boolean b) {
        combobox.setEnabled(b);
    }

    public boolean isEnabled() {
        return combobox.isEnabled();
    }

    public void setEditable(boolean b) {
        combobox.setEditable(b);
    }
    
    public boolean isEditable() {
        return combobox.isEditable();
    }

    /**
     * Sets whether or not the combo should sort its items alphabetically when a
     * new item is added or removed
     * 
     * @param b
     *            if true, items in the combo will sorted. If false, items will
     *            appear in the order they were added.
     */
    public void setComboSorted(boolean b) {
        // The combo is rebuilt only when the setting actually changes.
        if (sortItems != b) {
            sortItems = b;
            rebuildCombo();
        }
    }

    /**
     * Returns if the combo is automatically alphabetically sorted.
     * 
     * @return if true, items in the combo will appear in alphabetically sorted
     *         order
     */
    public boolean isComboSorted() {
        return sortItems;
    }

    public void addActionListener(ActionListener l) {
        combobox.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        combobox.removeActionListener(l);
    }

    public void addItemListener(ItemListener l) {
        combobox.addItemListener(l);
    }

    public void removeItemListener(ItemListener l) {
        combobox.removeItemListener(l);
    }

    private void rebuildCombo() {
        // The selection is saved as a resource key before the combo is cleared, so it survives
        // re-translation and re-sorting.
        String selItem = getSelectedItem();

        combobox.removeAllItems();

        List<String> translations = new ArrayList<String>(items.size());
        // get the translations to be displayed in the combo
        for (String itemRes : items) {
            translations.add(MultiLingualManager.translate(itemRes));
        }

        // Sorting orders the displayed translations only, and items keeps its insertion order.
        if (sortItems) {
            // sort the translations alphabetically
            Collections.sort(translations);
        }

        // add the translations to the combo
        for (String it : translations) {
            combobox.addItem(it);
        }

        // select the resource that was previously selected
        setSelectedItem(selItem);

        // The combo is invalidated and repainted so the new entries are laid out and drawn.
        invalidate();
        repaint();
    }

    private String getResourceForTranslation(String trans) {
        for (String itemRes : items) {
            // Each key is translated with the current language and compared by exact string
            // equality.
            String itemTrans = MultiLingualManager.translate(itemRes);
            if (itemTrans.equals(trans)) {
                return itemRes;
            }
        }
        return null;
    }
}
