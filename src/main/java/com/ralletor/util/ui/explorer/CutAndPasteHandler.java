package com.ralletor.util.ui.explorer;

import java.util.List;

/**
 * Implementations may `cut` selected virtual files and place them on 
 * the clipboard. A following `paste` will move the previously cut 
 * file to the target (e.g. a group).
 *
 */
public interface CutAndPasteHandler {

	public boolean supportsCut(List<Object> selection);
	
	/**
	 * Lets callers check a paste target before cutAndPaste is invoked.
	 */
	public boolean supportsCutAndPaste(Object target, List<Object> items);
	
	public boolean cutAndPaste(Object target, List<Object> selection);
}
