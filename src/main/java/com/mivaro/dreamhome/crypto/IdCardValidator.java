package com.mivaro.dreamhome.crypto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks an 18-character resident ID number: 17 digits with a real birth date (yyyyMMdd from the
 * 7th character), then the ISO 7064 MOD 11-2 check character (0-9 or X).
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String CHECK_CHARS = "10X98765432";

    public static boolean isValid(String number) {
        // Only an uppercase X is accepted as the check character.
        if (number == null || !number.matches("\\d{17}[\\dX]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects dates like 20230230 instead of rolling them over.
        format.setLenient(false);
        try {
            format.parse(number.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder r selects CHECK_CHARS[r]: 0 gives '1', and 2 gives 'X'.
        return CHECK_CHARS.charAt(sum % 11) == number.charAt(17);
    }
}
