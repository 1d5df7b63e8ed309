/*
 * Abstract base for updater panels: it passes a fixed 0 and the given projector to the
 * device-category chooser panel and leaves the default title to subclasses.
 */
package com.ralletor.ptoolset.updater.ui;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;

public abstract class AbstractUpdatePanel extends AbstractDeviceCategoryChooserPanel 
{
	
	public AbstractUpdatePanel(AbstractProjectorDataObject projectorDataObject)
	{
		super(0, projectorDataObject);
	}
	
	@Override
	protected abstract String getDefaultComponentTitle();
	
}
