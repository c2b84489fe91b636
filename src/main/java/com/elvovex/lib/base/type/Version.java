package com.elvovex.lib.base.type;

import java.io.Serializable;

/**
 * A version of the product, object, file, class, resource etc. It consists of
 * major, minor and build component.
 */
public class Version implements Serializable, Comparable {

    // default version
    private static final Version DEFAULT_VERSION = new Version() {
        // prevent changes

        @Override
        public void setString(String string) {
            // The constructor assigns through verify, not setString, so building this instance
            // still succeeds. Only later changes are rejected.
            throw new IllegalArgumentException("Cannot change the version for the default.");
        }
    };
    
    public static Version getDefault() {
        return DEFAULT_VERSION;
    }
    
    // the version string
    private String string;
    
    /**
     * Creates a new version 1.0.0.
     */
    public Version() {
        this("1.0.0");
    }
    
    /**
     * Creates a new version from its major, minor and build components.
     * 
     * @param major the major version number.
     * @param minor the minor version number.
     * @param build the build version number.
     * @throws NumberFormatException if a component is negative.
     */
    public Version(int major, int minor, int build) {
        this(major + "." + minor + "." + build);
    }
    
    /**
     * Creates a new version from a string.
     * 
     * @param string the string specifying this version.
     * @throws NumberFormatException if the string does not conforms to the format "major.minor.build".
     */
    public Version(String string) {
        verify(string);
    }

    /**
     * Lower components reset to zero, so 1.4.7 becomes 2.0.0. incMinor turns 1.4.7 into 1.5.0.
     */
    public Version incMajor() {
        return new Version(getMajor()+1, 0, 0);
    }
    
    public Version incMinor() {
        return new Version(getMajor(), getMinor()+1, 0);
    }

    public Version incBuild() {
        return new Version(getMajor(), getMinor(), getBuild()+1);
    }

    /**
     * A null string throws NullPointerException from split. "1.2." yields two tokens and is
     * rejected, and "1..2" fails in parseInt.
     */
    private void verify(String string) {
        // verify
        String[] tokens = string.split("\\.");
        if (tokens.length != 3) {
            throw new NumberFormatException("Version not using format major.minor.build.");
        }
        for (int i=0; i<tokens.length; i++) {
            Integer.parseInt(tokens[i]);
        }
        // The field is assigned only after every check passes, so a rejected setString keeps the
        // previous version.
        this.string = string;
    }
    
    /**
     * Returns the version as formatted string.
     * 
     * @return the version as formatted string.
     */
    public String getString() {
        return this.string;
    }
    
    /**
     * Changes the version.
     * 
     * @param string the string specifying this version.
     * @throws NumberFormatException if the string does not conforms to the format "major.minor.build".
     */
    public void setString(String string) throws NumberFormatException {
        verify(string);
    }
    
    /**
     * Returns the major version number.
     * 
     * @return the major version number.
     */
    public int getMajor() {
        return Integer.parseInt(this.string.substring(0, this.string.indexOf(".")));
    }
    
    /**
     * Returns the minor version number.
     * 
     * @return the minor version number.
     */
    public int getMinor() {
        // This relies on verify allowing exactly two dots, so the first and last dot enclose the
        // minor part.
        return Integer.parseInt(this.string.substring(this.string.indexOf(".")+1, this.string.lastIndexOf(".")));
    }

    /**
     * Returns the build version number.
     * 
     * @return the build version number.
     */
    public int getBuild() {
        return Integer.parseInt(this.string.substring(this.string.lastIndexOf(".")+1));
    }

    @Override
    public boolean equals(Object object) {
        if (object != null) {
            // Any object whose toString gives the same text counts as equal, including a plain
            // String.
            return this.string.equals(object.toString());
        } else {
            return false;
        }
    }
    
    /**
     * compareTo puts higher versions first, so "2.0.0".after("1.9.9") is true.
     */
    public boolean after(Version version) {
        return compareTo(version) < 0;
    }

    public boolean before(Version version) {
        return compareTo(version) > 0;
    }

    @Override
    public int hashCode() {
        return this.string.hashCode();
    }
    
    @Override
    public int compareTo(Object object) {
        // verify
        String[] tokens0 = string.split("\\.");
        String[] tokens1 = object.toString().split("\\.");
        if ((tokens0.length != 3) || (tokens1.length != 3)) {
            throw new NumberFormatException("Version not using format major.minor.build.");
        }
        
        // Tokens compare as numbers, so 1.10.0 ranks above 1.9.0, although the strings would order
        // the other way.
        for (int i=0, l=tokens0.length; i<l; i++) {
            int token0 = Integer.parseInt(tokens0[i]);
            int token1 = Integer.parseInt(tokens1[i]);
            
            if (token0 != token1) {
                // higher values first
                return (token0 > token1) ? -1 : 1;
            }
        }
            
        // all the same
        return 0;
    }
    
    @Override
    public String toString() {
        return this.string;
    }
    
}
