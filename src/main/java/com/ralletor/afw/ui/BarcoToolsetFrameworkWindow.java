/*
 * Lays out a MainWindow frame for toolset applications around a BorderLayout content pane: a top
 * banner with zero height in NORTH, a centre panel in CENTER, side panels of width FRAME_SIZE in
 * WEST and EAST, and a bottom banner of height FRAME_BOTTOM_SIZE in SOUTH. The centre panel is
 * itself split into three parts: northCenterPanel holds the menu bar above the tool bar, the
 * active desktop fills the middle, and southCenterPanel holds the status bar. The banners are
 * built in the constructor. reset installs the root pane and base component. init then assembles
 * the regions, which needs the root pane from reset. Menu bar, tool bar, status bar, active
 * desktop and the visible flag are fields of MainWindow that this class reads and replaces.
 */
package com.ralletor.afw.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.KeyComponentException;
import com.ralletor.afw.RunEnvironment;
import com.ralletor.util.Assert;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.decorator.GradientPainter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A {@link MainWindow} for toolset applications. The toolset look
 * and feel is built into this class.
 * 
 */
public class BarcoToolsetFrameworkWindow extends MainWindow {

	/**
	 * Width of each side panel and of the outer struts in the bottom banner's row of icons.
	 */
	public static final int  FRAME_SIZE        = 4;
    /**
     * Preferred height of the bottom banner; getBottomMargin reports the same value.
     */
    public static final int  FRAME_BOTTOM_SIZE = 24;
    /**
     * Zero height means the NORTH banner takes no vertical space.
     */
    public static final int  FRAME_TOP_SIZE    = 0;
    
	private TopBannerPanel    topBannerPanel    = null;
	private BottomBannerPanel bottomBannerPanel = null;
	/**
	 * Holds northCenterPanel in NORTH, the active desktop in CENTER and southCenterPanel in SOUTH.
	 */
	private JPanel centerPanel = new JPanel(new BorderLayout());
	private JPanel northCenterPanel = new JPanel(new BorderLayout());
	private JPanel southCenterPanel = new JPanel(new BorderLayout());

	/**
	 * Loaded once for the class and shown in the centre label of every bottom banner.
	 */
	private static final ImageIcon IMAGICON_BARCO_LOGO = ImageLoader.getImageIcon("/images/barco3d_16.png");

	public BarcoToolsetFrameworkWindow(RunEnvironment environment) {
		super(environment);
		topBannerPanel    = new TopBannerPanel(environment.getParentFrame());
		// false turns off the gradient painting in BottomBannerPanel.paintComponent.
		bottomBannerPanel = new BottomBannerPanel(environment.getParentFrame(), false);
	}

	@Override
	public void init() throws KeyComponentException {
		// The MainWindow setup runs first, and only then are the toolset regions added to the root
		// pane.
		super.init();
		initBarcoToolsetFrame();
	}
	
	@Override
	public int getBottomMargin() {
		return FRAME_BOTTOM_SIZE;
	}

	@Override
	public void setInfoImageIcon(ImageIcon imgIcon) {
		// The info icon appears in the left label of the bottom banner.
		setBottomImageIconLeft(imgIcon);
	}

	public void setBottomImageIconLeft(ImageIcon imgIcon) {
		// Does nothing while the bottom banner has not been created yet.
		if (bottomBannerPanel != null) {
			bottomBannerPanel.setImageIconLeft(imgIcon);
		}
	}

