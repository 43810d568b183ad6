/*
 * Loads airspace definitions in the OpenAir text format into one shared list of JAirspace objects.
 * ScanDir looks at the top level of one directory and passes each file ending in .openair.txt to
 * Import. Import reads the file line by line, starts a new airspace at every AC record and fills
 * the newest one from the records after it, converting coordinates with GPFromString. After
 * reading, it computes draw values, drops airspaces that come back empty and builds polylines.
 * Repeated imports append to the same list.
 */
package zenvefen.airspace;

import zenvefen.JCommon;
import zenvefen.JLogger;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.jdesktop.swingx.mapviewer.GeoPosition;

public class JAirspaceArray {

	/**
	 * Accumulates airspaces from every Import call; Import always edits the last element, so
	 * callers must not append to it while an import runs.
	 */
	public ArrayList<JAirspace> list=new ArrayList<JAirspace>();
	
	//--------------------------------------------------------------------
	public JAirspaceArray(){
		list.clear();
	}

	
	//--------------------------------------------------------------------
	public void ScanDir(String pfad){
		JLogger.log.info("Searching for *.openair.txt files in: "+pfad);
		File dir=new File(pfad);
		File[] files=dir.listFiles();
		// listFiles gives null when the path is not a readable directory, and then nothing is
		// imported.
		if(files==null)return;
		for (int i=0; i<files.length; i++){
			if (!files[i].isDirectory()){
				// The match ignores case, so "Alps.OPENAIR.TXT" is imported too.
				if (files[i].getAbsolutePath().toLowerCase().endsWith(".openair.txt")){
					JLogger.log.info("Import: '"+files[i].getName()+"'");
					Import(files[i].getAbsolutePath());	
				}
			}
		}
	}
	
	//--------------------------------------------------------------------
	public GeoPosition GPFromString(String s){
		//OpenAir-Style auspacken
		//52:26:55 N 013:14:06 E
		String original=s;
		try{
			// Example: "52:26:55 N 013:14:06 E" becomes "52:26:55n013:14:06e", giving latitude 52
			// + 26/60 + 55/3600 ≈ 52.4486 and longitude 13 + 14/60 + 6/3600 = 13.235.
			s=s.replace(" ", "");
			s=s.toLowerCase();
			double latitude,longitude;
			String s_lat="",s_lon="";
			int latvorzeichen=1, lonvorzeichen=1;
			// Without an 'n' the latitude is taken as southern and split at 's'; if neither letter
			// is present, indexOf returns -1, substring throws, and the catch returns (0,0).
			if (s.indexOf("n")<0){latvorzeichen=-1; s_lat=s.substring(0,s.indexOf("s")); 	s_lon=s.substring(s.indexOf("s")+1,s.length());}// Suedl. Breiten
			else 				 {				    s_lat=s.substring(0,s.indexOf("n")); 	s_lon=s.substring(s.indexOf("n")+1,s.length());}// Noerdl. Breiten
			latitude= Double.valueOf(s_lat.substring(0, s_lat.indexOf(":"))); //Grad
			s_lat=s_lat.substring(s_lat.indexOf(":")+1); //Rest LatString wieder speichern
			// With only one colon the rest is read as decimal minutes, e.g. "52:26.9" gives 52 +
			// 26.9/60.
			if (s_lat.indexOf(":")<0)  latitude=latitude + Double.valueOf( s_lat              )/60.0;//Min
			else {
								 	  latitude=latitude + Double.valueOf( s_lat.substring(0, s_lat.indexOf(":")))/60.0; //Min
				s_lat=s_lat.substring(s_lat.indexOf(":")+1); //Rest LatString wieder speichern
				latitude=latitude + Double.valueOf( s_lat                                       )/3600.0;//Sec
			}
			
			// s_lon still holds the hemisphere letter, so it is cut off here; without an 'e' the
			// longitude is negated as western.
			if (s_lon.indexOf("e")<0)  {lonvorzeichen=-1; 	s_lon=s_lon.substring(0,s_lon.indexOf("w"));}// Westl. Laengen; w
			else 					s_lon=s_lon.substring(0,s_lon.indexOf("e"));// Oestl. Laengen; e
								 longitude= Double.valueOf(s_lon.substring(0, s_lon.indexOf(":"))); //Grad
			s_lon=s_lon.substring(s_lon.indexOf(":")+1);
			if (s_lon.indexOf(":")<0)  longitude=longitude+Double.valueOf( s_lon                                        )/60.0;//Min
			else {									   
						 longitude=longitude+Double.valueOf( s_lon.substring(0, s_lon.indexOf(":"))         )/60.0;//Min
				s_lon=s_lon.substring(s_lon.indexOf(":")+1); //Rest LonString wieder speichern
				longitude=longitude+Double.valueOf( s_lon                                        )/3600.0;//Sec
			}
			
			return new GeoPosition(latvorzeichen*latitude,lonvorzeichen*longitude);
		}catch(Exception ex) {
			JLogger.log.error("### Error in reading AirSpace-GeoPosition. Wrong format: "+original);
			// Any parse failure yields (0,0), which callers store as an ordinary point because the
			// error only reaches the log.
			return new GeoPosition(0.0,0.0);
		}
	}
	
