package com.ralletor.util;

/** General purpose exception type that can contain another exception.
  */
public class NestedException extends Exception{

    /** Constructor for NestedException, exception is nested.
      * @param e exception to be nested.
      */
    public NestedException(Exception e) {
        // Passing only a cause makes the message the cause's toString() when the cause is
        // non-null.
        super( e);
    }

    /** Constructor for NestedException, setting exception message.
      * @param msg message for Exception.
      * @param e exception to be nested.
      */
    public NestedException(String msg, Exception e) {
        super(msg,e);
    }

    /** Constructor for NestedException, without message.
      * @param t throwable to be nested.
      */
    public NestedException(Throwable t) {
        super(t);
    }

    /** Constructor for NestedException, setting Exception message.
      * @param msg Message for Exception.
      * @param t throwable to be nested.
      */
    public NestedException(String msg, Throwable t) {
        super(msg, t);
    }


    /** get nested exception in this exception, if any.
      * @return the nested Throwable if present,
      * null if not present.
      */
    public Throwable getNestedException(){
        // Returns the cause given to the constructor; this is null only when a null cause was
        // passed.
        return getCause();
    }
}
