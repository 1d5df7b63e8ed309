/*
 * Fills a GridBagConstraints grid position, span and resize weights in one call, leaving its other
 * fields unchanged.
 */
package com.ralletor.util.ui;

import java.awt.GridBagConstraints;

public class LayoutUtil {

	public static void buildConstraints(GridBagConstraints constr, int gx, int gy, int gw, int gh, int wx,
			int wy) {
		constr.gridx = gx;
		constr.gridy = gy;
		constr.gridwidth = gw;
		constr.gridheight = gh;
		constr.weightx = wx;
		constr.weighty = wy;
	}
}
