package com.ralletor.util.ui;

import com.ralletor.util.Assert;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JApplet;

/**
 * Helper class to load images. Only loads the image if not loaded already.
 * See {@link #loadedImages}.
 * 
 *
 */
public class ImageLoader {
    
    /** The images already loaded into memory */
    private static HashMap<String, ImageIcon> loadedImages = new HashMap<String, ImageIcon>();
    /** The maximum bucket from where an image will be cached */
    private static final long MAX_CACHE_BUCKET = 400L;
    
    /**
     * Created on first use and shared afterwards. The image cache itself is static and shared by
     * every caller.
     */
    private static ImageLoader instance = null;
    
    private JApplet applet = null;
    
    /**
     * Class ImageLoader is for internal use only.
     * Only one instance within the JVM is allowed.
     * Use {@link ImageLoader#getInstance()} to access 
     * the ImageLoader;
     */
    protected ImageLoader() {
        // to prevent instantiation
    }
    
    /**
     * @return the instance of the {@link ImageLoader} to use.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Sets the reference to the applet's instance.
     * @param ref - the reference to the applet.
     */
    public static void setApplet(JApplet ref) {
        getInstance().applet = ref;
    }
    /**
     * Get Image from file path. If not found, <code>null</code> is returned.
     * @param iconPath the path of the image file
     * @return the {@link ImageIcon} or <code>null</code> if file not found.
     */
    public static ImageIcon getImageIcon(String iconPath) {
        return getInstance().loadImageIcon(iconPath);
     }
    
    /**
     * Get a scaled version of the image. If no image is found, <code>null</code> 
     * is returned.
     * @param iconPath path of the image
     * @param width new width of the icon
     * @param height new height of the icon
     * @return the {@link ImageIcon} or <code>null</code> if 'iconPath' is not found.
     */
    public static ImageIcon getImageIcon(String iconPath, int width, int height) {
        ImageIcon i = getInstance().loadImageIcon(iconPath);
        if (i != null) {
            Image img = i.getImage();
            // ImageIcon waits for the scaled image to load before returning.
            img = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            i = new ImageIcon(img);
        }
        return i;
    }

    /**
     * Get a scaled version of the image. If no image is found, <code>null</code> 
     * is returned.
     * @param iconPath path of the image
     * @param scale the amount to scale the image gives
     * 1 = same scale, 
     * 1.x > 1 will scale up   
     * 0 > x > 1 will scale down.
     * @return the {@link ImageIcon} or <code>null</code> if 'iconPath' is not found.
     */
    public static ImageIcon getImageIcon(String iconPath, float scale) {
        ImageIcon i = getInstance().loadImageIcon(iconPath);
        if (i != null) {
            // Only scales strictly between 0 and 10 are accepted. Any other scale returns null
            // even if the image exists. A 64x32 image at 1.5 becomes 96x48, with fractions
            // truncated.
            if (scale > 0 && scale < 10) {
                float w = i.getIconWidth();
                float h = i.getIconHeight();
                w *= scale;
                h *= scale;
                Image img = i.getImage();
                img = img.getScaledInstance((int)w, (int)h, Image.SCALE_SMOOTH);
                i = new ImageIcon(img);
            } 
            else {
                return null;
            }
        }
        return i;        
    }
    
    
    /**
     * Loads an icon.
     * 
     * @param iconPath the full path to the icon. (eg. com/ralletor/tools/icon.gif)
     * @return the loaded ImageIcon or <code>null</code> if not found.
     */
    private ImageIcon loadImageIcon(String iconPath) {
        ImageIcon imageIcon = null;
        if (iconPath == null) {
            return null;
        }
        
        // A key with a null value marks an earlier load that threw. That path keeps returning null
        // until reloadImage or clearFromCache removes it.
        if (loadedImages.containsKey(iconPath)) {
            Object o = loadedImages.get(iconPath);
            // should be an imageIcon (otherwise it was null)
            if (o instanceof ImageIcon) {
                imageIcon = (ImageIcon)o;
            }
        }
        else {
            try {
                Image image = loadImage(iconPath);
                if (image != null) {
                    imageIcon = new ImageIcon(image);
                    // add to caching mechanism
                    File tmp = new File(iconPath);
                    // Size is in kilobytes, e.g. 450000 bytes gives 450, which is not cached.
                    // Classpath resources usually are not files on disk, so their length reads 0
                    // and they are always cached.
                    long size = tmp.length() / 1000;
                    if (size < MAX_CACHE_BUCKET) {
                        // only files below the size limit are cached
                        loadedImages.put(iconPath, imageIcon);
                    }
                }
            }
            catch (Exception e) {
                System.err.println("Error loading image '" + iconPath + "': " + e.getMessage());
                // Only a thrown exception caches null. A load that just returns null is retried on
                // the next call.
                loadedImages.put(iconPath, null);
            }
        }
        
        return imageIcon;
    }
    
