package com.ralletor.afw.ui;

import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Actually the splash screen to be displayed at each application startup. 
 * Provides basic sets of features.
 *
 * 
 */
public class SplashWindow extends JWindow implements ImageObserver, Splash
{
	/**
	 * The text is drawn at (28, 360), which lies inside this default region (x 20 to 520, y 325 to
	 * 390). A custom region must still cover that point for the clearing to hide old text.
	 */
	private final static Rectangle DEFAULT_EDITABLE_REGION = new Rectangle(20,325,500,65);
	private final static Color backgroundColor = new JLabel().getBackground();
	private final static Font DEFAULT_PROGRESSTEXT_FONT = new Font("Verdana", Font.PLAIN,11);
	private final static String IMAGE_MISSING = "Image missing";
	
	private String imagePath;
	private Rectangle editableRegion = DEFAULT_EDITABLE_REGION;
	private String progressText;
	private Font progressTextFont =  DEFAULT_PROGRESSTEXT_FONT;
	private Color progressTextForeground = Color.BLACK;
	private Color progressTextBackground = Color.WHITE;
	private ImageIcon image;
	private Dimension size;
	private BufferedImage bufferedImage = null; 
	
	/**
	 * Constructs an empty splashscreen. Image must be set subsequent to the 
	 * constructor call.
	 * @see #setImage(String) 
	 */
	public SplashWindow()
	{
		super();
	}
			
	/**
	 * Constructs a splashscreen initialised with specified image.
	 * @param imagepath
	 */
	public SplashWindow(String imagepath) throws Exception
	{
		super();
		setImage(imagepath);
	}
	
	/**
	 * Returns false only when the image is missing or cannot be loaded. Any other bad setting is
	 * logged and skipped, keeping its default. A failure to read or parse the file itself is
	 * thrown.
	 */
	public boolean loadSettingsFrom(String filename) throws Exception
	{
        //use reader to load settings
        SplashInfoReader reader = new SplashInfoReader(filename);
        reader.load();
        
        String path = reader.getSetting("image.path");
        String setting;
        if(path == null || path.length() ==0)
        {
        	logSettingError("image.path","image path is missing");
        	return false;
        }
    	
    	try
    	{
    		setImage(path);
    	}
    	catch (Exception e)
        {
    		logSettingError("image.path","cannot load image file (file is missing?)");
    		return false;
        }
       
        setting = reader.getSetting("editable.rect");
        if (setting != null)
        {
        	try
        	{
        		setEditableRegion(setting);
        	}
        	catch (Exception e)
        	{
        		logSettingError("editable.rect",e.getMessage());
        	}
        }
        
        setting = reader.getSetting("background.color");
        if (setting != null)
        {
        	Color c = parseColorString(setting);
        	if(c!=null)
        	{
        		progressTextBackground    = c;
        	}
        	else
        	{
        		logSettingError("background.color","incorrect color value");
        	}
        }
        
        setting = reader.getSetting("foreground.color");
        if (setting != null)
        {
        	Color c = parseColorString(setting);
        	if(c!= null)
        	{
        		progressTextForeground    = c;
        	}
        	else
        	{
        		logSettingError("foreground.color","incorrect color value");
        	}
        }
        
        // Font settings are applied in the order name, style, size, each built on the current
        // font, so they combine.
        setting = reader.getSetting("font.name");
        if (setting != null)
        {
            Font cf = progressTextFont;
        	progressTextFont = new Font(setting, cf.getStyle(), cf.getSize());
        }
        
        setting = reader.getSetting("font.style");
        if (setting != null)
        {
        	int v = -1;
        	// These checks overwrite each other, so "bold italic" yields ITALIC alone; styles are
        	// never combined.
        	if(setting.indexOf("plain")>-1)
        		v = Font.PLAIN;
        	if(setting.indexOf("bold")>-1)
        		v = Font.BOLD;
        	if(setting.indexOf("italic")>-1)
        		v = Font.ITALIC;
        	
        	if(v!=-1)
        	{
                Font cf = progressTextFont;
                progressTextFont = new Font(cf.getFontName(), v, cf.getSize());
        	}
            else
        	{
        		logSettingError("font.style","unknown value ("+setting+")");
        	}
        }
        
        setting = reader.getSetting("font.size");
        if (setting != null)
        {
        	try
        	{
        		int v = Integer.parseInt(setting);
                Font cf = progressTextFont;
        		progressTextFont = new Font(cf.getFontName(), cf.getStyle(), v);
        	}
        	catch (Exception e)
        	{
        		logSettingError("font.size","invalid numeric value");
        	}
        }
        
        return true;
	}
	
