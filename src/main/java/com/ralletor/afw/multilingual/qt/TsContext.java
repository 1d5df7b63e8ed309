package com.ralletor.afw.multilingual.qt;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class TsContext {

	public static final String TAG = "context";
	public static final String NODE_NAME = "name";

	public String name;
	private List<TsMessage> messages = new ArrayList<TsMessage>();

	public TsContext(Element el) throws Exception {
		fromXML(el);
	}

	public TsContext(String name) {
		this.name = name;
	}

	/**
	 * Adds the specified message object to the context
	 * 
	 * @param msg the TsMessage object to add.
	 */
	public void addMessage(TsMessage msg) {
		messages.add(msg);
	}

	/**
	 * Removes the specified message object from the context
	 * 
	 * @param msg the TsMessage object to remove.
	 */
	public void removeMessage(TsMessage msg) {
		messages.remove(msg);
	}

	/**
	 * @return Returns a COPY of the list of messages. Although this method returns a copy of the
	 *         list, the messages contained in the list are effective messages. Changing their
	 *         values will also change the original value.
	 */
	public List<TsMessage> getMessages() {
		return new ArrayList<TsMessage>(messages);
	}

	/**
	 * Returns the number of messages in this context
	 * 
	 * @return the number of messages associated with the context object.
	 */
	public int getMessageCount() {
		return messages.size();
	}

	/**
	 * Returns the TsMessage associated with the specified source text
	 * 
	 * @param source the source as declared in TsMessage
	 * @return returns the message whos source is equal to the specified string. Returns null if no
	 *         such message exists.
	 */
	public TsMessage getMessageOfSource(String source) {
		// The first message whose source equals the argument wins. Messages with a null source
		// never match, and a null argument never matches.
		for (TsMessage msg : messages) {
			if ((msg.source != null) && (msg.source.equals(source))) {
				return msg;
			}
		}
		return null;
	}

	/**
	 * Generates and returns the XML documentation for this context node.
	 * 
	 * @param doc the document to use while creating the XML nodes
	 * @return returns a &lt;context&gt; node with all it's subnodes. The node is not added to the
	 *         document yet.
	 */
	public Element toXML(Document doc) {
		Element context = doc.createElement(TAG);
		Element nameEl = doc.createElement(NODE_NAME);
		nameEl.appendChild(doc.createTextNode(name));
		context.appendChild(nameEl);

		for (TsMessage msg : messages) {
			context.appendChild(msg.toXML(doc));
		}

		return context;
	}

	/**
	 * Parses the specified &lt;context&gt; tag.
	 * 
	 * @param el The &lt;context&gt; tag as a DOM Element.
	 * @throws Exception throws an exception if the passed element is not a &lt;context&gt; node or
	 *             if some mandatory data are missing.
	 */
	public void fromXML(Element el) throws Exception {
		if (!el.getTagName().equals(TAG)) {
			throw new Exception("Invalid tag for a context node.");
		}
		// getElementsByTagName searches all descendants in document order, so the first name
		// element anywhere inside is taken.
		NodeList lst = el.getElementsByTagName(NODE_NAME);
		if (lst.getLength() == 0) {
			throw new Exception("Missing '" + NODE_NAME + "' node in context.");
		}
		Element nameEl = (Element) (lst.item(0));
		NodeList childs = nameEl.getChildNodes();
		if (childs.getLength() > 0) {
			// This node SHOULD be a TEXT node
			Node child = childs.item(0);
			// When the first child is not text, the name keeps its previous value, which is null
			// for a context built from an element.
			if (child.getNodeType() == Node.TEXT_NODE) {
				Text txt = (Text) child;
				this.name = txt.getData();
			}
		} else {
			this.name = "";
		}

		// Messages are appended to any already held; calling this again does not clear the list.
		lst = el.getElementsByTagName(TsMessage.TAG);
		if (lst.getLength() > 0) {
			for (int i = 0; i < lst.getLength(); i++) {
				try {
					Element msgEl = (Element) (lst.item(i));
					TsMessage msg = new TsMessage(msgEl);
					addMessage(msg);
				} catch (Exception e) {
					System.out.println("Error Parsing message node: " + e.getMessage());
				}
			}
		}

	}

}
