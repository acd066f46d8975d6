// Stand-in for the SanFrancisco business-object framework (com.ibm.sf.gf), which no registry
// serves: a small local version with only the members the report data source calls.
package com.ibm.sf.gf;

/** A char value of a business object. */
public class DCharacter {
    private final char value;

    public DCharacter(char value) {
        this.value = value;
    }

    public char charValue() {
        return value;
    }
}
