package com.ralletor.afw.multilingual.qt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Text based scan of a Java source file. All positions refer to the flattened text built by
 * flattenSourceFile, not to the original lines.
 */
public class JavaSourceFile {

	private static final String JAVA_PACKAGE = "package ";
	private static final String JAVA_CLASS = "class ";
	private static final String JAVA_INTERFACE = "interface ";
	
	private File srcFile;
	
	private StringBuffer source; 
	private List<SourceCodeRegion> stringList;
	
	private String packagename;
	private String classType;
	private String baseclassName;
	private int classBlockStart;
	
	
	public JavaSourceFile(File f) throws Exception {
		this.srcFile = f;
		this.source = flattenSourceFile(f);
		// The string list must be built before package and class are extracted, because those
		// searches skip positions inside string literals.
		this.stringList = generateStringList();
		this.extracPackageName();
		extractClass();
	}
	
	
	/**
	 * Cleans up this object and cleares it's data.
	 */
	public void cleanup() {
		this.srcFile = null;
		
		if (stringList != null) {
			for (SourceCodeRegion r : stringList) {
				r.cleanUp();
			}
			stringList.clear();
		}
		
		if (source != null) {
			source.delete(0, source.length());
			source = null;
		}
	}
	
	public File getSourceFile() {
		return srcFile;
	}
	
	public StringBuffer getSourceCode() {
		// Returns a copy, so changes to it do not affect the held source.
		return new StringBuffer(source);
	}
	
	
	public String getPackage() {
		return this.packagename;
	}
	
	
	public boolean isClass() {
		return JAVA_CLASS.equals(classType);
	}
	
	public String getBaseClassname() {
		return this.baseclassName;
	}
	
	public int getClassBlockStart() {
		return this.classBlockStart;
	}
	
	
	
	/**
	 * Finds the next Pos of the given substring equal or after the start position.
	 * 
	 * @param s				The substring to find pos for
	 * @param startPos		The position to start from
	 * @param excludeStrings	If set to true, occurrences of the substring which are part
	 * 					of a string already identified will be ignored.
	 * @return			Position of next occurrence. -1 if nothing found
	 */
	public int findNextOccurenceOf(String s, int startPos, boolean excludeStrings) {
		int pos = startPos;
		
		pos = source.indexOf(s, pos);
		while (pos != -1) {
			if (!excludeStrings) {
				return pos;
			} else {
				// With excludeStrings set, matches inside a string literal region are skipped and
				// the search continues one character further.
				if (!isPartOfString(pos)) {
					return pos; // only return pos if not part of string list 
				}
			}
			pos = source.indexOf(s, pos+1);
		}
		return -1;
	}
	
	
	
	/**
	 * Finds the next Pos of the strings in the given List<String> equal or after 
	 * the start position.
	 * @param strings			List of strings to find pos for
	 * @param startPos	Position to start at.
	 * @return 			Position of next occurrence. -1 if nothing found
	 */
	public int findNextOccurenceOf(List<String> strings, int startPos) {
		// MAX_VALUE marks "nothing found yet" and is turned into -1 below.
		int nextPos = Integer.MAX_VALUE;
		
		for (String s : strings) {
			int pos = source.indexOf(s, startPos);
			
			if (pos > -1) {
				nextPos = Math.min(nextPos, pos); //remember next pos
			}
		}
		if (nextPos == Integer.MAX_VALUE) {
			return -1;
		} else {
			return nextPos;
		}
	}
	
	
	/**
	 * Checks if given position is part of a string list region.
	 * @param pos position to check
	 * @return true if position is part of a string list region.
	 */
	public boolean isPartOfString(int pos) {
		for (SourceCodeRegion r : stringList) {
			if (r.containsPos(pos)) {
				return true;
			}
		}
		
		return false;
	}


