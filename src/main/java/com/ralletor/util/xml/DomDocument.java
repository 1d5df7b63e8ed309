package com.ralletor.util.xml;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.SerializerFactory;
import com.sun.org.apache.xml.internal.serialize.Serializer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.Socket;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Wraps one DOM Document with lookup, edit and write helpers. Only file, doc and encoding go
 * through default serialization; builder is transient.
 */
public class DomDocument implements Serializable {
  /**
   * One factory is shared by every instance. The static block below sets its features once, before
   * any builder is made, so they apply to every parsing constructor.
   */
  private static DocumentBuilderFactory DOMfactory = DocumentBuilderFactory.newInstance();

    static {
        // Keep external entities from being resolved while parsing
        try {
            // Turning off both entity features keeps parsing from pulling in external entity
            // content. If the parser rejects a feature, parsing goes on without it.
            DOMfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            DOMfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // parser does not support these features
        }
    }

    private File file;           // File object of the XML file
    private Document doc;        // Document object of the XML Document
    private transient DocumentBuilder builder; // DocumentBuilder object used
                                               // to create and parse the doc
    // The encoding of the XML Document
    private String encoding = "ISO-8859-1";

    /**
     * Any builder or parse failure becomes an InstantiationException that keeps only the message.
     */
    public DomDocument(InputStream inputStream)
            throws InstantiationException {
        try {
            builder = DOMfactory.newDocumentBuilder();
            doc = builder.parse(inputStream);
        } catch (Exception e) {
            throw new InstantiationException(e.getMessage());
        }
    }

    /**
     * The element is deep-copied into a new document as its root, so the caller's element and its
     * owner document stay unchanged.
     */
    public DomDocument(Element element)
            throws InstantiationException {
        try {
            builder = DOMfactory.newDocumentBuilder();
            doc = builder.newDocument();
            doc.appendChild(doc.importNode(element, true));
        } catch (Exception e) {
            throw new InstantiationException(e.getMessage());
        }
    }

    /** Create a DomDocument object using a string
     * @param XmlString The XML Document string. Must be a valid XML Document.
     */
    public DomDocument(String XmlString) throws InstantiationException {
        try {
            builder = DOMfactory.newDocumentBuilder();
            // The string is read as characters, so no byte decoding is involved.
            doc = builder.parse(new InputSource(new StringReader(XmlString)));
        } catch (Exception e) {
            throw new InstantiationException(e.getMessage());
        }
    }

