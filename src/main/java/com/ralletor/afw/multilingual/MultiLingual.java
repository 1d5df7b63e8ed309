package com.ralletor.afw.multilingual;

/**
 * This interface is to be implemented by all classes that need to handle multilingual issues.
 */

public interface MultiLingual
{
  /**
   * Called when a translate is requested by the user/framework. In this method, you can/should call
   * MultiLingualManager.translate(String) for all multilingual objects in your GUI.
   */
  public void onTranslate();


}
