package com.evrilix.collect.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    @Test
    public void emailAndPhoneRules() {
        assertTrue(Validation.validateEmail("surveyor@example.org"));
        assertFalse(Validation.validateEmail("surveyor"));
        assertFalse(Validation.validateEmail(""));
        assertTrue(Validation.validatePhone("9876543210"));
        assertFalse(Validation.validatePhone("12"));
        assertFalse(Validation.validatePhone("abcdef"));
    }
}
