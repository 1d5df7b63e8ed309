package com.ralletor.util;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Properties;

/** Base class for application version information. */
public abstract class AbstractVersion {

    /** Standard build phases for product. */
    public enum BuildPhase{
        /** Phase type for release builds */
        RELEASE,
        /** Phase type for release candidates */
        RELEASE_CANDIDATE,
        /** Phase type for beta's */
        BETA,
        /** Phase type for alpha's */
        ALPHA,
        /** Phase type for development builds */
        DEVELOPMENT
    };

    /** Display strings for the build phases. */
    public static EnumMap<AbstractVersion.BuildPhase, String> BUILD_PHASE_STRINGS =
        new EnumMap<AbstractVersion.BuildPhase,String>(AbstractVersion.BuildPhase.class);
    static{
        // Every phase needs an entry here, because getBuildPhaseString returns null for any phase
        // missing from this map.
        BUILD_PHASE_STRINGS.put(BuildPhase.RELEASE, "Release build");
        BUILD_PHASE_STRINGS.put(BuildPhase.RELEASE_CANDIDATE, "Release Candidate");
        BUILD_PHASE_STRINGS.put(BuildPhase.BETA,  "BETA");
        BUILD_PHASE_STRINGS.put(BuildPhase.ALPHA, "ALPHA");
        BUILD_PHASE_STRINGS.put(BuildPhase.DEVELOPMENT, "Development build");
    }

    private int 			version = 1;		///< main release version
    private String			update = "00";		///< update to main release
    private BuildPhase 		phase = BuildPhase.RELEASE;	///< One of the available build phases
    private int 			buildnr = -1;		///< Build number for phase
    private Date			releaseDate;	///< ReleaseDate for the application
    private String			description;	///< Short description of application
    private String[]        developers;	    ///< list of developers (and email address, if available)
    private String			copyright;		///< Copyright


    /** Property strings for different contents */
    private static final String PROPERTY_VERSION = "version";
    private static final String PROPERTY_UPDATE  = "update";
    private static final String PROPERTY_PHASE   = "phase";
    private static final String PROPERTY_TIME    = "time";

    /** Construct a new AbstractVersion with the given content.
     * @param version	version number
     * @param update	update number
     * @param phase		build phase
     * @param build		build number
     */
    protected AbstractVersion(int version, int update, BuildPhase phase, int build){
        // Tries Version.properties first; the given values are used only when reading that
        // resource fails.
        this( version, update, phase, build, true);
    }

    /**
     * With fromFile false the resource is never read and the given values always apply. If a read
     * fails partway, the given values overwrite whatever it had set.
     */
    protected AbstractVersion(int version, int update, BuildPhase phase, int build, boolean fromFile){
        boolean setValues = true;
        if( fromFile){
            setValues = !getVersionInfo();
        }

        if (setValues){
            // in case anything goes wrong in getting version info!
            this.version    = version;
            // Pads the update to at least two digits using the default locale, e.g. 6 becomes
            // "06".
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMinimumIntegerDigits(2);
            this.update		= nf.format(update);
            this.phase		= phase;
            this.buildnr	= build;
        }
        // These are always reset here, whatever the source of the version fields; subclasses
        // change them through the setters after calling super.
        this.description = null;
        this.developers  = new String[] { "TBD", "TBD"};
        this.copyright   = "(C) 2005, Northwind Visual Systems";
    }

