package com.ralletor.afw.multilingual.qt;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class TsMessage {

  public static final String TAG = "message";
  public static final String NODE_SOURCE = "source";
  public static final String NODE_TRANSLATION = "translation";

  public static final String TR_UNFINISHED = "unfinished";

  public String source;
  /**
   * A new message starts unfinished with empty text.
   */
  public String translation_type = TR_UNFINISHED;
  public String translation_text = "";

  public TsMessage(Element el) throws Exception {
    fromXML(el);
  }

  public TsMessage(String source) {
    this.source = source;
  }

  /**
   * Creates a clone of the specified message object
   * 
   * @param msg
   */
  public TsMessage(TsMessage msg) {
    // Strings are immutable, so the copy can be changed without affecting the original.
    this.source = msg.source;
    this.translation_text = msg.translation_text;
    this.translation_type = msg.translation_type;
  }

  /**
   * Sets the translation text and unsets the unfinished flag if the text is non empty
   * 
   * @param text
   */
  public void setTranslation(String text) {
    translation_text = text;
    // Null or empty text leaves the type as it is, so an unfinished message stays unfinished. The
    // type is never set back to unfinished here.
    if (text != null && text.length() > 0) {
      translation_type = null;
    }
  }

  /**
   * Returns true if the message has a translation (even a bad one)
   * 
   * @return
   */
  public boolean isTranslated() {
    // Any type other than unfinished counts, e.g. null or an empty string.
    return (translation_type == null || !TR_UNFINISHED.equals(translation_type));
  }

  public boolean isUnfinished() {
    return TR_UNFINISHED.equals(translation_type);
  }

  public boolean isTranslationEmpty() {
    return (translation_text == null || translation_text.length() == 0);
  }

  /**
   * Generates and returns the XML documentation for this message node.
   * 
   * @param doc the document to use while creating the XML nodes
   * @return returns a &lt;message&gt; node with all it's subnodes. The node is not added to the
   *         document yet.
   */
  public Element toXML(Document doc) {
    Element messageEl = doc.createElement(TAG);
    Element name = doc.createElement(NODE_SOURCE);
    name.appendChild(doc.createTextNode(source));
    messageEl.appendChild(name);

    Element translation = doc.createElement(NODE_TRANSLATION);
    // A null type writes no type attribute.
    if (translation_type != null) {
      translation.setAttribute("type", translation_type);
    }
    translation.appendChild(doc.createTextNode(translation_text));
    messageEl.appendChild(translation);

    return messageEl;
  }

  /**
   * Parses the specified &lt;message&gt; tag.
   * 
   * @param el The &lt;message&gt; tag as a DOM Element.
   * @throws Exception throws an exception if the passed element is not a &lt;message&gt; node or
   *           if some mandatory data are missing.
   */
  public void fromXML(Element el) throws Exception {
    if (!el.getTagName().equals("message")) {
      throw new Exception("Invalid tag for a message node.");
    }
    // The first source element at any depth is used.
    NodeList lst = el.getElementsByTagName(NODE_SOURCE);
    if (lst.getLength() == 0) {
      throw new Exception("Missing '" + NODE_SOURCE + "' node in message.");
    }
    Element nameEl = (Element) (lst.item(0));
    NodeList childs = nameEl.getChildNodes();
    if (childs.getLength() > 0) {
      Node child = childs.item(0);
      // This node SHOULD be a TEXT node
      if (child.getNodeType() == Node.TEXT_NODE) {
        Text txt = (Text) child;
        this.source = txt.getData();
      }
    } else {
      this.source = "";
    }

    lst = el.getElementsByTagName(NODE_TRANSLATION);
    if (lst.getLength() == 0) {
      throw new Exception("Missing '" + NODE_TRANSLATION + "' node in message.");
    }
    Element transEl = (Element) (lst.item(0));
    NodeList childs2 = transEl.getChildNodes();
    if (childs2.getLength() > 0) {
      Node child = childs2.item(0);
      // This node SHOULD be a TEXT node
      if (child.getNodeType() == Node.TEXT_NODE) {
        Text txt = (Text) child;
        this.translation_text = txt.getData();
      }
    } else {
      this.translation_text = "";
    }
    // A missing attribute yields an empty string, not null, so such a message reads as translated.
    this.translation_type = transEl.getAttribute("type");
  }

  /**
   * @return returns a formated representation of the source field. The string is un-qualyfied, so
   *         all non-alphanumeric characters are replaced by their ascii hexadecimal value.
   */
  public String formatSourceName() {
    return formatSourceName(this.source);
  }

  public static String formatSourceName(String source) {
    StringBuilder src = new StringBuilder();
    // A null source throws. Example: "a b" gives "a%20b". Hex is not padded, so a newline gives
    // "%a" and a char of value 0x20ac gives "%20ac".
    for (int i = 0; i < source.length(); i++) {
      char c = source.charAt(i);
      if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c == '.')
          || (c == '_') || (c == '-')) {
        src.append(c);
      } else {
        src.append("%" + Integer.toHexString(c));
      }
    }
    return src.toString();
  }
}
