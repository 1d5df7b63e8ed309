package com.ralletor.util.lang;

public class ReflectionUtils {
    /**
     * Create an instance of the class with the given name, using its
     * default constructor.
     * 
     * @param className The name of the class you wish to instantiate
     * @exception ClassNotFoundException if the class could not be found
     * @exception Exception if there are any other problems with the instance
     *                creation
     */
    public static Object createInstanceOf(String className)
            throws ClassNotFoundException, Exception {
        // Class.forName loads and initializes the class. ClassNotFoundException passes through
        // without being wrapped.
        return createInstanceOf(Class.forName(className));
    }

    /**
     * Creates an instance of a class without parameters.
     * 
     * @param cl The class of the desired instance
     * @exception ClassNotFoundException if the class could not be found
     * @exception Exception if there are any problems with the instance
     *                creation
     */
    public static Object createInstanceOf(Class cl)
            throws ClassNotFoundException, Exception {
        // Each of the failures below is rethrown as a plain Exception with only a message. The
        // original exception is not attached as the cause.
        try {
            return cl.newInstance();
        } catch (LinkageError e) {
            throw new Exception("Linkage of class '" + cl.getName()
                    + "' failed (" + e.getMessage() + ")");
        }
        catch (InstantiationException e) {
            throw new Exception("Cannot make an instance of class '"
                    + cl.getName()
                    + ". The class should not be an interface nor an"
                    + " abstract class and it should have a default"
                    + " constructor.");
        }
        catch (IllegalAccessException e) {
            throw new Exception("Cannot access the class '" + cl.getName()
                    + "'. Probably the class is in a wrong package, or it is"
                    + " not public.");
        }
        catch (Exception e) {
            throw e;
        }
    }

}
