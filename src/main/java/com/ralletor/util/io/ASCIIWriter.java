package com.ralletor.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes text as ASCII; other characters become "\\uXXXX" escapes when escapeUnicode is set,
 * and '?' otherwise.
 */
public class ASCIIWriter extends OutputStreamWriter
{
	private boolean escapeUnicode;

	public ASCIIWriter(OutputStream out, boolean escapeUnicode)
	{
		super(out, StandardCharsets.US_ASCII);
		this.escapeUnicode = escapeUnicode;
	}

	public void write(String s) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray())
		{
			if (c > 127 && escapeUnicode)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		super.write(sb.toString(), 0, sb.length());
	}
}
