/*
 * Reads the devices resource line by line and adds one graph component per valid line. Projectors
 * and other devices become anonymous subclasses of the abstract data classes. A single mouse
 * listener, shared by all components, records the pressed component as the selection, repaints so
 * the highlight moves, then passes the press to the core desktop. Read failures are logged, and
 * the panel keeps whatever components were added before the failure.
 */
package com.ralletor.toolset.core.configgraph;

import com.ralletor.afw.log.Logger;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;

import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JPanel;

/**
 * The graph of the configured devices, read from the devices file: one line per device,
 * "kind;type;name;address", where kind "projector" makes a projector; '#' starts a comment line.
 * A press on a device selects it and hands it to the core desktop.
 */
public class ConfigGraphPanel extends JPanel {

	/**
	 * The leading slash makes getResourceAsStream resolve the path from the classpath root.
	 */
	public static final String DEVICES_FILE = "/devices.txt";

	private AbstractGraphComponent selected;

	public ConfigGraphPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 20, 20));
		MouseAdapter presses = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The cast holds because this listener is added only to graph components, in
				// readDevices.
				selected = (AbstractGraphComponent) e.getComponent();
				// Repainting the panel repaints its boxes, and each box compares itself with this
				// selection to pick its fill.
				repaint();
				CoreDesktop.getInstance().onGraphComponentPressed(selected, e);
			}
		};
		try {
			readDevices(presses);
		}
		catch (IOException e) {
			Logger.getInstanceFor(this).error("Cannot read the devices file " + DEVICES_FILE, e);
		}
	}

	private void readDevices(MouseAdapter presses) throws IOException {
		InputStream in = getClass().getResourceAsStream(DEVICES_FILE);
		// A missing resource is raised as an IOException, so it is logged like a read failure.
		if (in == null) {
			throw new IOException("Not found");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			// For "projector; beamer ; Hall ; host-1", f has 4 fields and gives a projector with
			// type "beamer", name "Hall" and address "host-1". split drops trailing empty fields,
			// so "a;b;c;" has 3 fields and is skipped, as is a blank line. Fields after the fourth
			// are ignored.
			String[] f = line.split(";");
			if (line.startsWith("#") || f.length < 4) {
				continue;
			}
			// Both data classes are abstract, hence the empty anonymous subclasses. Any kind other
			// than "projector" gives a plain device.
			AbstractDeviceDataObject device = "projector".equals(f[0].trim())
				? new AbstractProjectorDataObject(f[1].trim(), f[2].trim(), f[3].trim()) {}
				: new AbstractDeviceDataObject(f[1].trim(), f[2].trim(), f[3].trim()) {};
			AbstractGraphComponent c = new AbstractGraphComponent(device) {};
			c.addMouseListener(presses);
			add(c);
		}
		reader.close();
	}

	public AbstractGraphComponent getSelectedGraphComponent() {
		return selected;
	}

	public AbstractDataObject getSelectedDataObject() {
		// Null until a device has been pressed.
		return selected != null ? selected.getDataObject() : null;
	}
}
