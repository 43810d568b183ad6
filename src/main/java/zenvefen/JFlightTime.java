package zenvefen;

public class JFlightTime {

	private long milliseconds = 0;	// seit Mitternacht

	/**
	 * Fix time as in an IGC B record: HHMMSS
	 */
	public void SetTime(String time) {
		int hours = Integer.parseInt(time.substring(0, 2));
		int minutes = Integer.parseInt(time.substring(2, 4));
		int seconds = Integer.parseInt(time.substring(4, 6));
		milliseconds = ((hours * 60L + minutes) * 60L + seconds) * 1000L;
	}

	/**
	 * This time minus the other, in milliseconds
	 */
	public long GetMillisecondDelta(JFlightTime other) {
		return milliseconds - other.milliseconds;
	}

}
