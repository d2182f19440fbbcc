// Stand-in for ksoap2-android's org.ksoap2.serialization.MarshalBase64: lets byte[] values be sent as base64.
package org.ksoap2.serialization;

public class MarshalBase64 {
    public void register(SoapSerializationEnvelope envelope) {
        // Sets a flag instead of adding ksoap2 type mappings.
        envelope.base64 = true;
    }
}
