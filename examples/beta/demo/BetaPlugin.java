package demo;

import com.ralletor.toolset.plugin.DefaultPlugin;

/** Example plugin that requires Alpha: its class lies in the plugin's jar. */
public class BetaPlugin extends DefaultPlugin {
	@Override
	protected void doStartup() {
		System.out.println("Beta " + getDescription().getVersion() + " started");
	}
}
