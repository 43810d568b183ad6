/*
 * Starts the whole program once on the test airspace directory and drives it as a user would: it
 * checks the opened map view and the loaded airspaces, switches base and overlay tile servers
 * through their buttons, and exports ticked airspaces. All tests share that one running program,
 * so what one test changes stays visible to the others.
 */
package zenvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import zenvefen.airspace.JAirspace;
import zenvefen.airspace.JAirspaceArray;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainTest {

	static JView view;

	@BeforeClass
	public static void start() throws Exception {
		// main takes the directory to scan for airspace files, and the first dockable it opens is
		// used as the map view.
		Main.main(new String[] { new File(MainTest.class.getResource("/airspaces").toURI()).getPath() });
		view = (JView) Main.control.getCDockable(0);
	}

	@Test
	public void startOpensMapViewAndLoadsAirspaces() {
		assertEquals(1, Main.control.getCDockableCount());
		assertEquals(5, view.viewmode);
		assertTrue(view.isVisible());
		// Six is the number of airspaces in the test resource file.
		assertEquals(6, Main.airspaces.list.size());
	}

	@Test
	public void buttonsSwitchBaseMapAndOverlays() throws Exception {
		// invokeAndWait runs the selection on the Swing event thread and returns after its
		// listeners have run, so the view fields are already updated when they are checked.
		SwingUtilities.invokeAndWait(() -> Main.tileServerList.get(2).rbutton.setSelected(true));
		assertEquals(2, view.view_tileserver);
		assertSame(Main.tileServerList.get(2).GetFactory(), view.map.getTileFactory());
		// Selecting one base-map button clears the others, as in a radio group.
		assertFalse(Main.tileServerList.get(0).rbutton.isSelected());

		SwingUtilities.invokeAndWait(() -> Main.OverlayTileServerList.get(1).cbutton.setSelected(true));
		// Overlay index i sets bit i+1 of the mask: index 1 gives 4, adding index 0 gives 6, and
		// clearing index 1 leaves 2.
		assertEquals(1 << 2, view.view_overlaytileserver);
		SwingUtilities.invokeAndWait(() -> Main.OverlayTileServerList.get(0).cbutton.setSelected(true));
		assertEquals((1 << 1) | (1 << 2), view.view_overlaytileserver);
		SwingUtilities.invokeAndWait(() -> Main.OverlayTileServerList.get(1).cbutton.setSelected(false));
		assertEquals(1 << 1, view.view_overlaytileserver);

		SwingUtilities.invokeAndWait(() -> Main.tileServerList.get(0).rbutton.setSelected(true));
		assertEquals(0, view.view_tileserver);
		assertSame(Main.tileServerList.get(0).GetFactory(), view.map.getTileFactory());
	}

	@Test
	public void exportWritesTickedAirspacesThatImportBack() throws Exception {
		File file = File.createTempFile("export", ".openair.txt");
		Files.writeString(file.toPath(), "AC A\nAN Old\nDP 10:00:00 N 010:00:00 E\n");
		JAirspace circle = Main.airspaces.list.get(2), arc = Main.airspaces.list.get(4);
		circle.selected = arc.selected = true;
		try {
			// The flags are reset in finally so that other tests see these airspaces unticked even
			// if the export throws.
			Main.ExportAirspaces(file);
		} finally {
			circle.selected = arc.selected = false;
		}

		JAirspaceArray back = new JAirspaceArray();
		back.Import(file.getPath());
		// Only the two ticked airspaces come back, so the export replaced the file's old airspace
		// rather than adding to it.
		assertEquals(2, back.list.size());
		JAirspace[] written = { circle, arc };
		for (int i = 0; i < 2; i++) {
			assertEquals(written[i].toString(), back.list.get(i).toString());
			assertEquals(written[i].polylist.size(), back.list.get(i).polylist.size());
			for (int p = 0; p < written[i].polylist.size(); p += 10) {
				assertEquals(written[i].polylist.get(p).getLatitude(), back.list.get(i).polylist.get(p).getLatitude(), 0.001);
				assertEquals(written[i].polylist.get(p).getLongitude(), back.list.get(i).polylist.get(p).getLongitude(), 0.001);
			}
		}
		file.delete();
	}

}
