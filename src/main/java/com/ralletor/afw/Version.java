package com.ralletor.afw;

import com.ralletor.util.AbstractVersion;

import java.util.Calendar;

/**
 * Version class for the Application Framework.
 */
public class Version extends AbstractVersion {

    // Framework version information
    private static final int VERSION = 1;
    private static final int UPDATE  = 2;
    private static final BuildPhase PHASE = BuildPhase.RELEASE;
    private static final int BUILD   = 1;
    
    private static final String[] DEVELOPERS = { "Alex Sample" };
    
    // Release date of the framework version
    private static final int RELDATE_YEAR  = 2006;
    private static final int RELDATE_MONTH = 1; // 1-based
    private static final int RELDATE_DAY   = 30;
    
    //=================================================================================================================
    /**
     * Version of the Application Framework
     */
    public Version() {
        // Passes version, update, build phase and build number to AbstractVersion.
        super(VERSION, UPDATE, PHASE, BUILD);

        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based
        c.set(RELDATE_YEAR, RELDATE_MONTH - 1, RELDATE_DAY);
        // Only year, month and day are set. The time of day comes from the moment of construction,
        // so two instances may hold different times.
        setReleaseDate(c.getTime());
        
        setDevelopersList(DEVELOPERS);
    }
}
