/*
 * Models one airspace read from a text description: class, name, floor and ceiling strings, and a
 * boundary made of straight points, arcs or a single circle. In pointlist a latitude of 1000 marks
 * where the next entry of arclist belongs; every routine walks both lists in step, so the arcs
 * must stay in marker order. Create_Polyline flattens points, arcs or circle into polylist, and
 * containsPoint builds and caches a Mercator polygon from that list, so Create_Polyline must run
 * first. Height strings become feet through getHeight, CalcDrawValues derives a display centre and
 * edge point, and addToFile appends the record back out in the same line format.
 */
package zenvefen.airspace;

import zenvefen.JLogger;
import zenvefen.JLogpoint;
import zenvefen.Main;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import org.jdesktop.swingx.mapviewer.GeoPosition;

/**
 * Natural ordering is by floor height, highest floor first.
 */
public class JAirspace implements Comparable<JAirspace>{

	public String AirspaceClassStr = "";
	public String Name = "";
	
	public String Ceiling = "";
	public String Floor = "";
	
	/**
	 * Boundary vertices in order; an entry with latitude 1000 is only a placeholder for the next
	 * arc in arclist.
	 */
	public ArrayList<GeoPosition> pointlist;
		
	public GeoPosition center = null;		//nur wenn ein Kreis
	/**
	 * Circle radius in nautical miles, since GetRadiusPoint turns it into degrees of latitude by
	 * dividing by 60.
	 */
	public double radius = 0;				//nur wenn ein Kreis
		
	/**
	 * Filled by CalcDrawValues: a centre for drawing and a point whose distance from it serves as
	 * the drawing radius.
	 */
	public GeoPosition drawcenter = null;		// Zeichnen nötig
	public GeoPosition drawradius = null;	
	
	/**
	 * Each arc holds in kreisbogen [0] the centre, [1] the start point and [2] the end point;
	 * uhrzeigersinn true means clockwise.
	 */
	public ArrayList<JAirspaceArc> arclist;
	public boolean selected = false;
	/**
	 * Flattened outline produced by Create_Polyline; stays null until that runs.
	 */
	public ArrayList<GeoPosition> polylist = null;
	/**
	 * Remains null when the class string cannot be parsed.
	 */
	private EAirspaceClass _airspaceClass = null;	
	
	public int globalid;
	/**
	 * Cached Mercator polygon built lazily by containsPoint; it is not rebuilt if polylist changes
	 * afterwards.
	 */
	Polygon  _airpoly=null;
	
	@Override
	public String toString()  { return (Name + "(Class " + AirspaceClassStr + " " + Floor + "-" + Ceiling + ")");}
	
	public double getFloorFt() {
		return getHeight(Floor);
	}
	
	public double getCeilingFt() {
		return getHeight(Ceiling);
	}
	
	public void setAirspaceClass(String s) {
		AirspaceClassStr = s;
		
		try {
			// On a parse failure the string is still kept in AirspaceClassStr, only the enum stays
			// unset.
			this._airspaceClass = EAirspaceClass.fromString(s);
		} catch (ParseException ex) {
			JLogger.log.error("Unknown Airspace: " + s + " Exception:" + ex);
		}
	}
	
	public EAirspaceClass getAirspaceClass() {
		return _airspaceClass;
	}
	
	/**
	 * Determine if the given point is inside this airspace
	 * @param gp
	 * @return
	 */
	
	public boolean containsPoint(GeoPosition gp) {
		// polylist must already exist here, or the loop below fails on null.
		if (_airpoly == null) {
			// airspace polygon does not exist so far => create it
			// from the polyline points converted into mercator coordinates
	
			int[] xx = new int[polylist.size()];
			int[] yy = new int[polylist.size()];
			for (int h = 0; h < polylist.size(); h++) {
				Point2D pt0 = LatLonToMercator(polylist.get(h));
				// Mercator coordinates are in metres, so truncating to int loses under a metre.
				xx[h] = (int) pt0.getX();
				yy[h] = (int) pt0.getY();		
			}	
			_airpoly = new Polygon(xx, yy, polylist.size());
		}
	
		// check the given geoPosition if it is inside
		Point2D pt0 = LatLonToMercator(gp);
		// The test point goes through the same projection so both share one plane;
		// java.awt.Polygon applies the even-odd rule.
		return _airpoly.contains(pt0);		
	}
	
