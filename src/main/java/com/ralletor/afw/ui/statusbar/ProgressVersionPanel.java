/*
 * Lays out one status-bar strip: an empty spacer panel on the west, a lowered-bevel box in the
 * center holding a progress bar with 2-pixel struts on each side, and a one-row button panel on
 * the east. The progress bar is handed out by reference, and the button set is replaced by
 * clearing the panel and adding the buttons again.
 */
package com.ralletor.afw.ui.statusbar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.BevelBorder;

public class ProgressVersionPanel extends JPanel {
	JProgressBar jProgressBar1 = new JProgressBar();
	JPanel buttonPanel = new JPanel();

	public ProgressVersionPanel() {
        // Layout errors are printed rather than thrown, so the constructor always returns a panel,
        // possibly only partly laid out.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected JProgressBar getProgressBar() {
    	return jProgressBar1;
    }

    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        JPanel p = new JPanel();

        add(p, BorderLayout.WEST);
        
        Box hBox = Box.createHorizontalBox();
        hBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
        // Only the minimum size is set; the preferred size stays whatever JProgressBar reports.
        Dimension dim = new Dimension(60, 16);
        jProgressBar1.setMinimumSize(dim);
        hBox.add(Box.createHorizontalStrut(2));
        hBox.add(jProgressBar1);
        hBox.add(Box.createHorizontalStrut(2));
        add(hBox, BorderLayout.CENTER);

        // One row with any number of columns, so each added component gets an equal-width cell.
        buttonPanel.setLayout(new GridLayout(1, 0));
        buttonPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        buttonPanel.setAlignmentY(TOP_ALIGNMENT);
        add(buttonPanel, BorderLayout.EAST);
    }

    public void resetButtons() {
    	buttonPanel.removeAll();
    }

    public void addButton(JComponent component) {
        buttonPanel.add(component);
        buttonPanel.updateUI();
    }
}
