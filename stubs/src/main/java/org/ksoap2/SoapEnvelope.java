// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not served by any registry); only what the app uses.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER12 = 120;
    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public Object bodyIn;
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        // Only stores it; ksoap2 also derives the env and enc namespaces from it.
        this.version = version;
    }
}