	private void logSettingError(String setting, String info)
	{
		// Setting errors go to standard output and never stop the loading.
		System.out.println("Error in splashscreen settings. Problem with setting '"+setting+"': "+info);
	}
	/**
	 * set the image of the splashscreen full path to actual image file.
	 * @param imagepath the image of the splashscreen 
	 * @throws Exception if it won't load
	 */
	public void setImage(String imagepath) throws Exception
	{
        ImageIcon icon = ImageLoader.getImageIcon(imagepath);
        if(icon !=null)
        {
    		this.imagePath = imagepath;
    		image = icon;
    		bufferedImage = null;
			// Adds 2 pixels on each side for the 3D frame drawn in paint; a 500x300 image gives a
			// 504x304 window.
			size = new Dimension(icon.getIconWidth()+4, icon.getIconHeight()+4);
	        pack();
	        UIUtils.center(this);       
        }
        else
        {
        	// A failed load keeps any earlier image. Without one, a 400x300 size is set so that
        	// paint has dimensions, and the exception is still thrown.
        	if(image == null) //none from previous load
        	{
        		size = new Dimension(400,300); //default
        	}
        	
        	throw new Exception("Cannot load this splash image '"+imagepath+"'.");
        }
	}
	
	/**
	 * Defines an editable range of pixels within the image
	 * @param r the rectangle where the text is editable
	 */
	public void setEditableRegion(Rectangle r)
	{
		this.editableRegion = r;
	}

	/**
	 * Defines an editable range of pixels within the image
	 * @param s the rectangle where the text is editable, specified as 'x, y, width, height'
	 * @throws Exception 
	 */
	public void setEditableRegion(String s) throws Exception
	{
        // Example: "20, 325, 500, 65". Tokens are trimmed, tokens after the fourth are ignored,
        // and fewer than four throw.
        StringTokenizer st = new StringTokenizer(s,",");
        int values[] = new int[4];
        int pos = 0;
        while(st.hasMoreTokens() && pos < 4)
        {
    		String v = st.nextToken();
    		try
    		{
                values[pos++] = Integer.parseInt(v.trim());
    		}
    		catch (Exception e)
    		{
				throw new Exception("Invalid rectangle value '"+v+"'. Should be a numeric value.");
			}
        }

        if(pos==4)
        {
            setEditableRegion(new Rectangle(values[0], values[1], values[2], values[3]));
        }
        else 
		{
			throw new Exception("Invalid number of parameters. Expecting 4, but got "+pos);
		}
	}

	private Color parseColorString(String s)
	{
        // Tokens are not trimmed, so "255, 0, 0" fails on " 0" while "255,0,0" works.
        // Integer.decode also takes hex such as 0xFF or #FF. Each component must be 0 to 255 for
        // the Color constructor, and tokens after the third are ignored.
        StringTokenizer st = new StringTokenizer(s,",");
        int values[] = new int[3];
        int pos = 0;
        while(st.hasMoreTokens() && pos < 3)
        {
        	String v = st.nextToken();
        	try
        	{
        		values[pos++] = Integer.decode(v);
        	}
        	catch (Exception e)
            {
				//invalid color value. Not set in that case.
        		System.out.println("Color parsing error for '"+v+"': "+e.getMessage());
        		return null;
            }
        }
        if(pos==3)
        {
        	try
        	{
        		return new Color(values[0], values[1], values[2]);
        	}
        	catch (IllegalArgumentException e)
        	{
        		//component out of range. Not set in that case.
        		System.out.println("Color parsing error for '"+s+"': "+e.getMessage());
        		return null;
        	}
        }
        else
        {
        	//not enough values.
        	return null;
        }
	}

