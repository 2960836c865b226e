/*
 * Pins the contact formats that feedback accepts, with each failing case changing one point of a
 * passing one.
 */
package com.quaterix.learningyouth.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The contact rules feedback rests on. */
public class ValidateTest {

	@Test
	public void contactIsAMobileNumberAnEmailOrAQqNumber() {
		assertTrue(Validate.isCellphone("13812345678"));
		// The failing cases are a changed second digit or one digit too few for mobile, no dot
		// suffix or no @ for email, and too short, a leading zero or too long for QQ.
		assertFalse(Validate.isCellphone("12812345678"));
		assertFalse(Validate.isCellphone("1381234567"));
		assertTrue(Validate.isEmail("xiao.ming@example.com.cn"));
		assertFalse(Validate.isEmail("xiaoming@example"));
		assertFalse(Validate.isEmail("xiaoming.example.com"));
		assertTrue(Validate.isQQ("12345"));
		assertFalse(Validate.isQQ("1234"));
		assertFalse(Validate.isQQ("012345"));
		assertFalse(Validate.isQQ("123456789012"));
	}
}
