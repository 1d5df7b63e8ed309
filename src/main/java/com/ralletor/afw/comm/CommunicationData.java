package com.ralletor.afw.comm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class is for encapsulating data used in the Communication module.<br>
 * <br>
 * At least there should be a COMMAND.
 * <br><br>
 * 
 * Proposed environment keys:
 * - COMMAND <br>
 * - PARAM <br>
 *
 */
public class CommunicationData implements Serializable {

  // Proposed environment keys
  public final static String CMD = "COMMAND";
  public final static String PARAM = "PARAM";
  
  /**
   * The command under CMD is either a String or an int[]; the command getters below convert
   * between the two.
   */
  private Map<String,Object> data;
  
  public CommunicationData() {
    data = new HashMap<String, Object>();
  }
  
  public CommunicationData(String command, String params) {
    this();
    if (command == null)
      throw new IllegalArgumentException("'command' cannot be null!");
    putValue(CMD,command);
    if (params != null)
      putValue(PARAM,params);
  }
  
  /**
   * Rejects an empty array as well as null.
   */
  public CommunicationData(int[] command) {
    this();
    if (command == null || command.length == 0)
      throw new IllegalArgumentException("'command' cannot be null!");
    putValue(CMD,command);
  }
  
  public void putValue(String key, Object value) {
    data.put(key,value);
  }

  public Object getValue(String key) {
    return data.get(key);
  }
  
  public void setCommand(String value) {
    putValue(CMD,value);
  }
  
  /**
   * Accepts any object. For a command that is neither String nor int[], getCommand and
   * getCommandAsBytes return null.
   */
  public void setCommand(Object value) {
    putValue(CMD,value);
  }
  
  public void setCommand(int[] value) {
    putValue(CMD,value);
  }
  
  @Deprecated
  public String getCommand() {
    Object c = getValue(CMD);
    if (c instanceof String) {
      return (String)c;
    } else if (c instanceof int[]) {
      int[] i = (int[])c;
      // Each int keeps only its low 8 bits, and the bytes are decoded with the platform default
      // charset: {65, 66} gives "AB".
      return new String(convertToByteArray(i));
    }
    return null;
  }
  
  public Object getCommandAsObject() {
    return getValue(CMD);
  }
  
  /**
   * A command must be set, because a missing CMD value is dereferenced. Types other than int[] use
   * their toString.
   */
  public String getCommandAsString() {
    Object c = getValue(CMD);
    if (c instanceof int[]) {
      int[] intArrC = (int[])c;
      return new String(convertToByteArray(intArrC));
    } else {
      return c.toString();
    }
  }
  
  /**
   * An int[] command is returned as the stored array, so changing it changes this object's
   * command. A String is encoded with the platform default charset: "AB" gives {65, 66}.
   */
  public int[] getCommandAsBytes() {
    Object c = getValue(CMD);
    if (c instanceof String) {
      byte[] b = ((String)c).getBytes();
      return convertToIntArray(b);
    } else if (c instanceof int[]) {
      return (int[])c;
    } else {
      return null;
    }
  }
  
  public void setParam(Object value) {
    putValue(PARAM,value);
  }
  
  public Object getParam() {
    return getValue(PARAM);
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Communication data : ");
    sb.append(getCommand());
    if (getParam() != null) {
      sb.append(" / param ");
      sb.append(getParam());
    } else {
      sb.append(" / NO param ");
    }
    return sb.toString();
  }

  /**
   * Takes a byte array and converts it to an int array. The bytes are treated as
   * signed, so negative values in the byte array stay negative in the int array.
   * @param data the byte array
   * @return the equivalent int array
   */
  public static int[] convertToIntArray(byte[] data) {
    // Example: byte -56 gives int -56, not 200.
    int[] newArr = new int[data.length];
    for (int i=0;i<data.length;i++) {
      newArr[i] = (int)data[i];
    }
    return newArr;
  }
  
  /**
   * Takes an int array and converts it to a byte array. It is assumed that the
   * ints have been created starting from a signed byte array (see conversion above).
   * Only the lowest 8 bits of each int are kept, so larger values are truncated.
   * @param data the int array
   * @return the equivalent byte array
   */
  public static byte[] convertToByteArray(int[] data) {
    // Example: 200 and -56 both give byte -56; 256 gives 0.
    byte[] newArr = new byte[data.length];
    for (int i=0;i<data.length;i++) {
       newArr[i] = (byte)data[i];
    }
    return newArr;
  }
  
}
