/*
 * Records one stay inside an airspace: the airspace and entry time are fixed when the block is
 * built, while the exit time stays null until setEndTime is called, so getExitTime returns null
 * for a block not yet closed.
 */
package zenvefen.airspace;

import zenvefen.JFlightTime;

public class JAirspaceBlock {

	private JFlightTime _startTime;
	private JFlightTime _endTime;
	private JAirspace _airspace;
	
	public JAirspaceBlock(JAirspace airspace, JFlightTime startTime){
		_startTime=startTime;
		_airspace=airspace;
	}
	
	public void setEndTime(JFlightTime endTime){
		_endTime=endTime;		
	}
	
	public JAirspace getAirspace(){
		return (_airspace);
	}
	
	/**
	 * Get airspace entry time
	 */
	public JFlightTime getEntryTime() {
		return (_startTime);
	}
	
	/**
	 * Get airspace exit time
	 */
	public JFlightTime getExitTime() {
		return (_endTime);
	}

	
}
