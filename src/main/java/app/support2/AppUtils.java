/*
 * Static helpers that share no state. They cover FIPS checks through CryptoSupport and Conscrypt
 * reflection, a level filter, small string joins, closing either an AutoCloseable or an
 * ExecutorService, and turning a variance kind into its name.
 */
package app.support2;

import io.sentry.s_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import v3.CryptoSupport;

public abstract class AppUtils {
    /**
     * The mode argument is ignored; the result depends only on whether FIPS is required.
     */
    public static final boolean isNotFipsEnabled(int mode) {
        return !CryptoSupport.isFipsRequired();
    }

    public static final boolean isFipsEnabled(int mode) {
        // Returns true when FIPS is not required, and otherwise only when Conscrypt reports a
        // BoringSSL FIPS build.
        if (CryptoSupport.isFipsRequired()) {
            Boolean fipsBuild;
            try {
                fipsBuild = (Boolean) Class.forName("org.conscrypt.Conscrypt").getMethod("isBoringSslFIPSBuild").invoke(null);
            } catch (Exception exception) {
                CryptoSupport.logger.info("Conscrypt is not available or does not support checking for FIPS build.");
                fipsBuild = Boolean.FALSE;
            }
            if (!fipsBuild.booleanValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Levels 1 and 2 give false, 3 and 4 give true, and any other level throws
     * NullPointerException.
     */
    public static boolean isSupportedLevel(int level) {
        if (level == 1 || level == 2) {
            return false;
        }
        if (level != 3) {
            if (level == 4) {
                return true;
            }
            throw null;
        }
        return true;
    }

    /**
     * The builder is changed in place, and its whole contents are returned, not just the message.
     */
    public static String appendMessage(Exception exc, StringBuilder sb) {
        sb.append(exc.getMessage());
        return sb.toString();
    }

    public static String concat3(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    public static String appendBoth(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    // Closes an AutoCloseable, or shuts down an executor and waits until it has terminated.
    public static void closeQuietly(s_2 closeable) throws Exception {
        boolean isTerminated;
        if (closeable instanceof AutoCloseable) {
            closeable.close();
        } else if (!(closeable instanceof ExecutorService)) {
            throw new IllegalArgumentException();
        } else {
            ExecutorService executorService = (ExecutorService) closeable;
            // The common pool is never shut down, and an executor that has already terminated is
            // left alone.
            if (executorService == ForkJoinPool.commonPool() || (isTerminated = executorService.isTerminated())) {
                return;
            }
            executorService.shutdown();
            boolean interrupted = false;
            // Waits in one-day slices until termination; the first interrupt calls shutdownNow,
            // and later interrupts only keep the loop waiting.
            while (!isTerminated) {
                try {
                    isTerminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException exception) {
                    if (!interrupted) {
                        executorService.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (!interrupted) {
                return;
            }
            // Sets the thread's interrupt flag again after waiting, because the caught interrupt
            // was consumed.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 1, 2 and 3 map to INVARIANT, IN_VARIANCE and OUT_VARIANCE; any other value returns the text
     * "null", not a null reference.
     */
    public static String varianceName(int varianceKind) {
        if (varianceKind != 1) {
            if (varianceKind != 2) {
                return varianceKind != 3 ? "null" : "OUT_VARIANCE";
            }
            return "IN_VARIANCE";
        }
        return "INVARIANT";
    }
}
