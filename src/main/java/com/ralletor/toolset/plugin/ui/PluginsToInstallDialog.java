/*
 * Modal dialog that lets the user pick which offered plugins to install or update. Every row
 * starts checked and is marked new when PluginManager knows no plugin with that ID. Select all and
 * unselect all act on the table model. OK closes the dialog and keeps the choices. Cancel or
 * closing the window also closes it but sets the cancelled flag. After the modal dialog returns,
 * callers read isCancelled and getSelectedPlugins.
 */
package com.ralletor.toolset.plugin.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.DefaultKeyTrappingDialog;
import com.ralletor.afw.ui.MultiLingualTableCellRenderer;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginManager;
import com.ralletor.toolset.plugin.TempPluginDescription;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Dialog for selecting plugins to install
 * 
 * 
 */
public class PluginsToInstallDialog extends DefaultKeyTrappingDialog {

	private static final long serialVersionUID = -7086752901225101268L;
	
	/** MultiLingual support */
	private static final Translator translationEvents = Translator.getInstanceFor(PluginManager.class);
	
	private JButton selectAll;
	private JButton unselectAll;
	private JButton ok;
	private JButton cancel;
	
	/**
	 * Created at field initialisation, so the constructor can fill rows before initUI builds the
	 * JTable on top of it.
	 */
	private InstallablePluginsListTableModel tableModel = new InstallablePluginsListTableModel();
	
	/**
	 * Read by initUI and getButtonPanel to decide on the cancel button and Escape, so it must be
	 * set before initUI runs.
	 */
	private boolean canBeCancelled;
	/**
	 * Stays false when the user confirms with OK.
	 */
	private boolean cancelled;
	
	private JTable table;	
	
	public PluginsToInstallDialog(List<TempPluginDescription> plugins) {
		super(Framework.getParentFrame(), translationEvents.translate("select plugins to install tl"), true);
		
		for(TempPluginDescription p:plugins) {
			PluginTableElement el = new PluginTableElement();
			el.pluginDescr = p;
			// Every plugin is offered checked by default.
			el.selected = true;
			
			// determine whether new or update
			AbstractPlugin existingPlugin = PluginManager.getInstance().getPlugin(p.getID());
			// Lookup by plugin ID: an installed plugin leaves isNew at its default false, so the
			// row shows as an update.
			if(existingPlugin == null)
				el.isNew = true;
			
			tableModel.add(el);
		}
		
		// Must precede initUI; the constructor always sets it to true.
		this.canBeCancelled = true;
		
		initUI();
		// closing the window cancels, as the cancel button does
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelled = true;
			}
		});
		pack();
		Framework.getMainWindow().center(this);
		// Called after pack, so the packed size becomes the fixed size.
		this.setResizable(false);
	}
	
	private void initUI() {
		setLayout(new GridBagLayout());
		
		JLabel message = new JLabel(translationEvents.translate("Select the plugins that you want to install or update:"));
		
		JScrollPane scrollPane = new JScrollPane(getTable());
		// Minimum and preferred sizes are both set so GridBagLayout, which falls back to minimum
		// sizes when space is short, keeps the list at 450x200.
		Dimension dim = new Dimension(450,200);
		scrollPane.setMinimumSize(dim);
		scrollPane.setPreferredSize(dim);
		
		// Pre-increment places the first component at gridy 1; only the relative order of rows
		// matters.
		int row = 0;
		add(message,
				new GridBagConstraints(0, ++row, 1, 1, 0.00, 0.00, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
		
		add(scrollPane,
				new GridBagConstraints(0, ++row, 1, 1, 0.00, 0.00, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));		

		JPanel buttonPanel = getButtonPanel();
		add(buttonPanel,
				new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));

		// Escape is enabled only when the dialog may be cancelled.
		setEscapeEnabled(canBeCancelled);
	}
	
	private JTable getTable() {
		// Built once and reused on later calls.
		if(table == null) {
			table = new JTable(tableModel);
			table.getColumnModel().getColumn(0).setPreferredWidth(45);
			table.getColumnModel().getColumn(1).setPreferredWidth(300);
			
			// install multi lingual table cell renderer
			table.setDefaultRenderer(String.class, new MultiLingualTableCellRenderer());
			table.setDefaultRenderer(Object.class, new MultiLingualTableCellRenderer());
		}
		return table;
	}
	
	private JPanel getButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		// All four buttons are always created, even when the cancel button is not added.
		selectAll = new JButton(translationEvents.translate("button select all"));
		unselectAll = new JButton(translationEvents.translate("button unselect all"));
		ok = new JButton(translationEvents.translate("button ok"));
		cancel = new JButton(translationEvents.translate("button cancel"));
		int col = 0;
		buttonPanel.add(selectAll, new GridBagConstraints(++col, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
		buttonPanel.add(unselectAll, new GridBagConstraints(++col, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
		buttonPanel.add(ok, new GridBagConstraints(++col, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));

		// The cancel button and its listener appear only when cancelling is allowed.
		if (canBeCancelled)
			buttonPanel.add(cancel, new GridBagConstraints(++col, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
		
		selectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggleSelectAll(true);
			}
		});
		
		unselectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggleSelectAll(false);
			}
		});		
		
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doOK();
			}
		});

		if (canBeCancelled) {
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doCancel();
				}
			});

			// Ties the Escape key to the cancel button.
			setEscapeButton(cancel);
		}
		return buttonPanel;
	}
	

	/**
	 * The model fires the change itself, so the checkboxes repaint at once.
	 */
	private void toggleSelectAll(boolean selectAll) {
		tableModel.setAllConfigurationsChecked(selectAll);
	}
	
	/**
	 * Leaves cancelled false, so the current checkbox state becomes the result.
	 */
	private void doOK() {
		closeDlg();
	}
	
	private void doCancel() {
		// Set before closing so a caller reading it right after the modal dialog returns sees it.
		cancelled = true;
		closeDlg();
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * Returns the checked rows even after a cancel, so check isCancelled first.
	 */
	public List<TempPluginDescription> getSelectedPlugins() {
		return tableModel.getSelectedPlugins();
	}
}
