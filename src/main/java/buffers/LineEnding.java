/*
 * The line endings BufferPool knows: LF and CRLF.
 */
package buffers;

public enum LineEnding {
    LF,
    CRLF
}