	/**
	 * @param logpt
	 * @return
	 */
	public boolean containsPoint(JLogpoint logpt) {
		// check just the geographical position
		GeoPosition gp = new GeoPosition(logpt.lattitude, logpt.longitude);
		return containsPoint(gp);
	}
	
	/**
	 * Determine if the current logpoint is inside this airspace
	 * @param logpt
	 * @return
	 */
	public boolean containsPoint3D(JLogpoint logpt) {
		// first check just 2d
		boolean contains2d = containsPoint(logpt);
		if (contains2d == true) {
			// check the height range
			if ((logpt.GetHeightFt() > getFloorFt()) && (logpt.GetHeightFt() <= getCeilingFt())) {
				return true;
			}		
		}
		
		return false;
	}
	
	public boolean isAllowedToFlyIn() {
		// An airspace whose class failed to parse asks the allowed set about null.
		return Main.getAllowedAirspaces().contains(getAirspaceClass());
	}
	
	public JAirspace() {
		pointlist = new ArrayList<GeoPosition>();
		pointlist.clear();
		arclist = new ArrayList<JAirspaceArc>();
		arclist.clear();
	}

	public JAirspace(String floorstring) {
		pointlist = new ArrayList<GeoPosition>();
		pointlist.clear();
		arclist = new ArrayList<JAirspaceArc>();
		arclist.clear();
		Floor = floorstring;
	}
	
	/*
	 * point north of the center at the circle's radius (radius in nautical miles)
	 */
	
	public GeoPosition GetRadiusPoint(){
		// One nautical mile equals one arcminute of latitude, so radius 5 moves 5/60 = 0.0833
		// degrees north.
		return new GeoPosition(center.getLatitude() + (radius / 60), center.getLongitude());
	}

	public int CalcDrawValues() {
		try {

		// A circle needs no averaging: its own centre and radius point are used directly.
		if (center != null) {
			drawcenter = center;
			drawradius = GetRadiusPoint();
			return 0;
		}

		// calculate simple center of figure
		double lo = 0;
		double la = 0;
		int arccounter = 0;

		for (int i = 0; i < pointlist.size(); i++) {
			// Arc placeholders are skipped and counted so the divisor below excludes them.
			if (pointlist.get(i).getLatitude() != 1000)
			{
				la += pointlist.get(i).getLatitude();
				lo += pointlist.get(i).getLongitude();
			}
			else
			{
				arccounter++;
			}
		}

		for (int i = 0; i < arclist.size(); i++)
		{
			// Each arc adds its centre and both ends, three positions, to the average.
			la += arclist.get(i).kreisbogen[0].getLatitude();
			la += arclist.get(i).kreisbogen[1].getLatitude();
			la += arclist.get(i).kreisbogen[2].getLatitude();

			lo += arclist.get(i).kreisbogen[0].getLongitude();
			lo += arclist.get(i).kreisbogen[1].getLongitude();
			lo += arclist.get(i).kreisbogen[2].getLongitude();
		}

		// Zero sums on both axes are taken to mean no usable points, reported as -1.
		if ((lo != 0) || (la != 0)) {
			// Divisor is real points plus three per arc; e.g. 4 points, 1 marker and 1 arc give 4
			// - 1 + 3 = 6.
			drawcenter = new GeoPosition(la / (pointlist.size() - arccounter+arclist.size()*3),
					lo / (pointlist.size() - arccounter+arclist.size()*3));
		}
		else
		{
			return -1;
		}

		// Und Entfernung bestimmen
		int maxentfernt = 0;
		double maxentfernung = 0;

		for (int i = 0; i < pointlist.size(); i++) {
			double dist = CalcDistance(drawcenter, pointlist.get(i));
			// Placeholders are excluded so their fake latitude cannot win as the farthest point.
			if ((dist > maxentfernung) && (pointlist.get(i).getLatitude() != 1000)) {
				maxentfernung = dist;
				maxentfernt = i;
			}
		}	
		// With an empty pointlist this get throws; the catch logs it and the method still returns
		// 0.
		drawradius = pointlist.get(maxentfernt);

		int maxentferntj = -1;
		for (int i = 0; i < arclist.size(); i++)
			for (int j = 0; j < 3; j++) {
				double dist = CalcDistance(drawcenter, arclist.get(i).kreisbogen[j]);
				// Arc positions keep competing against the best point distance, so the overall
				// farthest position wins.
				if (dist > maxentfernung) {
					maxentfernung = dist;
					maxentfernt = i;
					maxentferntj = j;
				}
			}
		if (maxentferntj >= 0)
			drawradius = arclist.get(maxentfernt).kreisbogen[maxentferntj];

		return 0;

		}
		catch (Exception e) {
			JLogger.log.error("### Exception in JAirspace.CalcDrawValues (" + " " + Name + "): " + e);
		}
		return 0;
		
	}

