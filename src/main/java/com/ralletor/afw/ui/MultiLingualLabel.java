package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * <p>A {@code JLabel} extended with a {@link com.ralletor.afw.multilingual.MultiLingualManager}.</p>
 */
public class MultiLingualLabel extends JLabel implements MultiLingual {

    private static final long serialVersionUID = 4592955760047055420L;

    // resource key or plain text, in case of resource key it must not be localized!
    private String resourceString;
    // resource parameter.
    private List<String> resourceParams;
    // resource key or plain text, in case of resource key it must not be localized!
    private String tooltipString;

    /**
     * Creates a new instance of MultiLingualLabel without text.
     */
    public MultiLingualLabel() {
        // JLabel's constructors call the overridden setText while the superclass is still being
        // built. The fields have no initializers, so nothing resets the key stored during that
        // call.
        super();
    }

    /**
     * Creates a new instance of MultiLingualLabel with the specified text.
     *
     * @param text resource key to set the label string
     */
    public MultiLingualLabel(String text) {
        this(text, (Icon) null);
    }

    /**
     * Creates a new instance of MultiLingualLabel with the specified text and horizontal alignment.
     *
     * @param text                resource key for the label
     * @param horizontalAlignment can be SwingConstants.TRAILING, SwingConstants.LEFT, SwingConstants.RIGHT,
     *                            SwingConstants.CENTER, SwingConstants.LEADING
     */
    public MultiLingualLabel(String text, int horizontalAlignment) {
        this(text, null, horizontalAlignment);
    }

    /**
     * Creates a new instance of a MultiLingualLabel with the specified icon.
     *
     * @param image the graphics image to display
     */
    public MultiLingualLabel(Icon image) {
        this(null, image);
    }

    /**
     * Creates a new instance of a MultiLingualLabel with the specified icon and the horizontal alignmnet.
     *
     * @param image               the graphics image to display
     * @param horizontalAlignment can be SwingConstants.TRAILING, SwingConstants.LEFT, SwingConstants.RIGHT,
     *                            SwingConstants.CENTER, SwingConstants.LEADING
     */
    public MultiLingualLabel(Icon image, int horizontalAlignment) {
        this(null, image, horizontalAlignment);
    }

    /**
     * Creates a new instance of MultiLingualLabel with the given text and alignment.
     *
     * @param text                resource key for the string
     * @param icon                the graphic image to display on the label
     * @param horizontalAlignment can be SwingConstants.TRAILING, SwingConstants.LEFT, SwingConstants.RIGHT,
     *                            SwingConstants.CENTER, SwingConstants.LEADING
     */
    public MultiLingualLabel(String text, Icon icon, int horizontalAlignment) {
        // The chained constructor already translates. The key is set again after the alignment, so
        // the text is translated twice.
        this(text, icon);
        setHorizontalAlignment(horizontalAlignment);
        setResourceString(text);
    }

    /**
     * Creates a new instance of MultiLingualLabel with the given text and icon.
     *
     * @param text  resource key for the string
     * @param image the graphics image to display
     */
    public MultiLingualLabel(String text, Icon image) {
        // A null text gives an empty label, not a translated key.
        setResourceString(text);
        // Icon has no localized entry!
        setIcon(image);
    }

    /**
     * Set a resource key for the label string.
     *
     * @param res the resource key for label
     */
    public void setResourceString(String res) {
        setResourceString(res, (String) null);
    }

    /**
     * Set a resource key for the label string.
     *
     * @param res      the resource key for label
     * @param resParam the label's parameter resource key
     */
    public void setResourceString(String res, String resParam) {
        this.resourceString = res;
        // Always a fresh list, so parameters from an earlier call are dropped. A null resParam
        // leaves the list empty, not null.
        this.resourceParams = new ArrayList<String>();
        if (resParam != null) {
            this.resourceParams.add(resParam);
        }
        onTranslate();
    }

    /**
     * Set a resource key for the label string.
     *
     * @param res       the resource key for label
     * @param resParams the list of parameters
     */
    public void setResourceString(String res, List<String> resParams) {
        this.resourceString = res;
        // A null list makes onTranslate use the translate call without parameters.
        this.resourceParams = resParams;
        onTranslate();
    }

    /**
     * Returns the resource key for the label's text.
     *
     * @return the resource key for the label's text.
     */
    public String getResourceString() {
        return resourceString;
    }

    /**
     * The parameter is added even when null. setResourceString(String, String) leaves the list
     * empty in that case.
     */
    public void setText(String text, String param) {
        List<String> params = new ArrayList<String>();
        params.add(param);
        setResourceString(text, params);
    }

    public void setText(String text, ArrayList<String> params) {
        setResourceString(text, params);
    }

    /**
     * Sets the text resource key.
     *
     * @param text the resource key for the text string
     */
    @Override
    public void setText(String text) {
        // Every text set through Swing or by callers is stored as a key. Only onTranslate passes
        // the translated string to the superclass.
        setResourceString(text);
    }

    /**
     * Sets the tooltip resource string.
     *
     * @param text resource key for the string
     */
    @Override
    public void setToolTipText(String text) {
        // The tooltip key is kept here; the superclass only ever receives its translation.
        tooltipString = text;
        onTranslate();
    }

    /**
     * Translates the label.
     */
    public void onTranslate() {
        // A null key shows an empty label. Any non-null parameter list, even an empty one, selects
        // the parameterised translate.
        if (resourceString == null) {
            super.setText("");
        } else if (resourceParams != null) {
            super.setText(MultiLingualManager.translate(resourceString, resourceParams));
        } else {
            super.setText(MultiLingualManager.translate(resourceString));
        }
        if (tooltipString != null) {
            super.setToolTipText(MultiLingualManager.translate(tooltipString));
        } else {
            super.setToolTipText(null);
        }
        updateUI();
    }
}
