/*
 * Runs XML strings through a namespace-aware SAX parser, using an XMLHandler built from a list of
 * XMLObject patterns, and then checks the patterns that come back filled. The first test shows
 * that patterns are filled in document order, each taking the next matching element's text and
 * attributes. The second shows that a parent list limits matches to elements nested inside those
 * parents, and that a pattern with no match keeps a null value.
 */
package pl.melteren.android.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

/** Job 26: a caller parses a document through XMLHandler. */
public class XMLHandlerTest {

	/**
	 * Builds a new factory and handler on each call, so no match state carries over between tests;
	 * the returned array is read by position against the objects passed in.
	 */
	private static XMLObject[] parse(String xml, XMLObject... objects) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Android's default SAX parser reports local names; the JDK's does so when namespace-aware
		factory.setNamespaceAware(true);
		XMLHandler handler = new XMLHandler(objects);
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		return handler.getXMLObjectsAfterParsing();
	}

	@Test
	public void matchesFillTextAndAttributesInTurn() throws Exception {
		// There are three patterns for two element names. The two item patterns each take one item
		// in turn, so "First" lands in found[1] and "Second" in found[2].
		XMLObject[] found = parse("<rss><channel><title>Club</title><item id=\"1\">First</item><item id=\"2\">Second</item></channel></rss>",
				new XMLObject("title", null), new XMLObject("item", null), new XMLObject("item", null));
		assertEquals("Club", found[0].returnedValue);
		assertEquals("First", found[1].returnedValue);
		assertEquals("1", found[1].returnedAtributes.get("id"));
		assertEquals("Second", found[2].returnedValue);
		assertEquals("2", found[2].returnedAtributes.get("id"));
	}

	@Test
	public void onlyElementsInsideTheParentsMatch() throws Exception {
		// Only the middle item is inside channel: "outside" comes before channel opens and "late"
		// after it closes, so the second pattern finds nothing.
		XMLObject[] found = parse("<rss><item>outside</item><channel><item>in</item></channel><item>late</item></rss>",
				new XMLObject("item", new String[] { "channel" }), new XMLObject("item", new String[] { "channel" }));
		assertEquals("in", found[0].returnedValue);
		assertNull(found[1].returnedValue);
	}
}
