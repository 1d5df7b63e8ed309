/*
 * Lets a user browse and change the local filesystem through an Explorer, starting from a virtual
 * "This computer" page that lists the filesystem roots. The constructor fills a map from element
 * class to page producer, where a FileRootsDummy producer lists the roots and an anonymous
 * producer lists a directory's children, then hands the map to the Explorer together with handlers
 * for cut, copy and remove. A "New folder" button is added to the Explorer's toolbar and makes a
 * directory inside the currently shown folder. If a start path is given, the chain of its parents
 * is built, headed by the virtual root, and shown at once.
 */
package com.ralletor.util.ui.explorer;

import com.ralletor.util.io.FileUtils;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Specialisation of the various {@link Explorer} features for filesystems.
 */
public class FileSystemExplorer extends JPanel {

    /**
     * Created once in the constructor; the new-folder listener reads its selected parent and asks
     * it to refresh its content and buttons after a folder is made.
     */
    private Explorer explorer;
    
    /**
     * Default file system folder renderer
     */
    public static final DefaultListCellRenderer RENDERER = new DefaultListCellRenderer() {
        
        // Keeps the default font's name and style but fixes the size at 12 points.
        private final Font font = new Font(getFont().getName(), getFont().getStyle(), 12);
        private final Icon folderIcon = ImageLoader.getImageIcon("/images/folder.png"); 
        private final Icon documentIcon = ImageLoader.getImageIcon("/images/document.png");
        
        {
            // Centres the icon and places the text below it, so each cell is a 100 by 100 tile.
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setPreferredSize(new Dimension(100, 100));
        }
        
        // The renderer is one shared component that is reconfigured and returned for every cell.
        // Roots have no parent and an empty name, so their absolute path is shown instead (for
        // example "/" or "C:\"). Any non-directory that has a parent gets the document icon;
        // directories and roots get the folder icon.
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            File file = (File) value;
            super.getListCellRendererComponent(list, file.getParent() == null ? file.getAbsolutePath() : file.getName(), index, isSelected, cellHasFocus);
            if (!file.isDirectory() && file.getParent() != null)
                setIcon(documentIcon);
            else
                setIcon(folderIcon);
            setFont(font);
            return this;
        }
        
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
        }
        
    };

    /**
     * Creates a new {@link FileSystemExplorer}.
     * @param path the directory to start at, or <code>null</code> to
     * start at the virtual root item
     */
    public FileSystemExplorer(File path) {
        // The same object is the first element of every path and also the producer registered
        // under its own class.
        Object root = new FileRootsDummy();
        {
            // Keys are element classes: the root's class maps to the root itself, and every File
            // maps to the producer below.
            Map parentMap = new HashMap();
            parentMap.put(FileRootsDummy.class, root);
            parentMap.put(File.class, new ExplorerPageProducer() {
                public Object[] getElements(Object parent) {
                    // Returns null when the directory cannot be read or the File is not a
                    // directory.
                    return ((File) parent).listFiles();
                }
                public ListCellRenderer getElementsRenderer() {
                    return RENDERER;
                }
                public Icon getIcon(Object parent) {
                    return ImageLoader.getImageIcon("/images/folder(32x32).png");
                }
                public String getName(Object parent) {
                    // A root's name is empty, so its path is shown instead.
                    if (((File) parent).getParent() == null)
                        return ((File) parent).getPath();
                    return ((File)parent).getName();
                }
                // Only directories get a summary; for plain files this returns null. It lists the
                // directory again through getElements and sorts each child into directories or
                // files, for example 1 file and 3 subdirectories gives "1 file and 3
                // directories.". A null listing yields the I/O or access message instead.
                public Component getInformationComponent(Object parent) {
                    File apiView = (File) parent;
                    if (apiView.isDirectory()) {
                        JLabel informationComponent = new JLabel();
                        Object[] elements = getElements(parent);
                        int directoryCount = 0;
                        int fileCount = 0;
                        if (elements != null) {
                            for (int i = 0; i < elements.length; i++) {
                                if (((File) elements[i]).isDirectory())
                                    directoryCount++;
                                else
                                    fileCount++;
                            }
                            informationComponent.setText("" + fileCount + " " + (fileCount == 1 ? "file" : "files") + " and " + directoryCount + " " + (directoryCount == 1 ? "directory" : "directories") + ".");
                        } else
                            informationComponent.setText("An I/O error occurred or access was denied.");
                        return informationComponent;
                    }
                    return null;
                }
            });
            // The cut handler moves each File into the paste directory, which is the paste target
            // if it is a directory and otherwise the target's parent.
            explorer = new Explorer(root, parentMap, new CutAndPasteHandler() {
                public boolean cutAndPaste(Object pasteContext, List<Object> objectsToTransfer) {
                    if (pasteContext instanceof File && pasteContext != null) {
                        File pasteTarget = (File) pasteContext;
                        File pasteDirectory = null;
                        if (pasteTarget.isDirectory())
                            pasteDirectory = pasteTarget;
                        else
                            pasteDirectory = pasteTarget.getParentFile();
                        if (pasteDirectory != null && objectsToTransfer != null) {
                            for (Object object : objectsToTransfer) {
                                if (object instanceof File && object != null) {
                                    File file = (File) object;
                                    // Directories are moved by copying the whole tree to the new
                                    // location and then removing the source; an IOException stops
                                    // the paste and reports failure.
                                    if (file.isDirectory()) {
                                        try {
                                            FileUtils.copyDirectory(file, new File(pasteDirectory, file.getName()), true, true);
                                            FileUtils.remove(file);
                                            continue;
                                        } catch (IOException ex) {
                                            return false;
                                        }
                                    }
                                    // A non-directory with no parent is skipped, as are objects
                                    // that are not Files; any failed rename ends the paste with
                                    // false, leaving earlier items already moved.
                                    if (file.getParent() != null) {
                                        try {
                                            if (!file.renameTo(new File(pasteDirectory, file.getName())))
                                                return false;
                                        } catch (SecurityException ex) {
                                            return false;
                                        }
                                    }
                                }
                            }
                            return true;
                        }
                    }
                    return false;
                }
                // An empty list is accepted; a null list, any non-File, or a non-directory that
                // has no parent makes the cut unsupported.
                public boolean supportsCut(List<Object> objectsToTransfer) {
                    if (objectsToTransfer == null)
                        return false;
                    for (Object object : objectsToTransfer)
                        if (object instanceof File && object != null) {
                            File file = (File) object;
                            if (!file.isDirectory() && file.getParent() == null)
                                return false;
                        } else
                            return false;
                    return true;
                }
                // Pasting is allowed only when the items can be cut and a paste directory can be
                // found, either the target itself or, for a plain file, its parent.
                public boolean supportsCutAndPaste(Object pasteContext, List<Object> objectsToTransfer) {
                    if (!supportsCut(objectsToTransfer))
                        return false;
                    if (pasteContext instanceof File && pasteContext != null) {
                        File pasteTarget = (File) pasteContext;
                        File pasteDirectory = null;
                        if (pasteTarget.isDirectory())
                            pasteDirectory = pasteTarget;
                        else
                            pasteDirectory = pasteTarget.getParentFile();
                        if (pasteDirectory == null)
                            return false;
                        return true;
                    }
                    return false;
                }
            }, new CopyAndPasteHandler() {
                // Same path as the cut handler, but sources are left in place: directories are
                // copied recursively and files with a parent are copied into the paste directory.
                // The first IOException ends the paste with false.
                public boolean copyAndPaste(Object pasteContext, List<Object> objectsToTransfer) {
                    if (pasteContext instanceof File && pasteContext != null) {
                        File pasteTarget = (File) pasteContext;
                        File pasteDirectory = null;
                        if (pasteTarget.isDirectory())
                            pasteDirectory = pasteTarget;
                        else
                            pasteDirectory = pasteTarget.getParentFile();
                        if (pasteDirectory != null && objectsToTransfer != null) {
                            for (Object object : objectsToTransfer) {
                                if (object instanceof File && object != null) {
                                    File file = (File) object;
                                    if (file.isDirectory()) {
                                        try {
                                            FileUtils.copyDirectory(file, new File(pasteDirectory, file.getName()), true, true);
                                            continue;
                                        } catch (IOException ex) {
                                            return false;
                                        }
                                    }
                                    if (file.getParent() != null) {
                                        try {
                                            FileUtils.copyFile(file, new File(pasteDirectory, file.getName()), true);
                                        } catch (IOException ex) {
                                            return false;
                                        }
                                    }
                                }
                            }
                            return true;
                        }
                    }
                    return false;
                }
                // Uses the same rules as supportsCut: every item must be a File, and a
                // non-directory must have a parent.
                public boolean supportsCopy(List<Object> objectsToTransfer) {
                    if (objectsToTransfer == null)
                        return false;
                    for (Object object : objectsToTransfer)
                        if (object instanceof File && object != null) {
                            File file = (File) object;
                            if (!file.isDirectory() && file.getParent() == null)
                                return false;
                        } else
                            return false;
                    return true;
                }
                public boolean supportsCopyAndPaste(Object pasteContext, List<Object> objectsToTransfer) {
                    if (!supportsCopy(objectsToTransfer))
                        return false;
                    if (pasteContext instanceof File && pasteContext != null) {
                        File pasteTarget = (File) pasteContext;
                        File pasteDirectory = null;
                        if (pasteTarget.isDirectory())
                            pasteDirectory = pasteTarget;
                        else
                            pasteDirectory = pasteTarget.getParentFile();
                        if (pasteDirectory == null)
                            return false;
                        return true;
                    }
                    return false;
                }
            }, new RemoveHandler() {
                // Asks once per object. The options sit in YES, NO, CANCEL order, so "Remove"
                // deletes, the skip option or closing the dialog moves on to the next object, and
                // "Stop removing" ends the loop but still returns true. The default button is
                // "Stop removing". A non-File or a failed delete returns false at once.
                public boolean remove(List<Object> objectsToRemove) {
                    for (Object object : objectsToRemove) {
                        if (!(object instanceof File))
                            return false;
                        String skipString = "Skip this " + ((((File) object).isDirectory()) ? "folder" : "file");
                        Object[] options = {"Remove", skipString, "Stop removing"};
                        int n = JOptionPane.showOptionDialog(null,
                            "OK to remove " + ((File) object).getName() + "?",
                            "Removing",
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            options,
                            options[2]);
                        if (n == JOptionPane.YES_OPTION) {
                            if (!FileUtils.remove((File) object))
                                return false;
                        } else if (n == JOptionPane.CANCEL_OPTION)
                            break;
                    }
                    return true;
                }
                // Only checks that every object is a File; an empty list is supported.
                public boolean supportsRemove(List<Object> objectsToRemove) {
                    for (Object object : objectsToRemove)
                        if (!(object instanceof File))
                            return false;
                    return true;
                }
            }, true);
        }
        // Icon above text, matching the layout of the list cells.
        JButton newFolderButton = new JButton("New folder", ImageLoader.getImageIcon("/images/folder_new.png"));
        newFolderButton.setHorizontalAlignment(SwingConstants.CENTER);
        newFolderButton.setVerticalAlignment(SwingConstants.CENTER);
        newFolderButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        newFolderButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newFolderButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Acts only when a File other than a root is being shown; on the virtual root page
                // or at a root the button does nothing.
                Object parentObject = explorer.getSelectedParent();
                if (parentObject instanceof File && parentObject != null) {
                    File parentFolder = (File) parentObject;
                    if (parentFolder.getParent() != null) {
                        File newFolder = null;
                        // Prompts again after an empty name or a name that already exists, and
                        // stops only when the dialog is cancelled (null) or a new folder is made.
                        while (newFolder == null) {
                            String newFolderName = (String) JOptionPane.showInputDialog(null, "Enter the name of the new folder", "New folder", JOptionPane.PLAIN_MESSAGE, null, null, null);
                            if (newFolderName == null)
                                return;
                            if (newFolderName.length() > 0) {
                                // Adds a separator only when the path lacks one, so /home/user and
                                // the name notes give /home/user/notes.
                                String directory = parentFolder.getAbsolutePath().trim();
                                if (!directory.endsWith(File.separator))
                                    directory += File.separator;
                                String filename = directory + newFolderName;
                                File folder = new File(filename);
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                    newFolder = folder;
                                    // Refreshes the listing first so the new folder is visible
                                    // before the buttons are updated.
                                    explorer.refreshContent();
                                    explorer.updateButtons();
                                }
                            }
                        }
                    }
                }
            }
        });
        explorer.getToolbar().add(newFolderButton);
        setLayout(new BorderLayout());
        add(explorer, BorderLayout.CENTER);
        if (path != null) {
            // Walks up from the start path, adding each parent at the front, then puts the virtual
            // root first; /home/user gives [root, /, /home, /home/user].
            LinkedList list = new LinkedList();
            list.addFirst(path);
            while (path.getParent() != null) {
                path = path.getParentFile();
                list.addFirst(path);
            }
            list.addFirst(root);
            explorer.showPath(list.toArray());
        }
    }

    /**
     * Producer for the virtual root page. It lists the filesystem roots and shows a notice when
     * none are found.
     */
    private class FileRootsDummy implements ExplorerPageProducer {
        public Object[] getElements(Object parent) {
            return File.listRoots();
        }
        public ListCellRenderer getElementsRenderer() {
            return RENDERER;
        }
        public Icon getIcon(Object parent) {
            return ImageLoader.getImageIcon("/images/folder(32x32).png");
        }
        public Component getInformationComponent(Object parent) {
            if (File.listRoots() == null || File.listRoots().length == 0)
                return new JLabel("No filesystem roots were discovered");
            return null;
        }
        public String getName(Object parent) {
            return "This computer";
        }
        /**
         * Every FileRootsDummy equals every other, whatever the instance.
         */
        public boolean equals(Object obj) {
            return obj instanceof FileRootsDummy && obj != null;
        }
    }
    
    /**
     * Test <code>main</code> method.
     * @param args the arguments to the program
     */
    public static void main(String[] args) {
        // Builds the demo frame on the Swing event thread, opening at the user's home directory.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("FileSystemExplorer demo");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                JComponent newContentPane = new FileSystemExplorer(new File(System.getProperty("user.home")));
                newContentPane.setOpaque(true);
                frame.setContentPane(newContentPane);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }

}
