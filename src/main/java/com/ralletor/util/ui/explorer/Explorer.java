package com.ralletor.util.ui.explorer;

import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Eine Explorer-Komponente. Diese Komponente stellt zur Navigation und Selektion von Elementen
 * einer Baumstruktur Elementlisten in Tabs bereit. Zu den Elementlisten k&ouml;nnen alternative 
 * Informationskomponenten angezeigt werden. Das Aussehen der Komponente kann dadurch ver&auml;ndert
 * werden, dass man die Tabs, in denen die Elementlisten angezeigt werden, an den vier Au&szlig;
 * enseiten anordnet. Die exakten Layouteigenschaften k&ouml;nnen noch genauer gesteuert werden.
 *
 */
public class Explorer extends JPanel implements ListSelectionListener {

	private JTabbedPane tabbedPane;
	
	// From this object are determined: icon, name, elementlist and informational page
	private Map<Class, ExplorerPageProducer> parentMap;

	/**
	 * Invariant: copyButton, cutButton and removeButton are non-null exactly when their handler is
	 * non-null. pasteButton is non-null when either paste handler is. Every use below is guarded
	 * by the matching handler check.
	 */
	private JButton upButton;
	private JButton cutButton;
	private JButton copyButton;
	private JButton pasteButton;
	private JButton removeButton;
	private boolean hasRefreshButton;
	
	private CutAndPasteHandler cutAndPasteHandler;
	private CopyAndPasteHandler copyAndPasteHandler;
	private RemoveHandler removeHandler;
	
	private List<Object> transferredObjects = null;
	public enum CopyOrCut {
		COPY,CUT;
	}
	private CopyOrCut copyOrCut = CopyOrCut.COPY;

	public enum TabLayoutPolicy {
		;
	}
	public enum TabPlacement {
		TOP, BOTTOM, LEFT, RIGHT;
	}
	
	private JPanel toolBar;

	/**
	 * Erstellt einen Explorer ohne Operationen auf den Elementen, mit Aktualisierungsbutton.
	 */
	public Explorer(Object root, Map<Class, ExplorerPageProducer> parentMap) {
		this(root, parentMap, null, null, null, true);
	}

