/*
 * Builds one map tile source. The constructor picks a tile URL layout from the type string, wraps
 * it in a JCustomTileFactory, and creates a check box and a radio button for it. When toggled,
 * these rewrite the tile settings of every open JView in view mode 5 and redraw it. The anonymous
 * URL builders read maxZoom from the enclosing instance each time a tile URL is requested.
 */
package zenvefen;

import bibliothek.gui.dock.common.action.CCheckBox;
import bibliothek.gui.dock.common.action.CRadioButton;

import org.jdesktop.swingx.mapviewer.JCustomTileFactory;
import org.jdesktop.swingx.mapviewer.TileFactoryInfo;

public class JTileServer {
        
        public String baseURL = "";
        public String DirectoryName = "";
        public String Description = "";
        /**
         * Left at 0 here and set to 17 in the constructor before any factory is built, so every
         * URL builder sees 17.
         */
        int maxZoom=0;
        JCustomTileFactory factory;
        CRadioButton rbutton;
        CCheckBox cbutton;
        
        JTileServer(String url, String name, String beschreibung, int minzoom, final String extension, final String type) {
            baseURL = url;
            // Spaces are encoded once here because baseURL is concatenated unchanged into every
            // tile URL.
            baseURL =baseURL.replace(" ", "%20");
            DirectoryName=name;
            maxZoom=17;
            Description= beschreibung;
            
            if (type=="yinvert") {
                factory = new JCustomTileFactory(new TileFactoryInfo(minzoom, maxZoom,
                maxZoom, // tilemax    
                256, false, true, // tilesize is 256 and y orientation is inverted
                baseURL,
                "x", "y", "z") {
            @Override
            public String getTileUrl(int x, int y, int zoom) {
                // The factory counts zoom the opposite way from the tile path. With maxZoom 17,
                // factory zoom 3 becomes path zoom 14.
                zoom = JTileServer.this.maxZoom - zoom;
            return baseURL +zoom+"/"+x +"/"+y+"."+extension;
            }
            });
            }
            
            else if (type=="slippymap") {
                factory = new JCustomTileFactory(new TileFactoryInfo(minzoom, maxZoom,
                maxZoom, // tilemax    
                256, false, false, // tilesize is 256 and x/y orientation is normal
                baseURL,
                "x", "y", "z") {
            @Override
            public String getTileUrl(int x, int y, int zoom) {
                zoom = JTileServer.this.maxZoom - zoom;
            return baseURL +zoom+"/"+x +"/"+y+"."+extension;
            }
            });
            }
            
            else if (type=="mapsforfree") {
                factory = new JCustomTileFactory(new TileFactoryInfo(minzoom, maxZoom,
                maxZoom, // tilemax    
                256, false, false, // tilesize is 256 and x/y orientation is normal
                baseURL,
                "x", "y", "z") {
            @Override
            public String getTileUrl(int x, int y, int zoom) {
                zoom = JTileServer.this.maxZoom - zoom;
            // Example: zoom 5, x 3, y 7, extension "png" gives baseURL + "5/row7/5_3-7.png". Path
            // zooms above 11 get an empty URL instead.
            String url=baseURL +zoom+"/row"+y+"/"+zoom+"_"+x+"-"+y+"."+extension;
            if(zoom>11) return "";
            else return url;
            }
            });
            }
            
            else {
                
                // This fallback passes 12 rather than maxZoom as the second zoom bound, matching
                // the zoom > 12 cutoff below.
                factory = new JCustomTileFactory(new TileFactoryInfo(minzoom, 12,
                maxZoom, // tilemax    
                256, false, false, // tilesize is 256 and x/y orientation is normal
                baseURL,
                "x", "y", "z") {
            @Override
            public String getTileUrl(int x, int y, int zoom) {
                zoom = JTileServer.this.maxZoom - zoom;
            // Flips the row index within 0..2^zoom-1. At zoom 2 there are 4 rows, so y 0 becomes 3
            // and y 3 becomes 0.
            long newy = Math.round(Math.pow(2, zoom))-1 - y;
            String url=baseURL+"&z="+zoom+"&x="+x+"&y="+newy;
            if(zoom>12) return "";
            else return url;
            }
            });
                
            }
            
		
		// Toggling any overlay check box rebuilds the overlay mask from scratch for each mode-5
		// view.
		cbutton = new CCheckBox(Description,null) {

			@Override
			protected void changed() {

				// TODO: limit to /th letztes fenster...
				for (int i = 0; i < Main.control.getCDockableCount(); i++) {
					if (Main.control.getCDockable(i).getClass().equals(JView.class)) {
						if(((JView) Main.control.getCDockable(i)).viewmode==5) {
                                                    ((JView) Main.control.getCDockable(i)).view_overlaytileserver=0;
                                                    for(int j=0;j<Main.OverlayTileServerList.size();j++) {
                                                        // Overlay j sets bit j+1, because + binds tighter
                                                        // than <<, so bit 0 is never set here. For example,
                                                        // overlays 0 and 2 selected gives 2 | 8 = 10.
                                                        if(Main.OverlayTileServerList.get(j).cbutton.isSelected()) ((JView) Main.control.getCDockable(i)).view_overlaytileserver|=(1<<j+1);
                                                    }
						((JView) Main.control.getCDockable(i)).ReDraw();
                                                }
					}

				}

			}
			
			
		};
		
                rbutton = new CRadioButton(Description,null) {

			@Override
			protected void changed() {

				// Only the newly selected radio button acts; the change event of the button being
				// deselected is ignored.
				if(isSelected()) {
				// TODO: limit to /th letztes fenster...
				for (int i = 0; i < Main.control.getCDockableCount(); i++) {
					if (Main.control.getCDockable(i).getClass().equals(JView.class)) {
						if(((JView) Main.control.getCDockable(i)).viewmode==5) {
                                                    for(int j=0; j<Main.tileServerList.size(); j++) {
                                                        // Stores the index of the list entry whose
                                                        // Description is this server's. If several entries
                                                        // match, the last one wins.
                                                        if(Main.tileServerList.get(j).Description==JTileServer.this.Description) ((JView) Main.control.getCDockable(i)).view_tileserver=j;
                                                       }
                                                     ((JView) Main.control.getCDockable(i)).ReDraw();
                                                   }
					}

                                    }
				}

			}
			
			
		};
                
        }
        
        
        /**
         * Every constructor branch assigns factory, so this returns the factory built for this
         * server's type.
         */
        public JCustomTileFactory GetFactory() {
            return factory;
        }
    
    }
