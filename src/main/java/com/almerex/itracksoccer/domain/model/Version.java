/*
 * Compares dotted version strings part by part as integers.
 */
package com.almerex.itracksoccer.domain.model;

/**
 * A dotted version number such as "1.0.000"; compareTo gives 1 when this one is newer, 0 when the
 * two are equal and -1 when it is older. Missing parts count as 0.
 */
public class Version implements Comparable<Version> {

    private final String version;

    public Version(String version) {
        this.version = version;
    }

    @Override
    public int compareTo(Version that) {
        // A part that is not an integer makes Integer.parseInt throw NumberFormatException.
        String[] thisParts = this.version.split("\\.");
        String[] thatParts = that.version.split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            // Parts compare as numbers, so "1.10" is newer than "1.9". "1.0" and "1.0.000" are
            // equal, because "000" parses to 0 and a missing third part counts as 0.
            int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
            if (thisPart != thatPart) {
                return thisPart > thatPart ? 1 : -1;
            }
        }
        return 0;
    }
}
