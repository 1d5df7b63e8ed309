/*
 * Wraps a tpi archive as a zip file, and the constructor rejects it unless the path exists, is a
 * regular file, ends in the tpi extension (case-insensitive) and contains the plugin description
 * entry. Entries are extracted on demand: the first getExtractFilename call unpacks the whole
 * archive into a unique temp directory. extractTo can also unpack it into any target directory,
 * and each run rebuilds the map from entry name to extracted path. cleanUp closes the archive and
 * deletes the temp directory, so extraction must happen before it; finalize also calls cleanUp.
 */
package com.ralletor.toolset.plugin.install;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.plugin.PluginManager;
import com.ralletor.util.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Represents a plugin install file (.tpi)
 * that can be opened and extracted.
 * 
 * Also provides file extraction.
 */
public class PluginInstallFile {

    private Logger logger = Logger.getInstanceFor( this );
	private final static Translator translationEvents = Translator
			.getInstanceFor(PluginManager.class);
	
    /** Plugin File Extension */
    public static final String PLUGIN_INSTALL_FILE_EXTENSION = "tpi"; //$NON-NLS-1$
	
    /**
     * Set only after the description entry has been found, so a successfully constructed object
     * always has it.
     */
    private String tpiFilename;
    private ZipFile installFile;
	/**
	 * Null until extractTo runs; getExtractFilename treats null as the signal to extract into the
	 * temp directory.
	 */
	private HashMap<String, String> extractedEntries; // value: name in tempdir
	/**
	 * Non-null only after extractToTemp; cleanUp deletes this directory and resets the field, so a
	 * second cleanUp does not try to remove it again.
	 */
	private String tempExtractPath;
    