	/**
	 * Define the text to be added to the splashscreen representation. First clear the editable rectangle, then overwrite.
	 * @param text the text that reports the progress of the application on startup
	 */
	public void setProgressTextValue(String text)
	{
		this.progressText = text;
		repaint();
	}

	/**
	 * Define the font used for the text to be added to the splashscreen representation.
	 * @param f font to use for text drawing
	 */
	public void setProgressTextFont(Font f)
	{
		this.progressTextFont = f;
		repaint();
	}

	/**
	 * set the font color and background color for text added on splashscreen image.
	 * @param foreground set to null for no foreground
	 * @param background set to null for no background
	 */
	public void setProgressTextColors(Color foreground, Color background)
	{
		this.progressTextForeground = foreground;
		this.progressTextBackground = background;
		repaint();
	}

	/**
	 * Alignment of the user text in the text block. The alignment values are 
	 * currently not applied; this only triggers a repaint.
	 * @param halign horizontal alignment constant defined in javax.swing.SwingConstants
	 * @param valign vertical alignment constant defined in javax.swing.SwingConstants
	 * @see javax.swing.SwingConstants
	 */
	public void setProgressTextAlignment(int halign, int valign)
	{
		repaint();
	}

	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		Point position = new Point(28, 360);
		if(image!=null)
		{
			// render the background only once and reuse it afterwards
			if(bufferedImage == null)
			{
			    bufferedImage = (BufferedImage)createImage(size.width, size.height);
			    Graphics2D gc = bufferedImage.createGraphics();

				//draw image in background.
				gc.setColor(backgroundColor);
				gc.fill3DRect(0, 0, size.width, size.height, true);
				// Inset by 2 pixels on each side so the 3D frame stays visible around the image.
				gc.drawImage(image.getImage(), 2,2,size.width-4, size.height-4, this);
				
				//draw copyright message
				gc.setColor(Color.BLACK);
				gc.setFont(progressTextFont);
				gc.drawString("\u00A9 Northwind Imaging Group, 2006-2013. All rights reserved.", position.x, size.height - 20);
			}
			
			g2.drawImage(bufferedImage, 0, 0, size.width, size.height, this);
		}
		else
		{
			//draw plain background
			g2.setColor(backgroundColor);
			g2.fill3DRect(0, 0, size.width, size.height, true);
			g2.setFont(progressTextFont);
			g2.setColor(Color.red);
			g2.drawString(IMAGE_MISSING, position.x, position.y);

		}
		//add progress text upon the splashscreen
	    if (progressText!= null)
	    {
	    	//clean editable range
			if(progressTextBackground!=null)
			{
				// Without this fill, earlier progress text would show under the new text; a null
				// background skips it.
				g2.setColor(progressTextBackground);
				g2.fillRect(editableRegion.x, editableRegion.y, editableRegion.width, editableRegion.height);
			}
			
			//draw text on top of that
	    	g2.setFont(progressTextFont);
	    	g2.setColor(progressTextForeground);
	    	g2.drawString(progressText, position.x, position.y);
	    }
	}

	public Dimension getMaximumSize()
	{
		return this.size;
	}

	public Dimension getMinimumSize()
	{
		return this.size;
	}

	public Dimension getPreferredSize()
	{
		return this.size;
	}

	public String getImagePath()
	{
		return imagePath;
	}

	/**
	 * Clean up and de-allocate resources here...
	 */
	public void close()
	{
		// Hidden first, then its native resources are released.
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Update the text contents in the splashscreen
	 * @param txt new text that will be used as progress status of initialisation
	 */
    public void updateText(final String txt)
    {
        // Runs on the event dispatch thread so callers can report progress from any thread. The
        // Thread object is only used as a Runnable and is never started.
        Thread test = new Thread()
        {
            public void run()
            {
            	setProgressTextValue(txt);
            }
        };
        SwingUtilities.invokeLater(test);
    }
}
