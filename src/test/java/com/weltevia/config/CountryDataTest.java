/*
 * Checks CountryData's code lookup and its entries by id against fixed values for the codes CR and
 * FJ.
 */
package com.weltevia.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountryDataTest {

	/** Region aliases resolve to their own region item. */
	@Test
	public void regionCodesResolveToTheirRegion() {
		assertEquals(279, CountryData.getCountryId("CR"));
		assertEquals(279, CountryData.getCountryById(168).priority);
		assertEquals(226, CountryData.getCountryId("FJ"));
		assertEquals(226, CountryData.getCountryById(211).priority);
	}
}