	/**
	 * Extracts the given string segment from the source code.
	 * @param start		start pos of the region
	 * @param end		end pos (end pos is exclusive)
	 * @return			string from source code
	 */
	public String extract(int start, int end) {
		return this.source.substring(start, end);
	}
	
	
	/**
	 * Returns a list of the comma separated segments of found method call at beginning of start segment.
	 * @param start	start position
	 * @return		tokenlist of the segments. First entry is before bracket
	 */
	public List<String> extractCall(int start) throws Exception {
		List<String> parts = new ArrayList<String>();
		int partCnt = 0;
		
		// The first part runs from start up to the "(". Each further part runs from the bracket or
		// from just after a comma up to the next comma outside string literals, the last up to the ")".
		int brStart = findNextOccurenceOf("(", start, true);
		
		if (brStart == -1) {
			throw new Exception("Cannot find start bracket of call (start: " + start + ")");
		}
		
		parts.add(partCnt++, extract(start, brStart));
		
		int sepPos;
		int brEnd = findNextOccurenceOf(")", brStart, true);
		
		if (brEnd == -1) {
			throw new Exception("Cannot find end bracket of call (start: " + start + ")");
		}
		
		int pos = brStart;
		while (pos != -1) {
			sepPos = findNextOccurenceOf(",", pos, true);
			if (sepPos != -1 && sepPos < brEnd) {
				parts.add(partCnt++, extract(pos, sepPos));
				pos = sepPos + 1;
				continue;
			}
			parts.add(partCnt++, extract(pos, brEnd));
			break;
		}
		
		
		return parts;
	}


	
	
	protected StringBuffer flattenSourceFile(File srcFile) throws Exception {
		StringBuffer sb = new StringBuffer();
		
		BufferedReader rd = new BufferedReader(new FileReader(srcFile));
		
		String line = null;
		int cnt = 0;
		do {
			line = rd.readLine();
			if (line != null) {
				cnt++;
				line = line.trim();
				if (!line.startsWith("/*") && !line.startsWith("//") && !line.startsWith("*")) {
					sb.append(line);
				}
			} else break;
			
		} while (line != null);
		
		rd.close();
		
		return sb;
	}
	
	
	private void extracPackageName() throws Exception {
		int pos = findNextOccurenceOf(JAVA_PACKAGE, 0, true);
		if (pos != -1) {
			// The name lies between "package " and the next ';', so "package a.b;" gives "a.b".
			int end = source.indexOf(";", pos);
			this.packagename = source.substring(pos + JAVA_PACKAGE.length(), end);
		}
	}
	
	
	private void extractClass() {
		int pos = findNextOccurenceOf(JAVA_CLASS, 0, true);
		if (pos != -1) {
			
			int classDeclEnd = source.indexOf("{", pos);
			// For "public class Foo extends Bar {" classDecl is "Foo extends Bar {" and the name
			// is "Foo". For "class Foo{" the name is "Foo".
			String classDecl = source.substring(pos + JAVA_CLASS.length(), classDeclEnd+1);
			
			int declEnd = classDecl.indexOf("{");
			pos = classDecl.indexOf(" ");
			
			if (pos != -1) {
				this.baseclassName = classDecl.substring(0, pos);
			} else if (declEnd != -1) {
				this.baseclassName = classDecl.substring(0, declEnd);
			} else {
				System.err.println("Cannot find proper end of class in declaration: '" + classDecl + "'");
			}

			this.classType = JAVA_CLASS;
			// classBlockStart is the source position just after the opening brace.
			this.classBlockStart = classDeclEnd+1;

		} else { // maybe it's an interface
			pos = findNextOccurenceOf(JAVA_INTERFACE, 0, true);
			
			if (pos != -1) {
				int classDeclEnd = source.indexOf("{", pos);
				String classDecl = source.substring(pos + JAVA_INTERFACE.length(), classDeclEnd+1);

				int declEnd = classDecl.indexOf("{");
				pos = classDecl.indexOf(" ");
				
				if (pos != -1) {
					this.baseclassName = classDecl.substring(0, pos);
				} else if (declEnd != -1) {
					this.baseclassName = classDecl.substring(0, declEnd);
				} else {
					System.err.println("Cannot find proper end of interface in declaration: '" + classDecl + "'");
				}

				this.classType = JAVA_INTERFACE;
				this.classBlockStart = classDeclEnd+1;
			}
		}
	}
	
	
	/**
	 * Pairs consecutive quote characters, skipping escaped quotes and quote character literals.
	 * Each region starts after the opening quote and ends at
	 * the closing quote, which containsPos counts as inside.
	 */
	private List<SourceCodeRegion> generateStringList() {
		List<SourceCodeRegion> strList = new ArrayList<SourceCodeRegion>();
		
		SourceCodeRegion r;
		int pos = 0;
		while (pos < source.length()) {
			int pos1 = findQuote(pos);
			if (pos1 == -1) {
				break;
			}
			int pos2 = findQuote(pos1+1);
			if (pos2 == -1) {
				break;
			}
			
			String str = source.substring(pos1+1, pos2);
			pos = pos2+1;
			
			r = new SourceCodeRegion();
			r.type = "StringDeclaration";
			r.contents = str;
			r.start = pos1+1;
			r.end = pos2;

			strList.add(r);
			
		}
		return strList;
	}
	
