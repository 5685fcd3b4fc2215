package com.caltetec.e_seller;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's part: Android's default SAX parser reports namespaces (the app's handlers match on localName),
 * the JVM's does not. Registered in META-INF/services for the runs under Robolectric, so that the app's
 * SAXParserFactory.newInstance() gives what it gets on Android.
 */
public class AndroidSAXParserFactory extends SAXParserFactory {

    /**
     * newDefaultInstance skips the META-INF/services lookup. Without it, this factory would find
     * itself and recurse.
     */
    private final SAXParserFactory jvmFactory = SAXParserFactory.newDefaultInstance();

    public AndroidSAXParserFactory() {
        // The app's handlers match on localName, which the JVM parser fills only when it is
        // namespace-aware.
        jvmFactory.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return jvmFactory.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        // Features go to the wrapped factory, so parsers made by newSAXParser carry them.
        jvmFactory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jvmFactory.getFeature(name);
    }
}
