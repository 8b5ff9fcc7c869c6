/*
 * Stand-in for the tar reader the plugin imports, which is not served here: it hands on to
 * commons-compress's TarArchiveInputStream.
 */
package tar;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class TarInputStream extends FilterInputStream {
    public TarInputStream(InputStream in) {
        super(new TarArchiveInputStream(in));
    }

    /** The next entry, or null at the end of the archive. */
    public TarArchiveEntry nextEntry() throws IOException {
        return ((TarArchiveInputStream) in).getNextEntry();
    }
}
