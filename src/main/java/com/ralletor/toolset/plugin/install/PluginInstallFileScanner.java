/*
 * Finds plugin install files under a base directory up to a configurable depth and opens each one
 * as a PluginInstallFile. Files that fail validation are skipped with an error log. scan first
 * resets earlier results, cleaning up every previously opened file, then walks the tree: each
 * level collects matching files before recursing into subdirectories. getInstallFiles returns the
 * list itself, which is null after reset or cleanUp.
 */
package com.ralletor.toolset.plugin.install;

import com.ralletor.afw.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PluginInstallFileScanner {

    private final static Logger logger = Logger.
        getInstanceFor( PluginInstallFileScanner.class );


    /**
     * The name match is case-sensitive, unlike the check in PluginInstallFile, so "x.TPI" is not
     * picked up here.
     */
    private static Pattern tpiFilePattern = Pattern.compile( ".*\\." + 
            PluginInstallFile.PLUGIN_INSTALL_FILE_EXTENSION );
    private int scanLevels = 1;
    private String basePath;
    private List<PluginInstallFile> installFiles;
    
    public PluginInstallFileScanner() {
        // Overrides the field initializer: depth 2 covers the base directory and its direct
        // subdirectories.
        this.scanLevels = 2;
    }

    public void cleanUp() {
        reset();
    }
    
    public String getBasePath() {
        return basePath;
    }
    
    public List<PluginInstallFile> getInstallFiles() {
        return installFiles;
    }
    
    public void reset() {
        if( installFiles != null ) {
        	for (PluginInstallFile file : installFiles) {
				file.cleanUp();
			}
            installFiles.clear();
            installFiles = null;
        }
    }
    
    public void scan( String basePath ) throws Exception {
        reset();
        this.basePath = basePath;
        // scan for tpi files in basepath
        // use PluginInstallFile objects to collect
        // and read info
        this.installFiles = new ArrayList<PluginInstallFile>();
        File f = new File( basePath );
        if( !f.isDirectory() ) {
            throw new Exception( "Basepath must be a directory" );
        }
        int depth = 0;
        scanPath( f, depth );
    }

    /**
     * Scans for TPIs in given path up to given depth.
     * 
     * @param dir the directory to scan
     * @param depth the current depth (starts with 0)
     * @throws Exception
     */
    private void scanPath( File dir, int depth ) throws Exception {

        if( !dir.isDirectory() ) {
            return;
        }
        // With scanLevels 2, depth 0 (base) and depth 1 are scanned and depth 2 is never entered;
        // 0 or less scans nothing.
        if( depth >= scanLevels ) {
            return;
        }
        File[] subfiles = dir.listFiles();
        // listFiles returns null when the directory cannot be read; this is handled like an empty
        // directory.
        if( subfiles != null && subfiles.length>0 ) {
            for( int i=0; i < subfiles.length; i++ ) {
                if( !subfiles[i].isDirectory() ) {
                    if( tpiFilePattern.matcher( subfiles[i].getName() ).matches() ) {
                        try {
                        	PluginInstallFile f = new PluginInstallFile( subfiles[i].getAbsolutePath() );
                            installFiles.add( f );
                        } catch ( Exception e ) {
                            logger.error( "Failed to read/cretae install file '" + 
                                    subfiles[i].getAbsolutePath() + "': " + 
                                    e.getMessage() );
                        }
                    }
                }
            }
            if( depth + 1 < scanLevels ) {
                for( int i=0; i < subfiles.length; i++ ) {
                    if( subfiles[i].isDirectory() ) {
                        scanPath( subfiles[i], depth + 1 );
                    }
                }
            }
        }
        
    }
    
    public int getScanLevels() {
        return scanLevels;
    }

    public void setScanLevels( int levels ) {
        this.scanLevels = levels;
    }

}