	private int findQuote(int from) {
		int p = source.indexOf("\"", from);
		while (p > 0) {
			int bs = 0;
			while (p - 1 - bs >= 0 && source.charAt(p - 1 - bs) == '\\') {
				bs++;
			}
			boolean charLiteral = source.charAt(p - 1) == '\'' && p + 1 < source.length() && source.charAt(p + 1) == '\'';
			if (bs % 2 == 0 && !charLiteral) {
				break;
			}
			p = source.indexOf("\"", p + 1);
		}
		return p;
	}
	
 
	/**
	 * Looks for the elements wich identify the start of a statement.
	 * @param start
	 * @return	Pos of the beginning of the statement.
	 */
	public int getBeginOfStatement(int start) {
		// Scans backwards from start-1 and stops before index 0, so the first character is never
		// checked. Returns -1 if no delimiter is found.
		char c;
		
		// brackets, braces, space, '=' or ';'
		int pos = start-1;
		do {
			c = source.charAt(pos);
			if (c == '(' || c == ')' || c == '{' || c == '}' || c == '{' || c == ' ' || c == '=' || c == ';') {
				return pos+1; // exclude the found token
			}
		} while (--pos>0);
		return -1;
	}
	
	
	/**
	 * Expects the "Type name = call" or "name = call" form, with or without spaces. For
	 * "String name = tr(" and "name=tr(" it returns "name". It returns null when anything other
	 * than spaces and '=' precedes the statement.
	 */
	public String getVariableName(int start) {
		int cmdStart = getBeginOfStatement(start);
		if (cmdStart == -1) {
			return null;
		}
		
		// 'EQUAL' '=' or space
		char c = (char)0;
		int pos = cmdStart-1;
		do {
			c = source.charAt(pos);
			if (c == ' ') {
				// continue jumps to the loop condition, so pos is still decremented.
				continue;
			} else if (c == '=') {
				break;
			}
			return null;
		} while (--pos > 0);

		
		if (pos == 0) {
			return null;
		}
		int endPos = -1;
		int startPos = -1;
		// The name ends at the last identifier character before the '=' and starts after the
		// character before it that is not one, e.g. the space after the type or a ';'.
		do {
			c = source.charAt(pos);
			if (Character.isJavaIdentifierPart(c)) {
				if (endPos == -1) {
					endPos = pos + 1;
				}
			} else if (endPos != -1) {
				startPos = pos + 1;
			}
			pos--;
		} while (startPos == -1 && pos >= 0);
		
		if (startPos == -1) {
			return null;
		}
		return source.substring(startPos, endPos);
	}
	
	
	private int findReverse(String s, int start) {
		int pos = start - s.length();
		while (pos > 0) {
			int index = source.indexOf(s, pos);
			
			if (index == pos) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Returns -1 when no semicolon follows outside a string literal.
	 */
	public int getEndOfStatement(int pos) {
		return findNextOccurenceOf(";", pos, true);
	}

	/**
	 * Returns the nearest of ';', ':' or ')'. It returns Integer.MAX_VALUE, not -1, when none is
	 * found.
	 */
	public int getEndOfCall(int pos) {
		int semiColon = findNextOccurenceOf(";", pos, true);
		int colon = findNextOccurenceOf(":", pos, true);
		int bracket = findNextOccurenceOf(")", pos, true);

		int min = Integer.MAX_VALUE;
		if (semiColon != -1) {
			min = Math.min(min, semiColon);
		}

		if (colon != -1) {
			min = Math.min(min, colon);
		}

		if (bracket != -1) {
			min = Math.min(min, bracket);
		}

		return min;
	}
	
	
	
	class SourceCodeRegion {
		public String type;
		public String contents;
		public int start;
		public int end;
		
		
		public boolean containsPos(int p) {
			// Both bounds are inclusive.
			return p>=this.start && p<=this.end;
		}
		
		@Override
		public String toString() {
			return 	"SourceCodeRegion: type=" + type +
			", from " + start + 
			" to " + end +
			". Contents='" + contents + "'";
		}
		
		public void cleanUp() {
			type = null;
			contents = null;
			start = -1;
			end = -1;
		}
		
	}
	
}
