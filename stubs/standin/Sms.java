// Stand-in for the SMS gateway: no message is sent; each code issued for a mobile is kept and printed on the server's console.
package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class Sms {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> CODES = new HashMap<>();

    private Sms() {
    }

    /** A fresh 6-digit code for the mobile; it replaces the one issued before. */
    public static synchronized String issue(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    /** The code last issued for the mobile, as a user reads it on the console; null if none. */
    public static synchronized String last(String mobile) {
        return CODES.get(mobile);
    }

    /** True when the code is the one issued for the mobile; a code is good for one use. */
    static synchronized boolean take(String mobile, String code) {
        if (code == null || !code.equals(CODES.get(mobile))) {
            return false;
        }
        CODES.remove(mobile);
        return true;
    }
}
