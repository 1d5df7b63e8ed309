package com.ralletor.util.lang;

/**
 * Filters are ordered by pattern text only. The exclude flag plays no part in compareTo, so two
 * filters with the same pattern compare as 0 whatever their exclude setting.
 */
public class DynamicClassLoaderFilter
        implements Comparable {
    private String pattern;
    private boolean exclude;


    /**
     * Create a new <code>DynamicClassLoaderFilter</code>.
     * 
     * @param pattern The <code>String</code> pattern to match for this filter.
     */
    public DynamicClassLoaderFilter(String pattern) {
        this(pattern, false);
    }

    /**
     * Create a new <code>DynamicClassLoaderFilter</code>.
     * 
     * @param pattern The <code>String</code> pattern to match for this filter.
     * @param exclude If the pattern match should be excluded or included for
     *            processing.
     */
    public DynamicClassLoaderFilter(String pattern, boolean exclude) {
        this.pattern = pattern;
        this.exclude = exclude;
    }

    /**
     * Set whether this filter should act as an exclusion filter or not.
     * 
     * @param excluded The value for determining if this filter should exclude a
     *            pattern match or not.
     */
    public void setExcluded(boolean excluded) {
        this.exclude = excluded;
    }

    /**
     * Check if this filter acts as an exclusion filter.
     * 
     * @return Returns true if this filter acts as an exclusion filter - false
     *         if not.
     */
    public boolean isExcluded() {
        return this.exclude;
    }

    /**
     * Set the match pattern for this filter.
     * 
     * @param pattern The string pattern used to match against.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Get the current match pattern for this filter.
     * 
     * @return String The current pattern for this filter.
     */
    public String getPattern() {
        return this.pattern;
    }

    /**
     * Check for a match of the passed in string.
     * 
     * @param value The string to match on.
     * @return boolean Returns true if the string matches the pattern - false
     *         if not.
     */
    public boolean matches(String value) {
        // The pattern is a java.util.regex expression and must match the whole value, not just
        // part of it. A null value throws NullPointerException, and a bad pattern throws
        // PatternSyntaxException here rather than in the constructor.
        return value.matches(pattern);
    }

    
    /**
     * Provide a string representation for this <code>DynamicClassLoaderFilter</code>.
     **/
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("DynamicClassLoaderFilter pattern='");
        sb.append(this.pattern);
        sb.append("', exclude=");
        sb.append(this.exclude);

        return sb.toString();
    }

    /**
     * Perform a compare between two <code>DynamicClassLoaderFilter</code>
     * objects using the patterns.
     * 
     * @param o The object to compare with.
     * @return int The results of the compare.
     */
    public int compareTo(Object o) {
        // Any argument that is not a filter, including null, makes this filter sort first (-1). A
        // null pattern on this side throws NullPointerException.
        if (o instanceof DynamicClassLoaderFilter) {
            DynamicClassLoaderFilter tf = (DynamicClassLoaderFilter) o;
            return (getPattern().compareTo(tf.getPattern()));
        } else
            return -1;
    }
}
