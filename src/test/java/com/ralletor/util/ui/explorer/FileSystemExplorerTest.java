/*
 * Drives a FileSystemExplorer over a temporary folder tree through its buttons and file list,
 * checking the result on disk after each operation. The test creates the frame and the Explorer
 * child and keeps them in fields, which tearDown uses to dispose the frame. The helpers find
 * showing components by type and button text, select list entries by file name, open an entry with
 * a double click, and press buttons on the event thread. pressAndAnswer handles buttons that open
 * a modal dialog. Each helper returns only after the event thread has run its work, so the next
 * step sees the effect.
 */
package com.ralletor.util.ui.explorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the explorer's buttons and lists as a user does: browse down and up, copy and cut several
 * files and a folder, paste, remove with the confirm dialog, new folder, refresh.
 */
public class FileSystemExplorerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JFrame frame;
    private Explorer explorer;

    @After
    public void tearDown() throws Exception {
        // This runs even when an assertion fails, so the frame does not stay open.
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            // Only showing components count, so hidden ones are skipped. The search recurses depth
            // first into every child container.
            if (type.isInstance(child) && child.isShowing())
                found.add(type.cast(child));
            if (child instanceof Container)
                find((Container) child, type, found);
        }
        return found;
    }

    private AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>()))
            if (text.equals(b.getText()))
                return b;
        // The failure names the missing label, so a renamed button is easy to spot.
        throw new AssertionError("no button " + text);
    }

    private JList list() {
        // The first showing JList in depth-first order is taken as the file list.
        return find(explorer, JList.class, new ArrayList<JList>()).get(0);
    }

    private void select(String... names) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JList l = list();
            l.clearSelection();
            for (int i = 0; i < l.getModel().getSize(); i++)
                if (Arrays.asList(names).contains(((File) l.getModel().getElementAt(i)).getName()))
                    l.addSelectionInterval(i, i);
        });
    }

    private void open(String name) throws Exception {
        select(name);
        SwingUtilities.invokeAndWait(() -> {
            JList l = list();
            Rectangle r = l.getCellBounds(l.getSelectedIndex(), l.getSelectedIndex());
            // A click count of 2 makes this a double click, 5 pixels inside the selected cell's
            // corner.
            l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
        });
    }

    private void press(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> button(explorer, text).doClick());
    }

    /** Presses a button that opens a modal dialog, then answers the dialog from this thread. */
    private void pressAndAnswer(String text, String input, String answer) throws Exception {
        // invokeLater is used instead of invokeAndWait because the modal dialog blocks the click
        // handler until it is answered, so waiting here would not return.
        SwingUtilities.invokeLater(() -> button(explorer, text).doClick());
        JDialog dialog = null;
        // Polls up to 100 times, every 50 ms, for about 5 seconds in all, until a dialog is
        // showing.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    dialog = (JDialog) w;
        }
        final JDialog d = dialog;
        SwingUtilities.invokeAndWait(() -> {
            if (input != null)
                find(d, JTextField.class, new ArrayList<JTextField>()).get(0).setText(input);
            button(d, answer).doClick();
        });
        // This empty task returns only after the events queued before it have run, including the
        // click handler's follow-up work.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private boolean pasteEnabled() throws Exception {
        boolean[] enabled = new boolean[1];
        SwingUtilities.invokeAndWait(() -> enabled[0] = button(explorer, "Paste").isEnabled());
        return enabled[0];
    }

    private static String[] names(File dir) {
        // The names are sorted because File.list gives no fixed order.
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void copyCutPasteRemoveAndNewFolder() throws Exception {
        File top = tmp.getRoot();
        File src = tmp.newFolder("src");
        File dst = tmp.newFolder("dst");
        new File(src, "a.txt").createNewFile();
        new File(src, "b.txt").createNewFile();
        new File(src, "c.txt").createNewFile();
        new File(tmp.newFolder("src", "d"), "inner.txt").createNewFile();
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.setContentPane(new FileSystemExplorer(top));
            frame.setSize(900, 600);
            frame.setVisible(true);
            explorer = (Explorer) frame.getContentPane().getComponent(0);
        });

        // copy two files and a folder from src into dst
        open("src");
        // d is a folder, so the copy also covers a folder with its content.
        select("a.txt", "b.txt", "d");
        press("Copy");
        press("Up");
        open("dst");
        press("Paste");
        assertArrayEquals(new String[] {"a.txt", "b.txt", "d"}, names(dst));
        assertTrue(new File(dst, "d/inner.txt").exists());

        // cut two files and the folder from src into a new folder of dst
        pressAndAnswer("New folder", "moved", "OK");
        assertTrue(new File(dst, "moved").isDirectory());
        press("Up");
        open("src");
        select("b.txt", "c.txt", "d");
        press("Cut");
        press("Up");
        open("dst");
        open("moved");
        press("Paste");
        assertArrayEquals(new String[] {"b.txt", "c.txt", "d"}, names(new File(dst, "moved")));
        // Cut removes the sources, so only a.txt is left in src.
        assertArrayEquals(new String[] {"a.txt"}, names(src));

        // remove asks for each item; Paste stays ready for what was copied
        press("Up");
        select("a.txt");
        press("Copy");
        select("b.txt");
        // The confirm dialog is answered with its Remove button, for the one selected file.
        pressAndAnswer("Remove", null, "Remove");
        assertFalse(new File(dst, "b.txt").exists());
        // Paste stays enabled for the copied a.txt through the removal, the new folder and the
        // refresh.
        assertTrue(pasteEnabled());
        pressAndAnswer("New folder", "other", "OK");
        assertTrue(pasteEnabled());
        press("Refresh");
        assertTrue(pasteEnabled());
        // dst now holds a.txt, d, moved and other, which is 4 entries.
        assertEquals(4, dst.list().length);

        // a folder pasted into a sub folder of itself is copied once
        select("moved");
        press("Copy");
        open("moved");
        open("d");
        press("Paste");
        // Pasting moved into moved/d copies it once, giving moved/d/moved/d/inner.txt, and the new
        // copy is not copied into itself again.
        assertArrayEquals(new String[] {"inner.txt"}, names(new File(dst, "moved/d/moved/d")));
    }
}