	@Override
	public void reset(RunEnvironment environment) {
		this.environment = environment;
		
		// The old root pane's content and menu bar are cleared before the new environment's root
		// pane takes its place.
		if (rootpane != null) {
			rootpane.getContentPane().removeAll();
			rootpane.setJMenuBar(null);
			rootpane = null;
		}
		
		if (baseComponent != null) {
			baseComponent = null;
		}
		
		rootpane = environment.getRootPane();
		// Every later layout step calls getContentPane on rootpane, so a null root pane is
		// rejected here.
		Assert.assertTrue(rootpane != null, "Root pane is null");
		
		baseComponent = environment.getBaseComponent();
		Assert.assertTrue(baseComponent != null, "Base component is null");
		
		//if the main frame run in full exclusive mode, change to full screen mode
        if (isFullScreenExclusiveEnabled()) {
            try {
                Frame frame = environment.getParentFrame();
                
                // setUndecorated runs before the frame is handed to the device as its full-screen
                // window. On failure the error is printed and visible keeps its previous value.
                synchronized (frame) {
                    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                    GraphicsDevice myDevice = ge.getDefaultScreenDevice();
                    
                    frame.setUndecorated(true);
                    myDevice.setFullScreenWindow(frame);
                    // Once visible is set, activateDesktop calls onShow on each desktop it
                    // installs.
                    visible = true;
                }
            } catch (Exception e) {
                System.err.println("Failed to switch to full screen exclusive mode: " + e.getMessage());
                e.printStackTrace();
            }
        }
		
		rootpane.getContentPane().setBackground(Color.black);
		// Gives initBarcoToolsetFrame the five BorderLayout regions it fills.
		rootpane.getContentPane().setLayout(new BorderLayout());
	}
	
	@Override
	public void refresh() {
		if (!Framework.isRunningAsConsole()) {
			if (statusBar != null) {
				if (isStatusBarVisible) {
					installStatusBar();
				}
				else {
					// Takes a hidden status bar out of the layout; setting the flag back to true
					// installs it again.
					southCenterPanel.remove(statusBar);
				}
			}
			rootpane.updateUI();
		}
	}
	
	/**
	 * Initialisation of the toolset framework window prepares the frame for the toolset look and feel.
	 */
	private void initBarcoToolsetFrame() {
		// The menu bar goes in NORTH of northCenterPanel, and installToolBar later puts the tool
		// bar in SOUTH beneath it.
		installMenuBar();
		centerPanel.add(northCenterPanel, BorderLayout.NORTH);
		centerPanel.add(southCenterPanel, BorderLayout.SOUTH);
		centerPanel.updateUI();
		
		// BorderLayout uses only the preferred width for WEST and EAST and stretches the height,
		// so 400 has no effect.
		JPanel westSidePanel = new SidePanel();
		westSidePanel.setPreferredSize(new Dimension(FRAME_SIZE, 400));
		
		JPanel eastSidePanel = new SidePanel();
		eastSidePanel.setPreferredSize(new Dimension(FRAME_SIZE, 400));
		
		// Fills all five regions of the content pane.
		rootpane.getContentPane().add(topBannerPanel, BorderLayout.NORTH);
		rootpane.getContentPane().add(centerPanel, BorderLayout.CENTER);
		rootpane.getContentPane().add(westSidePanel, BorderLayout.WEST);
		rootpane.getContentPane().add(eastSidePanel, BorderLayout.EAST);
		rootpane.getContentPane().add(bottomBannerPanel, BorderLayout.SOUTH);
		rootpane.updateUI();
	}
	
	@Override
	public void setToolBar(MultiLingualToolBar toolbar) {
		// The previous toolbar is emptied and taken out of northCenterPanel. The new one goes in
		// SOUTH of northCenterPanel, under the menu bar.
		if (toolBar != null) {
			toolBar.removeAll();
			northCenterPanel.remove(toolBar);
		}
		
		// A null toolbar is stored as is, and installToolBar then adds nothing.
		toolBar = toolbar;
		installToolBar();
	}
	
	@Override
	protected void activateDesktop(ApplicationDesktop desktop) {
		if (!Framework.isRunningAsConsole()) {
			if (activeDesktop != null) {
				centerPanel.remove(activeDesktop);
			}
			centerPanel.add(desktop, BorderLayout.CENTER);
			
			activeDesktop = desktop;
			centerPanel.updateUI();
			activeDesktop.validate();
			
			if (visible) {
				activeDesktop.onShow();
			}
		}
	}
	
	@Override
	protected void inactivateDesktop() {
		if (!Framework.isRunningAsConsole()) {
			if (activeDesktop != null) {
				activeDesktop.onHide();
			}
		}
	}

	@Override
	public void setStatusBar(MultiLingualStatusBar statusBar) {
		// The superclass call stores the bar, and installStatusBar then lays out that stored
		// statusBar field.
		super.setStatusBar(statusBar);
		installStatusBar();
	}
	