    /**
     * Loads the imageIcon with path 'filename'.
     * @param filename the path of the image to load
     * @return the ImageIcon or <code>null</code> if not found.
     * @throws Exception
     */
    private Image loadImage(String filename) throws Exception {
        Image image = null;
        if (applet != null) {
            // When an applet is set, images come only from the classpath.
            image = loadImageForApplet(filename);
        }
        else {
            URL picURL = this.getClass().getResource(filename);
            if (picURL == null) {
                try {
                    // A path that is neither a resource nor a valid URL falls through to loading
                    // it as a file.
                    picURL = new URL(filename);
                }
                catch(Exception e) {
                    // do nothing
                }
            }
            ImageIcon imageIcon = null;
            if (picURL != null) {
                imageIcon = new ImageIcon(picURL);
            }
            else {
                imageIcon = loadImageIconAbsolute(filename);
            }
            if (imageIcon != null) {
                image = imageIcon.getImage();
            }
        }
        return image;
    }
    
    /**
     * Load image specifically for an applet.
     * @param filename - the filename to load
     * @return the image for the applet or <code>null</code> if not found or could not load.
     */
    private Image loadImageForApplet(String filename) {
        Assert.assertTrue (applet != null, "Cannot load image for applet when there's no applet set.");
        Image img = null;
        try {
            // A missing resource ends in the catch block and returns null.
            DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(filename));
            byte[] data = new byte[in.available()];
            in.readFully(data);
            in.close();
            img = Toolkit.getDefaultToolkit().createImage(data);
        }
        catch(Exception e) {
            return null;
        }
        
        MediaTracker mt = new MediaTracker(applet);
        mt.addImage(img, 0);
        try {
            // Blocks until the image has loaded or failed. An interrupt is ignored, so the image
            // may be returned before it is complete.
            mt.waitForID(0);
        }
        catch (InterruptedException e) {
            // ignore exception
        }
        return img;
    }
    
    private static ImageIcon loadImageIconAbsolute(String filename) throws Exception {
        ImageIcon imageIcon = null;
        if (filename == null) { return null; }
        
        File file = new File(filename);
        if (!file.exists()) {
            throw new Exception("Image file does not exist");
        }
        if (file.isDirectory()) {
            throw new Exception("Cannot load a directory as image.");
        }
        
        // Toolkit.getImage loads lazily, so a file that is not an image does not throw here.
        Image image = Toolkit.getDefaultToolkit().getImage(filename);
        if (image == null) {
            throw new Exception("Could not load '" + filename + "'");
        }            
        imageIcon = new ImageIcon (image);
        return imageIcon;
    }
    
    /**
     * @return all currently loaded icons
     */
    public List<String> getPathsOfAllLoadedIcons() {
        Set<String> keys = loadedImages.keySet();
        return new ArrayList<String>(keys);
    }
    
    /**
     * (Re)load an image. The new icon path is returned.
     * If the path was already in the cache, it is reloaded from the disk
     * @param filename - the path (might be relative) to reload
     * @return the new ImageIcon or <code>null</code> if not found.
     */
    public ImageIcon reloadImage(String filename) {
        if (loadedImages.containsKey(filename)) {
            // Removing the entry first means a cached failure is retried as well.
            loadedImages.remove(filename);
        }
        return loadImageIcon(filename);
    }
    
    /**
     * Clears all cached images.
     */
    public void clearCache() {
        loadedImages.clear();
    }
    
    /**
     * Loads an image from disk.
     * @param f the file as image to load. If this file cannot be loaded as an image,
     * then an exception is thrown.
     * @return the loaded image.
     * @throws Exception on any error.
     */
    public static ImageIcon loadImageFromDisk(File f) throws Exception {
        return loadImageIconAbsolute(f.getAbsolutePath());
    }
    
    public static void clearFromCache(String fileName) {
        if (loadedImages.containsKey(fileName)) {
            loadedImages.remove(fileName);
        }
    }
}
