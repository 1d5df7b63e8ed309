/*
 * Fixed pixel width and height that ToolsetSpinner applies to its size.
 */
package com.ralletor.util.ui;

public class UIConstants
{
   public static final int INPUT_COMPONENT_HEIGHT = 25;
   public static final int INPUT_COMPONENT_WIDTH = 60;
}
