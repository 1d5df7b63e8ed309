/*
 * Holds a major.minor.build version, built from numbers or parsed from text such as "3.6" or
 * "3.6.5-SNAPSHOT", and orders versions. A null or blank string leaves all three parts at 0. A
 * trailing -SNAPSHOT is dropped, at least one dot is required, and a missing build stays 0.
 */
package com.ralletor.toolset.plugin;

public class DependencyVersion implements Comparable<DependencyVersion> {

	private int major;
	private int minor;
	private int build;

	public DependencyVersion(int major, int minor, int build) {
		this.major = major;
		this.minor = minor;
		this.build = build;
	}

	public DependencyVersion(String versionToParse) throws Exception {
		if (versionToParse != null && versionToParse.trim().length() > 0) {
			if (versionToParse.endsWith("-SNAPSHOT")) {
				int i = versionToParse.indexOf("-SNAPSHOT");
				versionToParse = versionToParse.substring(0, i);
			}
			
			// parse major
			int pos = versionToParse.indexOf(".");
			if (pos == -1) {
				throw new Exception("Incorrectly formatted version string: '" + versionToParse + "'.");
			}
			String p = versionToParse.substring(0, pos);
			major = Integer.parseInt(p);
			versionToParse = versionToParse.substring(pos + 1);

			// parse minor (build is optional)
			pos = versionToParse.indexOf(".");
			if (pos == -1) {
				minor = Integer.parseInt(versionToParse);
			} else {
				p = versionToParse.substring(0, pos);
				minor = Integer.parseInt(p);
				versionToParse = versionToParse.substring(pos + 1);
				
				// parse build
				build = Integer.parseInt(versionToParse);
			}
		}
	}


	@Override
	public String toString() {
		return major + "." + minor + "." + build;
	}

	@Override
	public int compareTo(DependencyVersion o) {
		// ex: if i am after 3.6.5 then a negative value is returned.
		//     if i am before 3.6.5 then a positive value is returned.
		if (o.major == this.major) {
			if (o.minor == this.minor) {
				// For this=3.6.5 and o=3.7.0 the majors match and 7-6 gives 1, so the lower
				// version compares greater.
				return o.build - this.build;
			} else {
				return o.minor - this.minor;
			}
		} else {
			return o.major - this.major;
		}
	}

	public int getBuild() {
		return build;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

}
