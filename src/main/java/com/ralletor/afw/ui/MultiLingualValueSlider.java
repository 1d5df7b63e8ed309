package com.ralletor.afw.ui;

import com.ralletor.util.ui.JValueSlider;

import javax.swing.JComponent;

/**
 * A slider component that associates a text field with it. It can notify listeners when
 * the slider is modified.
 *
 * 
 */
public class MultiLingualValueSlider extends JValueSlider
{
    /**
     * default constructor
     */
    public MultiLingualValueSlider()
    {
        super();
    }
    /**
     * Constructor with initial parameters
     *
     * @param orient sets the orientation of the slider (SwingConstants.HORIZONTAL or SwingConstants.VERTICAL)
     * @param min min of data range and slider
     * @param max max of data range and slider
     * @param current initial data value
     */
    public MultiLingualValueSlider(int orient, int min, int max, int current)
    {
        super(orient, min, max, current);
    }

    /**
     * Constructor with initial parameters
     *
     *
     * @param orient sets the orientation of the slider (SwingConstants.HORIZONTAL or SwingConstants.VERTICAL)
     * @param min min of data range and slider
     * @param max max of data range and slider
     * @param current initial data value
     * @param adjustPolicy policy of slider and field interaction. Should be one 
     *      of the possible values. 
     * @see #setAdjustPolicy(int) 
     */
    public MultiLingualValueSlider(int orient, int min, int max, int current, int adjustPolicy)
    {
        super(orient, min, max, current);
        setAdjustPolicy(adjustPolicy);
    }
    
    /**
     * Instantiate a multi-lingual text field. Otherwise use the same code as 
     * super class method.
     * @see com.ralletor.util.ui.JValueSlider#createEntryComponent()
     */
    protected JComponent createEntryComponent()
    {
        // The field is built only once, so the listeners are registered once however often this is
        // called.
        if (field == null)
        {
            field = new MultiLingualNumericValidatingTextField(
                    Integer.valueOf(min), 
                    Integer.valueOf(max),
                    Integer.valueOf(currentVal));

            // Width follows the upper bound: max 1000 gets 3 columns, max 1001 gets 6.
            if (max > 1000)
            {
                field.setColumns(6);
            }
            else
            {
                field.setColumns(3);
            }

            // The slider receives focus, action and text change events from the field.
            field.addFocusListener(this);
            field.addActionListener(this);
            field.addTextChangeListener(this);
        }
        return field;
    }
}
