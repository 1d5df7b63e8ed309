/*
 * Links a class, and optionally a process name, to a help page URL. createKey turns the pair into
 * a lookup string: for the class com.x.Foo with process "edit" it gives "com.x.Foo-edit", and with
 * a null process just "com.x.Foo".
 */
package com.ralletor.afw.ui;

/**
 * Describes a help context for some specified class
 * ------------------------------------------------------------------------------
 * 
 */
public class HelpContext {
	private String pageURL;
	private String classname;
	private String process;
	
	public HelpContext(Class cl, String pageURL) {
		this(cl, null, pageURL);
	}
	
	public HelpContext(Class cl, String process, String pageURL) {
		// The class must not be null, since getName is called on it at once.
		this.classname = cl.getName();
		this.pageURL = pageURL;
		this.process = process;
	}
	
	public String getPageURL() {
		return pageURL;
	}
	
	public String getClassname() {
		return classname;
	}
	
	public String getProcess() {
		return process;
	}
	
	String createKey() {
		return createKey(getClassname(), getProcess());
	}
	
	static String createKey(String classname, String process) {
		StringBuffer sb = new StringBuffer();
		sb.append(classname);
		
		if (process != null) {
			sb.append("-");
			sb.append(process);
		}
		return sb.toString();
	}
}
