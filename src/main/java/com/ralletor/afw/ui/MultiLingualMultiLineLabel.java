package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

/**
 * <p>Um {@link MultiLineLabel} mit einer {@link MultiLingualManager}-Funktion zu erweitern.</p> <p>Die
 * Methoden {@code setText()} verwenden die Übersetzungsfunktion.</p>
 */
public class MultiLingualMultiLineLabel extends MultiLineLabel implements MultiLingual {

    private static final long	serialVersionUID	= -2617394248141321913L;

    // resource key or plain text, in case of resource key it must not be localized!
    private String				text;
    /**
     * Parameters for the current key; null when the text has none.
     */
    private String[]			mlParams;

    /**
     * Erzeugt ein neues Multilinguale JLabel ohne Text.
     */
    public MultiLingualMultiLineLabel() {
        this(null, 0, 0);
    }

    /**
     * Erstellt ein neues Multilinguale JLabel mit einem Text.
     *
     * @param text Der Text, oder ein Textschlüssel
     */
    public MultiLingualMultiLineLabel(String text) {
        this(text, 0, 0);
    }

    /**
     * Erstellt ein neues Multilinguale JLabel mit einem Text und dem angegebenen ersten Parameter.
     *
     * @param text    Der Text, oder ein Textschlüssel
     * @param mlParam Der erste Parameter, der in dem übersetzten Satz zu ersetzen ist.
     */
    public MultiLingualMultiLineLabel(String text, String mlParam) {
        // A null mlParam still becomes a one-element array holding null. setText(String, String)
        // stores null in that case.
        this(text, 0, 0, new String[] { mlParam });
    }

    /**
     * Erstellt ein neues Multilinguale JLabel mit einem Text und Parametern.
     *
     * @param text     Der Text, oder ein Textschlüssel
     * @param mlParams Parameter, die in den übersetzten Satz zu ersetzen sind.
     */
    public MultiLingualMultiLineLabel(String text, String... mlParams) {
        this(text, 0, 0, mlParams);
    }

    /**
     * Erstellt ein neues Multilinguale JLabel ohne Text.
     *
     * @param rows    The number of rows
     * @param columns The number of columns
     */
    public MultiLingualMultiLineLabel(int rows, int columns) {
        this(null, rows, columns);
    }

    /**
     * Erstellt ein neues Multilinguale JLabel mit einem Text.
     *
     * @param s       Der Text, oder ein Textschlüssel
     * @param rows    The number of rows
     * @param columns The number of columns
     */
    public MultiLingualMultiLineLabel(String s, int rows, int columns) {
        super(rows, columns);
        initUI();
        // Runs after initUI. It stores the key and translates it, and never leaves the raw key on
        // screen.
        setText(s);
    }

    /**
     * Erstellt ein neues Multilinguale MultiLineLabel mit einem Text.
     *
     * @param s       Der Text, oder ein Textschlüssel
     * @param rows    The number of rows
     * @param columns The number of columns
     * @param params  Parameter, die in den übersetzten Satz zu ersetzen sind.
     */
    public MultiLingualMultiLineLabel(String s, int rows, int columns, String... params) {
        super(rows, columns);
        initUI();
        setText(s, params);
    }

    private void initUI() {
        setEditable(false);
        setFont(DEFAULT_FONT);
        setBackground(DEFAULT_BACKGROUND_COLOR);
        setForeground(DEFAULT_FOREGROUND_COLOR);
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    /**
     * Setzt den Text und übersetzt ihn.
     * 
     * @param s Der Text, oder ein Textschlüssel
     */
    @Override
    public void setText(String s) {
        // The parameters are cleared so a later onTranslate does not reuse those of an earlier
        // text.
        this.text = s;
        this.mlParams = null;
        onTranslate();
    }

    /**
     * <p>Setzt den Text und übersetzt ihn.</p>
     * 
     * @param s     Der Text, oder ein Textschlüssel
     * @param param Der Parameter.
     */
    public void setText(String s, String param) {
        this.text = s;
        if (param != null) {
            this.mlParams = new String[1];
            this.mlParams[0] = param;
        }
        else
            this.mlParams = null;
        onTranslate();
    }

    public void setText(String s, String... params) {
        this.text = s;
        // The array is stored by reference, so later changes to the caller's array appear at the
        // next onTranslate.
        this.mlParams = params;
        onTranslate();
    }

    @Override
    public void onTranslate() {
        // A null text shows an empty label. Otherwise translate receives the key and the
        // parameters, which may be null.
        String translated = "";
        if (text != null) {
            translated = MultiLingualManager.translate(this.text, this.mlParams);
        }
        // super.setText skips the override; the override would store the translated string as the
        // new key.
        super.setText(translated);
        repaint();
    }
}
