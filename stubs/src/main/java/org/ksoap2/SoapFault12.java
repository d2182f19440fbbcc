// Stand-in for ksoap2-android's org.ksoap2.SoapFault12: the SOAP 1.2 fault put into bodyIn on HTTP 500.
package org.ksoap2;

import java.io.IOException;

public class SoapFault12 extends IOException {
    private final String code;
    private final String reason;

    public SoapFault12(String code, String reason) {
        super(reason);
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "Code: " + code + ", Reason: " + reason;
    }
}
