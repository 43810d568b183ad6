package zenvefen.airspace;

import org.jdesktop.swingx.mapviewer.GeoPosition;

public class JAirspaceArc {

	public GeoPosition[] kreisbogen = new GeoPosition[3];	// Mittelpunkt, Anfang, Ende
	public boolean uhrzeigersinn = true;					// false bei V D=-
	public double radius = 0;								// nur bei DA
	public double angle_start = 0;
	public double angle_end = 0;

}
