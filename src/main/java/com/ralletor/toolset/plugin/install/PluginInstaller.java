package com.ralletor.toolset.plugin.install;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginManager;
import com.ralletor.toolset.plugin.TempPluginDescription;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.lang.ControllableThread;

import java.io.File;
import java.io.IOException;

/**
 * Plugin Installer.
 *
 */
public class PluginInstaller {
	
    private static final Logger logger = Logger.getInstanceFor( PluginInstaller.class );

	private static final Translator translationEvents = Translator
			.getInstanceFor( PluginManager.class );

    /**
     * Installs the plugin that belongs
     * to the install file given.
     * 
     * @param installFile plugin installfile (tpi)
     * @throws IOException
     * @throws Exception
     */
    public static void install(PluginInstallFile installFile) throws Exception,
            IOException {
    	
        // get the plugin description from install file
        String pluginDescrFilename = installFile.getExtractFilename( PluginManager.getInstance()
                .getPluginDescriptionFilename() );
        // The call above is where the archive first gets extracted to the temp folder.
        File descrFile = new File( pluginDescrFilename );
        if( !descrFile.exists() ) {
            throw new Exception( "No plugin description file" );
        }
        TempPluginDescription description = new TempPluginDescription( descrFile );
        
        // check if there is a plugin installed for that ID. If so, assume we
        // update
        String pluginID = description.getID();
        description.cleanUp();
        boolean isUpdate = PluginManager.getInstance().getPlugin( pluginID ) != null;

        // install in own thread
        InstallPluginThread installThread = new InstallPluginThread( installFile, isUpdate );
        // The caller's thread blocks here, polling every 150 ms until the install thread finishes.
        installThread.start();
        while( installThread.isRunning() ) {
        	try {
				Thread.sleep( 150 );
			} catch (Exception e) {
				// ignored
			}
        }
        // Errors are collected on the install thread and rethrown on the caller's thread.
        Exception error = installThread.getError();
        if( error != null ) {
    		// pass this up
    		throw error;
    	}
    }
    
	/**
	 * This method checks if a plugin has already been
	 * installed during this session but is not active yet.
	 * 
	 * @param description the plugins description
	 * @throws Exception if the plugins install path already exists
	 */
	public static void checkPluginHasBeenInstalled( PluginDescription description )
			throws Exception {
		// An existing folder means the plugin was installed earlier in this session. The
		// description is always cleaned up, even when this throws, so callers must not use it
		// afterwards.
		File pluginInstallPath = getInstallPathFor(description);
		try {
			if( pluginInstallPath.exists() ) {
				throw new Exception( 
				    translationEvents.translate( "this plugin has already been installed during this session. "
				    + "You can not install a plugin that has already been installed but not activated. "
				    + "To activate the plugin, please restart the application." ) );
			}
		} finally {
			description.cleanUp();
			description = null;
		}
	}

	public static File getInstallPathFor(PluginDescription description) {
		String pluginFolder = getPluginFolderNameFor(description);
		String installPath = PluginManager.getInstance().getPluginInstallPath();
		// For example, install path "/p" and ID "a.b" give "/p/a_b".
		String pluginUpdatePath = installPath + File.separator + pluginFolder;
		return new File( pluginUpdatePath );
	}

	/**
	 * Gets the name of the plugin installation folder
	 * for the given plugin descriptor.
	 * 
	 * @param description plugin descriptor
	 * @return the name of the folder where the plugin is installed
	 */
	public static String getPluginFolderNameFor(PluginDescription description) {
	    // dots in the plugin ID are replaced by underscores
	    String pluginID = description.getID();
	    // For example, "com.foo.bar" becomes "com_foo_bar". The dot is escaped because replaceAll
	    // takes a regex.
	    return pluginID.replaceAll( "\\.", "_" );
	}

	/**
	 * Extracts the install file into the plugin install path
	 * in its own thread. install() waits until it has finished.
	 */
	static class InstallPluginThread extends ControllableThread {
		private PluginInstallFile file;
		private Exception error;
	
		public InstallPluginThread( PluginInstallFile file, boolean update ) {
			super( "InstallPluginThread" );
			this.file = file;
		}


		
		@Override
		public void doRun() {
	        try {
	            
	            // Reads the description from the temp extraction that install() already triggered.
	            String pluginDescrFilename = 
	                    file.getExtractFilename( 
	                      PluginManager.getInstance().getPluginDescriptionFilename() );
	        
		        // create plugin description
		    	PluginDescription description = null;
		    	try {
		    		description = new TempPluginDescription( new File( pluginDescrFilename ) );
		    	} catch (Exception e) {
		    		throw new Exception( "Could not create plugin description.", e );
		    	}
		    	
		    	// install path without version string
		    	File pluginInstallDir = getInstallPathFor( description );
		    	description.cleanUp();
		    	// An existing folder is never overwritten. This same folder is what
		    	// checkPluginHasBeenInstalled tests for.
		    	if( pluginInstallDir.exists() ) {
		    		// should not occur
		    		throw new Exception( "Install path already exists!" );
		    	}
		    	pluginInstallDir.mkdirs();
		    	
		        // extract install file to the plugin install path
		        try {
					// After this, getExtractFilename() returns paths inside the install folder,
					// not the temp folder.
					file.extractTo( pluginInstallDir );
				} catch (IOException e) {
					logger.error( "Failed to install plugin: " + e.getMessage(), e );
					FileUtils.remove( pluginInstallDir );
					throw new Exception( "Failed to install plugin update.", e );
				}
	        } catch( Exception ex ) {
	            // Every failure is stored rather than thrown, so the thread ends normally and
	            // install() rethrows it.
	            error = ex;
	        }
		}
	
		/**
		 * @return null on success, Exception if failed
		 */
		public Exception getError() {
			return error;
		}
	}


}
