/*
 * Checks reading of OpenAir airspace files in three ways. It reads every shape of the test file
 * with its name, class and heights, and tests points inside and outside the polygon, the circle
 * and arcs in both directions. It scans a directory holding a Latin-1 file. It also checks that
 * bad input is skipped without losing the airspaces around it. The helpers read either the bundled
 * test file or text written to a temporary file.
 */
package zenvefen.airspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.junit.Test;

public class JAirspaceArrayTest {

	/**
	 * The names are in file order, and the umlaut shows whether the file's charset was read
	 * correctly.
	 */
	static final String[] NAMES = { "ED-R Polygon Süd", "Luftraum E", "Kreis München", "Bogen Winkel", "Bogen Punkte", "Bogen Gegen" };

	static JAirspaceArray importTestFile() throws Exception {
		JAirspaceArray airspaces = new JAirspaceArray();
		// Import takes a file system path, so the resource URL is turned into one.
		airspaces.Import(new File(JAirspaceArrayTest.class.getResource("/airspaces/test.openair.txt").toURI()).getPath());
		return airspaces;
	}

	static JAirspaceArray importText(String text) throws Exception {
		Path file = Files.createTempFile("airspace", ".openair.txt");
		// writeString writes UTF-8, and the temporary file is deleted once it has been imported.
		Files.writeString(file, text);
		JAirspaceArray airspaces = new JAirspaceArray();
		airspaces.Import(file.toString());
		Files.delete(file);
		return airspaces;
	}

	@Test
	public void importReadsEveryShape() throws Exception {
		JAirspaceArray airspaces = importTestFile();
		assertEquals(NAMES.length, airspaces.list.size());
		// The expected class of each airspace, index for index with NAMES.
		EAirspaceClass[] classes = { EAirspaceClass.R, EAirspaceClass.E, EAirspaceClass.C, EAirspaceClass.D, EAirspaceClass.Q, EAirspaceClass.W };
		for (int i = 0; i < NAMES.length; i++) {
			assertEquals(NAMES[i], airspaces.list.get(i).Name);
			assertEquals(classes[i], airspaces.list.get(i).getAirspaceClass());
		}
		assertEquals("1000ft MSL", airspaces.list.get(2).Floor);
		assertEquals("2500m", airspaces.list.get(2).Ceiling);

		// polygon
		assertTrue(airspaces.list.get(0).containsPoint(new GeoPosition(49.5, 10.5)));
		assertFalse(airspaces.list.get(0).containsPoint(new GeoPosition(50.5, 10.5)));
		// circle of 10 NM
		assertTrue(airspaces.list.get(2).containsPoint(new GeoPosition(48.1, 11.0)));
		assertFalse(airspaces.list.get(2).containsPoint(new GeoPosition(48.2, 11.0)));
		// clockwise quarter arcs from north to east: DA by angles, DB by points
		for (int i = 3; i <= 4; i++) {
			GeoPosition center = airspaces.list.get(i).arclist.get(0).kreisbogen[0];
			// A point at distance 5 on bearing 45 lies inside the north-to-east quarter, while one
			// on bearing 225 lies in the opposite quarter, outside.
			assertTrue(airspaces.list.get(i).containsPoint(JAirspace.CalcGeoPosition(center, 45, 5)));
			assertFalse(airspaces.list.get(i).containsPoint(JAirspace.CalcGeoPosition(center, 225, 5)));
		}
		// V D=-: counter-clockwise from north to east, three quarters
		GeoPosition center = airspaces.list.get(5).arclist.get(0).kreisbogen[0];
		assertFalse(airspaces.list.get(5).arclist.get(0).uhrzeigersinn);
		assertFalse(airspaces.list.get(5).containsPoint(JAirspace.CalcGeoPosition(center, 45, 5)));
		// Going counter-clockwise from north to east sweeps through west and south, so the
		// bearings swap: 225 is inside and 45 is outside.
		assertTrue(airspaces.list.get(5).containsPoint(JAirspace.CalcGeoPosition(center, 225, 5)));
	}

	@Test
	public void scanDirReadsLatin1FilesAndOnlyOpenAirOnes() throws Exception {
		Path dir = Files.createTempDirectory("airspaces");
		String text = Files.readString(Path.of(JAirspaceArrayTest.class.getResource("/airspaces/test.openair.txt").toURI()));
		// The same text is written as ISO-8859-1 bytes, so ü is a single byte and the names match
		// only if that charset is used to read it.
		Files.write(dir.resolve("latin1.openair.txt"), text.getBytes(StandardCharsets.ISO_8859_1));
		Files.writeString(dir.resolve("other.txt"), text);

		JAirspaceArray airspaces = new JAirspaceArray();
		airspaces.ScanDir(dir.toString());
		// Six and not twelve, because other.txt has the same content but lacks the .openair.txt
		// ending and is not read.
		assertEquals(NAMES.length, airspaces.list.size());
		for (int i = 0; i < NAMES.length; i++) assertEquals(NAMES[i], airspaces.list.get(i).Name);
	}

	@Test
	public void badInputIsSkipped() throws Exception {
		// AN before any AC: the file is given up
		assertEquals(0, importText("AN Nameless\nAC D\nAN Late\nDP 50:00:00 N 010:00:00 E\n").list.size());

		// a coordinate that can't be read becomes 0/0; an airspace with no points is dropped
		JAirspaceArray airspaces = importText("AC D\nAN Bad point\nDP 50:00:00 N 010:00:00 E\nDP fifty north\nDP 49:00:00 N 010:00:00 E\n"
				+ "AC D\nAN Empty\nAL GND\nAH FL50\n");
		// Empty has heights but no points, so only Bad point remains.
		assertEquals(1, airspaces.list.size());
		assertEquals("Bad point", airspaces.list.get(0).Name);
		// Index 1 is the second DP, the one that can't be read.
		assertEquals(new GeoPosition(0.0, 0.0), airspaces.list.get(0).pointlist.get(1));

		// a record that can't be read drops its airspace only; the ones around it are read and drawable
		airspaces = importText("AC R\nAN First\nDP 50:00:00 N 010:00:00 E\nDP 50:00:00 N 011:00:00 E\nDP 49:00:00 N 011:00:00 E\n"
				+ "AC C\nAN Broken\nV X=48:00:00 N 011:00:00 E\nDC ten\nDP 47:00:00 N 009:00:00 E\n"
				+ "AC D\nAN After\nV X=48:00:00 N 011:00:00 E\nDC 10\n");
		assertEquals(2, airspaces.list.size());
		assertEquals("After", airspaces.list.get(1).Name);
		// First keeps its three points, so the DP after the broken DC is not added to it.
		assertEquals(3, airspaces.list.get(0).pointlist.size());
		// The point is inside the triangle (50,10), (50,11), (49,11): at longitude 10.8 its
		// diagonal lies at latitude 49.2, below 49.8.
		assertTrue(airspaces.list.get(0).containsPoint(new GeoPosition(49.8, 10.8)));
	}

}
