/*
 * Runs PluginInstaller.install for one install file on a ControllableThread and notifies the
 * optional listener before and after the install.
 */
package com.ralletor.toolset.plugin.install;

import com.ralletor.util.lang.ControllableThread;

public class PluginInstallThread extends ControllableThread {

	private PluginInstallFile tpiFile;
	private Exception installError;
	private PluginInstallListener listener;

	public PluginInstallThread( PluginInstallFile tpiFile ) {
		this.tpiFile = tpiFile;
	}
	
	public void setListener( PluginInstallListener listener ) {
		this.listener = listener;
	}
	
	public Exception getInstallError() {
		return installError;
	}
	
	@Override
	protected void doRun() {
		if( listener != null ) {
			listener.onInstallStarted();
		}
		try {
			PluginInstaller.install( tpiFile );
		} catch( Exception e ) {
			// The error is kept for getInstallError after the thread ends and is also passed to
			// onInstallDone, where null means success.
			installError = e;
		}
		if( listener != null ) {
			listener.onInstallDone( installError );
		}
	}
	
}
