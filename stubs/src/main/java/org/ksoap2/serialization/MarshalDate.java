// Stand-in for ksoap2-android's org.ksoap2.serialization.MarshalDate: lets Date values be sent as ISO-8601 UTC.
package org.ksoap2.serialization;

public class MarshalDate {
    public void register(SoapSerializationEnvelope envelope) {
        // Sets a flag instead of adding ksoap2 type mappings.
        envelope.dates = true;
    }
}
