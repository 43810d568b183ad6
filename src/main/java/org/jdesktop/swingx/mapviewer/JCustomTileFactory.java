/*
 * Tile factory identical to DefaultTileFactory, built from the given tile source description.
 */
package org.jdesktop.swingx.mapviewer;

public class JCustomTileFactory extends DefaultTileFactory {

	public JCustomTileFactory(TileFactoryInfo info) {
		super(info);
	}

}
