/*
 * Checks form text and returns booleans; every method dereferences its argument, so null input
 * throws NullPointerException. Organization code and phone number accept empty text as well as an
 * exact length, while validatePhone demands 3 to 13 characters with no Latin letters.
 */
package com.evrilix.collect.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public class Validation {

    //validation for organization code

    public static boolean validateOrgCode(String confirmationCodeText) {
        // Only length is checked: "" and "A1B2C3" pass, "12345" fails.
        return confirmationCodeText.isEmpty() || confirmationCodeText.length() == 6;

    }

    public static boolean validatePhoneNumber(String PhoneText) {

        return PhoneText.isEmpty() || PhoneText.length() == 10;
    }

    public static boolean validateFields(String FirstNameText, String LastNameText, String UserNameText, String PasswordText) {

        // Length only, so a single space counts as filled.
        return (FirstNameText.length() > 0 && LastNameText.length() > 0 && UserNameText.length() > 0 && PasswordText.length() > 0);

    }

    public static boolean validatePasswordLength(String PasswordText) {

        // For example, "abcdefgh" passes at exactly 8 characters.
        return PasswordText.length() >= 8;

    }

    public static boolean validatePasswordMatch(String PasswordText, String ConfirmPasswordText) {

        return PasswordText.equals(ConfirmPasswordText);

    }

    public static boolean validateEmail(String target) {


        // Empty text is rejected before the platform email pattern is applied.
        return (!target.isEmpty())
                && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean validatePhone(String text) {
        if (!text.isEmpty()) {
            // Only Latin letters are rejected; "+91 98765" has 9 characters and passes.
            if (!Pattern.matches(".*[a-zA-Z].*", text)) {
                return !(text.length() < 3 || text.length() > 13);
            } else
                return false;
        } else {
            return false;

        }

    }
}
