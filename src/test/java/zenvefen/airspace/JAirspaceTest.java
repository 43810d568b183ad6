/*
 * Checks three things: height strings converted to feet, 3D containment between an arc airspace's
 * floor and ceiling, and when a fix counts as an airspace violation.
 */
package zenvefen.airspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import zenvefen.JLogpoint;

import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.junit.Test;

public class JAirspaceTest {

	@Test
	public void heightsInFlMetresFeetAndGround() {
		assertEquals(10000, JAirspace.getHeight("FL100"));
		// Metres to feet: 2500 / 0.3048 = 8202.1 gives 8202, and FL counts hundreds of feet.
		assertEquals(8202, JAirspace.getHeight("2500m"));
		assertEquals(1000, JAirspace.getHeight("1000ft MSL"));
		assertEquals(0, JAirspace.getHeight("GND"));
		assertEquals(0, JAirspace.getHeight("SFC"));
		// Ground, surface and any unreadable text all give 0.
		assertEquals(0, JAirspace.getHeight("unknown"));
	}

	@Test
	public void containsPoint3DBetweenFloorInFeetAndCeilingInFl() throws Exception {
		JAirspace arc = JAirspaceArrayTest.importTestFile().list.get(3);	// 3500ft - FL65
		GeoPosition inside = JAirspace.CalcGeoPosition(arc.arclist.get(0).kreisbogen[0], 45, 5);
		assertFalse(arc.containsPoint3D(new JLogpoint("120000", inside.getLatitude(), inside.getLongitude(), 1000, 0)));	// 3280 ft
		assertTrue(arc.containsPoint3D(new JLogpoint("120000", inside.getLatitude(), inside.getLongitude(), 1500, 0)));	// 4921 ft
		// FL65 is 6500 ft, so 8202 ft is above the ceiling.
		assertFalse(arc.containsPoint3D(new JLogpoint("120000", inside.getLatitude(), inside.getLongitude(), 2500, 0)));	// 8202 ft
	}

	@Test
	public void violationOnlyInRestrictedAirspaceWithoutAllowedOne() throws Exception {
		JAirspaceArray airspaces = JAirspaceArrayTest.importTestFile();
		JAirspace restricted = airspaces.list.get(0), allowed = airspaces.list.get(1);
		// Airspace 0 is class R and airspace 1 is class E.
		assertFalse(restricted.isAllowedToFlyIn());
		assertTrue(allowed.isAllowedToFlyIn());

		JLogpoint restrictedOnly = new JLogpoint("120000", 49.25, 10.25, 1000, 0);
		JLogpoint both = new JLogpoint("120000", 49.75, 10.75, 1000, 0);
		JLogpoint above = new JLogpoint("120000", 49.25, 10.25, 5000, 0);
		for (JLogpoint point : new JLogpoint[] { restrictedOnly, both, above }) {
			point.addOverlappingAirspace(restricted);
			point.addOverlappingAirspace(allowed);
		}
		// Both airspaces are added to every fix, so the different results come from each fix's own
		// position and height.
		assertTrue(restrictedOnly.isViolatingAirspace());
		assertFalse(both.isViolatingAirspace());
		// The fix at 5000 m lies above the restricted airspace, so it counts as no violation.
		assertFalse(above.isViolatingAirspace());
	}

}