	private void installStatusBar() {
		// Clearing first keeps at most one status bar in the panel; a null bar leaves the panel
		// empty.
		southCenterPanel.removeAll();
		
		if (statusBar != null) {
			southCenterPanel.add(statusBar, BorderLayout.CENTER);
			southCenterPanel.updateUI();
		}
	}
	
	private void installMenuBar() {
		if (menubar != null) {
			northCenterPanel.add(menubar, BorderLayout.NORTH);
		}
	}
	
	private void installToolBar() {
		if (toolBar != null) {
			// A new painter is set each time a tool bar is installed.
			toolBar.setGradientPainter(new GradientPainter());
			northCenterPanel.add(toolBar, BorderLayout.SOUTH);
		}
	}
	
	/**
	 * 
	 * This class implements the top banner on the frame
	 * ------------------------------------------------------------------------------
	 * 
	 * @see MainWindow
	 * 
	 *
	 */
	class TopBannerPanel extends JPanel {
		public TopBannerPanel(Frame f) {
			// Zero height keeps this banner invisible in NORTH. It is drawn a shade darker than
			// the default background.
			setPreferredSize(new Dimension(600, FRAME_TOP_SIZE));
			setLayout(new BorderLayout());
			
			Color bkgColor = getBackground();
			setBackground(bkgColor.darker());
		}
	}
	
	/**
	 * 
	 * This class implements the bottom banner on the frame
	 * ------------------------------------------------------------------------------
	 * 
	 * @see MainWindow
	 * 
	 *
	 */
	class BottomBannerPanel extends JPanel {
		private boolean useGradient = false;
		private JLabel logoLabelCenter = new JLabel();
		private JLabel logoLabelLeft   = new JLabel();
		private JLabel logoLabelRight  = new JLabel();

		public BottomBannerPanel(Frame f, boolean useGradient) {
			this.useGradient = useGradient;
			
			setPreferredSize(new Dimension(600, FRAME_BOTTOM_SIZE));
			setLayout(new BorderLayout());

			setImageIconCenter(IMAGICON_BARCO_LOGO);
			
			// The two glues share the free space equally, so the centre icon sits midway between
			// the left and right labels, with FRAME_SIZE struts at both ends.
			Box hBox = Box.createHorizontalBox();
			hBox.add(Box.createHorizontalStrut(FRAME_SIZE));
			hBox.add(logoLabelLeft);
			hBox.add(Box.createHorizontalGlue());
			hBox.add(logoLabelCenter);
			hBox.add(Box.createHorizontalGlue());
			hBox.add(logoLabelRight);
			hBox.add(Box.createHorizontalStrut(FRAME_SIZE));
			
			add(hBox, BorderLayout.CENTER);
		}

		public void setImageIconCenter(ImageIcon imgIcon) {
			logoLabelCenter.setIcon(imgIcon);
			updateUI();
		}
		
		public void setImageIconLeft(ImageIcon imgIcon) {
			logoLabelLeft.setIcon(imgIcon);
			updateUI();
		}
		
		public void setImageIconRight(ImageIcon imgIcon) {
			logoLabelRight.setIcon(imgIcon);
			updateUI();
		}
		
		@Override
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			
			if (useGradient) {
				Color bkgColor = getBackground();
				Color color01Top = bkgColor;
				Color color02Top = GradientPainter.brighter(bkgColor);
				
				Dimension dim = getSize();
				int height = dim.height;
				
				// Splits the height into two mirrored bands. For a height of 24, h is 12: rows 0
				// to 12 fade from the background to a brighter shade, and rows 12 to 24 fade back.
				int h = height / 2;
				
				GradientPainter gradientPainter = new GradientPainter();
				gradientPainter.paint(g, this, 0, 0, 0, h, color01Top, color02Top);
				gradientPainter.paint(g, this, 0, h, 0, height, color02Top, color01Top);
			}
		}
	}
	
	/**
	 * 
	 * This class implements the side panels on the frame
	 * ------------------------------------------------------------------------------
	 * 
	 * @see MainWindow
	 * 
	 *
	 */
	class SidePanel extends JPanel {
		public SidePanel() {
		}
	}
}