	//--------------------------------------------------------------------
	public void Import(String filename){
	    String encoding=JCommon.DetectCharSet(filename);
		String line="";
		GeoPosition arc_center;
		// A latitude of 1000 marks "no V X= center seen yet"; DC, DB and DA test for it.
		arc_center= new GeoPosition(1000, 1000);

	    try{
			TFile file = new TFile(filename);
	        TFileInputStream ins = new TFileInputStream(file);
		    try{
		    	InputStreamReader ins1 = new InputStreamReader(ins, encoding);
		    	try{
					BufferedReader in = new BufferedReader(ins1);
			    	try{
						if (!file.exists()) 		throw new Exception("Missing File"); 
						if (!file.isFile()) 		throw new Exception("This is not a file"); 
						if (!file.canRead()) 		throw new Exception("Could not read file"); 

						// Set by V D= once it has added an arc, so the next DB or DA fills that
						// arc instead of adding another; both reset it.
						Boolean kreisbogenangelegt=false;
						Boolean fehlerhaft=false;
						while ((line = in.readLine()) != null) {
							// After a bad record, every line up to the next AC belongs to the
							// dropped airspace and is skipped.
							if (fehlerhaft && !line.startsWith("AC")) continue; //Rest des fehlerhaften Luftraums ueberspringen
							fehlerhaft=false;
							try{

							// Records are a two-letter code, one separator character and a value
							// from index 3; shorter lines are ignored.
							if (line.length()>2)
							{ //Zeile muss mind. 3 Zeichen haben.
								if (line.substring(0, 2).equals("AC")) 
								{
									 list.add(new JAirspace());
									 list.get(list.size()-1).globalid=list.size()-1;
									 list.get(list.size()-1).setAirspaceClass(line.substring(3));
									 // Resetting the center keeps one airspace from inheriting the
									 // previous airspace's V X= center.
									 arc_center= new GeoPosition(1000, 1000);
								}
								if (line.substring(0, 2).equals("AN")) 
								{
									 // This plain Exception is not caught by the per-line handler,
									 // so it ends the whole file through the outer catch.
									 if ((list.size()==0)) throw new Exception("Airspace Class declaration missing.");
									 list.get(list.size()-1).Name=line.substring(3);
								}
								if (line.substring(0, 2).equals("AL")) 
								{
									 if ((list.size()==0)) throw new Exception("Airspace Class declaration missing.");
									 list.get(list.size()-1).Floor=line.substring(3);
									 
								}
								if (line.substring(0, 2).equals("AH")) 
								{
									 if ((list.size()==0)) throw new Exception("Airspace Class declaration missing.");
									 list.get(list.size()-1).Ceiling=line.substring(3); }
								if (line.substring(0, 2).equals("DP")) 
								{
									 if ((list.size()==0)) throw new Exception("Airspace Class declaration missing.");
									 GeoPosition gp = GPFromString(line.substring(3));
									 list.get(list.size()-1).pointlist.add(gp);
								}
								// The length test keeps substring(0,4) in range; the coordinate
								// starts at index 4.
								if (line.length()>4)
								{
									if (line.substring(0, 4).equals("V X=")) 
									{							
										arc_center=GPFromString(line.substring(4));
									}
								}
								if (line.substring(0, 2).equals("DC")) 
								{
									 if ((list.size()==0)) throw new Exception("Airspace Class declaration missing.");
									// A missing center is only logged; the sentinel (1000,1000) is
									// still stored as the center.
									if (arc_center.getLatitude()==1000) JLogger.log.error("V X=n is missing for airspace: "+list.get(list.size()-1).Name);
									list.get(list.size()-1).center = arc_center;
									list.get(list.size()-1).radius = Double.valueOf(line.substring(3));
								}
								if (line.length()>4)
								{
									if (line.substring(0, 4).equals("V D=")) 
									{
										 if ((list.size()==0)) throw new Exception("Airspace Class declaration missing.");
										 list.get(list.size()-1).arclist.add(new JAirspaceArc());
										 kreisbogenangelegt=true;
										// "V D=-" marks the arc as counter-clockwise; any other
										// value leaves the arc's initial direction.
										if (line.substring(4, 5).equals("-"))
										{
											 list.get(list.size()-1).arclist.get(list.get(list.size()-1).arclist.size()-1).uhrzeigersinn=false;
										}							
									}
								}
								// DB gives two end points separated by a comma; kreisbogen holds
								// the center in slot 0 and the end points in slots 1 and 2.
								if (line.substring(0, 2).equals("DB")) 
								{
									 if ((list.size()==0)) throw new Exception("Airspace Class declaration missing.");
									 if (!kreisbogenangelegt) list.get(list.size()-1).arclist.add(new JAirspaceArc());
									 GeoPosition gp = GPFromString(line.substring(3,line.indexOf(',')));
									 GeoPosition gp1= GPFromString(line.substring(line.indexOf(',')+1));
									 if (arc_center.getLatitude()==1000) JLogger.log.error("V X=n is missing for airspace: "+list.get(list.size()-1).Name);
									 list.get(list.size()-1).arclist.get(list.get(list.size()-1).arclist.size()-1).kreisbogen[0]=arc_center;
									 list.get(list.size()-1).center=null;
									 list.get(list.size()-1).arclist.get(list.get(list.size()-1).arclist.size()-1).kreisbogen[1]=gp;
									 list.get(list.size()-1).arclist.get(list.get(list.size()-1).arclist.size()-1).kreisbogen[2]=gp1;
									 // The (1000,1000) point marks where the arc sits within the
									 // point list.
									 list.get(list.size()-1).pointlist.add(new GeoPosition(1000, 1000)); //Als Trennung
									 kreisbogenangelegt=false;
								}
								if (line.substring(0, 2).equals("DA")) 
								{
									 if ((list.size()==0)) throw new Exception("Airspace Class declaration missing.");
									 if (!kreisbogenangelegt) list.get(list.size()-1).arclist.add(new JAirspaceArc());
									 // Example: "DA 2,270,290" gives radius 2, start angle 270 and
									 // end angle 290; the end points are then computed from the
									 // center.
									 double radius =Double.valueOf(line.substring(3,line.indexOf(',')));
									 list.get(list.size()-1).arclist.get(list.get(list.size()-1).arclist.size()-1).radius=radius;
									 String s_winkel=line.substring(line.indexOf(',')+1);
									 double winkel1=Double.valueOf(s_winkel.substring(0,s_winkel.indexOf(',')));
									 double winkel2=Double.valueOf(s_winkel.substring(s_winkel.indexOf(',')+1));
									 list.get(list.size()-1).arclist.get(list.get(list.size()-1).arclist.size()-1).angle_start=winkel1;
									 list.get(list.size()-1).arclist.get(list.get(list.size()-1).arclist.size()-1).angle_end=winkel2;
									 if (arc_center.getLatitude()==1000) JLogger.log.error("V X=n is missing for airspace: "+list.get(list.size()-1).Name);
									 // Unlike DB, which clears the airspace center, DA sets it to
									 // the arc center.
									 list.get(list.size()-1).center=arc_center;
									 GeoPosition gp  = JAirspace.CalcGeoPosition(arc_center, winkel1, radius);
									 GeoPosition gp1 = JAirspace.CalcGeoPosition(arc_center, winkel2, radius);
									 list.get(list.size()-1).arclist.get(list.get(list.size()-1).arclist.size()-1).kreisbogen[0]=list.get(list.size()-1).center;
									 list.get(list.size()-1).arclist.get(list.get(list.size()-1).arclist.size()-1).kreisbogen[1]=gp;
									 list.get(list.size()-1).arclist.get(list.get(list.size()-1).arclist.size()-1).kreisbogen[2]=gp1;
									 list.get(list.size()-1).pointlist.add(new GeoPosition(1000, 1000)); //Als Trennung
									 kreisbogenangelegt=false;
								}
							}
							}catch(NumberFormatException | IndexOutOfBoundsException e){
								JLogger.log.error("### Wrong record in JAirspaceArray.Import "+e);
								JLogger.log.error("### "+line);
								JLogger.log.error("### Airspace skipped: "+list.get(list.size()-1).Name);
								// Drops the airspace being built and resets the arc flag, so
								// parsing resumes cleanly at the next AC.
								list.remove(list.size()-1);
								kreisbogenangelegt=false;
								fehlerhaft=true;
							}
						}
			    	} finally {
						// The nested finally blocks close the reader, converter and stream in
						// turn, even if an earlier close or the parsing throws.
						in.close();
			    	}
			    }finally{
			    	ins1.close();
			    }
	        }finally{
	        	ins.close();
	        }

			// The loop covers the whole list, including airspaces from earlier imports; those
			// already have a drawcenter, so only Create_Polyline runs again for them.
			for (int i=0;i<list.size();i++)
	        {
				//Mittelpkt bestimmen
				if (list.get(i).drawcenter==null)
				{
					// A result of -1 means the airspace has nothing to draw, so it is removed.
					int result=list.get(i).CalcDrawValues();
					if (result==-1)
					{
						JLogger.log.info("Remove empty Airspace: "+list.get(i).Name+" "+list.get(i).AirspaceClassStr+" "+list.get(i).Floor+" "+list.get(i).Ceiling);
						list.remove(i);
						// Stepping back keeps the element that shifted into index i from being
						// skipped.
						if (i>=0) i--;// Index zurueckstellen, da ein Eintrag wegfallen wird!
						continue;
					}
				} 
				list.get(i).Create_Polyline();
		    }  
			JLogger.log.info("  -> "+list.size()+" Airspace(s) loaded");
		} catch(Exception e){
			// I/O failures and missing-AC errors end up here: post-processing is skipped for this
			// file and the last list entry is removed, whichever file it came from.
			JLogger.log.error("### Exception in JAirspaceArray.Import "+e);
			JLogger.log.error("### "+line);
			if (list.size()>0)
			{
				JLogger.log.error("### "+list.get(list.size()-1).Name);
				list.remove(list.size()-1);
			}
		}
	}
	
}
