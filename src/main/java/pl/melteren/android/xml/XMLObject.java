package pl.melteren.android.xml;

import java.util.Arrays;
import java.util.HashMap;

/**
 * What XMLHandler looks for: an element by tag name, optionally only inside the given parent
 * elements, and what it found there: the text in returnedValue and the attributes in
 * returnedAtributes.
 */
public class XMLObject {

	private String tagName;
	private String[] parents;

	public String returnedValue = null;
	public HashMap<String, String> returnedAtributes = new HashMap<String, String>();

	public XMLObject(String tagName, String[] parents) {
		this.tagName = tagName;
		this.parents = parents;
	}

	public boolean hasTagName(String name) {
		return tagName.equals(name);
	}

	/**
	 * True when the name matches and every parent this object asks for is among openTags (null
	 * when no tag is open).
	 */
	public boolean checkMatchingForTagName(String name, String[] openTags) {
		if (!hasTagName(name)) {
			return false;
		}
		if (parents == null || parents.length == 0) {
			return true;
		}
		return openTags != null && Arrays.asList(openTags).containsAll(Arrays.asList(parents));
	}

	public void setReturnedAtribute(String name, String value) {
		returnedAtributes.put(name, value);
	}

	public boolean hasReturnedValue() {
		return returnedValue != null;
	}

	public boolean hasAnyReturnedAttribute() {
		return !returnedAtributes.isEmpty();
	}
}
