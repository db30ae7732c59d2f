/*
 * Fills a caller-supplied array of XMLObject templates while a SAX parser walks a document.
 * tagsNames and tagsValues are parallel lists that mark, for each tag name seen, whether it is
 * open now. They are keyed by name rather than kept as a stack. On each start tag the handler
 * picks the first unused object matching the tag name and open parents and copies the attributes
 * into it. Text is then appended to that object until its own end tag. The caller reads the filled
 * array back with getXMLObjectsAfterParsing.
 */
package pl.melteren.android.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler extends DefaultHandler {

	ArrayList<String> tagsNames = new ArrayList<String>();
	ArrayList<Boolean> tagsValues = new ArrayList<Boolean>();

	XMLObject[] xmlObjects = null;
	int lastXmlObjectIndex = -1;

	/* Constructor - takes the objects to fill while parsing */
	public XMLHandler(XMLObject[] xmlObjects) {
		this.xmlObjects = xmlObjects;
	}

	/* Returns the objects filled during parsing */
	public XMLObject[] getXMLObjectsAfterParsing() {
		return (this.xmlObjects);
	}

	/* Methods of XML handling */
	public void startDocument() throws SAXException {
		// Nothing to do yet. 
	}

	public void endDocument() throws SAXException {
		// Nothing to do yet.  
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Parents are collected before the current tag is marked open, so the tag is not counted
		// among its own parents.
		String[] parents = getAllOpenTags();

		this.changeTagValueOrAddIfNeeded(localName, true);

		// This is overwritten on every start tag, so a nested child with no matching object sets
		// -1 and stops text capture for the enclosing object.
		lastXmlObjectIndex = this.getFirstEmptyMatchingObjectIndexForName(localName, parents);

		if (lastXmlObjectIndex >= 0) {
			for (int i = 0; i < atts.getLength(); i++) {
				String attributeName = atts.getQName(i);
				this.xmlObjects[lastXmlObjectIndex].setReturnedAtribute(attributeName, atts.getValue(i));
			}
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		this.changeTagValueOrAddIfNeeded(localName, false);

		if (lastXmlObjectIndex >= 0) {
			// check if ending tag is the same as starting tag...
			if (this.xmlObjects[lastXmlObjectIndex].hasTagName(localName)) {
				// it is...
				lastXmlObjectIndex = -1;
			}
		}
	}

	public void characters(char ch[], int start, int length) {
		String s;

		if (lastXmlObjectIndex < 0) {
			return;
		}

		s = new String(ch, start, length);
		// SAX may split one text node over several calls, so the pieces are concatenated rather
		// than replaced.
		this.addStringToXmlObjectReturnedValue(lastXmlObjectIndex, s);
	}

	private void addStringToXmlObjectReturnedValue(int index, String s) {
		if (xmlObjects[index].returnedValue == null) {
			xmlObjects[index].returnedValue = "";
		}

		xmlObjects[index].returnedValue += s;
	}

	private void changeTagValueOrAddIfNeeded(String tag, boolean value) {
		if (!tagsNames.contains(tag)) {
			// adds tag
			tagsNames.add(tag);
			tagsValues.add(value);
		} else {
			// A name seen before reuses its single slot, so after a nested <a><a></a> the outer a
			// also reads as closed.
			tagsValues.set(tagsNames.indexOf(tag), value);
		}
	}

	private int getFirstEmptyMatchingObjectIndexForName(String tagName, String[] parents) {
		if (this.xmlObjects != null) {
			for (int i = 0; i < this.xmlObjects.length; i++) {
				if (this.xmlObjects[i].checkMatchingForTagName(tagName, parents)) {
					// possible, but still check if it was already used or not..
					if (!this.xmlObjects[i].hasReturnedValue() && !this.xmlObjects[i].hasAnyReturnedAttribute()) {
						return i;
					}
				}
			}
			return -1;
		}
		return -1;
	}

	private String[] getAllOpenTags() {
		ArrayList<String> openTags = new ArrayList<String>();

		for (int i = 0; i < this.tagsNames.size(); i++) {
			if (this.tagsValues.get(i)) {
				openTags.add(this.tagsNames.get(i));
			}
		}

		// Open names come back in first-seen order, or null when none are open, as at the root
		// element.
		return (openTags.size() <= 0) ? null : openTags.toArray(new String[0]);
	}
}
