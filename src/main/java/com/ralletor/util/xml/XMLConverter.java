/*
 * Creates, parses and serializes DOM XML. One DocumentBuilder is created lazily and kept in a
 * static field. It backs both empty-document creation and string parsing, and the static
 * synchronized methods share it under the class lock. createElement either parses a string and
 * returns its root, or builds a named element with attributes. createString copies an element to a
 * temporary file with a Transformer, reads the bytes back and deletes the file.
 */
package com.ralletor.util.xml;

import com.ralletor.util.io.FileUtils;

import java.io.File;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XMLConverter {
    
    /**
     * Null until getDocumentBuilder first runs; after that one instance is reused for every parse
     * and new document.
     */
    protected static DocumentBuilder docBuilder;
    
    
    /**
     * The class-level lock keeps two first callers from both creating a builder.
     */
    public static synchronized DocumentBuilder getDocumentBuilder() throws Exception {
        if (docBuilder == null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keep external entities from being resolved while parsing
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // parser does not support these features
            }
            docBuilder=factory.newDocumentBuilder();
        }
        return(docBuilder);
    }
    
    public static synchronized Document createEmptyDocument() throws Exception {
        // Called only to fill docBuilder, which the next line then reads directly.
        getDocumentBuilder();
        return docBuilder.newDocument();
    }
    
    public static synchronized Document createDocument(String data) throws Exception {
        StringReader reader = new StringReader(data);
        InputSource source = new InputSource(reader);
        return getDocumentBuilder().parse(source);
    }
    
    
    /**
     * Not synchronized itself, but the parse runs inside synchronized createDocument.
     */
    public static Element createElement(String data) throws Exception {
        Document doc = createDocument(data);
        return(doc.getDocumentElement());
    }
    
    
    public static Element createElement(Document doc, String tagname, Map<String,String> attributes) throws Exception {
        
        // With a null doc the element is owned by a fresh empty document and is never appended to
        // it.
        if (doc == null) {
            doc = createEmptyDocument();
        }
        
        Element el = doc.createElement(tagname);
        
        // -- Add attributes
        if (attributes != null) {
            for (Iterator<Map.Entry<String,String>> it = attributes.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String,String> entry =it.next();
                // Entries with null values are skipped; for example {id=7, note=null} gives only
                // id="7".
                if (entry.getValue() != null) {
                    el.setAttribute(entry.getKey(), entry.getValue());
                }
            }
        }
        
        return(el);
    }
    
    
    
    public static String createString(Element el) throws Exception {
        String encoding="html";
        // -- File to hold string
        String temp = FileUtils.checkTempFolder().getAbsolutePath();
        // Each call gets its own file, and the finally block deletes it even when the transform or
        // the read fails.
        File f = FileUtils.createUniqueFile("XMLCONV_", ".xml", temp);
        StreamResult result = new StreamResult(f);
        
        try {
            
            // newTransformer() with no stylesheet copies the element unchanged to the result.
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            
            xformer.setOutputProperty(OutputKeys.ENCODING,encoding);
            // -- Transform
            xformer.transform(new DOMSource(el), result);
            
            // -- Read in bytes
            byte data[] = FileUtils.readTextFile(f.getAbsolutePath());
            // Bytes are decoded as UTF-8, the transformer's output encoding.
            return new String(data, "UTF-8");
            
        } finally {
            // -- Always delete
            f.delete();
            
        }
        
    }
}
