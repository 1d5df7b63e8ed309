package com.ralletor.afw.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.MultiLingual;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * This is a status bar component that supports multilingual properties. Everytime the status message is updated, the translation will 
 * be activated. If the translation is done off-line only means that do not compute every time then someone needs to call onTranslate() of 
 * this class.
 * 
 */
public class MultiLingualStatusBar extends JPanel implements MultiLingual 
{
	private final static Logger logger = Logger.getInstanceFor(MultiLingualStatusBar.class);

	public final static String NORMAL = "NORMAL";

	public final static String ERROR = "ERROR";

	public final static String WARNING = "WARNING";

	public final static Color DEFAULT_BACKGROUND = new JLabel().getBackground();

	public final static Color DEFAULT_FOREGROUND = new JLabel().getForeground();

	protected JPanel textArea;

	protected MultiLingualLabel textLabel;

	protected JPanel iconArea;

	protected JPanel buttonArea;

	protected String currentMessage;

	/**
	 * Icons and buttons are static, so every status bar shares the same two lists; an icon added
	 * through one bar appears on every bar at its next refresh.
	 */
	protected static List<ImageIcon> icons = new ArrayList<ImageIcon>();

	protected static List<JComponent> buttons = new ArrayList<JComponent>();

	/**
	 * Keyed by type name and shared by all bars; updateStatus ignores any type that was not
	 * registered here first.
	 */
	private static HashMap<String, Status> types = new HashMap<String, Status>();

	protected Status currentStatus;
	private String type = null; 		//keep track of status type to be drawn
	private String msg = null;	//and message of course... 

	/**
	 * Construct a MultiLingual status bar
	 */
	public MultiLingualStatusBar()
	{
		super();
		textArea = createTextArea();
		iconArea = createIconArea();
		buttonArea = createButtonArea();
		setLayout(new BorderLayout());
		add(textArea, BorderLayout.CENTER);

		// The map is static, so each new bar resets the three built-in types to these colors for
		// every bar, replacing custom colors given earlier under those names.
		addType(NORMAL, DEFAULT_FOREGROUND, DEFAULT_BACKGROUND);
		addType(WARNING, Color.black, Color.yellow);
		addType(ERROR, Color.black, Color.red);
	}

	/**
	 * Use the current set status type to set the new message
	 * @param msg
	 */
	public void updateStatus(String msg)
	{
		// Until an update has been accepted, a plain message uses the NORMAL type.
		if(currentStatus == null)
			this.updateStatus(NORMAL, msg);
		else
			this.updateStatus(currentStatus.type, msg);
	}

	/**
	 * Update the status of this bar.
	 * @param newType must match one of the types verified by the <code>addType</code> method. If does not match, nothing is changed.
	 * @param newMsg
	 * @see #addType(String, Color, Color) 
	 */
	public void updateStatus(String newType, String newMsg)
	{
		type = newType;
		msg = newMsg;
		// Components are changed only on the event dispatch thread; a call from any other thread
		// is queued there instead.
		if (SwingUtilities.isEventDispatchThread())
		{
			Status s = types.get(type);
			// An unknown type makes the call do nothing, so the previous message and colors stay.
			if(s!=null)
			{
				currentMessage = msg;
				currentStatus = s;
				onStatusUpdated(s, msg);
				refresh();
			}
		}
		else
		{
			final String queuedType = newType;
			final String queuedMsg = newMsg;
			SwingUtilities.invokeLater(new Thread("ConnectAction.checkDataTransfer-refresh")
			{
				public void run()
				{
					Status s = types.get(queuedType);
					if(s!=null)
					{
						currentMessage = queuedMsg;
						currentStatus = s;
						onStatusUpdated(s, queuedMsg);
						refresh();
					}
				}
			});
		}

	}

	/**
	 * Add a new status type to be used for this bar.
	 * @param type
	 * @param fg the color for the text foreground
	 * @param bg the color for the text background
	 */
	public void addType(String type, Color fg, Color bg)
	{
		Status s = new Status(type, fg, bg);
		// Registering an existing name replaces its colors; later updates with that name use the
		// new ones.
		if(types.containsKey(type))
		{
			types.remove(type);
		}
		types.put(type, s);
	}

	/**
	 * add an icon on the area next to the text area
	 * @param icon
	 */
	public void addIcon(ImageIcon icon)
	{
		icons.add(icon);
		refresh();
	}

