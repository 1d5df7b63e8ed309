package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingualManager;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that shows cell values as resource keys, translated; a value that is no
 * key is shown as it is.
 */
public class MultiLingualTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(Object value) {
        super.setValue(value == null ? null : MultiLingualManager.translate(value.toString()));
    }
}
