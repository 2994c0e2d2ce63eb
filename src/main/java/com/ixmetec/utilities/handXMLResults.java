/*
 * SAX handler that turns XML into a list of string maps, one per RESULTS element. startDocument
 * creates the list and the buffer before any tag arrives. startElement clears the buffer at every
 * tag and opens a new Hashtable at RESULTS. characters gathers text only after the first record
 * opens. endElement files each child's text under its local name and adds the map when RESULTS
 * closes. getXML returns the list after parsing.
 */
package com.ixmetec.utilities;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class handXMLResults extends DefaultHandler {
    private ArrayList<Dictionary<String, String>> dXML;
    private Dictionary<String, String> dictionary;
    private StringBuilder sbItem;

    private Enumeration<String> keys;
    Bitmap image;


    /**
     * When the device language is not Spanish, any key ending in "_en" copies its value onto the
     * key without the suffix. Example: {desc=Cuarto, desc_en=Room} becomes {desc=Room,
     * desc_en=Room}.
     */
    public ArrayList<Dictionary<String, String>> getXML() {
        // Return the parsed list object
        if (!Locale.getDefault().getDisplayLanguage().toUpperCase().equals("ESPAÑOL")) {
            for (int i = 0; i < dXML.size(); i++) {
                keys = dXML.get(i).keys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();

                    // Copy English values ("_en" suffix) over the base keys
                    if (key.endsWith("_en")) {

                        String baseKey = key.substring(0, key.length() - 3);
                        dXML.get(i).put(baseKey, dXML.get(i).get(key));
                    }

                }
            }
        }
        return dXML;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // Characters between the opening and closing tags
        if (dictionary != null)
            sbItem.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // Closing tag of the element
        if (dictionary != null) {
            // A child name that repeats inside one record keeps only its last value.
            if (!localName.equals("RESULTS")) {
                // Value
                dictionary.put(localName, sbItem.toString());
            } else {
                // Saving to the list
                dXML.add(dictionary);

            }
            sbItem.setLength(0);
        }

    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Document opening
        dXML = new ArrayList<Dictionary<String, String>>();
        sbItem = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Only the characters inside this element, not the whitespace before it, are its value
        sbItem.setLength(0);

        // Opening of the element
        if (localName.equals("RESULTS")) {
            dictionary = new Hashtable<String, String>();
        }

    }
}
