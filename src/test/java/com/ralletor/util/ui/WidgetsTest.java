/*
 * Tests for the Swing widgets, which drive components the way input would: painting into an image,
 * dispatching synthetic mouse events, or calling listener methods directly, then checking the
 * resulting state. Some tests run their work inside SwingUtilities.invokeAndWait so that it
 * happens on the event dispatch thread. The timer test instead waits on a queue that the timer's
 * callback fills. The private mouse and drag helpers build button-1 events so that tests can
 * replay press, drag and release sequences at chosen points.
 */
package com.ralletor.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.DefaultCategoryChooserComponent;
import com.ralletor.util.ui.catchooser.LazyLoadingCategoryChooserComponent;
import com.ralletor.util.ui.grid.GridElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WidgetsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exampleProgramShowsTheWidgets() throws Exception {
        // The whole check runs on the event dispatch thread. invokeAndWait passes assertion
        // failures from the block back to the caller wrapped in an InvocationTargetException, so
        // they still fail the test.
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            WidgetExample example = new WidgetExample();
            frame.setContentPane(example);
            frame.pack();
            frame.setVisible(true);
            // painting draws the jog wheel and gives the property rows their height
            BufferedImage image = new BufferedImage(example.getWidth(), example.getHeight(), BufferedImage.TYPE_INT_ARGB);
            example.paint(image.getGraphics());
            frame.validate();
            // Child 7 of the example is a container whose first child is the jog wheel, so this
            // index ties the test to the example's layout order.
            Component jog = ((Container) example.getComponent(7)).getComponent(0);
            Point center = SwingUtilities.convertPoint(jog, jog.getWidth() / 2, jog.getHeight() / 2, example);
            // A pixel at the wheel's centre that differs from the panel background shows the wheel
            // was painted.
            assertFalse(image.getRGB(center.x, center.y) == example.getBackground().getRGB());
            // click the second row where it shows
            PropertyPanel properties = (PropertyPanel) ((Container) example.getComponent(10)).getComponent(0);
            // m_table is read directly, because the test is in the same package as
            // PropertyChooser.
            JTable rows = ((PropertyChooser) properties.getComponent(0)).m_table;
            Rectangle row = rows.getCellRect(1, 0, false);
            Point p = SwingUtilities.convertPoint(rows, row.x + row.width / 2, row.y + row.height / 2, example);
            // The events go to the deepest component at that point, as a real click would, with
            // coordinates converted into that component's space.
            Component hit = SwingUtilities.getDeepestComponentAt(example, p.x, p.y);
            p = SwingUtilities.convertPoint(example, p, hit);
            hit.dispatchEvent(new MouseEvent(hit, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            hit.dispatchEvent(new MouseEvent(hit, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            // The press and release on row 1 make the container's second component visible.
            assertTrue(properties.getContainer().getComponent(1).isVisible());
            frame.dispose();
        });
    }

    @Test
    public void hexFieldShowsHexAndRejectsBadInput() {
        // The start value 200 is shown as c8, its lower-case hexadecimal form.
        HexValidatingTextField field = new HexValidatingTextField(0, 255, 200);
        assertEquals("c8", field.getText());
        assertEquals(200, field.getValueAsInt());
        field.setText("zz");
        assertFalse(field.isValueValid());
        // Invalid input turns the background red.
        assertEquals(Color.red, field.getBackground());
        // 1ff (511) is rejected while ff (255) is accepted, so well-formed hex above 255 is
        // refused for these arguments.
        field.setText("1ff");
        assertFalse(field.isValueValid());
        field.setText("ff");
        assertTrue(field.isValueValid());
        NumericValidatingTextField number = new NumericValidatingTextField(0, 255, 1);
        // With these arguments a fractional entry is not valid.
        number.setText("2.5");
        assertFalse(number.isValueValid());
    }

    private static MouseEvent mouse(Component c, int id, int x, int y) {
        // Builds a button-1 event with no modifier flags and a click count of 1 at the given
        // point.
        return new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    public void entryFieldStopsRepeatingWhenReleasedOffTheIcon() throws Exception {
        NumericToolsetEntryField field = new NumericToolsetEntryField(50, 0, 100);
        field.setSize(field.getPreferredSize());
        // The scan starts at the left edge, along the field's vertical middle.
        int x = 0, y = field.getHeight() / 2;
        // Moves the pointer right one pixel at a time until the field reports it is over the minus
        // icon.
        do {
            field.mouseMoved(mouse(field, MouseEvent.MOUSE_MOVED, ++x, y));
        } while (!field.mouseOverMinus);
        field.mousePressed(mouse(field, MouseEvent.MOUSE_PRESSED, x, y));
        // Dragging to y -20 takes the pointer above the field, so the release happens off the
        // icon.
        field.mouseDragged(mouse(field, MouseEvent.MOUSE_DRAGGED, x, -20));
        field.mouseReleased(mouse(field, MouseEvent.MOUSE_RELEASED, x, -20));
        // The value right after release is the baseline for the check below.
        int released = field.getValue();
        // hovering over the icon again without a press changes nothing
        field.mouseMoved(mouse(field, MouseEvent.MOUSE_MOVED, x, y));
        // The 500 ms pause gives any repeat still running time to change the value.
        Thread.sleep(500);
        assertEquals(released, field.getValue());
        field.removeNotify();
    }

    @Test
    public void jogWheelGripFollowsAResize() {
        JJogWheelButton jog = new JJogWheelButton("Jog");
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        // The first paint at 48x48 places the grip for that size.
        jog.setSize(48, 48);
        jog.paint(image.getGraphics());
        // at 100x100 the centred grip (step 0, straight up) lies at 50,16
        jog.setSize(100, 100);
        jog.paint(image.getGraphics());
        // The hand cursor shows only if the grip moved along with the resize to 100x100.
        jog.mouseMoved(mouse(jog, MouseEvent.MOUSE_MOVED, 50, 16));
        assertEquals(Cursor.HAND_CURSOR, jog.getCursor().getType());
    }

    @Test
    public void setValueTimerFiresAgainAfterItExpired() throws Exception {
        // A blocking queue carries values from the timer thread. poll with a timeout returns null
        // instead of hanging, which fails the assert.
        final BlockingQueue<Object> fired = new LinkedBlockingQueue<Object>();
        SetValueTimer timer = new SetValueTimer() {
            public void onTimerExpired() {
                fired.add(getCurrentValue());
            }
        };
        // A 20 ms delay keeps each expiry quick.
        timer.setDelay(20);
        timer.updateAndRestartTimer("a");
        assertEquals("a", fired.poll(5, TimeUnit.SECONDS));
        // Restarting after the first expiry must fire again, this time with the new value.
        timer.updateAndRestartTimer("b");
        assertEquals("b", fired.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void lazyCategoryBuildsOnTheEventThreadAfterItsConstructor() throws Exception {
        final String[] built = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            CategoryChooser chooser = new CategoryChooser(CategoryChooser.LAYOUT_TABBED);
            chooser.addItem(new LazyLoadingCategoryChooserComponent("Lazy") {
                // initUI reports this field initialiser's value, which shows that initUI ran after
                // the subclass constructor had set its fields.
                private String label = "label";

                protected void initUI() {
                    built[0] = label + " " + SwingUtilities.isEventDispatchThread();
                }

                public void cleanUp() {
                }
            });
            // Selecting the item is what runs initUI, and the result is checked inside the same
            // invokeAndWait.
            chooser.setSelectedItem("Lazy");
            assertEquals("label true", built[0]);
        });
    }

    private static void drag(GridElement el, int dx, int dy) {
        // Press at 10,10, then drag and release at an offset of dx, dy, all in the element's own
        // coordinates.
        el.mousePressed(mouse(el, MouseEvent.MOUSE_PRESSED, 10, 10));
        el.mouseDragged(mouse(el, MouseEvent.MOUSE_DRAGGED, 10 + dx, 10 + dy));
        el.mouseReleased(mouse(el, MouseEvent.MOUSE_RELEASED, 10 + dx, 10 + dy));
    }

    @Test
    public void gridMovesAnElementOntoAFreeCellOnly() {
        // cells of 40x30 from 5,5; the two elements start on cells (0,0) and (1,0)
        WidgetExample.ExampleGridPanel panel = new WidgetExample.ExampleGridPanel();
        GridElement first = panel.getAllElements()[0], second = panel.getAllElements()[1];
        // The top-left corner moves from 5,5 to 88,37. The nearest cell corner is 85,35, which is
        // cell (2,1), and that cell is free, so the element lands there.
        drag(first, 83, 32);
        assertEquals(new Rectangle(85, 35, 40, 30), first.getBounds());
        // The top-left corner moves from 45,5 to 87,33. The nearest cell corner is 85,35, now
        // taken by first, so second stays at 45,5.
        drag(second, 42, 28);
        assertEquals(new Rectangle(45, 5, 40, 30), second.getBounds());
    }

    @Test
    public void followingALinkAddsOneHistoryEntry() throws Exception {
        // Three small HTML files in the temporary folder give local URLs to navigate between.
        URL[] pages = new URL[3];
        for (int i = 0; i < 3; i++) {
            File f = tmp.newFile("p" + i + ".html");
            Files.write(f.toPath(), ("<html><body>page " + i + "</body></html>").getBytes());
            pages[i] = f.toURI().toURL();
        }
        HTMLPane pane = new HTMLPane();
        pane.showPage(pages[0], true);
        pane.showPage(pages[1], true);
        // Child 1 of the pane is the scroll pane that holds the text pane.
        JTextPane text = (JTextPane) ((JScrollPane) pane.getComponent(1)).getViewport().getView();
        // An ACTIVATED event fired through the text pane follows the link as a click would. With
        // two pages shown before, a single new entry makes three.
        text.fireHyperlinkUpdate(new HyperlinkEvent(text, HyperlinkEvent.EventType.ACTIVATED, pages[2]));
        assertEquals(3, pane.history().length);
    }

    @Test
    public void switchingTabsUnselectsTheFormerCategory() {
        int[] unselected = new int[1];
        CategoryChooser chooser = new CategoryChooser(CategoryChooser.LAYOUT_TABBED);
        chooser.addItem(new DefaultCategoryChooserComponent("A") {
            public void onUnselected() {
                unselected[0]++;
            }
        });
        chooser.addItem(new DefaultCategoryChooserComponent("B"));
        chooser.setSelectedItem("A");
        ((JTabbedPane) chooser.getComponent(1)).setSelectedIndex(1);
        assertEquals("B", chooser.getSelectedItem());
        // A's onUnselected ran exactly once.
        assertEquals(1, unselected[0]);
    }
}