	public void removeIcon(ImageIcon icon)
	{
		icons.remove(icon);
		refresh();
	}

	public void addButton(JComponent button)
	{
		buttons.add(button);
		refresh();
	}

	public void removeButton(JButton button)
	{
		buttons.remove(button);
		refresh();
	}

	/**
	 * Replace one of the icon of this status bar. If oldIcon is null, add the 
	 * new icon as the last icon
	 * @param oldIcon previously existing icon to replace, if null , add at the end.
	 * @param newIcon 
	 */
	public void replaceIcon(ImageIcon oldIcon, ImageIcon newIcon)
	{
		// If oldIcon is null or not in the list, newIcon is appended at the end.
		int insertPos = icons.size();
		if (oldIcon != null)
		{
			insertPos = icons.indexOf(oldIcon);
			if (insertPos >= 0)
				icons.remove(insertPos);
			else
				insertPos = icons.size();

			if (insertPos >= 0)
				icons.add(insertPos, newIcon);
		}
		else
		{
			icons.add(newIcon);
		}
		refresh();
	}

	/**
	 * Re-applies the translated message, then rebuilds the icon and button areas from the shared
	 * lists. List changes become visible only through this method.
	 */
	public void refresh()
	{
		//update captions if needed
		onTranslate();

		//icons
		if (iconArea.getComponentCount() > 0)
		{
			// Old labels are dropped so that repeated refreshes do not add the same icons twice.
			iconArea.removeAll();
			remove(iconArea);
		}

		if (icons.size() > 0)
		{
			add(iconArea, BorderLayout.EAST);
			for (int i = 0; i < icons.size(); i++)
			{
				iconArea.add(new JLabel(icons.get(i)));
			}
		}

		// buttons
		if (buttonArea.getComponentCount() > 0)
		{
			buttonArea.removeAll();
			remove(buttonArea);
		}

		if (buttons.size() > 0)
		{
			add(buttonArea, BorderLayout.WEST);
			for (int i = 0; i < buttons.size(); i++)
			{
				buttonArea.add(buttons.get(i));
			}
		}

		iconArea.updateUI();
		textArea.updateUI();
		buttonArea.updateUI();
		updateUI();
	}

	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// Height is fixed at 36 pixels whatever the content; the width comes from the layout.
		return new Dimension(d.width, 36);
	}

	void onLookAndFeelChanged()
	{
		refresh();
	}

	protected JPanel createTextArea()
	{
		textLabel = new MultiLingualLabel();
		textArea = new JPanel(new BorderLayout());
		textArea.add(textLabel, BorderLayout.CENTER);
		textArea.setBorder(new BevelBorder(BevelBorder.LOWERED));
		return textArea;
	}

	protected JPanel createIconArea()
	{
		JPanel p = new JPanel();
		p.setBorder(new BevelBorder(BevelBorder.LOWERED));
		return p;
	}

	protected JPanel createButtonArea()
	{
		JPanel p = new JPanel();
		p.setBorder(new BevelBorder(BevelBorder.LOWERED));
		return p;
	}

	/**
	 * Hook run on the event dispatch thread after a status is accepted and before refresh; by
	 * default it only recolors the label.
	 */
	protected void onStatusUpdated(Status s, String msg)
	{
		textLabel.setBackground(s.getBackground());
		textLabel.setForeground(s.getForeground());
	}

	/**
	 * update the string with the information available with this translator
	 */
	public void onTranslate() 
	{
		// A null message blanks the label; otherwise the stored text is handed to the label to
		// translate.
		if(currentMessage!=null)
		{
			if(textLabel!=null)
			{
				textLabel.setText(currentMessage);
				textLabel.onTranslate();
			}
		}
		else
		{
			if(textLabel!=null)
			{
				textLabel.setText("");
			}
		}
	}



	/**
	 * Foreground and background colors for one named status type; they cannot change after
	 * construction.
	 */
	public class Status 
	{
		private String type;

		private Color foreground;

		private Color background;

		public Status(String type, Color fg, Color bg)
		{
			super();
			this.type = type;
			this.foreground = fg;
			this.background = bg;
		}

		public String getType()
		{
			return type;
		}

		public Color getForeground()
		{
			return foreground;
		}

		public Color getBackground()
		{
			return background;
		}
	}
}
