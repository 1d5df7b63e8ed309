/*
 * Backs a three-column plugin table. Column 0 is an editable checkbox bound to each row's selected
 * flag, column 1 shows the plugin name, and column 2 shows either a "new" label or an update label
 * carrying the version. Rows are appended with add, and getSelectedPlugins reads them back in
 * insertion order. add fires no event, so rows added after the table is shown appear only after
 * refresh is called.
 */
package com.ralletor.toolset.plugin.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.plugin.TempPluginDescription;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Tablemodel to list the plugins that can be installed or updated
 * 
 * 
 */
public class InstallablePluginsListTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 5980789526768496531L;

	/**
	 * List index equals table row index; rows are never removed.
	 */
	private List<PluginTableElement> elements = new ArrayList<PluginTableElement>();

	public InstallablePluginsListTableModel() {
	}

	/**
	 * Notifies no listeners; call before the JTable is built or follow with refresh.
	 */
	public void add(PluginTableElement e) {
		elements.add(e);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0) {
			return Boolean.class;
		}
		return String.class;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (columnIndex == 0) {
			return Translator.tr_nc("Install", new String[0]);
		}
		if (columnIndex == 1) {
			return Translator.tr_nc("Plug-in", new String[0]);
		}
		if (columnIndex == 2) {
			return Translator.tr_nc("Version", new String[0]);
		}
		// Any column index above 2 has no header.
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == 0;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Writes to columns 1 and 2 are dropped silently, matching isCellEditable, which allows
		// only column 0.
		if (columnIndex == 0) {
			PluginTableElement el = elements.get(rowIndex);
			// The cast holds because getColumnClass declares column 0 as Boolean, so Swing's
			// default checkbox editor hands back a Boolean.
			Boolean b = (Boolean) aValue;
			el.selected = b;
		}
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		return elements.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		PluginTableElement el = elements.get(rowIndex);
		if (columnIndex == 0) {
			return el.selected;
		} else if (columnIndex == 1) {
			return el.pluginDescr.getName();
		} else if (columnIndex == 2) {
			// isNew picks the label: a new plugin shows a fixed text, an update passes the
			// plugin's version as the translation argument.
			if(el.isNew)
				return Translator.tr_nc("New plugin", new String[0]);
			else
				return Translator.tr_nc("Update (%P%)", new String[] { el.pluginDescr.getVersion() });
		}
		return null;
	}

	public void refresh() {
		fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * Sets every row to the same value, then fires one table-wide change instead of one per row.
	 */
	public void setAllConfigurationsChecked(boolean b) {
		for(int i=0;i<elements.size();i++) {
			PluginTableElement el = elements.get(i);
			el.selected = b;
		}
		// Needed because the loop writes fields directly, which a JTable never hears about.
		refresh();
	}

	/**
	 * Returns a fresh list in row order; it is empty when no row is checked or the model has no
	 * rows.
	 */
	public List<TempPluginDescription> getSelectedPlugins() {
		List<TempPluginDescription> checked = new ArrayList<TempPluginDescription>();
		for(int i=0;i<elements.size();i++) {
			PluginTableElement el = elements.get(i);
			if(el.selected)
				checked.add(el.pluginDescr);
		}
		return checked;
	}

}
