package com.ralletor.util.xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtil {

    public static Document loadDocumentFromString(String xmlString) throws Exception {
                Document doc=null;
                 
                // Parsing reads the characters of xmlString directly, with no charset conversion.
                //Get a new DocumentBuilderFactory
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                // Keep external entities from being resolved while parsing
                try {
                    docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException e) {
                    // parser does not support these features
                }
                //Create the DOM builder
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                // Get a DOM document object using the parser object
                doc = docBuilder.parse(new InputSource(new StringReader(xmlString)));
		return doc;                
    }
    
	  public static Document loadDocumentFromFile(Object obj, String filename) throws Exception, FileNotFoundException, SAXException 
	  {
		  // The filename is resolved as a resource of obj's class. A missing resource gives a null
		  // stream, and the call then ends in an exception.
		  InputStream is = obj.getClass().getResourceAsStream(filename);
		  DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
          Document doc=null;
          try {
        	  DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        	  doc = docBuilder.parse(is);
          } finally {
        	  // Closes the resource stream whether or not parsing succeeded.
        	  try {
        		  is.close();
        	  } catch(IOException ioe){
                  
              }
          }
		  return doc;                
	  }

}
