/*
 * Reads a C header file into memory line by line and parses each line starting with MST into an
 * MSTEntry, keyed by the entry's unique ID. Lines that fail to parse, lack an English string or
 * repeat an existing ID are reported through lrelease.printErr with their line number, and reading
 * goes on. Afterwards the stored lines can be searched by character offsets, which add up line
 * lengths without line terminators, and the parsed entries can be looked up or listed.
 */
package com.ralletor.afw.multilingual.qt.c;

import com.ralletor.afw.multilingual.qt.lrelease;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HeaderFileParser {

	private File					headerFile;

	private ArrayList<String>		lines;

	private Map<String, MSTEntry>	mstEntries	= new HashMap<String, MSTEntry>();

	public HeaderFileParser(File headerFile) throws Exception {
		this.headerFile = headerFile;

		lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(headerFile));
		String line = null;
		int lineNr = 0;
		do {
			line = reader.readLine();
			if (line != null) {
				lineNr++;
				lines.add(line);

				if (line.startsWith("MST")) {
					try {
						MSTEntry entry = new MSTEntry(line);
						String id = entry.getTranslation(MSTEntry.EN);
						if (id == null)
							throw new Exception("Found entry (" + entry.getStringname() + ") without english string!");

						// The English text was only needed for the null check; the map key is the
						// unique ID, so two lines with the same ID leave the first entry in place.
						id = entry.getUniqueID();
						if (mstEntries.containsKey(id))
							throw new Exception("Entry for multilingual string '" + id + "' already exists in header file!");

						mstEntries.put(id, entry);
					} catch (Exception ex) {
						lrelease.printErr("Error on line " + lineNr + ": " + ex.getMessage(), null);
					}
				}
			}
		} while (line != null);
		reader.close();
	}

	/**
	 * Returns the lines of the file that come before the first line containing the
	 * given string.
	 */
	public ArrayList<String> getLinesBefore(String needle, int startPos) {
		ArrayList<String> linesFound = new ArrayList<String>();

		long currentPos = 0;
		for (String line : lines) {
			long lineEndPos = currentPos + line.length();
			currentPos = lineEndPos;
			// Offsets ignore line terminators, so a line is skipped only when startPos lies past
			// its end; the line that contains startPos is searched whole.
			if (startPos > lineEndPos)
				continue;

			int posInLine = line.indexOf(needle);
			if (posInLine != -1) {
				break;
			} else
				linesFound.add(line);
		}
		return linesFound;
	}

	/**
	 * Finds the last occurrence of a MST statement and return all lines found
	 * after that one.
	 */
	public ArrayList<String> getLinesAfterLastMST() {
		ArrayList<String> linesFound = null;
		for (String line : lines) {
			if (line.startsWith("MST")) {
				// Each MST line restarts the list, so only lines after the last one are returned;
				// null is returned when the file has no MST line at all.
				linesFound = new ArrayList<String>();
			} else {
				if (linesFound != null)
					linesFound.add(line);
			}
		}
		return linesFound;
	}

	public long indexOf(String needle) {
		return indexOf(needle, 0);
	}

	public long indexOf(String needle, long startPos) {

		long currentPos = 0;
		for (String line : lines) {
			long lineEndPos = currentPos + line.length();
			if (startPos > lineEndPos) {
				currentPos = lineEndPos;
				continue;
			}

			String txt = line;
			int p = 0;
			// The search text is cut only when startPos falls strictly inside the line, so matches
			// before startPos are ignored.
			if (startPos > currentPos && startPos < lineEndPos) {
				p = (int) (startPos - currentPos);
				txt = line.substring(p);
			}
			// Example: for lines "ab" and "cd", indexOf("c", 0) misses the first line, moves
			// currentPos to 2, then finds the needle at 0 in the second line and returns 2+0+0 =
			// 2.
			int posInLine = txt.indexOf(needle);
			if (posInLine != -1) {
				return currentPos + p + posInLine;
			}

			currentPos += line.length();
		}

		return -1;
	}

	public MSTEntry getMSTEntryWithEnglishString(String enString) {
		// The key is the unique ID, which equals the English text only when that text is quoted.
		return mstEntries.get(enString);
	}

	public ArrayList<MSTEntry> getMSTEntries() {
		return new ArrayList<MSTEntry>(mstEntries.values());
	}
}
