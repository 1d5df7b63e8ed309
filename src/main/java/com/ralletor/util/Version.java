/*
 * Supplies fallback version values to AbstractVersion, which uses them only when
 * Version.properties cannot be read, then sets the developer list and a release date that applies
 * only if the file gave none.
 */
package com.ralletor.util;

import java.util.Calendar;

/** Version information for this package. */
public class Version extends AbstractVersion{

    private static final int    VERSION         = 1;
    private static final int	UPDATE			= 0;
    private static final AbstractVersion.BuildPhase	PHASE	= BuildPhase.BETA;
    private static final int	BUILD			= 6;
    private static final String[] DEVELOPERS	= { "Jane Doe"};
    private static final int	RELDATE_YEAR	= 2006;
    private static final int	RELDATE_MONTH	= 1;
    private static final int	RELDATE_DAY		= 30;

    public Version(){
        super(VERSION, UPDATE, PHASE, BUILD);
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 becomes 0, January; the time of day is left
        // at the current time.
        c.set( RELDATE_YEAR, RELDATE_MONTH-1, RELDATE_DAY);
        setReleaseDate( c.getTime());
        setDevelopersList(DEVELOPERS);
    }

}
