/*
 * Checks ID numbers by length. 15 characters must all be digits, with a valid province code and a
 * 19yyMMdd birth date. 18 characters must also pass the weighted checksum over the first 17
 * digits, which selects the required last character from CHECK_CODES. Any other length fails the
 * 18-character pattern.
 */
package com.g4b.g4bidssdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号码校验（15位和18位）
 */
public class IdcardVerifyUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 18位：前17位数字加校验位（ISO 7064 MOD 11-2，x按X处理）；15位：全数字，出生日期为19yyMMdd。
     * 两者都要求省份代码在11-82之间、出生日期有效且不晚于今天
     */
    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        if (idcard.length() == 15) {
            // The regex runs first, so isProvince never parses non-digits; digits 7-12 such as
            // 870315 are checked as the date 19870315.
            return idcard.matches("\\d{15}") && isProvince(idcard) && isBirthday("19" + idcard.substring(6, 12));
        }
        if (!idcard.matches("\\d{17}[\\dXx]") || !isProvince(idcard) || !isBirthday(idcard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 indexes CHECK_CODES: a sum of 200 leaves 2, so the last character must be X or
        // x.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
    }

    private static boolean isProvince(String idcard) {
        int code = Integer.parseInt(idcard.substring(0, 2));
        return code >= 11 && code <= 82;
    }

    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 19870230 instead of rolling them into March.
        format.setLenient(false);
        try {
            return !format.parse(yyyyMMdd).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
