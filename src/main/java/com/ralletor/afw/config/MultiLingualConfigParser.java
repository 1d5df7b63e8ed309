/*
 * Reads the multilingual element in two passes. First, each language element becomes a Language
 * added to MultiLingualManager. Then each resource_bundle element's file attribute is passed to
 * addResourceBundle. Languages are therefore registered before any bundle, whatever their order in
 * the XML. A bad entry in either pass is printed and skipped rather than stopping the rest.
 */
package com.ralletor.afw.config;

import com.ralletor.afw.multilingual.Language;
import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.util.Assert;

import java.util.MissingResourceException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A configuration parser for the "multilingual" node
 */
public class MultiLingualConfigParser extends ConfigParser { 
	
    @Override
	public String getTagName() {
        return ConfigConstants.MULTILINGUAL_NODE;
	}
	
    @Override
    public void parse(Element element) throws ConfigParserException {
        // Matches language elements at any depth below multilingual.
        NodeList list = element.getElementsByTagName(ConfigConstants.LANGUAGE_ELEMENT);
        for (int i = 0; i < list.getLength(); i++) {
            Element language = (Element) list.item(i);
            try {
                parseLanguage(language);
            } catch (Exception e) {
            	System.out.println("Failed to parse language: " + e.getMessage());
            }
        }
        // The list variable is reused for the second pass.
        list = element.getElementsByTagName(ConfigConstants.RESOURCE_BUNDLE_ELEMENT);
    	for (int i = 0; i < list.getLength(); i++) {
            Element resource = (Element) list.item(i);
            try {
                parseResourceBundle(resource);
            } catch (MissingResourceException e) {   
                System.out.println("WARNING: cannot not find resource bundle : " + e.getMessage());
            } catch (Exception e) {
                System.out.println("Failed to parse resource bundle : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a single language
     * 
     * @param languageElement
     *            the element to parse
     * @throws Exception
     *             in case something's gone wrong
     */
    private void parseLanguage(Element languageElement) throws Exception {
        if (!languageElement.getTagName().equals(ConfigConstants.LANGUAGE_ELEMENT)) {
            throw new IllegalStateException("Can only parse '" + ConfigConstants.LANGUAGE_ELEMENT
                    + "' elements, no '" + languageElement.getTagName() + "' elements.");
        }
        // name and iso_lan must be non-blank, or the language is skipped with a printed message;
        // iso_country may be left out.
        String name = getAttributeFromElement(languageElement, ConfigConstants.LANGUAGE_NAME_PARAM, true);
        String iso_lan = getAttributeFromElement(languageElement, ConfigConstants.LANGUAGE_ISO_LAN_CODE_PARAM, true);
        String iso_con = getAttributeFromElement(languageElement, ConfigConstants.LANGUAGE_ISO_COUNTRY_CODE_PARAM, false);

        Language l = new Language(name, iso_lan, iso_con);
        MultiLingualManager.getInstance().addLanguage(l);
    }
    
    /**
     * Parses a single resource bundle
     * 
     * @param resourceBundleElement the element to parse
     * @throws Exception in case something's gone wrong
     * @throws MissingResourceException in case resource could not be found
     */
    private void parseResourceBundle(Element resourceBundleElement) throws Exception, MissingResourceException {
    	Assert.assertTrue(resourceBundleElement.getTagName().equals(ConfigConstants.RESOURCE_BUNDLE_ELEMENT), 
    			"Can only parse '" + ConfigConstants.RESOURCE_BUNDLE_ELEMENT
                + "' elements, no '" + resourceBundleElement.getTagName() + "' elements.");
        // A blank or absent file attribute throws here and is reported by parse with a stack
        // trace.
        String file = getAttributeFromElement(resourceBundleElement, ConfigConstants.RESOURCE_BUNDLE_FILENAME_PARAM, true);
    	// A MissingResourceException raised by this call is reported as a warning rather than a
    	// failure.
    	MultiLingualManager.getInstance().addResourceBundle(file);
    }

}
