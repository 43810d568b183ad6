package zenvefen;

import zenvefen.airspace.JAirspace;

import java.util.HashSet;
import java.util.Iterator;

/**
 * One track fix: time, position, GPS and pressure heights, speeds and headings, plus the airspaces
 * whose horizontal projection contains the point.
 */
public class JLogpoint {       
    
        public JFlightTime time = new JFlightTime();
        public double lattitude;
        public double longitude;
        public double gpsspeed=0.0;
        public int height; // NN höhe
        public int baroHeight; //druckhöhe
        public char fixtype =' '; // 0 bad - 3d fix
        public double gpsheading=0.0; //deg Heading der GPS-Position
        public int trueairspeed=0; //kmh
        public int indicatedairspeed=0; //kmh
        public int windspeed=0; // kmh
        public int winddirection=0; //deg
        public int heading=0;   //compasskurs in grad

    
        /**
     * Adds an JAirspace to the Set overlappingAirspaces.  It can't add one airspace
     * twice.
     */
    public void addOverlappingAirspace(JAirspace toAdd)
    {
        // Whether an airspace counts as already present depends on JAirspace's equals and
        // hashCode.
        _overlappingAirspaces.add(toAdd);
    }

    /**
     * Get the set overlappingAirspaces. This set may be empty, if no airspaces
     * have been assigned to the point. Safety airspace checks have to be done
     * elsewhere. DO NOT ASSUME, THAT THE SET IS FILLED, only because no violation
     * has been detected!
     * @return overlappingAirspaces
     */
    public HashSet<JAirspace> getOverlappingAirspaces()
    {
        // This is the live internal set, so changes made through it affect this point.
        return _overlappingAirspaces;
    }

    public int getNrOfOverlappingAirspaces()
    {
        return _overlappingAirspaces.size();
    }

    public String getOverlappingAirspaceString()
    {
        // Every name is followed by a comma, so two airspaces give "{A,B,}" and an empty set gives
        // "{}". The order follows HashSet iteration and is not fixed.
        String toReturn = "{";
        Iterator<JAirspace> it = _overlappingAirspaces.iterator();
        // Put all Airspace names into a single string
        while (it.hasNext())
        {
            JAirspace asp = it.next();
            toReturn += (asp.toString() + ",");
        }
        toReturn += "}";
        return toReturn;
    }

    /**
     * Only airspaces already in the overlapping set are checked, and only those that also contain
     * the point in 3D. An empty set never reports a violation.
     */
    public boolean isViolatingAirspace()
    {
        boolean isInAtLeastOneRestrictedAirspace = false;
        boolean isInAtLeastOneAllowedAirspace = false;
        Iterator<JAirspace> it = _overlappingAirspaces.iterator();
        JAirspace asp;
        while (it.hasNext())
        {
            asp = it.next();
            if (asp.containsPoint3D(this))
            {
                // Each containing airspace sets exactly one of the two flags.
                isInAtLeastOneAllowedAirspace |= asp.isAllowedToFlyIn();
                isInAtLeastOneRestrictedAirspace |= !(asp.isAllowedToFlyIn());
            }
        }

        // Inside a restricted airspace, it is only a violation if no allowed airspace contains the point.
        if (isInAtLeastOneRestrictedAirspace)
        {
            return !isInAtLeastOneAllowedAirspace;
        }
        // if we are not inside a restricted airspace, there won't be a violation.
        return isInAtLeastOneRestrictedAirspace;
    }
    
  
    public JLogpoint(String time,double lattitude, double longitude,int height, int baroHeight) {
            this.time.SetTime(time);
            this.lattitude=lattitude;
            this.longitude=longitude;
            this.height=height;
            this.baroHeight=baroHeight;
            
            this.gpsspeed=0.0;
            this.trueairspeed=0;
            this.indicatedairspeed=0;
            this.windspeed=0;
            this.winddirection=0;
            this.heading=0;
        
    } 

