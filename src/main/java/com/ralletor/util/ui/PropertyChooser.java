/*
 * Shows a one-column table of named entries, each with an optional icon. Registered
 * ActionListeners are told which entry the user selected, with the entry name as the action
 * command. Entries go into PropertyTableModel as SelectionObject rows. PropertySelectionRenderer
 * draws each row, adding an arrow and bold text when it is selected and sizing the row to its
 * icon. The table header is cleared and holds a gradient title label instead. Selection is
 * single-row, and a listener on the selection model turns each settled selection into a
 * notification.
 */
package com.ralletor.util.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class PropertyChooser extends JPanel {

	/**
	 * The same model instance is given to the table, to addItem and to the renderer's type check.
	 */
	PropertyTableModel model = new PropertyTableModel();
	JTable m_table = new JTable(model);

	List<ActionListener> listenerList = new ArrayList<ActionListener>();
	String chooserName = "property";
	JGradientLabel titleLabel = null;

	/**
	 * PropertyChooser constructor.
	 */
	public PropertyChooser() {
		super(new BorderLayout());

		m_table.setLayout(new BorderLayout());

		JTableHeader header = m_table.getTableHeader();
		// Emptying the header leaves the title label as its only content.
		header.removeAll();
		header.setLayout(new BorderLayout());
		
		titleLabel = new JGradientLabel(Color.WHITE, Color.WHITE.darker().darker());
		// A 1.2 scale enlarges the default label font by 20 percent.
		Font font = titleLabel.getFont().deriveFont(AffineTransform.getScaleInstance(1.2, 1.2));
		titleLabel.setFont(font);
		titleLabel.setForeground(Color.WHITE);
		titleLabel.setText("Properties");
		header.add(titleLabel, BorderLayout.CENTER);

		JScrollPane scrollPane = new JScrollPane(m_table);
		// Applies to column 0, whose getColumnClass is SelectionObject.
		m_table.setDefaultRenderer(SelectionObject.class, new PropertySelectionRenderer());
		m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		ListSelectionModel rowSM = m_table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//Ignore extra messages.
				if (e.getValueIsAdjusting())
					return;

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// Clearing the selection sends no notification.
				if (lsm.isSelectionEmpty()) {
					//no rows are selected
				} else {
					// With single selection, the minimum index is the one selected row.
					int selectedRow = lsm.getMinSelectionIndex();
					SelectionObject object = (SelectionObject) m_table.getValueAt(selectedRow, 0);
					notifyListeners(object.getName());
				}
			}
		});
		// Placed WEST so the table keeps its preferred width instead of filling the panel.
		add(scrollPane, BorderLayout.WEST);
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}
	
	public void addItem(String itemName) {
		addItem(itemName, null);
	}

	public void addItem(String itemName, Icon icon) {
		model.addItem(itemName, icon);
		m_table.setModel(model);
		// Requests a 180-pixel-wide viewport with a height of 0.
		m_table.setPreferredScrollableViewportSize(new Dimension(180, 0));
	}

	public void addActionListener(ActionListener listener) {
		listenerList.add(listener);
	}

	/**
	 * Each listener gets its own event, in the order it was added, with the selected name as the
	 * action command.
	 */
	public void notifyListeners(String idSelected) {
		for (ActionListener l : listenerList) {
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, idSelected));
		}
	}

	/**
	 * Immutable row value: the name becomes the action command, and the icon may be null.
	 */
	public class SelectionObject {
		private String m_name = "";
		private Icon m_icon = null;

		public SelectionObject(String name, Icon icon) {
			m_name = name;
			m_icon = icon;
		}

		public String getName() {
			return m_name;
		}

		public Icon getIcon() {
			return m_icon;
		}
	}

	//Renderer
	/**
	* Renders a property entry with its icon, its name and a selection arrow when selected.
	*/
	public class PropertySelectionRenderer extends JLabel implements TableCellRenderer {

		private JLabel m_selectionArrowLabel;
		private JLabel m_iconLabel;
		private JLabel m_textLabel;

		public PropertySelectionRenderer() {
			// must do this for background to show up.
			this.setOpaque(true);
			initUI();
		}

		public void initUI() {
			m_selectionArrowLabel = new JLabel();
			// The arrow cell is fixed at 20x48 in all three sizes, so rows keep their alignment
			// whether or not the arrow is shown.
			Dimension arrowDimension = new Dimension(20, 48);
			m_selectionArrowLabel.setPreferredSize(arrowDimension);
			m_selectionArrowLabel.setMinimumSize(arrowDimension);
			m_selectionArrowLabel.setMaximumSize(arrowDimension);

			m_iconLabel = new JLabel();
			m_textLabel = new JLabel();
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			// One row with 10-pixel gaps around the arrow, icon and text, plus 5-pixel struts
			// above and below.
			Box box = Box.createHorizontalBox();
			box.add(Box.createHorizontalStrut(10));
			box.add(m_selectionArrowLabel);
			box.add(Box.createHorizontalStrut(10));
			box.add(m_iconLabel);
			box.add(Box.createHorizontalStrut(10));
			box.add(m_textLabel);
			box.add(Box.createHorizontalStrut(10));

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(box, BorderLayout.WEST);
			add(Box.createVerticalStrut(5));
			add(panel);
			add(Box.createVerticalStrut(5));

			// The same near-white background is set on every part, so the row shows one colour.
			Color back = new Color(255, 250, 250);
			panel.setBackground(back);
			box.setBackground(back);
			m_selectionArrowLabel.setBackground(back);
			m_iconLabel.setBackground(back);
			m_textLabel.setBackground(back);
			setBackground(back);
		}

		public Component getTableCellRendererComponent(
			JTable table,
			Object color,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

			// Only cells from PropertyTableModel are filled in. For any other model the renderer
			// is returned unchanged.
			if (table.getModel() instanceof PropertyTableModel) {
				PropertyTableModel model = (PropertyTableModel) table.getModel();
				SelectionObject object = (SelectionObject) model.getValueAt(row, column);
				m_textLabel.setText(object.getName());

				m_iconLabel.setIcon(object.getIcon());

				// One renderer is reused for every cell, so both branches set font, arrow and
				// border to avoid keeping the previous row's state.
				if(isSelected) {
					Font font = m_textLabel.getFont().deriveFont(Font.BOLD);
					m_textLabel.setFont(font);
					m_selectionArrowLabel.setIcon(ImageLoader.getImageIcon("/images/selcomp_arrow_right_big.gif"));
					
					setBorder(new MetalBorders.PopupMenuBorder());
				} else {
					Font font = m_textLabel.getFont().deriveFont(Font.PLAIN);
					m_textLabel.setFont(font);
					m_selectionArrowLabel.setIcon(null);
					
					setBorder(null);
				}

				// Row height is 18 plus the icon height: a 32-pixel icon gives 50, and no icon
				// gives 18.
				int rowH = 18;
				if(object.getIcon() != null) {
					rowH += object.getIcon().getIconHeight();
				}
				// Set only when it differs, so repeated painting does not keep resizing rows.
				if(m_table.getRowHeight(row) != rowH) {
					m_table.setRowHeight(row, rowH);
				}

				Dimension dimension = m_textLabel.getPreferredSize();
				Rectangle2D rect = m_table.getGraphics().getFontMetrics().getStringBounds(m_textLabel.getText(), m_table.getGraphics());
				dimension.width = (int) rect.getWidth() + 10;

			}
			return this;
		}
	}

	public class PropertyTableModel extends AbstractTableModel {
		/**
		 * List order is row order, and items are only appended.
		 */
		List<SelectionObject> m_list = new ArrayList<SelectionObject>();

		public void addItem(String name, Icon icon) {
			m_list.add(new SelectionObject(name, icon));
		}

		/**
		 * Returns the last row whose name matches, or 0 when none does, so a missing name looks
		 * the same as the first row.
		 */
		public int getRowNumber(String name) {
			int result = 0;
			for (int i = 0; i < m_list.size(); i++) {
				if (m_list.get(i).getName().equals(name)) {
					result = i;
				}
			}
			return result;
		}

		public int getRowCount() {
			return m_list.size();
		}

		public int getColumnCount() {
			return 1;
		}

		/**
		 * The column is ignored because there is only one. A row outside the list throws
		 * IndexOutOfBoundsException.
		 */
		public Object getValueAt(int row, int column) {
			return m_list.get(row);
		}

		public String getColumnName(int col) {
			if (col == 0) {
				return "Property";
			} else {
				return "";
			}
		}

		/**
		 * Column 0's class selects the PropertySelectionRenderer registered in the constructor.
		 */
		public Class getColumnClass(int c) {
			if (c == 0) {
				return SelectionObject.class;
			}

			return null;
		}

	}

}
