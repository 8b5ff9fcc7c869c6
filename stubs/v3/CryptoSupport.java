/*
 * Stand-in for the crypto library's CryptoSupport, which is not served here: this build never
 * requires FIPS, and logger is a plain java.util.logging logger.
 */
package v3;

import java.util.logging.Logger;

public final class CryptoSupport {
    public static final Logger logger = Logger.getLogger("CryptoSupport");

    private CryptoSupport() {
    }

    public static boolean isFipsRequired() {
        return false;
    }
}
