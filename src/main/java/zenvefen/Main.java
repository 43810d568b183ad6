/*
 * Starts the program: loads airspaces from the directory in the first argument or else the working
 * directory, opens a frame with a docking control, registers base and overlay tile servers and
 * shows one map view. Order matters: the control and both server lists must exist before JView is
 * built, since its constructor reads them. An Airspaces menu writes the airspaces ticked in a
 * selection dialog to a chosen file.
 */
package zenvefen;

import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.action.CRadioGroup;

import zenvefen.airspace.EAirspaceClass;
import zenvefen.airspace.JAirspace;
import zenvefen.airspace.JAirspaceArray;
import zenvefen.airspace.JAirspaceSelectionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class Main {

	public static CControl control;
	public static ArrayList<JTileServer> tileServerList = new ArrayList<JTileServer>();
	public static ArrayList<JTileServer> OverlayTileServerList = new ArrayList<JTileServer>();
	public static JAirspaceArray airspaces = new JAirspaceArray();
	/**
	 * Handed out by reference, so changes made by callers alter this set.
	 */
	private static EnumSet<EAirspaceClass> allowedAirspaces = EnumSet.of(EAirspaceClass.E, EAirspaceClass.F, EAirspaceClass.G);

	/**
	 * Airspace classes flown without clearance
	 */
	public static EnumSet<EAirspaceClass> getAllowedAirspaces() {
		return allowedAirspaces;
	}

	public static void main(String[] args) {
		airspaces.ScanDir(args.length > 0 ? args[0] : System.getProperty("user.dir"));

		final JFrame frame = new JFrame("zenvefen");
		control = new CControl(frame);
		frame.add(control.getContentArea());

		// List order fixes indices: view_tileserver 0, the default, is OpenStreetMap.
		tileServerList.add(new JTileServer("http://tile.openstreetmap.org/", "osm", "OpenStreetMap", 1, "png", "slippymap"));
		tileServerList.add(new JTileServer("http://tile.opentopomap.org/", "opentopomap", "OpenTopoMap", 1, "png", "yinvert"));
		tileServerList.add(new JTileServer("http://maps-for-free.com/layer/relief/z", "mapsforfree", "Maps-For-Free Relief", 6, "jpg", "mapsforfree"));
		tileServerList.add(new JTileServer("http://core-renderer-tiles.maps.yandex.net/tiles?l=map", "yandex", "Yandex", 5, "", "query"));
		// Overlay j is bit j+1 of a view's mask: OpenSeaMap is 2, Maps-For-Free Water is 4.
		OverlayTileServerList.add(new JTileServer("http://tiles.openseamap.org/seamark/", "openseamap", "OpenSeaMap", 1, "png", "slippymap"));
		OverlayTileServerList.add(new JTileServer("http://maps-for-free.com/layer/water/z", "mapsforfreewater", "Maps-For-Free Water", 6, "gif", "mapsforfree"));

		// One radio group keeps at most one base map button selected.
		CRadioGroup group = new CRadioGroup();
		for (JTileServer server : tileServerList) group.add(server.rbutton);

		JView view = new JView(5);
		control.addDockable(view);
		view.setVisible(true);
		tileServerList.get(0).rbutton.setSelected(true);

		JMenu menu = new JMenu(JLocale.International.getString("Airspaces"));
		JMenuItem export = new JMenuItem(JLocale.International.getString("AirSpaceExport"));
		export.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JAirspaceSelectionDialog dialog = new JAirspaceSelectionDialog(frame, airspaces.list);
				dialog.Show();
				// Cancelling the dialog or the file chooser exports nothing.
				if (!dialog.answer) return;
				JFileChooser chooser = new JFileChooser();
				if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) ExportAirspaces(chooser.getSelectedFile());
			}
		});
		menu.add(export);
		JMenuBar menubar = new JMenuBar();
		menubar.add(menu);
		frame.setJMenuBar(menubar);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1024, 768);
		frame.setVisible(true);
	}

	/**
	 * Writes the ticked airspaces to the file, replacing what it held
	 */
	public static void ExportAirspaces(File file) {
		// Deleting first means addToFile starts on an empty file; with nothing ticked the file is
		// simply removed.
		file.delete();
		for (JAirspace airspace : airspaces.list) {
			if (airspace.selected) airspace.addToFile(file.getAbsolutePath());
		}
	}

}
