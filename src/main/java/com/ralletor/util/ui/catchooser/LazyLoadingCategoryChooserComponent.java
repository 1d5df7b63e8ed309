package com.ralletor.util.ui.catchooser;

/**
 * A <code>CategoryChooserComponent</code> that supports lazy loading of the UI.
 * The UI is built in a background thread as soon as the component is created.
 * <br>
 * Use of an instance of this class is entirely like a <code>
 * CategoryChooserComponent</code>.
 * 
 * An implementation needs to define the needed methods and to invoke
 * the <code>super(title)</code> constructor, and that's all!
 * 
 * When the component is selected, the current thread waits (with a timeout)
 * for the UI to be ready.
 * 
 */
public abstract class LazyLoadingCategoryChooserComponent extends
		CategoryChooserComponent {

	/**
	 * The longest onSelected waits, in milliseconds (10 s).
	 */
	private static final long TIMEOUT = 10000;


	/**
	 * Always false, so initUI always runs on its own thread and waitForUIInitialization always
	 * polls.
	 */
	private static final boolean DEBUG_DISABLE_LAZY_LOADING = false;

	private volatile boolean uiInitialized;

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
		// Started from this constructor, before a subclass constructor body runs. Fields a
		// subclass sets there may not be assigned yet when initUI starts, and initUI runs off the
		// Swing event thread.
		Thread t = new Thread() {
			public void run() {
				initUI();
				// Set only when initUI returns normally; if it throws, the flag stays false and
				// onSelected waits the full timeout.
				uiInitialized = true;
			}
		};
		if (!DEBUG_DISABLE_LAZY_LOADING) {
			t.start();
		} else {
			initUI();
		}
	}

	private boolean waitForUIInitialization() {
		if (DEBUG_DISABLE_LAZY_LOADING) {
			return true;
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
