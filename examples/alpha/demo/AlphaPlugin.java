package demo;

import com.ralletor.toolset.plugin.DefaultPlugin;

/** Example plugin: its class lies in the plugin's folder. */
public class AlphaPlugin extends DefaultPlugin {
	@Override
	protected void doStartup() {
		System.out.println("Alpha " + getDescription().getVersion() + " started");
	}
}
