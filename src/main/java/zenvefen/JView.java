/*
 * Dockable map panel: a JXMapViewer takes its base tiles from the Main.tileServerList entry at
 * view_tileserver, and overlay tiles are painted on top for each bit set in
 * view_overlaytileserver. The constructor reads Main.control and both server lists, so they must
 * exist first. After changing view_tileserver call ReDraw; overlay changes need only a repaint, as
 * the painter reads the mask on every paint.
 */
package zenvefen;

import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.action.CMenu;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jdesktop.swingx.mapviewer.Tile;
import org.jdesktop.swingx.mapviewer.TileFactory;
import org.jdesktop.swingx.painter.Painter;

public class JView extends DefaultSingleCDockable {

	public int viewmode;					// 5: Karte
	public int view_tileserver = 0;			// Index in Main.tileServerList
	/**
	 * Bit 0 is unused; e.g. 6 (bits 1 and 2) shows overlays 0 and 1.
	 */
	public int view_overlaytileserver = 0;	// Bit j+1: Overlay j aus Main.OverlayTileServerList
	JXMapViewer map = new JXMapViewer();

	private final PropertyChangeListener overlayLoaded = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			map.repaint();
		}
	};

	public JView(int viewmode) {
		// The id uses the current dockable count, so the first view becomes view0.
		super("view" + Main.control.getCDockableCount(), JLocale.International.getString("Map"));
		this.viewmode = viewmode;
		getContentPane().add(map);

		CMenu basemaps = new CMenu(JLocale.International.getString("BaseMap"), null);
		basemaps.setShowTextOnButtons(true);
		for (JTileServer server : Main.tileServerList) basemaps.add(server.rbutton);
		CMenu overlays = new CMenu(JLocale.International.getString("Overlays"), null);
		overlays.setShowTextOnButtons(true);
		for (JTileServer server : Main.OverlayTileServerList) overlays.add(server.cbutton);
		addAction(basemaps);
		addAction(overlays);

		map.setOverlayPainter(new Painter<JXMapViewer>() {
			public void paint(Graphics2D g, JXMapViewer viewer, int width, int height) {
				for (int j = 0; j < Main.OverlayTileServerList.size(); j++) {
					// Shift binds looser than +, so this tests 1 << (j + 1): overlay 0 checks the
					// value 2.
					if ((view_overlaytileserver & (1 << j + 1)) != 0) DrawOverlay(g, Main.OverlayTileServerList.get(j).GetFactory());
				}
			}
		});
		ReDraw();
		map.setZoom(10);
		map.setAddressLocation(new GeoPosition(51.0, 10.0));
	}

	/*
	 * Kacheln eines Overlays über die Karte zeichnen
	 */
	void DrawOverlay(Graphics2D g, TileFactory factory) {
		int zoom = map.getZoom();
		int size = factory.getTileSize(zoom);
		int tiles = factory.getInfo().getMapWidthInTilesAtZoom(zoom);
		Rectangle viewport = map.getViewportBounds();
		// The viewport is in world pixels; e.g. with size 256, x 600 and width 800 this gives
		// columns 2 to 5, clamped to the map's tile range.
		for (int x = Math.max(0, viewport.x / size); x <= Math.min(tiles - 1, (viewport.x + viewport.width) / size); x++) {
			for (int y = Math.max(0, viewport.y / size); y <= Math.min(tiles - 1, (viewport.y + viewport.height) / size); y++) {
				Tile tile = factory.getTile(x, y, zoom);
				// Subtracting the viewport origin turns world pixels into panel pixels; an
				// unloaded tile gets the repaint listener, at most once per tile, so it is drawn
				// after it loads.
				if (tile.isLoaded()) g.drawImage(tile.getImage(), x * size - viewport.x, y * size - viewport.y, null);
				else tile.addUniquePropertyChangeListener("loaded", overlayLoaded);
			}
		}
	}

	public void ReDraw() {
		map.setTileFactory(Main.tileServerList.get(view_tileserver).GetFactory());
		map.repaint();
	}

}