    /**
     * Same as the constructor above, but also stores the fix type, which otherwise stays ' '.
     */
    public JLogpoint(String time,double lattitude, double longitude,int height, int baroHeight,char FixType) {
            this.time.SetTime(time);
            this.lattitude=lattitude;
            this.longitude=longitude;
            this.height=height;
            this.baroHeight=baroHeight;
            
            this.gpsspeed=0.0;
            this.trueairspeed=0;
            this.indicatedairspeed=0;
            this.windspeed=0;
            this.winddirection=0;
            this.heading=0;
            this.fixtype=FixType;
        
    } 
    
    
    public int GetHeight() 
        {
             // A height of exactly 0 is treated as missing, so a real 0 m GPS height is replaced
             // by the pressure height.
             if (this.height==0) return this.baroHeight;
             else return this.height;
        }

    public int GetHeightFt() 
        {
             // Converts metres to feet and truncates toward zero: 1000 m gives 3280 ft.
             return (int) (this.GetHeight()/0.3048);
        }
    
      public int GetBaroHeight() 
        {
             // Mirrors GetHeight: a pressure height of 0 falls back to the GPS height.
             if (this.baroHeight==0) return this.height;
             else return this.baroHeight;
        }
    
   /**
    * Haversine great-circle distance in km with an earth radius of 6376.5 km. Two points one
    * degree of latitude apart give about 111.29 km.
    */
   public double CalcDistance(JLogpoint punkt)
   {

    double dDistance = Double.MIN_VALUE;
    double dLat1InRad = this.lattitude * (Math.PI / 180.0);
    double dLong1InRad = this.longitude * (Math.PI / 180.0);
    double dLat2InRad = punkt.lattitude * (Math.PI / 180.0);
    double dLong2InRad = punkt.longitude * (Math.PI / 180.0);

    double dLongitude = dLong2InRad - dLong1InRad;
    double dLatitude = dLat2InRad - dLat1InRad;

    // Intermediate result a.
    double a = Math.pow(Math.sin(dLatitude / 2.0), 2.0) +
               Math.cos(dLat1InRad) * Math.cos(dLat2InRad) *
               Math.pow(Math.sin(dLongitude / 2.0), 2.0);

    // Intermediate result c (great circle distance in Radians).
    double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));

    // Distance.
    double kEarthRadiusKms = 6376.5;
    dDistance = kEarthRadiusKms * c;

    return dDistance;
  
   }
   
   
   /**
    * Returns km/h. 1.5 km covered in 60 s gives delta_t = 1/60 h, so 90 km/h. Identical timestamps
    * return -1.0 instead of dividing by zero.
    */
   public double CalcSpeed(JLogpoint punkt) { // dist:km
            double dist = this.CalcDistance(punkt);  
            double delta_t = time.GetMillisecondDelta(punkt.time)/ 1000.0 /60.0/60.0 ;  
       
            if (delta_t==0.0) return -1.0;
            else return dist/delta_t;
                       
    }
   
    public double CalcHeading(JLogpoint punkt) {
    
      
      double dLat1InRad = this.lattitude * (Math.PI / 180.0);
      double dLong1InRad = this.longitude * (Math.PI / 180.0);
      double dLat2InRad = punkt.lattitude * (Math.PI / 180.0);
      double dLong2InRad = punkt.longitude * (Math.PI / 180.0);

      double dLongitude = dLong2InRad - dLong1InRad;
      double dLatitude = dLat2InRad - dLat1InRad;

      double y = Math.sin(dLongitude) * Math.cos(dLat2InRad);
       double x = Math.cos(dLat1InRad)*Math.sin(dLat2InRad) -
               Math.sin(dLat1InRad)*Math.cos(dLat2InRad)*Math.cos(dLongitude);
       double heading = Math.atan2(y, x);
       
       // atan2 gives -pi..pi. Adding pi before converting to degrees puts the result in 0..360, so
       // an atan2 result of 0 becomes 180.
       heading = (heading + Math.PI) * 180.0 / Math.PI;
       
       return heading; 
    }
   
    /**
         * Set of all airspaces where this point is inside the horizontal projection. This set
         * * may be empty, if no airspaces have been assigned to the point. Safety airspace checks have
         * * to be done elsewhere. DO NOT ASSUME, THAT THE SET IS FILLED, only because no violation
     *      * has been detected!
     * 
     */
    private HashSet<JAirspace> _overlappingAirspaces = new HashSet<JAirspace>();
}
