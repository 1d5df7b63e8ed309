package com.ralletor.util.ui.explorer;

import java.util.List;

/**
 * Implementations may `copy` selected virtual files and place them on 
 * the clipboard. A following `paste` will copy the previously copied 
 * file to the target (e.g. a group).
 *
 */
public interface CopyAndPasteHandler {

	public boolean supportsCopy(List<Object> selection);
		
	/**
	 * Lets callers check a paste target before copyAndPaste is invoked.
	 */
	public boolean supportsCopyAndPaste(Object target, List<Object> items);
	
	public boolean copyAndPaste(Object target, List<Object> selection);
}
