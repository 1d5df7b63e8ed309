/*
 * Swing file chooser filter that lists every directory, so the user can navigate, plus regular
 * files whose extension equals the tpi extension, ignoring case.
 */
package com.ralletor.toolset.plugin.install;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PluginInstallFileFilter 
extends FileFilter {

    @Override
    public boolean accept( File f ) {
        if( f.isDirectory() ) {
            return true;
        }
        return isPluginInstallFile( f );
    }

    @Override
    public String getDescription() {
        return "Toolset Plugin Installation (*." + 
                PluginInstallFile.PLUGIN_INSTALL_FILE_EXTENSION + ")";
    }
    
    private boolean isPluginInstallFile( File f ) {
        if( f.isFile() ) {
            String filename = f.getAbsolutePath();
            int pos = filename.lastIndexOf( "." );
            // Without a dot pos is -1, so substring(0) compares the whole path, which does not
            // match the bare extension.
            String extension = filename.substring( pos + 1 );
            return PluginInstallFile.PLUGIN_INSTALL_FILE_EXTENSION.equalsIgnoreCase( extension );
        } else {
            return false;
        }
    }
}
