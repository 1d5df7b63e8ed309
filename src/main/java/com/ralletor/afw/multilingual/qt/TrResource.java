/*
 * Holds a translation key as a context name plus a source string. toString renders it as
 * "TrResource context::string" and drops the "context::" part when the context is null or empty.
 */
package com.ralletor.afw.multilingual.qt;

/**
 * Utility class to generate the translated string key in the form "[context::]string".
 * 
 */
public class TrResource {

	public String resourceString;
	private String contextName;

	/**
	 * Package "a.b" with class "C" gives context "a.b.C". A null package gives "" even when a
	 * class is given.
	 */
	public TrResource(String callerPackage, String callerClass, String string) {
		StringBuffer sb = new StringBuffer();
		if (callerPackage != null) {
			sb.append(callerPackage);
			if (callerClass != null) {
				// With an empty package the dot is skipped, so ("", "C") gives "C".
				if (sb.length() > 0) {
					sb.append('.');
				}
				sb.append(callerClass);
			}
		}
		this.contextName = sb.toString();
		this.resourceString = string;
	}

	public TrResource(String context, String string) {
		this.contextName = context;
		this.resourceString = string;
	}

	public String genContextName() {
		return this.contextName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TrResource ");
		if (contextName != null && contextName.length() > 0) {
			sb.append(contextName);
			sb.append("::");
		}
		sb.append(resourceString);
		return sb.toString();
	}

}
