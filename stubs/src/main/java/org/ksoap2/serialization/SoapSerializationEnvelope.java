// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the request
// as a SOAP 1.2 envelope and reads the reply into bodyIn (SoapObject tree, SoapPrimitive leaves).
package org.ksoap2.serialization;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault12;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * Never read in this stub; in ksoap2 it changes how the namespaces of property elements are
     * written.
     */
    public boolean dotNet;
    boolean base64;
    boolean dates;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Replies carry no xsi:type, so mappings are never applied; items stay SoapObjects. */
    public void addMapping(String namespace, String name, Class clazz) {
    }

    /**
     * Writes, and parse reads, only the SOAP 1.2 envelope namespace, whatever version the
     * constructor got; ksoap2 takes the envelope namespace from that version.
     */
    public void write(XmlSerializer xs) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        xs.setPrefix("i", XSI);
        xs.setPrefix("v", ENV2003);
        xs.startTag(ENV2003, "Envelope");
        xs.startTag(ENV2003, "Header").endTag(ENV2003, "Header");
        xs.startTag(ENV2003, "Body");
        xs.setPrefix("", request.namespace);
        xs.startTag(request.namespace, request.name);
        for (int i = 0; i < request.names.size(); i++) {
            // No i:type attribute is written here, unlike ksoap2 when implicitTypes is not set.
            xs.startTag(request.namespace, request.names.get(i));
            Object value = request.values.get(i);
            if (value == null) {
                xs.attribute(XSI, "nil", "true");
            } else {
                xs.text(text(value));
            }
            xs.endTag(request.namespace, request.names.get(i));
        }
        xs.endTag(request.namespace, request.name);
        xs.endTag(ENV2003, "Body");
        xs.endTag(ENV2003, "Envelope");
        xs.endDocument();
    }

    private String text(Object value) {
        if (value instanceof String || value instanceof Integer || value instanceof Boolean) {
            return value.toString();
        } else if (value instanceof byte[] && base64) {
            return Base64.getEncoder().encodeToString((byte[]) value);
        } else if (value instanceof Date && dates) {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            return iso.format((Date) value);
        }
        throw new RuntimeException("Cannot serialize");
    }

    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV2003, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
            int depth = p.getDepth();
            while (p.next() != XmlPullParser.END_TAG || p.getDepth() != depth) {
            }
        }
        p.require(XmlPullParser.START_TAG, ENV2003, "Body");
        if (p.nextTag() != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("empty SOAP body");
        }
        bodyIn = "Fault".equals(p.getName()) ? readFault(p) : read(p, p.getName());
    }

    /**
     * Reads only the first Value and the first Text inside the fault; ksoap2's SoapFault12 also
     * keeps Subcode, Node, Role and Detail.
     */
    private static SoapFault12 readFault(XmlPullParser p) throws IOException, XmlPullParserException {
        String code = null;
        String reason = null;
        int depth = p.getDepth();
        while (p.next() != XmlPullParser.END_TAG || p.getDepth() != depth) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                if (code == null && "Value".equals(p.getName())) {
                    code = p.nextText();
                } else if (reason == null && "Text".equals(p.getName())) {
                    reason = p.nextText();
                }
            }
        }
        return new SoapFault12(code, reason);
    }

    // Like ksoap2 without type info: text gives a SoapPrimitive, child elements or an empty element a
    // SoapObject (nested ones named anyType), nil a null.
    private static Object read(XmlPullParser p, String name) throws IOException, XmlPullParserException {
        String ns = p.getNamespace();
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
        SoapObject so = null;
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                if (so == null) {
                    so = new SoapObject(ns, name);
                }
                so.addProperty(p.getName(), read(p, "anyType"));
            } else if (p.getEventType() == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        if (nil) {
            return null;
        }
        return so != null ? so : text.length() == 0 ? new SoapObject(ns, name) : new SoapPrimitive(text.toString());
    }
}
