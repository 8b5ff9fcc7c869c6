/*
 * Drives ValhallaRouting through HostExample against real temporary directories. initialize needs
 * a folder named 0, either in the given directory or in a valhalla_tiles folder inside it, and
 * writes valhalla.json. getRoute then answers with a trip whose legs and summary are checked by
 * number. shutdown returns the plugin to uninitialized, and isochrone resolves as unsupported.
 * extractTar unpacks a tar built by the test and refuses entries that would land outside the
 * destination.
 */
package com.torvolor.valhalla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.getcapacitor.Plugin;

import host.HostExample;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValhallaRoutingPluginTest {
    /**
     * Two points given as lat and lon, with no costing. Used only where the not-initialized reject
     * is expected.
     */
    private static final String TWO_POINTS =
        "{\"request\":{\"locations\":[{\"lat\":52.52,\"lon\":13.405},{\"lat\":52.3906,\"lon\":13.0645}]}}";

    /**
     * TemporaryFolder is new for each test. newFolder throws on an existing name, so one test can
     * make the folder tiles only once, whether directly or through initialized().
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private String call(Map<String, Plugin> plugins, String method, String options) throws Exception {
        return HostExample.call(plugins, "ValhallaRouting", method, options);
    }

    /**
     * Returns a freshly loaded plugin map already pointed at a tiles directory that holds only an
     * empty 0 folder. The initialize answer is not checked here.
     */
    private Map<String, Plugin> initialized() throws Exception {
        Map<String, Plugin> plugins = HostExample.load(app);
        File tiles = tmp.newFolder("tiles");
        new File(tiles, "0").mkdir();
        call(plugins, "initialize", new JSONObject().put("tilePath", tiles.getPath()).toString());
        return plugins;
    }

    @Test
    public void initializeAcceptsLevelZeroDirectlyOrNestedAndWritesConfig() throws Exception {
        Map<String, Plugin> plugins = HostExample.load(app);
        File tiles = tmp.newFolder("tiles");
        new File(tiles, "0").mkdir();
        assertEquals("resolve " + new JSONObject().put("success", true).put("tilePath", tiles.getPath()),
            call(plugins, "initialize", new JSONObject().put("tilePath", "file://" + tiles.getPath()).toString()));
        // initialize writes the configuration as valhalla.json in the app's files directory.
        String config = new String(Files.readAllBytes(new File(app.getFilesDir(), "valhalla.json").toPath()),
            StandardCharsets.UTF_8);
        assertEquals(tiles.getPath(), new JSONObject(config).getJSONObject("mjolnir").getString("tile_dir"));

        File outer = tmp.newFolder("outer");
        File nested = new File(outer, "valhalla_tiles");
        new File(nested, "0").mkdirs();
        // When the given folder has no 0 but holds valhalla_tiles/0, the reply names the nested
        // folder instead.
        assertEquals("resolve " + new JSONObject().put("success", true).put("tilePath", nested.getAbsolutePath()),
            call(plugins, "initialize", new JSONObject().put("tilePath", outer.getPath()).toString()));
    }

    @Test
    public void initializeRejectsMissingPathDirectoryOrLevelZero() throws Exception {
        Map<String, Plugin> plugins = HostExample.load(app);
        // Rejects are checked in this order: no tilePath, then a path that does not exist, then a
        // directory without 0.
        assertEquals("reject tilePath is required", call(plugins, "initialize", "{}"));
        File missing = new File(tmp.getRoot(), "missing");
        assertEquals("reject Tile directory does not exist: " + missing.getPath(),
            call(plugins, "initialize", new JSONObject().put("tilePath", missing.getPath()).toString()));
        assertEquals("reject Invalid Valhalla tile directory (missing hierarchy level 0)",
            call(plugins, "initialize", new JSONObject().put("tilePath", tmp.newFolder().getPath()).toString()));
    }

    @Test
    public void getRouteComputesTripFromLocations() throws Exception {
        Map<String, Plugin> plugins = HostExample.load(app);
        // Before initialize, getRoute rejects instead of resolving with success false.
        assertEquals("reject Valhalla not initialized. Call initialize() first.", call(plugins, "getRoute", TWO_POINTS));
        plugins = initialized();
        // Three locations with pedestrian costing. The reply text after the resolve prefix is
        // parsed as JSON.
        JSONObject reply = new JSONObject(call(plugins, "getRoute",
            "{\"request\":{\"locations\":[{\"lat\":52.52,\"lon\":13.405},{\"lat\":52.3906,\"lon\":13.0645},"
                + "{\"lat\":52.4,\"lon\":12.55}],\"costing\":\"pedestrian\"}}").substring("resolve ".length()));
        assertTrue(reply.getBoolean("success"));
        JSONObject trip = reply.getJSONObject("trip");
        JSONArray legs = trip.getJSONArray("legs");
        // Three locations give two legs, one for each consecutive pair.
        assertEquals(2, legs.length());
        JSONObject first = legs.getJSONObject(0).getJSONObject("summary");
        // The first leg must be about 27.19 in the reply's length units, give or take 0.05.
        assertEquals(27.19, first.getDouble("length"), 0.05);
        // Time must equal length divided by 5.1 per hour, times 3600. At 27.19 that is about 19193
        // seconds, allowed to be off by one.
        assertEquals(first.getDouble("length") / 5.1 * 3600, first.getDouble("time"), 1);
        JSONObject summary = trip.getJSONObject("summary");
        // The trip length must be the sum of the two leg lengths within 0.002, which allows for
        // rounding.
        assertEquals(first.getDouble("length") + legs.getJSONObject(1).getJSONObject("summary").getDouble("length"),
            summary.getDouble("length"), 0.002);
        // The bounding box must exactly match the extremes of the inputs. Latitudes run from
        // 52.3906 to 52.52 and longitudes from 12.55 to 13.405.
        assertEquals(52.3906, summary.getDouble("min_lat"), 0);
        assertEquals(12.55, summary.getDouble("min_lon"), 0);
        assertEquals(52.52, summary.getDouble("max_lat"), 0);
        assertEquals(13.405, summary.getDouble("max_lon"), 0);
        // With pedestrian costing, the first maneuver's travel_type must be foot.
        assertEquals("foot", legs.getJSONObject(0).getJSONArray("maneuvers").getJSONObject(0).getString("travel_type"));

        // A single location resolves with success false and an error message instead of rejecting.
        assertEquals("resolve {\"success\":false,\"error\":\"Insufficient number of locations provided\"}",
            call(plugins, "getRoute", "{\"request\":{\"locations\":[{\"lat\":52.52,\"lon\":13.405}]}}"));
    }

    @Test
    public void shutdownClearsStateAndIsochroneIsUnsupported() throws Exception {
        Map<String, Plugin> plugins = initialized();
        // isochrone also resolves with success false instead of rejecting.
        assertEquals("resolve {\"success\":false,\"error\":\"Isochrone is not yet supported in valhalla-mobile\"}",
            call(plugins, "isochrone", "{}"));
        // Only the prefix is compared, because tilePath holds the temporary directory's path.
        assertTrue(call(plugins, "isInitialized", "{}").startsWith("resolve {\"initialized\":true,\"tilePath\":"));
        assertEquals("resolve {}", call(plugins, "shutdown", "{}"));
        assertEquals("resolve {\"initialized\":false}", call(plugins, "isInitialized", "{}"));
        // After shutdown, getRoute rejects just as it does before any initialize.
        assertEquals("reject Valhalla not initialized. Call initialize() first.", call(plugins, "getRoute", TWO_POINTS));
    }

    /**
     * Builds a tar from the given names. Names ending in / become directory entries with no data.
     * Every other entry holds its own name in UTF-8, so an extracted file can be checked against
     * its path.
     */
    private File tar(String... names) throws Exception {
        File file = tmp.newFile();
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                TarArchiveEntry entry = new TarArchiveEntry(name);
                byte[] data = name.getBytes(StandardCharsets.UTF_8);
                // A file entry's size must be set before putArchiveEntry, or writing more bytes
                // than the declared size fails. Directory entries keep size zero.
                if (!name.endsWith("/")) {
                    entry.setSize(data.length);
                }
                out.putArchiveEntry(entry);
                if (!name.endsWith("/")) {
                    out.write(data);
                }
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    @Test
    public void extractTarUnpacksPlainAndFileUriPaths() throws Exception {
        Map<String, Plugin> plugins = HostExample.load(app);
        // Two directory entries and two file entries. The expected filesExtracted of 2 matches the
        // two files.
        File archive = tar("valhalla_tiles/", "valhalla_tiles/0/", "valhalla_tiles/0/a.gph", "b.txt");
        File dest = new File(tmp.getRoot(), "dest");
        assertEquals("resolve " + new JSONObject().put("success", true).put("filesExtracted", 2).put("destPath", dest.getPath()),
            call(plugins, "extractTar", new JSONObject().put("tarPath", "file://" + archive.getPath())
                .put("destPath", "file://" + dest.getPath()).toString()));
        assertEquals("valhalla_tiles/0/a.gph",
            new String(Files.readAllBytes(new File(dest, "valhalla_tiles/0/a.gph").toPath()), StandardCharsets.UTF_8));
        // Extracting the same archive again over the existing destination, with plain paths,
        // reports the same count of 2.
        assertTrue(call(plugins, "extractTar", new JSONObject().put("tarPath", archive.getPath())
            .put("destPath", dest.getPath()).toString()).contains("\"filesExtracted\":2"));
    }

    @Test
    public void extractTarRejectsEntryOutsideDestination() throws Exception {
        File dest = tmp.newFolder("dest");
        // ../dest2/evil.txt resolves to a sibling of dest, outside it.
        File archive = tar("../dest2/evil.txt");
        // The inner error reaches the reject behind the prefix Tar extraction failed.
        assertEquals("reject Tar extraction failed: Tar entry outside of destination: ../dest2/evil.txt",
            call(HostExample.load(app), "extractTar", new JSONObject().put("tarPath", archive.getPath())
                .put("destPath", dest.getPath()).toString()));
        // Nothing may be written outside dest when the entry is refused.
        assertFalse(new File(tmp.getRoot(), "dest2/evil.txt").exists());
    }
}