	/**
	 * Der Standardkonstruktor. Erstellt einen Explorer mit diversen Operationsm&ouml;glichkeiten
	 * auf den Elementen.
	 * @param root Das Wurzelelement.
	 * @param parentMap Eine Definitionsstruktur. Von einem Objekt aus werden ermittelt:
	 *          Name, Icon zur Darstellung, Elementliste, alternativer Infopanel. 
	 * @param cutAndPasteHandler Ein Handler zum Ausschneiden und Einf&uuml;gen von ausgew&aumlhlten
	 *          Elementen. 
	 * @param copyAndPasteHandler Ein Handler zum Kopieren und Einf&uuml;gen von ausgew&aumlhlten
	 *          Elementen. 
	 * @param removeHandler Ein Handler zum L&ouml;schen von ausgew&aumlhlten Elementen.
	 * @param hasRefreshButton Flag der angibt, ob ein Aktualisierungsbutton angezeigt werden soll.
	 */
	public Explorer(Object root, Map<Class, ExplorerPageProducer> parentMap, CutAndPasteHandler cutAndPasteHandler, CopyAndPasteHandler copyAndPasteHandler, RemoveHandler removeHandler, boolean hasRefreshButton) {
		setLayout(new BorderLayout());
		this.parentMap = parentMap;	
		this.cutAndPasteHandler = cutAndPasteHandler;
		this.copyAndPasteHandler = copyAndPasteHandler;
		this.removeHandler = removeHandler;
		this.hasRefreshButton = hasRefreshButton;
			
		tabbedPane = new JTabbedPane();
		// Tabs wrap into several rows instead of scrolling when they do not fit.
		tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		tabbedPane.setTabPlacement(JTabbedPane.TOP);
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Switching tabs clears the new tab's list selection, so getSelection falls back
				// to that tab's own element until the user picks children.
				if (tabbedPane.getSelectedComponent()!=null) {
					JList nowSelectedList = ((ExplorerPanel) tabbedPane.getSelectedComponent()).getList();
					if (nowSelectedList!=null) nowSelectedList.clearSelection();
				}
				// Up is enabled only when a tab other than the first is selected; getSelectedIndex
				// is -1 when there are no tabs.
				upButton.setEnabled(0 < tabbedPane.getSelectedIndex());
				ifNecessaryFireSelectionChanged();
			}
		});
		// Ein Klick auf den Tab-Bereich deselektiert die aktuelle Auswahl.
		// Ansonsten wird kein ChangeEvent generiert.
		tabbedPane.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent ev) {
				int clickedTabIndex = tabbedPane.getUI().tabForCoordinate(tabbedPane, ev.getX(), ev.getY());
				if (0 <= clickedTabIndex) {
					JList list = ((ExplorerPanel) tabbedPane.getComponentAt(clickedTabIndex)).getList();
					if (list!=null) list.clearSelection(); 
				}
			}
		});
		
		add(tabbedPane, BorderLayout.CENTER);
		
		toolBar = new JPanel();
		// The toolbar must exist before the root is shown: showing it selects a tab, which fires
		// the change listener above, and that listener dereferences upButton.
		initToolbar(toolBar);
		add(toolBar, BorderLayout.NORTH);
		
		showElement(root, 0);
		updateButtons();

		addExplorerSelectionListener(new ExplorerSelectionListener() {

			// Methode des ExplorerSelectionListener
			public void explorerSelectionChanged(Explorer explorer, List<Object> selections) {
				if (cutAndPasteHandler!=null) cutButton.setEnabled(cutAndPasteHandler.supportsCut(getSelection()));
				if (copyAndPasteHandler!=null) copyButton.setEnabled(copyAndPasteHandler.supportsCopy(getSelection()));
				if (removeHandler!=null) removeButton.setEnabled(removeHandler.supportsRemove(getSelection()));
				
				switch (copyOrCut) {
				case COPY:
					if (copyAndPasteHandler!=null) pasteButton.setEnabled(copyAndPasteHandler.supportsCopyAndPaste(getSelectedParent(), transferredObjects));
					break;
				case CUT:
					if (cutAndPasteHandler!=null) pasteButton.setEnabled(cutAndPasteHandler.supportsCutAndPaste(getSelectedParent(), transferredObjects));
					break;
				}
			}
			
		});
	}
	
	public void setTabPlacement(TabPlacement tabPlacement) {
		switch (tabPlacement) {
		case TOP:
			tabbedPane.setTabPlacement(JTabbedPane.TOP);
			break;
		case BOTTOM:
			tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
			break;
		case LEFT:
			tabbedPane.setTabPlacement(JTabbedPane.LEFT);
			break;
		case RIGHT:
			tabbedPane.setTabPlacement(JTabbedPane.RIGHT);
			break;
		// Not reached for the four constants; a null placement throws before the switch.
		default:
			tabbedPane.setTabPlacement(JTabbedPane.TOP);
			break;
		}
	}
	
	public TabPlacement getTabPlacement() {
		switch (tabbedPane.getTabPlacement()) {
		case JTabbedPane.TOP:
			return TabPlacement.TOP;
		case JTabbedPane.LEFT:
			return TabPlacement.LEFT;
		case JTabbedPane.BOTTOM:
			return TabPlacement.BOTTOM;
		case JTabbedPane.RIGHT:
			return TabPlacement.RIGHT;
		// Any placement other than the four Swing constants is reported as TOP.
		default:
			return TabPlacement.TOP;
		}
	}
	
	public JPanel getToolbar() {
		return toolBar;
	}
	
	/**
	 * Overrides must still create the buttons for every non-null handler, because the selection
	 * listener and updateButtons dereference them.
	 */
	protected void initToolbar(JPanel toolBar) {
		toolBar.removeAll();
		toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
		
		upButton = new JButton("Up", ImageLoader.getImageIcon("/images/folder_up.png"));
		upButton.setHorizontalAlignment(SwingConstants.CENTER);
		upButton.setVerticalAlignment(SwingConstants.CENTER);
		upButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		upButton.setHorizontalTextPosition(SwingConstants.CENTER);
		// No tab exists yet when the toolbar is first built, so Up starts disabled.
		upButton.setEnabled(0 < tabbedPane.getSelectedIndex());
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (0 < tabbedPane.getTabCount()) {
					int selectedTabIndex = tabbedPane.getSelectedIndex();
					if (0 < selectedTabIndex) {
						// Changing the tab fires the change listener, which updates Up and the
						// selection.
						tabbedPane.setSelectedIndex(selectedTabIndex-1);	
					}
				}
			}
		});
		toolBar.add(upButton);
		
		if (hasRefreshButton) {
			JButton refreshContentButton = new JButton("Refresh", ImageLoader.getImageIcon("/images/refresh.png"));
			refreshContentButton.setHorizontalAlignment(SwingConstants.CENTER);
			refreshContentButton.setVerticalAlignment(SwingConstants.CENTER);
			refreshContentButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			refreshContentButton.setHorizontalTextPosition(SwingConstants.CENTER);
			refreshContentButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					refreshContent();
				}
			});
			toolBar.add(refreshContentButton);
		}
		
		if (copyAndPasteHandler!=null) {
			copyButton = new JButton("Copy", ImageLoader.getImageIcon("/images/copy.png"));
			copyButton.setHorizontalAlignment(SwingConstants.CENTER);
			copyButton.setVerticalAlignment(SwingConstants.CENTER);
			copyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			copyButton.setHorizontalTextPosition(SwingConstants.CENTER);
			copyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// The selection at copy time is kept until a successful paste. Pressing Copy
					// after Cut switches the paste mode back to COPY.
					transferredObjects = getSelection();
					pasteButton.setEnabled(copyAndPasteHandler.supportsCopyAndPaste(getSelectedParent(), transferredObjects));
					copyOrCut = CopyOrCut.COPY;
				}
			});
			toolBar.add(copyButton);
		}
		
		if (cutAndPasteHandler!=null) {
			cutButton = new JButton("Cut", ImageLoader.getImageIcon("/images/cut.png"));
			cutButton.setHorizontalAlignment(SwingConstants.CENTER);
			cutButton.setVerticalAlignment(SwingConstants.CENTER);
			cutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			cutButton.setHorizontalTextPosition(SwingConstants.CENTER);
			cutButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// Same as Copy, but later pastes go through the cut handler.
					transferredObjects = getSelection();
					pasteButton.setEnabled(cutAndPasteHandler.supportsCutAndPaste(getSelectedParent(), transferredObjects));
					copyOrCut = CopyOrCut.CUT;
				}
			});
			toolBar.add(cutButton);
		}
			
		if (cutAndPasteHandler!=null || copyAndPasteHandler!=null) {
			pasteButton = new JButton("Paste", ImageLoader.getImageIcon("/images/paste.png"));
			pasteButton.setHorizontalAlignment(SwingConstants.CENTER);
			pasteButton.setVerticalAlignment(SwingConstants.CENTER);
			pasteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			pasteButton.setHorizontalTextPosition(SwingConstants.CENTER);
			pasteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					switch (copyOrCut) {
					case COPY:
						// Pasting is attempted only when something has been transferred. The paste
						// target is the element of the selected tab.
						if (copyAndPasteHandler!=null && transferredObjects!=null && 0<transferredObjects.size()) {
							Object pasteContext = getSelectedParent();
							if (copyAndPasteHandler.copyAndPaste(pasteContext, transferredObjects)) {
								refreshContent();
								// Cleared only on success, so a failed paste keeps the objects for
								// another try, and a second paste needs a new copy or cut.
								transferredObjects = null;
								updateButtons();
							}
						}
						break;
					case CUT:
						if (cutAndPasteHandler!=null && transferredObjects!=null && 0<transferredObjects.size()) {
							Object pasteContext = getSelectedParent();
							if (cutAndPasteHandler.cutAndPaste(pasteContext, transferredObjects)) {
								refreshContent();
								transferredObjects = null;
								updateButtons();
							}
						}
						break;
					}
				}
			});
			toolBar.add(pasteButton);
		}
			
		if (removeHandler!=null) {
			removeButton = new JButton("Remove", ImageLoader.getImageIcon("/images/delete2.png"));
			removeButton.setHorizontalAlignment(SwingConstants.CENTER);
			removeButton.setVerticalAlignment(SwingConstants.CENTER);
			removeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			removeButton.setHorizontalTextPosition(SwingConstants.CENTER);
			removeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// The content is refreshed only when the handler reports success.
					if (removeHandler.remove(getSelection())) {
						refreshContent();
						updateButtons();
					}
				}
			});
			toolBar.add(removeButton);
		}
			
	}
	
	public void updateButtons() {
		List<Object> currentSelection = getSelection();
		if (copyAndPasteHandler!=null) copyButton.setEnabled(copyAndPasteHandler.supportsCopy(currentSelection));
		if (cutAndPasteHandler!=null) cutButton.setEnabled(cutAndPasteHandler.supportsCut(currentSelection));
		if (copyAndPasteHandler!=null && (copyOrCut==CopyOrCut.COPY || cutAndPasteHandler==null)) pasteButton.setEnabled(copyAndPasteHandler.supportsCopyAndPaste(getSelectedParent(), transferredObjects));
		else if (cutAndPasteHandler!=null) pasteButton.setEnabled(cutAndPasteHandler.supportsCutAndPaste(getSelectedParent(), transferredObjects));
		if (removeHandler!=null) removeButton.setEnabled(removeHandler.supportsRemove(currentSelection));
	}
	
	/**
	 * Anzeige eines Elementpfades
	 * @param path Der anzuzeigende Pfad.
	 * @return Der erste Index, welcher auf keinem Pfadelement durchgef&uuml;hrt werden konnte.
	 *         Mit anderen Worten kann man mit dem R&uuml;ckgabewert selektieren, wo der angezeigte 
	 *         Pfad mit dem &uuml;bergebenen Pfad anf&aumlngt. Bei einem leeren Pfad wird -1 zur&uuml;ckgegeben.
	 */
	public int showPath(Object[] path) {
		return showPath(path, false);
	}
	public int showPath(Object[] path, boolean checkHierarchy) {
		// With checking enabled, every element from index 1 on must appear in its predecessor's
		// element list.
		return showPath(path, (checkHierarchy?0:-1)); 
	}
	/**
	 * Anzeige eines Elementpfades
	 * @param path Der anzuzeigende Pfad.
	 * @param hierarchyCheckLevel Level, ab dem gepr&uuml;ft wird, ob jedes Pfadelement in der
	 *        Elementliste seines Vorg&auml;ngers enthalten ist; -1 f&uuml;r keine Pr&uuml;fung.
	 * @return Der erste Index, welcher auf keinem Pfadelement durchgef&uuml;hrt werden konnte.
	 *         Mit anderen Worten kann man mit dem R&uuml;ckgabewert selektieren, wo der angezeigte 
	 *         Pfad mit dem &uuml;bergebenen Pfad anf&aumlngt. Bei einem leeren Pfad wird -1 zur&uuml;ckgegeben.
	 */
	public int showPath(Object[] path, int hierarchyCheckLevel) {
		if (path==null || path.length<=0) return -1;
		// Rebuilds every tab from scratch, so the tab count always equals i inside the loop, which
		// showElement needs to append at index i.
		tabbedPane.removeAll();
		Object[] elements = null;
		int i;
		for (i=0; i<path.length; i++) {
			// The membership check starts one step after hierarchyCheckLevel, because elements is
			// only loaded once a level has been reached. With level 0 and path [r, a, b]: r is
			// shown unchecked, a must be in r's list, b must be in a's list. If b is missing, the
			// loop stops and returns 2, leaving tabs r and a.
			if (hierarchyCheckLevel!=-1 && hierarchyCheckLevel<i) {
				int elementIndex;
				for (elementIndex=0; elementIndex<elements.length 
					 && elements[elementIndex]!=path[i] && !elements[elementIndex].equals(path[i]); elementIndex++);
				if (elementIndex==elements.length) break;
			}
			if (!showElement(path[i], i)) break;
			if (hierarchyCheckLevel!=-1 && hierarchyCheckLevel<=i) {
				// The child list is loaded only from the check level on, because only those levels
				// feed a later membership test.
				elements = parentMap.get(path[i].getClass()).getElements(path[i]);
			}
		}
		// Returns the count of path elements shown as tabs, or the index where checking or display
		// stopped. It equals path.length when every element was shown.
		return i;
	}
	
	/**
	 * Anzeige eines Elements
	 * @param object Das anzuzeigende Element.
	 * @param level H&ouml;he ab welcher dann auf alle rechts liegende Tabs gel&ouml;scht wird.
	 * @return Gibt an, ob f&uuml;r das &uuml;bergebene Element eine Seite angezeigt wurde.
	 */
	protected boolean showElement(Object object, int level) {
		// The producer is looked up by the exact runtime class, so a subclass without its own map
		// entry gets no page. null never gets a page.
		ExplorerPageProducer explorerPageProducer = (object==null?null:parentMap.get(object.getClass()));
		if (explorerPageProducer!=null) {
			Object[] elements = explorerPageProducer.getElements(object);
			Component informationComponent = explorerPageProducer.getInformationComponent(object);
			// A page is built only when the producer supplies elements or an information
			// component. Otherwise the existing tabs are left untouched and false is returned.
			if (elements!=null || informationComponent!=null) {
				while (level < tabbedPane.getTabCount()) tabbedPane.remove(level);
				JList list = null;
				if (elements!=null) {
					list = new JList(new ExplorerListModel(elements)) {}; 
					list.setLayoutOrientation(JList.HORIZONTAL_WRAP); 
					// With HORIZONTAL_WRAP, a visible row count of -1 lets the list wrap into as
					// many rows as the available width needs.
					list.setVisibleRowCount(-1);
					if (0<elements.length) list.setSelectionInterval(0, elements.length);
					ListCellRenderer renderer = explorerPageProducer.getElementsRenderer();
					list.addListSelectionListener(this);
					if (renderer!=null) list.setCellRenderer(renderer); 
					list.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent ev) {
							JList list = (JList) ev.getSource(); 
							if (ev.getClickCount()==2) { 
								int index = list.locationToIndex(ev.getPoint());
								list.setSelectedIndex(index);
								Object child = list.getModel().getElementAt(index); 
								// level is the index of this list's tab, so the child opens one
								// tab to the right and deeper tabs are dropped. A child with no
								// page, meaning no producer or neither elements nor an information
								// component, is reported to activation listeners instead. On an
								// empty list the index is -1, getElementAt yields null, and
								// listeners receive null.
								if (!showElement(child, level+1)) {
									fireExplorerElementActivated(child);
								}
							}
						}
					});
				}
				tabbedPane.addTab(explorerPageProducer.getName(object), explorerPageProducer.getIcon(object), new ExplorerPanel(object, informationComponent, list));
				tabbedPane.setSelectedIndex(level);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * <p>
	 * Erneuerung angezeigten Inhalt (alle Komponenten werden erneut eingelesen).
	 * </p>
	 * <p>
	 * Es wird versucht dass die aktuelle Hierarchie und Selektion (wo es m&ouml;glich ist) erhalten
	 * bleibt. Bei Misserfolg wird die Hierarchie unter der aktuellen Selektion gel&ouml;scht und
	 * die direkt untergeordnete Hierarchie wird angezeigt (wo es m&ouml;glich ist).
   * </p>
	 */
	public void refreshContent() {
		refreshContent(0);
	}

	/**
	 * <p>
	 * Erneuerung angezeigten Inhalt (alle Komponenten werden erneut eingelesen)
	 * ab einem bestimmten Level. Rechts liegende Tabs werden (wenn sie nicht mehr zur aktuellen
	 * Hierarchie geh&ouml;ren) gel&ouml;scht.
	 * </p>	
	 * <p>
	 * Es wird versucht dass die Hierarchie und Selektion im aktuellen Erneuerungsbereich erhalten
	 * bleibt. Bei Misserfolg wird die Hierarchie unter der aktuellen Selektion gel&ouml;scht und
	 * die direkt untergeordnete Hierarchie wird angezeigt (wo es m&ouml;glich ist).
	 * </p>
	 * @param fromLevel Level ab welcher die Erneuerung stattfindet. 0, 1, 2, 3 ...
	 */
	public void refreshContent(int fromLevel) {
		// Remembers the selected tab, rebuilds the shown path checking membership from fromLevel,
		// then restores the selection if that tab still exists. With tab 3 selected and the
		// rebuild stopping at 2, min gives 2, which is not below the tab count of 2. The deepest
		// remaining tab, selected by showElement, stays selected.
		int showLevel = tabbedPane.getSelectedIndex();
		int pageCount = showPath(getPath(), fromLevel);
		showLevel = Math.min(showLevel, pageCount);
		if (0<=showLevel && showLevel<tabbedPane.getTabCount()) tabbedPane.setSelectedIndex(showLevel);
	}
	
	/**
	 * <p>
	 * Erneuerung der Anzeigedaten eines Elements. 
	 * </p>
	 * <p>
	 * Die angezeigte Componente muss das gleiche Objekt anzeigen (== oder equals) sonst wird
	 * keine Erneuerung durchgef&uuml;hrt. Wenn das anzuzeigende Element zu einem inneren Baum geh&ouml;rt
	 * welcher angezeigt wird, wird dieser ebenfalls erneuert.
	 * </p>	
	 * <p>
	 * Es wird versucht dass die Hierarchie und Selektion im aktuellen Erneuerungsbereich erhalten
	 * bleibt. Bei Misserfolg wird die Hierarchie unter der aktuellen Selektion gel&ouml;scht und
	 * die direkt untergeordnete Hierarchie wird angezeigt (wo es m&ouml;glich ist).
	 * </p>
	 * @param path Der Pfad welcher das Element mit einschliesst (Pfadname).
	 */
	public void refreshElement(Object[] path) {
		Object[] currentPath = getPath();
		int pathIndex = 0;
		// Counts how many leading elements of path, excluding its last, match the shown path by ==
		// or equals.
		for (pathIndex=0; (pathIndex<path.length-1 && pathIndex<currentPath.length 
				&& (path[pathIndex]==currentPath[pathIndex] || path[pathIndex].equals(currentPath[pathIndex]))); pathIndex++);
		
		// Acts only when every ancestor of the last element is shown. path must hold at least two
		// elements, since the parent's list is read from tab pathIndex-1. With shown [r, a, b] and
		// path [r, a, x], only x's cell in a's list is repainted. With path [r, a, b], levels from
		// 2 on are also refreshed.
		if (pathIndex>=path.length-1) {
			JList list = ((ExplorerPanel) tabbedPane.getComponentAt(pathIndex-1)).getList();
			ExplorerListModel explorerListModel = (ExplorerListModel) list.getModel();
			int elementIndex = explorerListModel.indexOf(path[pathIndex]);
			if (0<=elementIndex) {
				// Repaints only the element's own cell, not the whole list.
				list.repaint(list.getUI().getCellBounds(list, elementIndex, elementIndex));
				if (pathIndex<currentPath.length 
						&& (path[pathIndex]==currentPath[pathIndex] || path[pathIndex].equals(currentPath[pathIndex]))) {
					refreshContent(pathIndex);
				}
			}
		}
	}
	
	/**
	 * Das Element, welches in der Hierarchie in der gleichen Stufe der selektierten Tabs liegt.
	 * @param index Level der die Hierarchie verlangt wird.
	 * @throws IndexOutOfBoundsException Falls kein entsprechendes Level in der Hierarchie vorhanden ist.
	 */
	public Object getPathElement(int index) {
		// Valid indices are 0 up to the tab count minus one.
		if (index<0 || tabbedPane.getTabCount()<index+1) 
			throw new IndexOutOfBoundsException(tabbedPane.getTabCount()==0?"no correct index possible : the path is empty":"index should be in [0,"+tabbedPane.getTabCount()+"[");
		return ((ExplorerPanel) tabbedPane.getComponentAt(index)).getParentObject(); 
	}
	
	/**
	 * Gibt die vollst&aumlndige momentane Hierarchie in der Auswahl zur&uuml;ck.
	 * @return Die momentane Hierarchie.
	 */
	public Object[] getPath() {
		List arrayList = new ArrayList();
		for (int i=0; i<tabbedPane.getTabCount(); i++) arrayList.add(getPathElement(i));
		return arrayList.toArray(); 
	}
	
	/**
	 * Das Element, dessen Seite im momentan ausgew&auml;hlten Tab angezeigt wird.
	 * Ist kein Tab vorhanden oder ausgew&auml;hlt, ist der R&uuml;ckgabewert null.
	 * @return Das &uuml;bergeordnete Element bei einer aktuellen Tabauswahl.
	 */
	public Object getSelectedParent() {
		if (tabbedPane.getTabCount()==0) return null;
		int index = tabbedPane.getSelectedIndex();
		// getSelectedIndex returns -1 when no tab is selected.
		if (0<=index && index<tabbedPane.getTabCount()) return getPathElement(index); 
		return null;
	}

	/**
	 * Die in der Elementliste des aktuellen Tabs selektierten Objekte. Ist kein Tab
	 * ausgew&auml;hlt oder hat der aktuelle Tab keine Elementliste, ist der R&uuml;ckgabewert null.
	 * @return Ausgew&auml;hlte Elemente innerhalb der momentanen Tabauswahl.
	 */
	public Object[] getSelectedChildren() {
		if (tabbedPane.getTabCount()==0 || tabbedPane.getSelectedComponent()==null) return null;
		else if (((ExplorerPanel) tabbedPane.getSelectedComponent()).getList()!=null) return ((ExplorerPanel) tabbedPane.getSelectedComponent()).getList().getSelectedValues();
		else return null;
	}
	
	/**
	 * Die Liste von Objekten selektiert innerhalb der aktuellen Tab. Bei null selektierten
	 * Tabs ist der R&uuml;ckgabewert eine leere Liste. Bei einem ausgew&auml;hlten Tab ist
	 * der R&uuml;ckgabewert die Liste der momentan ausgew&auml;hlten Elemente innerhalb der
	 * aktuellen Tab. Falls kein Element in der Elementliste selektiert ist, wird das Element
	 * des selektierten Tabs zur&uuml;ckgegeben.
	 * @return Ausgew&auml;hlte Elemente innerhalb der momentanen Tabauswahl.
	 */
	public List<Object> getSelection() {
		// Never returns null. It is empty only when no tab is selected. Otherwise it holds the
		// selected list elements, or just the tab's own element when none is selected, and that
		// element is never null.
		if (tabbedPane.getTabCount()==0 || tabbedPane.getSelectedComponent()==null) return new ArrayList<Object>(0);

		Object[] selectedChildren = getSelectedChildren();
		if (selectedChildren!=null && 0<selectedChildren.length) {
			List<Object> selection = new ArrayList<Object>(selectedChildren.length);
			for (int i=0; i<selectedChildren.length; i++) {
				selection.add(selectedChildren[i]);
			}
			return selection;
		} else {
			List<Object> selection = new ArrayList<Object>(1);
			selection.add(getSelectedParent());
			return selection;
		}
	}
	
	/**
	 * Listenmodell &uuml;ber ein festes Array von Elementen.
	 */
	private class ExplorerListModel extends AbstractListModel {
		private Object[] elements;
	
		/**
		 * Standardkonstruktor. &Uuml;bernimmt die Elemente der Liste.
		 */
		public ExplorerListModel(Object[] elements) {
			this.elements = elements;
		}
		
		/**
		 * Bietet index des angepassten Elements an.
		 */
		public int indexOf(Object element) {
			// Arrays.asList wraps the array, and indexOf matches by equals, accepting null.
			List list = Arrays.asList(elements);
			return list.indexOf(element);
		}
	
		/**
		 * Bietet das Element am gew&uuml;nschten Index an.
		 */
		public Object getElementAt(int index) {
			// Out-of-range indices yield null instead of throwing, which the double-click handler
			// relies on.
			if (0<=index && index<elements.length) return elements[index];
			return null;
		}
	
		/**
		 * Bietet die Grosse der Liste an.
		 */
		public int getSize() {
			return elements.length;
		}
	
	}

	/**
	 * Ein Panel f&uuml;r eine Seite des Explorers: eine optionale Informationskomponente oben
	 * und eine optionale Elementliste in der Mitte.
	 */
	private class ExplorerPanel extends JPanel {

		private Object parentObject;
		private Component informationComponent;
		private JList list;
		
		/**
		 * Der Standardkonstruktor.
		 * @param parentObject Das Element das sich in der Hierarchie auf dem Level befindet, welches
		 *        dem aktuellen Tab entspricht.
		 * @param informationComponent Die Komponente mit zus&auml;tzlichen Informationen, oder null.
		 * @param list Die dazu geh&ouml;ende Elementliste.
		 */
		public ExplorerPanel(Object parentObject, Component informationComponent, JList list) {
			// A non-null parent keeps getPath and the getSelection fallback free of null entries.
			if (parentObject==null) throw new IllegalArgumentException("parentObject must not be null");
			setLayout(new BorderLayout());
			this.informationComponent = informationComponent;
			this.list = list;
			this.parentObject = parentObject;
			if (informationComponent!=null) this.add(informationComponent, BorderLayout.NORTH);
			if (list!=null) this.add(new JScrollPane(list), BorderLayout.CENTER);
		}
		
		/**
		 * Das Komponente welches in der Information Section die zusatzliche Informationen darstellt.
		 * @return Das Informationskomponente.
		 */
		public Component getInformationComponent() {
			return informationComponent;
		}

		/**
		 * Die Liste welche sich unten befindet und zum Navigieren dient.
		 * @return JList.
		 */
		public JList getList() {
			return list;
		}

		/**
		 * Das Element, dessen Kinder in der Liste angezeigt werden.
		 * @return Element dessen Kinder in der Liste angezeigt werden.
		 */
		public Object getParentObject() {
			return parentObject;
		}

	}

	/*********************************************************************************************/
	/******************** Ger&uuml;st der Verarbeitung der ExplorerActivationListener ************/
	/*********************************************************************************************/

	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * F&uuml;ge einen Listener ein.
	 */
	public void addExplorerActivationListener(ExplorerActivationListener l) {
		listenerList.add(ExplorerActivationListener.class, l);
	}

	/**
	 * L&ouml;sche einen Listener.
	 */
	public void removeExplorerActivationListener(ExplorerActivationListener l) {
		listenerList.remove(ExplorerActivationListener.class, l);
	}
	
	/**
	 * Bietet eine Liste der registrierten Listener-Elementen an. 
	 */
	public ExplorerActivationListener[] getExplorerActivationListeners() {
		return listenerList.getListeners(ExplorerActivationListener.class);
	}

	/*********************************************************************************************/
	/******* Fire-Methoden welche f&uuml;r ausgel&ouml;ste Ereignisse verantwortlich sind ********/
	/*********************************************************************************************/

	/**
	 * Ein explorerElementActivated-Event wird von diesem Explorer ausgel&ouml;st.
	 */
	protected void fireExplorerElementActivated(Object activatedObject) {
		Object[] listeners = listenerList.getListenerList();

		// Listeners are stored as (class, listener) pairs; notify in reverse order.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==ExplorerActivationListener.class) {
				((ExplorerActivationListener)listeners[i+1]).explorerElementActivated(this, activatedObject);
			}
		}
	}

	
	/*********************************************************************************************/
	/******************* Ger&uuml;st der Verarbeitung der ExplorerSelectionListeners ************/
	/*********************************************************************************************/

	/**
	 * F&uuml;ge einen Listener ein.
	 */
	public void addExplorerSelectionListener(ExplorerSelectionListener l) {
		listenerList.add(ExplorerSelectionListener.class, l);
	}

	/**
	 * L&ouml;sche einen Listener.
	 */
	public void removeExplorerSelectionListener(ExplorerSelectionListener l) {
		listenerList.remove(ExplorerSelectionListener.class, l);
	}
	
	/**
	 * Bietet eine Array der registrierten Listener-Elementen an. 
	 */
	public ExplorerSelectionListener[] getExplorerSelectionListeners() {
		return listenerList.getListeners(ExplorerSelectionListener.class);
	}

	/*********************************************************************************************/
	/******* Fire-Methoden welche f&uuml;r ausgel&ouml;ste Ereignisse verantwortlich sind ********/
	/*********************************************************************************************/

	protected void ifNecessaryFireSelectionChanged() {
		// Fires on every call, with no check of whether the selection differs from the last one.
		fireSelectionChanged();
	}

	protected void fireSelectionChanged() {
		Object[] listeners = listenerList.getListenerList();

		// The selection is computed once, and the same list object is passed to every listener.
		List<Object> selection = getSelection();
		
		// Listeners are stored as (class, listener) pairs; notify in reverse order.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==ExplorerSelectionListener.class) {
				((ExplorerSelectionListener)listeners[i+1]).explorerSelectionChanged(this, selection);
			}
		}
	}

	
	/*********************************************************************************************/
	/*********************************** Implementierung Interfaces ******************************/
	/*********************************************************************************************/
		
	/**
	 * Ereignis eines ge&auml;nderten Elementsauswahl der Liste.
	 */
	public void valueChanged(ListSelectionEvent ev) {
		if (!ev.getValueIsAdjusting()) {		// Erst nach Freigabe Ereignis versenden.
			ifNecessaryFireSelectionChanged();
		}
	}

}
