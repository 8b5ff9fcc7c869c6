/*
 * Stand-in for the closeable type of the Sentry library that AppUtils.closeQuietly takes; the
 * library is not used by any job here.
 */
package io.sentry;

public interface s_2 {
    void close() throws Exception;
}