    /** Create a blank document */
    public DomDocument() {
        // Failures are printed, not thrown, so doc may be null after this constructor.
        try {
            builder = DOMfactory.newDocumentBuilder();
            doc = builder.newDocument();

        } catch (Exception e) {
            System.out.println(e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The given Document is used as is and builder stays null. replaceNode(String, Node) needs
     * builder.
     */
    public DomDocument(Document doc) {
       this.doc = doc;
    }

    /** Create a DomDocument object using a file object representing the XML
     * document.
     * @param XmlFile The File object for the XML file.
     */
    public DomDocument(File XmlFile) throws InstantiationException {
        // Checked first so a missing file gives a fixed message instead of the parser's.
        if (!XmlFile.exists()) {
            throw new InstantiationException("The file must exist.");
        }

        try {
            builder = DOMfactory.newDocumentBuilder();
            doc = builder.parse(XmlFile);
        } catch (Exception e) {
            throw new InstantiationException(e.getMessage());
        }
    }

    public Document getDoc() {
       return doc;
    }
    /** Set the node value
     * @param nodeName The name of the element to retrieve
     * @param attName The name of the attribute to use to retrieve desired node
     * @param attVal The value of the attribute
     * @param startNode The node to start from
     * @param value The value of the node
     */
    public void setNodeValue(String nodeName, String attName, String attVal,
			     Node startNode, String value) {
	setNodeValue(getNodeByName(nodeName, attName, attVal, startNode), value);
    }

    public void setNodeValue(Node node, String value) {
      if (node.getFirstChild() == null) {
	node.appendChild(doc.createTextNode(value));
	return;
      }
      Node tmpNode = node;
      // Descends only through first children. For <a><b>x</b></a> it sets x. A Text that comes
      // after the first child of a level is never reached.
      while( (!(tmpNode.getFirstChild() instanceof Text))
             && (tmpNode.getFirstChild() != null )) { // loop thru nodes to find the Text node
       tmpNode = tmpNode.getFirstChild();
      }
      // Reached a leaf without text. The new Text goes to the end of the original node, not into
      // the leaf.
      if (tmpNode.getFirstChild() == null) {
	node.appendChild(doc.createTextNode(value));
      } else {
       tmpNode.getFirstChild().setNodeValue(value);
      }
    }

    /** Sets an attribute on the node found by name.
     * @param nodeName The name of the desired node.
     * @param attName The attribute name to search for
     * @param attVal The value of the searched attribute
     * @param startNode The node to start from
     * @param attribute The attribute to set.
     * @param value The value to set.
     */
    public void setAttribute(String nodeName, String attName, String attVal,
                             Node startNode, String attribute, String value) {
        setAttribute(getNodeByName(nodeName, attName, attVal, startNode), attribute, value);
    }

    public void setAttribute(Node node, String attribute, String value) {
        // A node that is not an Element throws ClassCastException. A null node, as from a lookup
        // that finds nothing, throws NullPointerException.
        Element element = (Element) node;
        element.setAttribute(attribute, value);
    }

    /** Imports an element and appends it to the document.
     * @param element The element to insert.
     */
    public void importNode(Element element) {
      Node newNode = doc.importNode(element,true);
      doc.appendChild(newNode);
    }


    /** Replaces an existing node with a new one
     * @param info XML of the new node
     * @param oldNode The node to replace
     */
    public void replaceNode(String info, Node oldNode)
            throws Exception {
      // Parses info with the instance builder and keeps only the first child of the parsed
      // document.
      Node newNode = doc.importNode(builder.parse(new InputSource(new StringReader(info))).
                   getFirstChild(), true);
      // The copy takes the old node's place among its siblings.
      oldNode.getParentNode().replaceChild(newNode, oldNode);
    }

    /** Returns the next element in document order: the first child element,
     * otherwise the next sibling element of the element or of one of its ancestors.
     * @param element The element to start from
     */
   public Element getNextElement(Element element) {
        // Order is: first child element, else the next sibling element of the element or of its
        // nearest ancestor that has one. Returns null at the end of the document.
        Node ret = element.getFirstChild(); // When we look for "next" we retrieve the first child
        while (!(ret instanceof Element) && ret != null) {
    		ret = ret.getNextSibling(); // Finds the first element node
    	}
        Element tmpElement = element;
        // If no children are found then go to next parents
        while (ret == null && element != doc.getDocumentElement()){
            ret = getNextBranch(tmpElement);
            // A parent that is the Document means the root was reached with no following element.
            if(tmpElement.getParentNode() instanceof Document){ //reached the root element
                ret = null;
                break;
            }
            tmpElement = (Element)tmpElement.getParentNode();
        }
        return (ret == null ? null : (Element)ret);
 	}

  	public Element getNextBranch(Element element) {
        Node ret = element.getNextSibling(); //When we look for "next" with a PC approach, we retrieve the next siblings first
        // Skips text, comments and other non-element siblings.
        while (!(ret instanceof Element) && ret != null) {
	    	ret = ret.getNextSibling(); //Look for the first sibling element
    	}
        return (ret == null ? null : (Element)ret); //returns to caller what we have found (or not)
 	}

   public void replaceNode(Node extNode, Node oldNode) {
      Node newNode = doc.importNode(extNode, true);
      // Same ordering rule as replaceNode(String, Node): the copy takes the old node's place.
      oldNode.getParentNode().replaceChild(newNode, oldNode);
   }

    /** Retrieves a node using the name of the node
     * @param nodeName The name of the desired node.
     * @param attr The attribute name to search for
     * @param value The value of the attribute.
     * @param startNode The node to start from, or null for the whole document
     */
    public Node getNodeByName(String nodeName, String attr, String value, Node startNode) {
        if (nodeName == null)
            return null; // A low-level security for the below time consuming method
        NodeList list;
        if (startNode == null) {
          list = doc.getElementsByTagName(nodeName);
    	} else {
          // startNode must be an Element. getElementsByTagName searches only descendants, never
          // the start node itself.
          Element startElement = (Element) startNode;
          list = startElement.getElementsByTagName(nodeName);
    	}
        if (list.getLength() == 0) {
          return null; // If there isn't any result, then return null
    	}
        if (attr == null || value == null) {
          return list.item(0); // if the user doesn't need to search on an attribute then bring back the first element found by tagName
    	}
        for (int i = 0; i < list.getLength(); i++) {
            Element element = (Element)list.item(i);
            // getAttribute returns "" for a missing attribute, so a value of "" also matches
            // elements without attr.
            if ((element.getAttribute(attr)).equals(value)) {
                return element;
    		}
    	}
        return null; // if no element was found then return null
 	}

    /** Removes a node using the name of the node
     * @param nodeName The name of the node
     * @param attName The attribute to search for
     * @param attVal The attribute value
     * @param startNode The node to start from
     */
    public void removeNode(String nodeName, String attName, String attVal,
			   Node startNode)
    {
      Node node = getNodeByName(nodeName, attName, attVal, startNode);
      // getNodeByName returns null when nothing matches, and then this line throws
      // NullPointerException.
      node.getParentNode().removeChild(node);
    }

    /** Returns the value of an attribute of the node.
     * @return The attribute value, or null if it cannot be read
     */
    public String getAttribute(Node node, String attName) {
        try {
            Element element = (Element)node;
            // A missing attribute makes getAttributeNode return null, so it yields null here,
            // while an empty attribute yields "". Any other failure also yields null.
            return element.getAttributeNode(attName).getValue();
        }catch(Exception e){
            return null;
        }
    }

    public String getNodeValue(Node node) {
      String ret = null;
      try {
        // Reads only the first child. For <a><b>x</b></a> the result is "" because an element's
        // node value is null. A null node or a node with no child also gives "".
        ret = node.getFirstChild().getNodeValue();
        return (ret == null ? "" : ret);
      } catch (NullPointerException npe) {
        return "";
      }
    }

    /** Sets the encoding of this document.
     * @param encoding The text encoding identifier
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * String representation of Document
     *
     * @return {@link String} representation of document
     */
    @Override
    public String toString() {
        // Returns null if serialization fails, after printing the stack trace.
        try {
            StringWriter strWriter = new StringWriter();
            write(strWriter);
            String ret = strWriter.toString();
            strWriter.close();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the xml file to the given File object
     * @param file The file to write to
     */
    public void write(File file) throws java.io.IOException {
        // The writer is flushed by write(Writer) and closed here.
        PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file), encoding != null ? encoding : "UTF-8")));
        try {
            write(pw);
        } finally {
            pw.close();
        }
    }
    public void write(String filename) throws java.io.IOException {
        // Remembers the path in the file field before writing.
        file = new File(filename);
        write(file);
    }

    /** Writes the xml file to the given Writer object
     * @param writer Writer to this DomDocument
     */
    public void write(Writer writer) throws IOException {
      // Uses the current encoding, ISO-8859-1 unless changed. The writer is flushed, not closed.
      Serializer s = getSerializer( getOutputFormat() );
      s.setOutputCharStream( writer );
      s.asDOMSerializer().serialize( doc );
      writer.flush();
    }

    /** Writes the xml file to the given OutputStream object
     * @param out OutputStream to this DomDocument
     */
    public void write(OutputStream out) throws IOException {
      Serializer s = getSerializer( getOutputFormat() );
      s.setOutputByteStream( out );
      s.asDOMSerializer().serialize( doc );
      out.flush();
    }

    private OutputFormat getOutputFormat() {
      OutputFormat of = new OutputFormat("xml", "UTF-8", false);
      // A null encoding leaves the serializer's default in place.
      if (encoding != null) {
        of.setEncoding(encoding);
      }
      return of;
    }

    public void write(Socket s) throws IOException {
        // Bytes are encoded with the document encoding. The socket stream is flushed and
        // left open.
        PrintWriter pw = new PrintWriter(new BufferedWriter(
                                         new OutputStreamWriter(s.getOutputStream(),
                                                 encoding != null ? encoding : "UTF-8")),
                                         false);
        write(pw);
    }

    private static Serializer getSerializer( OutputFormat of ) {
      // The serializer kind follows the output method held by the format.
      return SerializerFactory.getSerializerFactory(of.getMethod()).makeSerializer(of);
   }

   private void writeObject(ObjectOutputStream out)
        throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // Default fields are read back and builder is made again.
        in.defaultReadObject();
        try {
            builder = DOMfactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage());
        }
    }

}
