/*
 * Holds one MST statement from a C header: a string name plus up to MAX translation texts, indexed
 * by the language constants. The constructor parses a line such as MST(ID_X, "Yes", "Oui", NULL,
 * NULL, NULL); and createCHeaderStatement writes an equivalent statement back. The unique ID,
 * built from the name and the English text, serves as the entry's identity.
 */
package com.ralletor.afw.multilingual.qt.c;

public class MSTEntry implements Comparable<MSTEntry> {

	public static final String	MST_STMT	= "MST";

	public static final int		EN			= 0;
	public static final int		FR			= 1;
	public static final int		DE			= 2;
	public static final int		ES			= 3;
	public static final int		IT			= 4;

	public static final int		MAX			= 5;

	private String				stringname;
	
	/**
	 * Entries stay null until a field is parsed or set; texts keep their quotes, so NULL and "Yes"
	 * are stored exactly as written.
	 */
	private String[]			translations;

	public MSTEntry(String mstLine) throws Exception {
		if (!mstLine.startsWith(MST_STMT))
			throw new Exception("MST entry line must start with '" + MST_STMT + "'.");

		int start = mstLine.indexOf("(");
		if (start == -1)
			throw new Exception("Cannot find opening bracket.");

		String txtToParse = mstLine.substring(start + 1);
		int pos = txtToParse.indexOf(",");
		if (pos == -1)
			throw new Exception("Cannot find first , (for stringname).");

		stringname = txtToParse.substring(0, pos).trim();
		txtToParse = txtToParse.substring(pos + 1);

		pos = 0;
		int currentLan = 0;
		StringBuilder currentStr = null;
		translations = new String[MAX];
		boolean isQuoted = false;
		// Commas and closing brackets end a field only outside double quotes; tabs are dropped and
		// each field is trimmed, so "a, b" stays one field and an empty field gives "".
		while (pos != -1 && pos < txtToParse.length()) {
			char c = txtToParse.charAt(pos);
			if (c == ',' || c == ')') {
				if (!isQuoted) {
					String tr = currentStr == null ? "" : currentStr.toString();
					tr = tr.trim();
					// Anything after the last separator, such as the trailing semicolon, is
					// collected but never stored.
					translations[currentLan++] = tr;
					currentStr = null;
				} else
					currentStr.append(c);
			} else {

				if (currentStr == null) {
					currentStr = new StringBuilder();
				}
				if (c != '\t') {
					currentStr.append(c);
				}

				if (c == '"')
					isQuoted = !isQuoted;
			}

			pos++;
		}
	}

	public String getUniqueID() {
		// Requires a non-null English translation. Example: quoted English "Yes" gives "Yes",
		// while unquoted NULL with name ID_X gives ID_X:NULL.
		String s = getTranslation(EN);
		if (s.startsWith("\""))
			return s;
		else
			return stringname + ":" + s;
	}

	public String getStringname() {
		return stringname;
	}

	public boolean isStringNameQuoted() {
		return stringname.startsWith("\"") && stringname.endsWith("\"");
	}

	public String getTranslation(int lan) {
		if (lan < 0 || lan >= MAX)
			return null;

		return translations[lan];
	}

	public void setTranslation(int lan, String value) {
		if (lan < 0 || lan >= MAX)
			return;

		translations[lan] = value;
	}

	public String createCHeaderStatement() {
		StringBuilder sb = new StringBuilder();
		sb.append(MST_STMT + " (" + "\t" + getStringname() + ", ");
		for (int i = 0; i < MAX; i++) {
			if (getTranslation(i) != null)
				sb.append("\t" + getTranslation(i));
			else
				sb.append("\t" + "NULL");

			if (i + 1 < MAX)
				sb.append(",");
		}
		sb.append("\t);\n");
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MSTEntry id='");
		sb.append(getUniqueID());
		sb.append("', ");
		sb.append("stringname=");
		sb.append(stringname);
		sb.append(", translations: ");
		for (int i = 0; i < MAX; i++)
			sb.append("[" + i + "]=" + getTranslation(i) + ", ");
		return sb.toString();
	}

	public int compareTo(MSTEntry o) {
		// Orders by string name only, so entries with equal names compare as equal whatever their
		// texts.
		return getStringname().compareTo(o.getStringname());
	}
}
