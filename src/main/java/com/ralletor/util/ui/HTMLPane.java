package com.ralletor.util.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Panel that shows HTML text
 */
public class HTMLPane
    extends JPanel
    implements HyperlinkListener, PropertyChangeListener {
    
    private static final long serialVersionUID = -4288211605302675318L;

    /** 
     * Default timeout to wait until page is loaded (in milliseconds).
     */
    private static final long DEFAULT_LOAD_TIMEOUT = 10000;

    /**
     * Is the navigation bar enabled?
     */
    private boolean navBarEnabled = true;
    /**
     * Are hyperlinks enabled?
     */
    private boolean hyperlinksEnabled = true;

    /**
     * History of visited URLs
     */
    private List<URL> history = new ArrayList<URL> ();
    /**
     * Current 'visited page' pointer.
     */
    private int pagePointer = -1;

    /**
     * Panel where the html is shown
     */
    private JTextPane textPane;
    /**
     * Fwd and Backward navigation buttons
     */
    private JButton backButton = new JButton ("<<"), fwdButton = new JButton (">>");
    
    /**
     * Max time to wait until page is loaded.
     */
    private long loadTimeout = DEFAULT_LOAD_TIMEOUT;
    
    /** When a page is loaded, this boolean is set to true */
    private volatile boolean pageLoaded = false;

    /**
     * Construct the HTML pane with navigation buttons
     */
    public HTMLPane() {
        this (true);
    }

    public HTMLPane (boolean navBar) {
        this.navBarEnabled = navBar;
        initUI();
    }

    /**
     * Releases the history and the text pane's children when the pane is collected.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        if (history != null) {
            history.clear();
        }
        pagePointer = -1;
        if (textPane != null) {
            textPane.removeAll();
        }
    }
    
    /**
     * Initialize panel
     */
    private void initUI() {
        setLayout (new BorderLayout());

        // nav panel
        if (navBarEnabled) {
            JPanel p = new JPanel();
            p.add (backButton);
            p.add (fwdButton);
            add (p, BorderLayout.NORTH);
        }

        // html pane
        textPane = new JTextPane();
        add (new JScrollPane (textPane), BorderLayout.CENTER);

        // listen to navigation buttons
        backButton.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                back();
            }
        });
        fwdButton.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                forward();
            }
        });

        // Listen for the page being loaded
        textPane.addPropertyChangeListener (this);
    }

    /**
     * Refreshes the navigation buttons depending on the current index of the
     * visited page, and the size of the url history
     */
    private void refreshNavButtons() {
        if (navBarEnabled) {
            int hs = history.size();
            // Back needs a page before the pointer. Forward needs one after it. With 3 pages and
            // the pointer at 1, both are enabled.
            backButton.setEnabled ((hs > 0) && (pagePointer > 0));
            fwdButton.setEnabled ((hs > 0) && (pagePointer < (hs - 1)));
        }
    }
    
    /**
     * Set hyperlinks enabled (or disabled)
     *
     * @param b
     */
    public void setHyperlinksEnabled (boolean b) {
        if (textPane != null) {
            // JEditorPane fires hyperlink events only when it is not editable, so editability is
            // the inverse of the hyperlink setting.
            textPane.setEditable (!b);
            if (b) {
                textPane.removeHyperlinkListener (this);
                textPane.addHyperlinkListener (this);
            }
            else {
                textPane.removeHyperlinkListener (this);
            }
        }
        hyperlinksEnabled = b;
    }

    /**
     * Show html file with URL
     *
     * @param url URL pointing to the html file
     * @throws Exception
     */
    public void showPage (URL url) throws Exception {
        // Hyperlinks are enabled by default.
        showPage (url, true);
    }
    
    /**
     * Show reference html file from the same directory
     * @param url filename (e.g. 'libs/file.html')
     * @throws Exception
     */
    public void showPage (String url) throws Exception {
        // The name is resolved against this class's package. A missing resource gives a null URL,
        // which textPane.setPage rejects with an IOException.
        showPage (this.getClass().getResource (url));
    }
    
    /**
     * Show reference html file from the same directory
     * @param url filename (e.g. 'libs/file.html')
     * @param enableHyperlinks determines if hyperlinks are enabled
     * @throws Exception
     */
    public void showPage (String url, boolean enableHyperlinks) throws Exception {
        showPage (this.getClass().getResource (url), enableHyperlinks);
    }
    
    /**
     * Show HTML page
     * @param url URL (path to html file)
     * @param enableHyperlinks determines if hyperlinks are enabled
     * @throws Exception
     */
    synchronized public void showPage (URL url, boolean enableHyperlinks) throws Exception {
        // The flag is cleared first, so waitUntilPageLoaded waits for this page and not an earlier
        // one.
        pageLoaded = false;
        setPage (url, true);
        setHyperlinksEnabled (enableHyperlinks);
    }
    
    /**
     * Wait until page is loaded, or the loadTimeout max is reached.
     */
    public void waitUntilPageLoaded() {
        long begin = System.currentTimeMillis();
        // Polls every 250 ms. With the default 10000 ms that is about 40 polls. On timeout it
        // returns without any signal, so check isHTMLDocumentLoaded afterwards.
        while(!pageLoaded && System.currentTimeMillis() < begin + loadTimeout) {
            try { Thread.sleep(250); } catch (Exception e) {}
        }
    }
     
    
    /**
     * Returns <code>true</code> if a HTML document is loaded.
     * If this is <code>false</code>, it is very possible that 
     * the document is still loading.
     * @return Returns <code>true</code> if a HTML document is loaded.
     * If this is <code>false</code>, it is very possible that 
     * the document is still loading.
     */
    public boolean isHTMLDocumentLoaded() {
        return pageLoaded;
    }
    
    /**
     * @return max time to wait (in ms) until a loading document has finished.
     */
    public long getLoadTimeout() {
        return loadTimeout;
    }

    /**
     * @param l - max time to wait (in ms) until a loading document has finished.
     */
    public void setLoadTimeout(long l) {
        this.loadTimeout = l;
    }
    
    /**
     * @param waitTillDocumentIsLoaded the waitUntilPageLoaded method is called first.
     * @return the HTML document shown as page by this {@link HTMLPane}.
     * @see HTMLPane#setPage
     */
    public HTMLDocument getHTMLDocument(boolean waitTillDocumentIsLoaded) {
        if (textPane != null) {
            if (waitTillDocumentIsLoaded) {
                waitUntilPageLoaded();
            }
            // The cast holds only while the pane holds an HTML document. Other content throws
            // ClassCastException.
            return (HTMLDocument)textPane.getDocument();
        }
        else {
            return null;
        }
    }
        
    /**
     * @param waitTillDocumentIsLoaded the waitUntilPageLoaded method is called first.
     * @return the HTML title shown as page by this {@link HTMLPane}.
     * @see HTMLPane#getHTMLDocument(boolean)
     */
    public String getHTMLTitle (boolean waitTillDocumentIsLoaded) {
        HTMLDocument doc = getHTMLDocument(waitTillDocumentIsLoaded);
        String title = null;
        if (doc != null) {
            // HTMLDocument stores the page's title element under "title". A page without one gives
            // null.
            title = (String)doc.getProperty("title");
        }
        return title;
    }

    /**
     * Show Page on pane.
     * @param url Address of page
     * @throws Exception
     */
    synchronized private void setPage (URL url, boolean updateHistory) throws Exception {
        pageLoaded = false;
        // If loading throws, the history and pointer are left unchanged.
        textPane.setPage (url);

        // update the history
        if (updateHistory) {
            if (history.size() > 0) {
                // Forward entries past the pointer are dropped before the new URL is added.
                // History [A,B,C] with pointer 0 becomes [A], then [A,D] with pointer 1.
                for (int i = history.size(); i > (pagePointer + 1); i--) {
                    history.remove (i - 1);
                }
            }
            appendToHistory (url);
            pagePointer = history.size() - 1;
        }
        // refresh buttons
        refreshNavButtons();
    }

    /**
     * Shows text on pane.
     * @param txt Text to show
     */
    public void showText (String txt) {
        textPane.setText (txt);
    }

    /**
     * Go Back to previous visited page. Only if there is any previous link.
     */
    public void back() {
        if ((history != null) && (pagePointer > 0)) {
            URL page = history.get (--pagePointer);
            try {
                // Going back or forward moves the pointer and leaves the history as it is.
                setPage (page, false);
            }
            catch (Exception e) {
                pagePointer++;
                e.printStackTrace();
            }
        }
    }

    /**
     * Forward to next visited page. Only if there is any next link.
     */
    public void forward() {
        if (history != null) {
            if (pagePointer < (history.size() - 1)) {
                URL page = history.get (++pagePointer);
                try {
                    setPage (page, false);
                }
                catch (Exception e) {
                    pagePointer--;
                    e.printStackTrace();
                }
            }
            // The buttons are refreshed even when there is no next page.
            refreshNavButtons();
        }
    }

    /**
     * 
     * @return URL's of the visited pages
     */
    public URL[] history() {
        if (history != null) {
            URL[] urls = new URL[history.size()];
            // Returns a copy, so changes to the array don't touch the history.
            urls = history.toArray (urls);
            return urls;
        }
        return null;
    }

    /**
     * Appends the URL to the history.
     * @param url URL to add.
     */
    private void appendToHistory (URL url) {
        history.add (url);
    }

    /**
     * Handle event from Hyperlinks
     *
     * @param e HyperlinkEvent detail
     */
    public void hyperlinkUpdate (HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // handle frames in case of framed document
            if (e instanceof HTMLFrameHyperlinkEvent) {
                // For framed documents, the document updates the targeted frame itself.
                HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent)e;
                HTMLDocument doc = (HTMLDocument)textPane.getDocument();
                doc.processHTMLFrameHyperlinkEvent (evt);
                return;
            }
            // show link in textPane
            try {
                setPage (e.getURL(), true);
            }
            catch (Throwable t) {
                // Failures are only printed, because a listener cannot throw checked exceptions.
                t.printStackTrace();
            }
        }
    }
    
    /**
     * If the property name is 'page',
     * the {@link #pageLoaded} is set to true.
     * @param e -  PropertyChange
     */
    public void propertyChange(PropertyChangeEvent e) {
        // JEditorPane fires "page" when a page has been set. This also covers back and forward.
        if (e.getPropertyName().equals("page")) {
            pageLoaded = true;
        }    
    }
}
