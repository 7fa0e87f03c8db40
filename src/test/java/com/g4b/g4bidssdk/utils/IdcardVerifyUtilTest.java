/*
 * Exercises IdcardVerifyUtil.isValidatedAllIdcard with fixed numbers: 18-digit ones pass only with
 * a matching check character, an impossible or future birth date fails, 15-digit ones are judged
 * by their date, and other lengths, letters among digits or an empty string fail.
 */
package com.g4b.g4bidssdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The ID-number rules that the name check rests on.
 */
public class IdcardVerifyUtilTest {

    @Test
    public void eighteenDigitNumbersNeedTheirCheckCharacter() {
        assertTrue(IdcardVerifyUtil.isValidatedAllIdcard("520102198703154310"));
        // Only the last character differs from the number above, so the check character alone
        // causes the refusal.
        assertFalse(IdcardVerifyUtil.isValidatedAllIdcard("520102198703154319"));
        // check character X
        assertTrue(IdcardVerifyUtil.isValidatedAllIdcard("11010519491231002X"));
        assertFalse(IdcardVerifyUtil.isValidatedAllIdcard("110105194912310021"));
    }

    @Test
    public void birthDatesMustExist() {
        // 1987-02-30, with its own correct check character
        assertFalse(IdcardVerifyUtil.isValidatedAllIdcard("520102198702304313"));
        // born in 2130, in the future
        assertFalse(IdcardVerifyUtil.isValidatedAllIdcard("520102213001014316"));
    }

    @Test
    public void fifteenDigitNumbersAreCheckedByTheirDate() {
        assertTrue(IdcardVerifyUtil.isValidatedAllIdcard("520102870315431"));
        // Differs from the passing number above in one digit of the date part.
        assertFalse(IdcardVerifyUtil.isValidatedAllIdcard("520102871315431"));
    }

    @Test
    public void otherLengthsAndCharactersAreRefused() {
        assertFalse(IdcardVerifyUtil.isValidatedAllIdcard("52010219870315431"));
        assertFalse(IdcardVerifyUtil.isValidatedAllIdcard("5201021987031543A0"));
        assertFalse(IdcardVerifyUtil.isValidatedAllIdcard(""));
    }
}
