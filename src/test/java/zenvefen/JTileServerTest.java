/*
 * Checks the tile URL that each server form builds from x, y and the map viewer's zoom.
 */
package zenvefen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JTileServerTest {

	static String url(JTileServer server, int x, int y, int zoom) {
		return server.GetFactory().getInfo().getTileUrl(x, y, zoom);
	}

	@Test
	public void tileUrlsOfEachServerForm() {
		// The level in the URL is 17 minus the viewer zoom, so zoom 10 gives 7.
		assertEquals("http://a/7/66/42.png", url(new JTileServer("http://a/", "a", "A", 1, "png", "slippymap"), 66, 42, 10));
		assertEquals("http://b/7/66/42.png", url(new JTileServer("http://b/", "b", "B", 1, "png", "yinvert"), 66, 42, 10));

		JTileServer mapsforfree = new JTileServer("http://c/z", "c", "C", 1, "jpg", "mapsforfree");
		assertEquals("http://c/z11/row42/11_66-42.jpg", url(mapsforfree, 66, 42, 6));
		// Zoom 5 is level 12, beyond the levels this form serves, so no URL is built.
		assertEquals("", url(mapsforfree, 66, 42, 5));

		JTileServer query = new JTileServer("http://d/tiles?l=map x", "d", "D", 1, "", "query");
		// The query form flips y, giving 2^7 - 1 - 42 = 85, and encodes the space as %20.
		assertEquals("http://d/tiles?l=map%20x&z=7&x=66&y=85", url(query, 66, 42, 10));
		assertEquals("http://d/tiles?l=map%20x&z=12&x=66&y=4053", url(query, 66, 42, 5));
		assertEquals("", url(query, 66, 42, 4));
	}

}
