package com.ixmetec.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Dictionary;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class saxXML {

    private URL xmlUrl; // Url to be processed

    public saxXML(String url) {
        try {
            this.xmlUrl = new URL(url);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public ArrayList<Dictionary<String, String>> parse(int iParse) {
        // Instantiate a sax parser
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // handXML reads element names from localName, which only a namespace-aware parser fills
        parserFactory.setNamespaceAware(true);
        try {
            // Do not resolve external entities from the downloaded XML
            try {
                parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // Feature not supported by this parser
            }

            if (iParse == 0) {
                SAXParser parser = parserFactory.newSAXParser();

                // Parser handler as the object
                handXML handler = new handXML();

                // Parse
                try (InputStream in = this.getInputStream()) {
                    parser.parse(in, handler);
                }

                // Get the generated list
                return handler.getXML();
            } else if (iParse == 1) {
                SAXParser parser = parserFactory.newSAXParser();

                // Parser handler as the object
                handXMLResults handler = new handXMLResults();
                // Parse
                try (InputStream in = this.getInputStream()) {
                    parser.parse(in, handler);
                }
                // Get the generated list
                return handler.getXML();
            } else if (iParse == 2) {
                SAXParser parser = parserFactory.newSAXParser();

                // Parser handler as the object
                handXMLRows handler = new handXMLRows();
                // Parse
                try (InputStream in = this.getInputStream()) {
                    parser.parse(in, handler);
                }
                // Get the generated list
                return handler.getXML();
            }
            return null;
        } catch (Exception e) {
            // if exception then return null
            e.printStackTrace();
            return null;
        }
    }

    // Taking the inputstream
    private InputStream getInputStream() {
        try {
            URLConnection urlConn = xmlUrl.openConnection();
            urlConn.setConnectTimeout(10000);
            return urlConn.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
