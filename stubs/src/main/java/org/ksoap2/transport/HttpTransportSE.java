// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: POSTs the envelope over
// HttpURLConnection. System property soap.endpoint (e.g. http://127.0.0.1:PORT), when set, replaces
// the scheme, host and port of the URL; the path is kept.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
    /**
     * Never read in this stub; in ksoap2, setting it keeps the request and response XML in
     * requestDump and responseDump.
     */
    public boolean debug;
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        env.bodyIn = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer xs = factory.newSerializer();
        xs.setOutput(out, "UTF-8");
        env.write(xs);
        byte[] body = out.toByteArray();

        URL target = new URL(url);
        String endpoint = System.getProperty("soap.endpoint");
        if (endpoint != null && !endpoint.isEmpty()) {
            URL e = new URL(endpoint);
            target = new URL(e.getProtocol(), e.getHost(), e.getPort(), target.getFile());
        }
        HttpURLConnection c = (HttpURLConnection) target.openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
            int status = c.getResponseCode();
            String type = String.valueOf(c.getContentType());
            if (status != 200 && !(status == 500 && type.contains("xml"))) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            try (InputStream in = status == 200 ? c.getInputStream() : c.getErrorStream()) {
                XmlPullParser p = factory.newPullParser();
                p.setInput(in, null);
                env.parse(p);
            }
        } finally {
            c.disconnect();
        }
    }
}
