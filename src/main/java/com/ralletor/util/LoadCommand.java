package com.ralletor.util;

/** Load command pattern.<br>
 *  This interface will be implemented in all specialized Load Command
 *  implementations.
 *  This LoadCommand is very much like the Command interface that is part
 *  of the Command pattern, but with an extension to facilitate a single
 *  shot execution resource which has the special requirement of being
 *  initialized with some initializer object.
 */

public interface LoadCommand extends Command{


    /**
     * Provides the load command with an Object that contains the
     * information to be loaded
     * @param objectToLoad the object from which to load information
     * */

    public void setObjectToLoad(Object objectToLoad) throws IllegalArgumentException;

}
