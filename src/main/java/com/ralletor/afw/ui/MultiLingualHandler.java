package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

import java.awt.Component;
import java.beans.Expression;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * <p>Helper Class for easy translation of most controls.</p>
 */
public class MultiLingualHandler implements MultiLingual, PropertyChangeListener {

    /**
     * Created lazily on the first getInstance call; all callers share this one handler.
     */
    private static MultiLingualHandler instance;

    /**
     * Components that onTranslate() walks, in registration order. A component registered twice is
     * held and translated twice.
     */
    private List<JComponent> subjects = new ArrayList<JComponent>();

    /**
     * Client property keys under which each component keeps its untranslated key and parameters,
     * so a later language switch can translate from the key, not from the already translated
     * display string.
     */
    public static final String PROP_RESOURCE_TOOLTIP = "TT_RESOURCE";
    public static final String PROP_RESOURCE_TOOLTIP_PARAM = "TT_RESOURCE_PARAM";
    public static final String PROP_RESOURCE_TEXT = "TXT_RESOURCE";
    public static final String PROP_RESOURCE_TEXT_PARAM = "TXT_RESOURCE_PARAM";

    private MultiLingualHandler() {
    }

    public static MultiLingualHandler getInstance() {
        if (instance == null) {
            instance = new MultiLingualHandler();
        }
        return instance;
    }

    /**
     * Registers a GUI subject, registers for tooltip and text changes.
     *
     * @param c the JComponent to register
     */
    public void register(JComponent c) {
        subjects.add(c);
        c.addPropertyChangeListener("ToolTipText", this);
        c.addPropertyChangeListener("text", this);
        // The tooltip and text present at registration are taken as resource keys and replaced in
        // place by their translations.
        setToolTipTextResource(c, c.getToolTipText());
        // The text is read by reflection through getText, because JComponent has no text property
        // of its own. A component without that getter gives null.
        setTextResource(c, invokeGet(c, "text"));
    }

    /**
     * Unregisters a GUI subject, no more translations will be done.
     *
     * @param c the JComponent to unregister
     */
    public void unregister(JComponent c) {
        subjects.remove(c);
    }

    /**
     * Translates all registered subjects.
     */
    public void onTranslate() {
        for (JComponent c : subjects) {
            onTranslate(c);
        }
    }

    /**
     * Translates again from the keys stored in client properties. A null parameter list selects
     * translation without parameters.
     */
    private void onTranslate(JComponent c) {
        String tt = (String) c.getClientProperty(PROP_RESOURCE_TOOLTIP);
        List<String> tt_par = (List<String>) c.getClientProperty(PROP_RESOURCE_TOOLTIP_PARAM);
        setToolTipTextResource(c, tt, tt_par);
        String txt = (String) c.getClientProperty(PROP_RESOURCE_TEXT);
        List<String> txt_par = (List<String>) c.getClientProperty(PROP_RESOURCE_TEXT_PARAM);
        setTextResource(c, txt, txt_par);
    }

    /**
     * Builds the bean getter name, e.g. "text" gives "getText". The property must not be empty or
     * substring throws.
     */
    private String invokeGet(Component c, String property) {
        String upper = property.substring(0, 1).toUpperCase();
        String getter = "get".concat(upper.concat(property.substring(1)));
        return (String) invoke(c, getter, null);
    }

    /**
     * Same naming rule for the setter: "ToolTipText" gives "setToolTipText".
     */
    private void invokeSet(Component c, String property, Object value) {
        String upper = property.substring(0, 1).toUpperCase();
        String setter = "set".concat(upper.concat(property.substring(1)));
        invoke(c, setter, new Object[]{value});
        c.repaint();
    }

    /**
     * Calls the method by name through java.beans.Expression. A missing method is ignored without
     * output; any other failure is printed. Both give null.
     */
    private Object invoke(Component c, String methodName, Object[] args) {
        try {
            Expression exp = new Expression(c, methodName, args);
            exp.execute();
            return exp.getValue();
        } catch (NoSuchMethodException nsme) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the text resource key for a subject and performs translation.
     *
     * @param c    the JComponent
     * @param text the resource key
     */
    public void setTextResource(JComponent c, String text) {
        c.putClientProperty(PROP_RESOURCE_TEXT, text);
        invokeSet(c, "text", MultiLingualManager.translate(text));
    }

    /**
     * Sets the text resource key for a subject and performs translation.
     *
     * @param c      the JComponent
     * @param text   the resource key
     * @param params the list of parameters
     */
    public void setTextResource(JComponent c, String text, List<String> params) {
        c.putClientProperty(PROP_RESOURCE_TEXT, text);
        c.putClientProperty(PROP_RESOURCE_TEXT_PARAM, params);
        String[] pars = null;
        if (params != null) {
            pars = params.toArray(new String[params.size()]);
        }
        invokeSet(c, "text", MultiLingualManager.translate(text, pars));
    }

    /**
     * Sets the tooltip resource key for a subject and performs translation.
     *
     * @param c    the JComponent
     * @param text the resource key
     */
    public void setToolTipTextResource(JComponent c, String text) {
        c.putClientProperty(PROP_RESOURCE_TOOLTIP, text);
        invokeSet(c, "ToolTipText", MultiLingualManager.translate(text));
    }

    /**
     * Sets the tooltip resource key for a subject and performs translation.
     *
     * @param c      the JComponent
     * @param text   the resource key
     * @param params the list of parameters
     */
    public void setToolTipTextResource(JComponent c, String text, List<String> params) {
        c.putClientProperty(PROP_RESOURCE_TOOLTIP, text);
        c.putClientProperty(PROP_RESOURCE_TOOLTIP_PARAM, params);
        String[] pars = null;
        if (params != null) {
            pars = params.toArray(new String[params.size()]);
        }
        invokeSet(c, "ToolTipText", MultiLingualManager.translate(text, pars));
    }

    /**
     * Every property other than ToolTipText is handled as text. The new value is taken as a
     * resource key.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("ToolTipText".equals(evt.getPropertyName())) {
            setToolTipTextResource((JComponent) evt.getSource(), (String) evt.getNewValue());
        } else {
            setTextResource((JComponent) evt.getSource(), (String) evt.getNewValue());
        }
    }
}