    /** Read version info from the Version.properties resource
     *  in the package of the runtime class.
     */
    private boolean getVersionInfo(){
        // standard defaults
        this.version		= 1;
        // These defaults are kept only for keys the file leaves out on a successful read, e.g.
        // buildnr stays 1 when there is no "build" key.
        this.update			= "06";
        this.buildnr        = 1;

        try{
            // The properties file is looked up in the package of this object's class
            String packagename = getClass().getPackage().getName();
            // For package com.ralletor.util this gives "/com/ralletor/util/Version.properties"; the
            // leading slash resolves it from the classpath root.
            String version = "/" + packagename.replace( ".", "/") + "/Version.properties";

            // A missing resource yields a null stream, so load throws and the outer handler
            // reports failure.
            InputStream in = getClass().getResourceAsStream( version);

            Properties p = new Properties();
            try{
                p.load( in);
            }
            finally{
                if( in != null) in.close();
            }

            // version
            try{
                // A missing or non-numeric version makes the whole read fail, so the constructor
                // arguments take over.
                this.version = Integer.parseInt( p.getProperty(PROPERTY_VERSION));
            }
            catch(Exception e){
                return false;
            }

            // update
            try{
                int fileUpdate = 0;
                // A numeric update is zero-padded like the constructor's; text that does not parse
                // is kept verbatim, e.g. "3a".
                fileUpdate = Integer.parseInt( p.getProperty( PROPERTY_UPDATE));
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMinimumIntegerDigits(2);
                this.update	= nf.format(fileUpdate);
            }
            catch( NumberFormatException e){
                this.update = p.getProperty( PROPERTY_UPDATE);
            }

            // map the phase acronym from the properties to a build phase
            try{
                // A missing phase key makes phaseAcr null, so equals throws and the read fails.
                // Matching is case-sensitive, and an unknown acronym falls back to DEVELOPMENT
                // rather than failing.
                String phaseAcr = p.getProperty( PROPERTY_PHASE);
                if( phaseAcr.equals( "A")) {
                    this.phase 	= BuildPhase.ALPHA;
                }
                else if( phaseAcr.equals( "B")) {
                    this.phase 	= BuildPhase.BETA;
                }
                else if( phaseAcr.equals( "D")) {
                    this.phase 	= BuildPhase.DEVELOPMENT;
                }
                else if( phaseAcr.equals( "R")) {
                    this.phase 	= BuildPhase.RELEASE;
                }
                else if(phaseAcr.equals("RC")){
                    this.phase 	= BuildPhase.RELEASE_CANDIDATE;
                }

                // unknown acronym:
                else this.phase = BuildPhase.DEVELOPMENT;
            }
            catch( Exception e){
                return false;
            }

            try{
                // The value is in epoch milliseconds and defaults to 0, so a successful read
                // always sets releaseDate. setReleaseDate then ignores later values.
                long time 	= Long.parseLong( p.getProperty( PROPERTY_TIME, "0"));
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(time);
                this.releaseDate = cal.getTime();
            }
            catch(Exception e){
                return false;
            }

            // A build value that does not parse resets buildnr to 1 but still counts as a
            // successful read.
            String buildProp    = p.getProperty("build");
            if (buildProp != null){
                try{this.buildnr = Integer.parseInt(buildProp);}
                catch(NumberFormatException ex){
                    this.buildnr = 1;
                    return true;
                }
            }
            // should we return false if the build property is missing/invalid ?
        }
        catch( Exception e){
            // Any other failure, such as a missing resource or an I/O error, is printed and
            // reported as failure.
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /** return the version string
     * @return		version string
     */
    public String getVersionString(){
        StringBuilder sb = new StringBuilder();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits( 2);
        // Example: version 1, update "06", BETA, build 6 gives "1.06 BETA 006".
        sb.append( version).append(".").append( update).append(" ");
        sb.append( getBuildPhaseString()).append( " ");
        nf.setMinimumIntegerDigits( 3);
        sb.append( nf.format( getBuildNumber()));
        return sb.toString();
    }

    /** return the version number
     * @return the version number
     */
    public int getVersionNumber(){
        return version;
    }

    /** return the update number
     * @return the update number
     */
    public int getUpdateNumber(){
        return Integer.parseInt(update);
    }

    /** return the build phase
     * @return the build phase
     */
    public BuildPhase getBuildPhase(){
        return phase;
    }

    /** return the build phase as a string
     * @return	the build phase string
     */
    public String getBuildPhaseString(){
        return BUILD_PHASE_STRINGS.get(phase);
    }

    /** return the build number
     * @return the build number
     */
    public int getBuildNumber(){
        return buildnr;
    }

    /**
     * Only the first non-null date is kept, so a date read from the properties file wins over one
     * a subclass sets later.
     */
    protected void setReleaseDate( Date d){
        if( releaseDate == null)
            releaseDate = d;
    }

    /** return the release date
     * @param style		calendar style
     * @return			date for release
     */
    public String getReleaseDate( int style){
        // releaseDate must have been set before this is called.
        DateFormat formatter = SimpleDateFormat.getDateInstance( style);
        if( formatter == null)
            formatter = SimpleDateFormat.getDateInstance( DateFormat.SHORT);
        return formatter.format( releaseDate);
    }


    protected void setDescription( String s){
        description = s;
    }

    /** return the description of the application
     * @return the description of the application
     */
    public String getDescription(){
        return description;
    }


    /**
     * The array is stored as given, and getDevelopersList returns that same array.
     */
    protected void setDevelopersList( String[] s){
        developers = s;
    }
    /** return the list of developers
     * @return	return the list of developers
     */
    public String[] getDevelopersList(){
        return developers;
    }


    protected void setCopyright( String s){
        copyright = s;
    }
    /** if present, return the copyright message spanning multiple lines
     * @return the copyright message spanning multiple lines
     */
    public String getCopyright(){
        return copyright;
    }

}