    public PluginInstallFile( String filename ) throws Exception {
        if( filename == null ) {
            throw new Exception( translationEvents.translate( "invalid filename" ) );
        }
        File f = new File( filename );
        if( !f.exists() ) {
            throw new Exception( translationEvents.translate( "file does not exist" ) );
        }
        if( f.isDirectory() ) {
            throw new Exception( translationEvents.translate( "install file cannot be a folder" ) );
        }
        String absFilename = f.getAbsolutePath();
        // The extension is taken after the last dot of the absolute path: /plugins/foo.TPI gives
        // "TPI", which is accepted, while a path without a dot gives -1 and falls to the else
        // branch.
        int pos = absFilename.lastIndexOf( "." );
        if( pos > 0 ) {
            String ext = absFilename.substring( pos + 1 );
            if( !ext.equalsIgnoreCase( PLUGIN_INSTALL_FILE_EXTENSION ) ) {
                throw new Exception( translationEvents.translate( "the file seems not to be a valid Toolset Plugin Install (tpi) file." ) );
            } else {
            
                try {
                    installFile = new ZipFile( f );
                    ZipEntry descriptionFile = installFile.
                            getEntry( PluginManager.getInstance().getPluginDescriptionFilename() );
                    // The archive is closed before throwing because the object is never returned,
                    // so nothing else could close it.
                    if( descriptionFile == null ) {
                        try {
                            installFile.close();
                        } catch( IOException closeEx ) {
                            logger.debug( "Could not close install file." );
                        }
                        throw new Exception( translationEvents.translate( "no plugin description found in the install file" ) );
                    }
                    tpiFilename = f.getAbsolutePath();
                } catch( IOException ex ) {
                    // IO and security failures from opening the archive are rethrown as plain
                    // Exception with the original as cause.
                    throw new Exception( ex.getMessage(), ex );
                } catch( SecurityException ex ) {
                    throw new Exception( ex.getMessage(), ex );
                }
            }
        } else {
            throw new Exception( translationEvents.translate( "the file seems not to be a valid Toolset Plugin Install (tpi) file." ) );
        }
    }

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		cleanUp();
	}
	
	public void cleanUp() {
		try {
			installFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if( tempExtractPath != null ) {
			// A failed removal is only logged; the path is cleared anyway.
			if( !FileUtils.remove( tempExtractPath ) ) {
				logger.error( toString() + 
						" FAILED to clean up temp dir (" + tempExtractPath + ")" );
			}
			tempExtractPath = null;
		}
	}
	
    public String getFilename() {
        return tpiFilename;
    }
    
    /**
     * Returns the filename of the extracted entry
     * inside the (created) temp directory.
     * 
     * @param entryName entry name (e.g. directory name or file name)
     * @return the full filename inside the temp dir
     */
    public String getExtractFilename(String entryName) {
    	// On failure the error is logged and null is returned; later, entry names not in the
    	// archive also yield null from the map.
    	if( extractedEntries == null ) {
    		try {
    			extractToTemp();
    		} catch (Exception e) {
    			logger.error( "Failed to extract install file.", e );
    			return null;
    		}
    	}
    	return extractedEntries.get( entryName );
    }
    
    private void extractToTemp() throws IOException {
    	if( tempExtractPath != null ) {
    		return; // we already did this
    	}
		// A unique directory under the "tpi" temp folder keeps separate install files from writing
		// into the same place.
		File tempDir = FileUtils.checkTempFolder( "tpi" );
		File tempExtractDir = FileUtils.createUniqueDirectory("tpi_", "", 
				tempDir.getAbsolutePath() );
		tempExtractPath = tempExtractDir.getAbsolutePath();
		extractTo( tempExtractDir );
    }

    public void extractTo(File targetDir) throws IOException {
    	// A fresh map replaces any earlier one, so after extracting into a plugin directory,
    	// getExtractFilename returns paths there rather than in the temp copy.
    	extractedEntries = new HashMap<String, String>();
		Enumeration entries = installFile.entries();
		while( entries.hasMoreElements() ) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			String extractFilename = extractFileEntryTo( entry, targetDir );
			extractedEntries.put( entry.getName(), extractFilename );
		}
	}

	private String extractFileEntryTo(ZipEntry entry, File targetDir) throws IOException {
		String targetFilename = targetDir.getAbsolutePath() +
				File.separator + entry.getName();
		// refuse entries that would end up outside the target dir
		String targetRoot = targetDir.getCanonicalPath();
		// The canonical form resolves ".." and links: with target /tmp/tpi_1, entry "../x" becomes
		// /tmp/x, matches neither test and aborts the extraction with an IOException. Appending
		// the separator keeps a sibling such as /tmp/tpi_10 from passing the prefix test.
		String targetCanonical = new File( targetFilename ).getCanonicalPath();
		if( !targetCanonical.equals( targetRoot )
				&& !targetCanonical.startsWith( targetRoot + File.separator ) ) {
			throw new IOException( "Entry is outside of the target dir: " + entry.getName() );
		}
		if( entry.isDirectory() ) {
			File dir = new File( targetFilename );
			dir.mkdirs();
			return dir.getAbsolutePath();
		}
		// Parent directories are created here because a file entry can be listed before, or
		// without, an entry for its directory.
		new File( targetFilename ).getParentFile().mkdirs();
		InputStream is = installFile.getInputStream( entry );
		FileOutputStream os = null;
		try {
		os = new FileOutputStream( targetFilename );
		byte[] buff = new byte[1024];
		boolean eof = false;
		// Copies in 1 KB chunks until read returns no bytes.
		while( !eof ) {
			int cnt = is.read( buff );
			if( cnt > 0 ) {
				os.write( buff , 0, cnt);
			} else {
				eof = true;
			}
		}
		} finally {
		// Each stream is closed in its own try so a close failure is only logged and does not hide
		// an exception from the copy.
		try {
			is.close();
		} catch (Exception e) {
			logger.debug( "Could not close input stream." );
		}
		try {
			if( os != null ) {
				os.close();
			}
		} catch (Exception e) {
			logger.debug( "Could not close output stream." );
		}
		}
		return targetFilename;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "PluginInstallFile " );
		// installFile is null when opening the archive did not succeed.
		if( installFile != null ) {
			sb.append( installFile.getName() );
		} else {
			sb.append( "(unknown filename)" );
		}
		return sb.toString();
	}

}
