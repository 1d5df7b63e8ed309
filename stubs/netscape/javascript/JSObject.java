/*
 * Stand-in for the browser's JavaScript bridge of the Java plug-in (netscape.javascript.JSObject
 * with getWindow(Applet)), which no browser or JDK 17 has. The page that hosts the applet is this
 * process: a call on its window is printed to standard output. The build and the runs leave the
 * JDK's own module jdk.jsobject out (--limit-modules), so this class takes its place.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;

public abstract class JSObject
{
	public abstract Object call(String methodName, Object... args);

	/**
	 * Returns the window of the page that hosts the applet.
	 */
	public static JSObject getWindow(final Applet applet)
	{
		return new JSObject()
		{
			public Object call(String methodName, Object... args)
			{
				System.out.println("JavaScript call: " + methodName + Arrays.toString(args));
				return null;
			}
		};
	}
}
