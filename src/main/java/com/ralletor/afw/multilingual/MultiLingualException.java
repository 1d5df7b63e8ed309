package com.ralletor.afw.multilingual;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the base class for multilingual exceptions. It differs from a default java.lang.Exception in the way that this exception retrieves its message via a message
 * resource key, in combination with a list of parameters to put in the resource. The getMessage() method returns the fully rendered resource message.
 * 
 */
public class MultiLingualException extends Exception
{
  /**
   * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as the
   * fields stay compatible.
   */
  private static final long serialVersionUID = 4988686124851524781L;

  /**
   * String containing properties key to translate when getMessage is called.
   */
  private String msgResource;

  /**
   * List of resource parameters.
   */
  private List<String> msgParams;

  /**
   * Constructor for MultiLingualException.
   * 
   * @param msgResource a String containing properties key to translate when getMessage is called.
   */
  public MultiLingualException(String msgResource)
  {
    // The (String) cast selects the single-parameter constructor, because a bare null would be
    // ambiguous with the ArrayList overload. The result is a parameter list holding one null
    // entry, not an empty list.
    this(msgResource,(String)null,null);
  }

  /**
   * Constructor for MultiLingualException.
   * 
   * @param msgResource a String containing properties key to translate when getMessage is called.
   * @param cause the cause (which is saved for later retrieval by the Throwable.getCause() method). (A null value is permitted, and indicates that the cause is nonexistent or unknown.)
   */
  public MultiLingualException(String msgResource, Throwable cause)
  {
    this(msgResource,(String)null,cause);
  }

  /**
   * Constructor for MultiLingualException.
   * 
   * @param msgResource a String containing properties key to translate when getMessage is called.
   * @param msgParam parameter to fill in in the properties key in the msgResource
   */
  public MultiLingualException(String msgResource, String msgParam)
  {
    this(msgResource,msgParam,null);
  }

  /**
   * Constructor for MultiLingualException.
   * 
   * @param msgResource a String containing properties key to translate when getMessage is called.
   * @param msgParam parameter to fill in in the properties key in the msgResource
   * @param cause the cause (which is saved for later retrieval by the Throwable.getCause() method). (A null value is permitted, and indicates that the cause is nonexistent or unknown.)
   */
  public MultiLingualException(String msgResource, String msgParam, Throwable cause)
  {
    // Only the cause is passed on. The text returned by getMessage always comes from
    // getLocalizedMessage, never from the Throwable detail message.
    super(cause);
    this.msgResource = msgResource;
    this.msgParams = new ArrayList<String>();
    // The list always has exactly one entry here, and that entry may be null.
    this.msgParams.add(msgParam);
  }

  /**
   * Constructor for MultiLingualException.
   * 
   * @param msgResource a String containing properties key to translate when getMessage is called.
   * @param msgParams list of parameters to fill in in the properties key in the msgResource
   */
  public MultiLingualException(String msgResource, ArrayList<String> msgParams)
  {
    this(msgResource,msgParams,null);
  }

  /**
   * Constructor for MultiLingualException.
   * 
   * @param msgResource a String containing properties key to translate when getMessage is called.
   * @param msgParams list of parameters to fill in in the properties key in the msgResource
   * @param cause the cause (which is saved for later retrieval by the Throwable.getCause() method). (A null value is permitted, and indicates that the cause is nonexistent or unknown.)
   */
  public MultiLingualException(String msgResource, ArrayList<String> msgParams, Throwable cause)
  {
    super(cause);
    this.msgResource = msgResource;
    // The list is copied, so later changes to the caller's list do not alter the message. A null
    // list throws NullPointerException.
    this.msgParams = new ArrayList<String>(msgParams);
  }

  /**
   * Getter for the translated resource.
   * 
   * @return the translated resource
   */
  public String getLocalizedMessage()
  {
    // The text is translated on every call rather than at construction, so it follows whatever
    // MultiLingualManager.translate returns at that moment.
    return MultiLingualManager.translate(msgResource,msgParams);
  }

  /**
   * Getter for the translated resource.
   * 
   * @return the translated resource
   */
  public String getMessage()
  {
    // This delegates so that Throwable.toString and stack traces, which use these methods, show
    // the translated text and not the resource key.
    return getLocalizedMessage();
  }

  /**
   * getter for msgResource.
   * 
   * @return a String containing properties key to translate when getMessage is called.
   */
  public String getMessageResource()
  {
    return this.msgResource;
  }

}
