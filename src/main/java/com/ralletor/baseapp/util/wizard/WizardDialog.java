/*
 * Hosts wizard pages in a CardLayout keyed by page ID. Pages must be added and gotoFirstPage
 * called before any navigation. Each move runs on the event thread. It asks the leaving page's
 * onExit for the new wizard data, then picks the target: the label the page set, or else the
 * neighbour in insertion order. showPage updates the title and buttons and hands the data to the
 * target's onEnter. Cancel and Finish only notify the listener; closing the window is left to it.
 */
package com.ralletor.baseapp.util.wizard;

import com.ralletor.afw.ui.MultiLingualButton;
import com.ralletor.baseapp.util.MessageDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel that leads the user through WizardPages with Previous, Next (Finish on the last page)
 * and Cancel, and hands the wizard data from page to page.
 */
public class WizardDialog extends JPanel {

	private static final long serialVersionUID = 1L;

	private List<WizardPage> pages = new ArrayList<WizardPage>();
	private WizardPage currentPage;
	private String initialPageID;
	private Object wizardData;
	private WizardListener listener;

	/**
	 * A single space gives the title bar a text line's height before the first title is set.
	 */
	private JLabel titleLabel = new JLabel(" ");
	private CardLayout cards = new CardLayout();
	private JPanel pagePanel = new JPanel(cards);
	private JButton previousButton = new MultiLingualButton("< Previous");
	private JButton nextButton = new MultiLingualButton("Next >");
	private JButton cancelButton = new MultiLingualButton("Cancel");

	public WizardDialog() {
		super(new BorderLayout());
		titleLabel.setOpaque(true);
		titleLabel.setBackground(Color.GRAY);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 14f));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(previousButton);
		buttons.add(nextButton);
		buttons.add(cancelButton);
		previousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gotoPreviousPage();
			}
		});
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gotoNextPage();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Without a listener, Cancel does nothing.
				if (listener != null) {
					listener.wizardCancelled();
				}
			}
		});
		add(titleLabel, BorderLayout.NORTH);
		add(pagePanel, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	public void addWizardPage(WizardPage page) {
		// Linked before initUI, so the page can already reach this wizard while it builds its
		// components.
		page.setWizardDialog(this);
		page.initUI();
		pages.add(page);
		// The page ID is the card name. showPage and getPage both look pages up by it, and getPage
		// returns the first page added with a given ID.
		pagePanel.add(page, page.getPageID());
	}

	public void setInitialPage(String pageID) {
		initialPageID = pageID;
	}

	public void setWizardData(Object data) {
		wizardData = data;
	}

	public Object getWizardData() {
		return wizardData;
	}

	public void setWizardListener(WizardListener listener) {
		this.listener = listener;
	}

	public void setCancelButtonVisible(boolean b) {
		cancelButton.setVisible(b);
	}

	public void setTitleForeground(Color c) {
		titleLabel.setForeground(c);
	}

	public void setNextButtonEnabled(boolean b) {
		nextButton.setEnabled(b);
	}

	public void setPreviousButtonEnabled(boolean b) {
		previousButton.setEnabled(b);
	}

	/**
	 * The dialog this wizard is shown in, or null.
	 */
	public Dialog getParentDialog() {
		Window w = SwingUtilities.getWindowAncestor(this);
		return w instanceof Dialog ? (Dialog) w : null;
	}

	public void gotoFirstPage() {
		// Needs at least one page; with none, pages.get(0) throws IndexOutOfBoundsException.
		WizardPage first = initialPageID != null ? getPage(initialPageID) : pages.get(0);
		showPage(first, null);
	}

	/**
	 * Leaves the current page forward; the last page finishes the wizard. May be called from any
	 * thread.
	 */
	public void gotoNextPage() {
		go(true);
	}

	public void gotoPreviousPage() {
		go(false);
	}

	private void go(final boolean next) {
		// Off the event thread, the move is queued and the call returns before the page changes.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					go(next);
				}
			});
			return;
		}
		WizardPage page = currentPage;
		try {
			// The returned value replaces the wizard data on both Next and Previous.
			wizardData = page.onExit(next);
		} catch (Exception e) {
			// Clears any label the page set before failing, so a later exit does not follow it;
			// the page stays shown.
			page.takeLabelOfFollowingPage();
			MessageDialog.showErrorDialog(e.getMessage() != null ? e.getMessage() : e.toString(), getParentDialog(), e);
			return;
		}
		// Read and cleared together, so each setLabelOfFollowingPage steers exactly one exit.
		String id = page.takeLabelOfFollowingPage();
		// Next on the last page only finishes and ignores any label. Previous there moves back as
		// usual.
		if (next && page.isLastPage()) {
			if (listener != null) {
				listener.wizardDone();
			}
			return;
		}
		// With pages A, B, C, leaving B by Next gives index 2 (C). Leaving A by Previous gives -1,
		// which is out of range, so no page is shown.
		int i = pages.indexOf(page) + (next ? 1 : -1);
		// A label wins over the index in either direction. An unknown label, like an out-of-range
		// index, leaves the current page shown, with the new data already stored.
		WizardPage target = id != null ? getPage(id) : (i >= 0 && i < pages.size() ? pages.get(i) : null);
		if (target != null) {
			showPage(target, page);
		}
	}

	private void showPage(WizardPage page, WizardPage prevPage) {
		currentPage = page;
		titleLabel.setText(page.getTitle());
		cards.show(pagePanel, page.getPageID());
		nextButton.setText(page.isLastPage() ? "Finish" : "Next >");
		// Previous depends on the page's position in insertion order, not on the path taken to
		// reach it.
		previousButton.setEnabled(pages.indexOf(page) > 0);
		// Re-enabled on every move, undoing a disable made by the previous page. onEnter runs
		// after this, so the new page can disable Next again.
		nextButton.setEnabled(true);
		page.onEnter(prevPage, wizardData);
	}

	private WizardPage getPage(String pageID) {
		for (WizardPage p : pages) {
			if (p.getPageID().equals(pageID)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Drops the pages, data and listener.
	 */
	public void cleanUp() {
		// initialPageID is kept; only the pages, data and listener are dropped.
		pagePanel.removeAll();
		pages.clear();
		currentPage = null;
		wizardData = null;
		listener = null;
	}
}
