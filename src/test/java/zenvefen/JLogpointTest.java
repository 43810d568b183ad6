/*
 * Checks distance, speed and heading between fixes one degree apart, and which constructor height
 * each height getter returns.
 */
package zenvefen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JLogpointTest {

	@Test
	public void distanceSpeedAndHeadingBetweenTwoFixes() {
		JLogpoint earlier = new JLogpoint("120000", 50.0, 10.0, 1000, 0);
		JLogpoint north = new JLogpoint("121000", 51.0, 10.0, 1000, 0);
		JLogpoint east = new JLogpoint("121000", 50.0, 11.0, 1000, 0);

		// One degree of arc on a 6376.5 km sphere; over ten minutes, six times that per hour.
		assertEquals(6376.5 * Math.PI / 180, north.CalcDistance(earlier), 1e-6);
		assertEquals(6376.5 * Math.PI / 180 * 6, north.CalcSpeed(earlier), 1e-6);	// 10 minutes
		assertEquals(-1.0, east.CalcSpeed(north), 0.0);								// same time
		// Heading runs from the argument to the receiver, so going from earlier to east is about
		// 90.
		assertEquals(90.0, east.CalcHeading(earlier), 1.0);
		assertEquals(180.0, earlier.CalcHeading(north), 0.001);
	}

	@Test
	public void heightsInMetresAndFeet() {
		assertEquals(3280, new JLogpoint("120000", 50.0, 10.0, 1000, 1200).GetHeightFt());
		assertEquals(1200, new JLogpoint("120000", 50.0, 10.0, 0, 1200).GetHeight());
		assertEquals(1000, new JLogpoint("120000", 50.0, 10.0, 1000, 0).GetBaroHeight());
	}

}
