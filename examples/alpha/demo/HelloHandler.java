/*
 * Builds a greeting from the version of the extension's plugin, prints it, shows it in a dialog
 * and returns it.
 */
package demo;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;

import javax.swing.JOptionPane;

/** Example extension handler: greets with the version of its plugin. */
public class HelloHandler implements ExtensionHandler {
	public Object process(Extension ext, ExtensionHook hook, Object param) {
		String s = "Hello from Alpha " + ext.getPluginDescription().getVersion();
		System.out.println(s);
		// The dialog is modal, so process returns only after it is closed.
		JOptionPane.showMessageDialog(null, s);
		return s;
	}
}
