package com.ralletor.util.ui.catchooser;

import javax.swing.SwingUtilities;

/**
 * A <code>CategoryChooserComponent</code> that supports lazy loading of the UI.
 * The UI is built on the Swing event thread once the event in which the component is created
 * has finished, so after the constructor of the subclass.
 * <br>
 * Use of an instance of this class is entirely like a <code>
 * CategoryChooserComponent</code>.
 * 
 * An implementation needs to define the needed methods and to invoke
 * the <code>super(title)</code> constructor, and that's all!
 * 
 * When the component is selected on the event thread before that, the UI is built at once;
 * on another thread, that thread waits (with a timeout) for the UI to be ready.
 * 
 */
public abstract class LazyLoadingCategoryChooserComponent extends
		CategoryChooserComponent {

	/**
	 * The longest onSelected waits, in milliseconds (10 s).
	 */
	private static final long TIMEOUT = 10000;


	/**
	 * Always false, so initUI is always queued on the event thread and waitForUIInitialization
	 * always runs.
	 */
	private static final boolean DEBUG_DISABLE_LAZY_LOADING = false;

	private volatile boolean uiInitialized;

	/**
	 * Builds the UI once: queued from the constructor, or run by onSelected on the event thread
	 * when that comes first.
	 */
	private final Runnable uiBuilder = new Runnable() {
		public void run() {
			// Skipped when the UI has been built already
			if (uiInitialized) {
				return;
			}
			initUI();
			// Set only when initUI returns normally; if it throws, the flag stays false, and
			// onSelected builds again on the event thread or waits the full timeout elsewhere.
			uiInitialized = true;
		}
	};

	/**
	 * Constructor
	 * 
	 * @param title
	 *            title of the category
	 */
	public LazyLoadingCategoryChooserComponent(String title) {
		super(title);

		startUIInitialization();
	}

	private void startUIInitialization() {
		// Queued from this constructor, so it runs after the subclass constructor body has
		// assigned its fields, when the component is made on the event thread as Swing requires.
		if (!DEBUG_DISABLE_LAZY_LOADING) {
			SwingUtilities.invokeLater(uiBuilder);
		} else {
			initUI();
		}
	}

	private boolean waitForUIInitialization() {
		if (DEBUG_DISABLE_LAZY_LOADING) {
			return true;
		}

		// The queued build cannot run while the event thread waits here, so it runs now
		if (SwingUtilities.isEventDispatchThread()) {
			uiBuilder.run();
		}

		final long begin = System.currentTimeMillis();

		// Polls every 500 ms, so at most about 20 checks, blocking the calling thread throughout.
		while (!uiInitialized && System.currentTimeMillis() < begin+TIMEOUT) {
			try {
				Thread.sleep(500);
			} catch (Exception e){
			}
		}

		return uiInitialized;
	}

	/**
	 * Override of <code>CategoryChooserComponent.onSelected</code>: this method
	 * waits for the nested panel to become ready.
	 * 
	 * In other words it waits for all the needed UI to be created. A method to
	 * check this is provided.
	 * 
	 */
	@Override
	public void onSelected() {
		// The result is ignored; subclasses can call isUIInitialized to see whether the wait timed
		// out.
		waitForUIInitialization();
	}

	/**
	 * Implementation can use this to check if the GUI has been successfully
	 * initialized.
	 * 
	 * @return true if the GUI has been initialized, false otherwise
	 */
	protected boolean isUIInitialized() {
		return this.uiInitialized;
	}

	/**
	 * Does nothing.
	 * 
	 */
	@Override
	public void onUnselected() {
	}


	/**
	 * Init all the components here.
	 * 
	 */
	protected abstract void initUI();

}
