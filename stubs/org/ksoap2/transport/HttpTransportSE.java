// Stand-in for ksoap2 (org.ksoap2.transport.HttpTransportSE), written from the app's callers: POSTs a SOAP envelope over java.net.HttpURLConnection.
package org.ksoap2.transport;

import org.kxml2.io.KXmlSerializer;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * Sends a SOAP envelope to one URL with HTTP POST. The request is the XML version tag (if set)
 * followed by the envelope in UTF-8, with the {@code SOAPAction} header, the given headers and
 * {@code Content-Type: text/xml; charset=utf-8} unless a header sets another. With {@code debug}
 * set, the response body, whatever the HTTP status (e.g. a SOAP fault sent with 500), is kept as
 * text in {@code responseDump}. Only failures to connect, send or read throw.
 */
public class HttpTransportSE {

    /** Connect and read timeout in milliseconds. */
    private static final int TIMEOUT_MS = 20000;

    private final String url;
    private String xmlVersionTag = "";

    /** When true, the response body is kept in {@link #responseDump}. */
    public boolean debug;

    /** The last response body as text (when {@link #debug} is set); null when the call failed. */
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** Text written before the envelope, e.g. {@code <?xml version="1.0" encoding="UTF-8"?>}. */
    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag == null ? "" : tag;
    }

    /**
     * Posts the envelope.
     *
     * @param soapAction value of the SOAPAction header
     * @param headers    {@link HeaderProperty} entries sent as HTTP headers; may be null
     */
    public void call(String soapAction, SoapEnvelope envelope, List<?> headers) throws IOException {
        responseDump = null;
        byte[] request = createRequestData(envelope);

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            if (headers != null) {
                for (Object header : headers) {
                    HeaderProperty property = (HeaderProperty) header;
                    if (property.getKey() != null && property.getValue() != null) {
                        connection.setRequestProperty(property.getKey(), property.getValue());
                    }
                }
            }
            connection.setFixedLengthStreamingMode(request.length);

            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = new byte[0];
            if (in != null) {
                if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                try (InputStream stream = in) {
                    body = stream.readAllBytes();
                }
            }
            if (debug) {
                responseDump = new String(body, charsetOf(connection.getContentType()));
            }
        } catch (IOException e) {
            // callers log the message, so it must not be null
            if (e.getMessage() == null) {
                throw new IOException(e.toString(), e);
            }
            throw e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private byte[] createRequestData(SoapEnvelope envelope) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(xmlVersionTag.getBytes(StandardCharsets.UTF_8));
        KXmlSerializer serializer = new KXmlSerializer();
        serializer.setOutput(out, "UTF-8");
        envelope.write(serializer);
        serializer.flush();
        return out.toByteArray();
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).trim().replace("\"", ""));
                    } catch (RuntimeException ignored) {
                        // unknown charset: fall back to UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