	public static GeoPosition CalcGeoPosition(GeoPosition mitte, double winkel, double distance)
	{
		// alles in Bogenmaß
		double distzurerde =  distance * 1.852 / 6376.5;
		double distzurerdeS = Math.sin(distzurerde);
		double distzurerdeC = Math.cos(distzurerde);
	

		double startlatrad = (mitte.getLatitude() * Math.PI) / 180;
		double startlonrad = (mitte.getLongitude() * Math.PI) / 180;
		
		double startlatcosrad = Math.cos(startlatrad);
		double startlatsinrad = Math.sin(startlatrad);
		
		// Great-circle destination formula; winkel is a bearing in degrees clockwise from north.
		double endlatrads = Math.asin((startlatsinrad * distzurerdeC) +
		  (startlatcosrad * distzurerdeS * Math.cos(winkel * Math.PI /180)));

		double endlonrads = startlonrad + Math.atan2(Math.sin(winkel * Math.PI / 180) * distzurerdeS * startlatcosrad,
	               distzurerdeC - startlatsinrad * Math.sin(endlatrads));

		double endlat = endlatrads * 180 / Math.PI;
		double endlon = endlonrads * 180 / Math.PI;

		return new GeoPosition(endlat,endlon);
	}
	
	public static double CalcDistance(GeoPosition punkt1, GeoPosition punkt2)
	{
	    double kEarthRadiusKms = 6376.5;

	    double dLat1InRad = punkt1.getLatitude() * (Math.PI / 180.0);
	    double dLong1InRad = punkt1.getLongitude() * (Math.PI / 180.0);
	    double dLat2InRad = punkt2.getLatitude() * (Math.PI / 180.0);
	    double dLong2InRad = punkt2.getLongitude() * (Math.PI / 180.0);

	    double dLongitude = dLong2InRad - dLong1InRad;
	    double dLatitude = dLat2InRad - dLat1InRad;

	    // Haversine formula; the result is in kilometres, not nautical miles.
	    double a = Math.pow(Math.sin(dLatitude / 2.0), 2.0) +
               Math.cos(dLat1InRad) * Math.cos(dLat2InRad) *
               Math.pow(Math.sin(dLongitude / 2.0), 2.0);

	    double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));

	    double dDistance = kEarthRadiusKms * c;

	    return(dDistance);
	}

	public static int getHeight(String h1) {

		double hoehe1 = 0;

		try {
			h1 = h1.toLowerCase();
			// Order of replacements matters: "agl-amsl" and "amsl" go before "msl" so no stray "a"
			// remains, and NOTAM heights become 0.
			h1 = h1.replace("notam", "0");
			h1 = h1.replace("agl-amsl", "");
			h1 = h1.replace("amsl", "");
			h1 = h1.replace("msl", "");
			h1 = h1.replace("agl", "");
			h1 = h1.replace("ft", "");
			h1 = h1.replace("alt", "");
			if (h1.startsWith("fl")) {
				// Flight levels are hundreds of feet: "FL 95" becomes 9500, as Double.valueOf
				// ignores surrounding spaces.
				hoehe1 = Double.valueOf(h1.substring(h1.indexOf("fl") + 2)) * 100;
			} else if ((h1.contains("gnd")) || (h1.contains("sfc")) || (h1.isEmpty())) {
				hoehe1 = 0;
			} else {
				if (h1.contains("m")) {
					h1 = h1.replace("m", "");
					// Metres to feet: "1500m msl" leaves "1500 " and gives 1500 * 100 / 30.48 =
					// 4921.
					hoehe1 = Double.valueOf(h1) * 100 / 30.48;
				} else
					hoehe1 = Double.valueOf(h1);
			}
		} catch (NumberFormatException e) {
			JLogger.log.error("### Airspace: Could not determine height value: " + h1);
		} finally {
			// A return in finally discards any exception, so unparseable or null input yields the
			// value reached so far, usually 0; fractions are truncated.
			return (int) hoehe1;
		}

	}
	
	public int compareTo(JAirspace o) {
		// Reversed subtraction sorts descending by floor.
		return getHeight(o.Floor) - getHeight(Floor);
	}
	
	
	
	public String ConverttoString(GeoPosition gp){
		String lat="";
		
		if (gp.getLatitude()<0) { lat="S"; } else { lat="N"; };
		long latdegree=Math.round(Math.floor(Math.abs(gp.getLatitude())));
		long latmin=Math.round(Math.floor((Math.abs(gp.getLatitude())-latdegree)*60));
		// Seconds are what remains after whole degrees and minutes: 48.5125 gives 48, 30 and
		// round(0.0125 * 3600) = 45, i.e. "48:30:45N".
		long latsec=Math.round(((Math.abs(gp.getLatitude())-latdegree-(latmin/60.0))*3600));
		
		String lon="";
		if (gp.getLongitude()<0) { lon="W"; } else { lon="E"; };
		long londegree=Math.round(Math.floor(Math.abs(gp.getLongitude())));
		long lonmin=Math.round(Math.floor((Math.abs(gp.getLongitude())-londegree)*60));
		long lonsec=Math.round(((Math.abs(gp.getLongitude())-londegree-(lonmin/60.0))*3600));
		
		DecimalFormat df3 = new DecimalFormat( "000" );
		DecimalFormat df2 = new DecimalFormat( "00" );
		
		// Longitude degrees are padded to three digits, latitude degrees to two.
		return(df2.format(latdegree) + ":" + df2.format(latmin) + ":" + df2.format(latsec) + lat+ " " + 
									df3.format(londegree) + ":" + df2.format(lonmin) + ":" + df2.format(lonsec) + lon);
	}
	
	public void addToFile(String filename){
		try {
			
			// The true flag appends, so repeated calls add records one after another.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename, true), "UTF-8"));
			out.write("* ");
			out.write("\n");
			out.write("AC "+AirspaceClassStr+"\n");
			out.write("AN "+Name+"\n");
			out.write("AH "+Ceiling+"\n");
			out.write("AL "+Floor+"\n");
			int kreisbogen=0;
			for (int i=0; i<pointlist.size(); i++) {
				GeoPosition gp=pointlist.get(i);
				if (gp.getLatitude()!=1000){
					out.write("DP "+ConverttoString(gp)+"\n");
				} else
				{
					// Each placeholder writes the next unused arc: direction, centre, then start
					// and end points.
					if (kreisbogen<arclist.size()){
						if (arclist.get(kreisbogen).uhrzeigersinn==false)
							out.write("V D=- "+"\n");
						else
							out.write("V D=+ "+"\n");
						
						out.write("V X="+ConverttoString(arclist.get(kreisbogen).kreisbogen[0])+"\n");
						out.write("DB "+ConverttoString(arclist.get(kreisbogen).kreisbogen[1])+" , "+ConverttoString(arclist.get(kreisbogen).kreisbogen[2])+"\n");
						kreisbogen++;
					}
				}
			}
			if (radius>0){
				out.write("V X="+ConverttoString(center)+"\n");
				// English symbols force a decimal point regardless of the default locale; radius
				// 2.5 is written as "2.50".
				out.write("DC "+new DecimalFormat("####.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(radius)+"\n");
			}
			out.close();

		} catch (IOException e) {
			JLogger.log.error("### Airspace.addtoFile: Could not append Airspace "+Name+" to: "+filename);
		}
	}
	
	public double most_west_coordinate(){
		// Returns 1000 when there are no real points.
		double most_west=1000;
		GeoPosition gp;
		for (int i=0; i<pointlist.size(); i++){
			gp=pointlist.get(i);
			if ((gp.getLatitude()!=1000) && (gp.getLongitude()<most_west)) most_west=gp.getLongitude();
		}
		return(most_west);		
	}

	public double most_east_coordinate(){
		// Returns -1000 when there are no real points.
		double most_east=-1000;
		GeoPosition gp;
		for (int i=0; i<pointlist.size(); i++){
			gp=pointlist.get(i);
			if ((gp.getLatitude()!=1000) && (gp.getLongitude()>most_east)) most_east=gp.getLongitude();
		}
		return(most_east);		
	}
	

	/**
	 * Convert latitude and longitude into mercator coordinates
	 * @param gp
	 * @return
	 */
	public static Point2D LatLonToMercator(GeoPosition gp) {
		double rMajor = 6378137;
		double shift = Math.PI * rMajor;
		
		// Spherical Mercator on the 6378137 m equatorial radius: longitude 180 maps to x = pi *
		// 6378137, about 20037508 m, and the equator to y = 0.
		double x = gp.getLongitude() * shift / 180.0;
		double y = Math
				.log(Math.tan((90 + gp.getLatitude()) * Math.PI / 360.0))
				/ (Math.PI / 180.0);
		y = y * shift / 180.0;
		return new Point2D.Double(x, y);	
	}
	public GeoPosition MercatorToLatLon(double mercX, double mercY){
		double rMajor = 6378137;
		double shift = Math.PI * rMajor;		
		double lon=mercX/shift*180;
		double lat=mercY/shift*180;
		// Inverse of LatLonToMercator's latitude step via the Gudermannian 2 * atan(exp(y)) -
		// pi/2.
		lat=180/Math.PI*(2*Math.atan(Math.exp(lat*Math.PI/180)) - Math.PI/2);
		return(new GeoPosition(lat,lon));
	}
	
	public void Create_Polyline() {
		
		int kbpanz=60;		// anzahl punkte für Kreissegmente
		
		// Each placeholder becomes 60 arc points, so it adds 59 beyond its own slot: 5 points with
		// 1 marker and 1 arc give 5 + 59 = 64.
		int punktanzahl = pointlist.size()+arclist.size()*(kbpanz-1);	// Anzahl der Punkte in der Polyline aus Punkten und Kreissegmenten
		double[] x= new double[punktanzahl];
		double[] y= new double[punktanzahl];

		int punktnr=0;
		GeoPosition gp;
		int kreisbogen = 0;
		for (int i=0; i<pointlist.size(); i++){
			gp=pointlist.get(i);
			if (gp.getLatitude()!=1000){
				x[punktnr]=gp.getLatitude();
				y[punktnr]=gp.getLongitude();
				punktnr++;
			} else
			{	// Hier Kreissegment generieren
				if (kreisbogen<arclist.size()){
					Point2D pt0 = LatLonToMercator(arclist.get(kreisbogen).kreisbogen[0]);	// Mittelpunkt
					Point2D pt1 = LatLonToMercator(arclist.get(kreisbogen).kreisbogen[1]);	// Kante links
					Point2D pt2 = LatLonToMercator(arclist.get(kreisbogen).kreisbogen[2]);	// Kante rechts

					// Angles are measured in the Mercator plane around the arc centre.
					double w1 = Math.atan2(pt1.getY()-pt0.getY(), pt1.getX()-pt0.getX());				// Winkel1
					double w2 = Math.atan2(pt2.getY()-pt0.getY(), pt2.getX()-pt0.getX());				// Winkel2

					w1=w1*180/Math.PI;
					w2=w2*180/Math.PI;
					
					// Radius is the mean of the centre's distances to both end points.
					double r=Math.sqrt((pt1.getY()-pt0.getY())*(pt1.getY()-pt0.getY())+(pt1.getX()-pt0.getX())*(pt1.getX()-pt0.getX()));
					r+=Math.sqrt((pt2.getY()-pt0.getY())*(pt2.getY()-pt0.getY())+(pt2.getX()-pt0.getX())*(pt2.getX()-pt0.getX()));
					r/=2;
					if (arclist.get(kreisbogen).uhrzeigersinn==false){		// Gegen Uhrzeigersinn
						for (int a=0; a<kbpanz; a++){
							// Raising the end angle makes the sweep increase: w1 = 350, w2 = 10
							// becomes 350 to 370 in steps of 20/59 degrees; after the first pass
							// the condition no longer holds.
							if (w2<w1) w2+=360;
							
							double winkelstepsize=(w2-w1)/(kbpanz-1);
							GeoPosition circlepoint = MercatorToLatLon(pt0.getX()+r*Math.cos((w1+winkelstepsize*a)*Math.PI/180),pt0.getY()+r*Math.sin((w1+winkelstepsize*a)*Math.PI/180));
							
					
							x[punktnr]=circlepoint.getLatitude();
							y[punktnr]=circlepoint.getLongitude();
							punktnr++;
						}
					}
					else
					{
						for (int a=0; a<kbpanz; a++){
							// For clockwise arcs the start is raised instead so the sweep
							// decreases: 10 to 350 becomes 370 down to 350.
							if (w1<w2) w1+=360;
							
							double winkelstepsize=(w2-w1)/(kbpanz-1);
							GeoPosition circlepoint = MercatorToLatLon(pt0.getX()+r*Math.cos((w1+winkelstepsize*a)*Math.PI/180),pt0.getY()+r*Math.sin((w1+winkelstepsize*a)*Math.PI/180));
							x[punktnr]=circlepoint.getLatitude();
							y[punktnr]=circlepoint.getLongitude();
							punktnr++;
						}
					}
				kreisbogen++;
				}
				else
				{
					// Fehler im Airspace:
					JLogger.log.error("### Create_Polyline: Error in Airspace "+ Name);
				}
				
			}
		}
		if ((radius>0) && (center != null)) {	//Fall Kreis
			gp=center;
			Point2D pt = LatLonToMercator(gp);	// Mittelpunkt
			gp=GetRadiusPoint();
			Point2D pt1 = LatLonToMercator(gp);	// Rand

			// The radius is taken as the vertical Mercator distance to the point north of the
			// centre, which includes the projection's scale at that latitude.
			double groesse=Math.abs(pt.getY()-pt1.getY());
			if (punktnr>0)
			{
				JLogger.log.error("### Create_Polyline: Circle and another airspace not possible: "+ Name);
			}

			// The circle replaces anything gathered from pointlist: 120 points spaced 360 / 120 =
			// 3 degrees apart.
			punktanzahl = kbpanz * 2;
			x= new double[punktanzahl];
			y= new double[punktanzahl];
			
			for (int a=0; a<punktanzahl; a++){
				double winkelstepsize=360/punktanzahl;
				GeoPosition circlepoint = MercatorToLatLon(pt.getX()+groesse*Math.cos(winkelstepsize*a*Math.PI/180),pt.getY()+groesse*Math.sin(winkelstepsize*a*Math.PI/180));
				x[a]=circlepoint.getLatitude();
				y[a]=circlepoint.getLongitude();
			}
		}
		
		polylist=new ArrayList<GeoPosition>();
		polylist.clear();
		for (int i=0; i<punktanzahl; i++){
			// x holds latitudes and y longitudes, matching the GeoPosition argument order.
			polylist.add(new GeoPosition(x[i],y[i]));
		}

	}
	
}
