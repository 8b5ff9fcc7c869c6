/*
 * Gives a Capacitor web layer offline routing. initialize checks a tile directory on a background
 * thread and builds a ValhallaRouterManager. getRoute passes a JSON request string to that manager
 * and resolves its JSON reply with a success flag, and shutdown drops the manager. The
 * routerManager, loadedTilePath and isFullyLoaded fields are shared between the calling thread and
 * worker threads, so getRoute only runs after initialize has succeeded, and it rejects after
 * shutdown or a failed initialize. extractTar unpacks a tar archive into a directory on its own
 * thread and reports how many non-directory entries it wrote.
 */
package com.torvolor.valhalla

import android.util.Log

import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import tar.TarInputStream

/**
 * Capacitor plugin that provides offline routing using Valhalla.
 */
@CapacitorPlugin(name = "ValhallaRouting")
class ValhallaRoutingPlugin : Plugin() {
    
    companion object {
        /**
         * Log tag for this plugin's own messages; the shutdown notices log under the manager's
         * name instead.
         */
        private const val TAG = "ValhallaRouting"
    }
    
    /**
     * Null until initialize succeeds, and null again after shutdown or a failed initialize; worker
     * threads read it without locking.
     */
    private var routerManager: ValhallaRouterManager? = null
    private var loadedTilePath: String? = null
    
    // Track fully loaded state to prevent race conditions during shutdown
    @Volatile
    private var isFullyLoaded = false
    
    override fun handleOnDestroy() {
        super.handleOnDestroy()
        // The router is not released here; the shutdown request is only logged.
        if (routerManager != null) {
            Log.i("ValhallaRouterManager", "Valhalla shutdown requested (no-op)")
        }
    }
    
    /**
     * Initialize Valhalla with tiles at the given path.
     * 
     * @param call Plugin call with tilePath parameter
     */
    @PluginMethod
    fun initialize(call: PluginCall) {
        // A missing key and an empty string are both rejected below, before any thread starts.
        val tilePath = call.getString("tilePath", null)
        
        if (tilePath.isNullOrEmpty()) {
            call.reject("tilePath is required", null, null, null)
            return
        }
        
        // Clear loaded state before starting initialization
        isFullyLoaded = false
        
        // The directory checks and manager construction run off the plugin thread, and the call is
        // resolved or rejected from this worker.
        Thread {
            try {
                // initializeValhalla wraps non-memory construction failures in RuntimeException,
                // which lands in the catch here.
                initializeValhalla(tilePath, call)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to initialize Valhalla", e)
                isFullyLoaded = false
                if (routerManager != null) {
                    Log.i("ValhallaRouterManager", "Valhalla shutdown requested (no-op)")
                }
                // Any manager left from an earlier initialize is discarded too, so a failed
                // re-initialization leaves no router loaded.
                routerManager = null
                call.reject("Failed to initialize Valhalla: ${e.message}", null, null, null)
            }
        }.start()
    }
    
    /**
     * Get a route from origin to destination.
     * 
     * @param call Plugin call with request object
     */
    @PluginMethod
    fun getRoute(call: PluginCall) {
        // Use isFullyLoaded to prevent race condition during shutdown
        if (routerManager == null || !isFullyLoaded) {
            // Rejects on the calling thread; a manager whose isFullyLoaded flag is false counts as
            // not initialized.
            call.reject("Valhalla not initialized. Call initialize() first.", null, null, null)
            return
        }
        
        // The request object is later serialized with toString and handed to the router as a JSON
        // string.
        val requestObj = call.getObject("request", null)
        if (requestObj == null) {
            call.reject("request object is required", null, null, null)
            return
        }
        
        Thread {
            try {
                // Check again in case Valhalla was shut down before the thread ran
                if (routerManager == null || !isFullyLoaded) {
                    call.reject("Valhalla unloaded during request", null, null, null)
                    return@Thread
                }
                
                // The router returns a JSON string; JSObject parses it, and text that is not valid
                // JSON throws into the catch below.
                val response = routerManager!!.route(requestObj.toString())
                val responseObj = JSObject(response)
                // A reply carrying an error key resolves rather than rejects, so callers check one
                // flag; a reply {"error": E} becomes {"success": false, "error": E} and drops
                // every other field.
                if (responseObj.has("error")) {
                    val errorResult = JSObject()
                    errorResult.put("success", false)
                    errorResult.put("error", responseObj.getString("error", null))
                    call.resolve(errorResult)
                    return@Thread
                }
                
                // Successful replies keep all router fields and gain success true.
                responseObj.put("success", true)
                call.resolve(responseObj)
            } catch (e: Exception) {
                Log.e(TAG, "Routing failed", e)
                val errorResult = JSObject()
                errorResult.put("success", false)
                // Exceptions also resolve with success false, and a null message falls back to a
                // fixed text.
                errorResult.put("error", e.message ?: "Routing failed")
                call.resolve(errorResult)
            }
        }.start()
    }
    
    /**
     * Isochrone routing is not yet supported in valhalla-mobile.
     *
     * @param call Plugin call
     */
    @PluginMethod
    fun isochrone(call: PluginCall) {
        // Resolves with success false without touching the router, so it answers the same before
        // or after initialize.
        val result = JSObject()
        result.put("success", false)
        result.put("error", "Isochrone is not yet supported in valhalla-mobile")
        call.resolve(result)
    }
    
    /**
     * Shutdown the Valhalla instance.
     * 
     * @param call Plugin call
     */
    @PluginMethod
    fun shutdown(call: PluginCall) {
        // Runs on the calling thread; with no manager loaded it just clears the fields and
        // resolves, so repeated calls succeed.
        try {
            // Clear state first
            isFullyLoaded = false
            if (routerManager != null) {
                Log.i("ValhallaRouterManager", "Valhalla shutdown requested (no-op)")
            }
            // The reference is dropped, and clearing loadedTilePath leaves isInitialized nothing
            // to report.
            routerManager = null
            loadedTilePath = null
            
            Log.i(TAG, "Valhalla shutdown complete")
            call.resolve()
        } catch (e: Exception) {
            Log.e(TAG, "Error shutting down Valhalla", e)
            call.reject("Failed to shutdown: ${e.message}", null, null, null)
        }
    }
    
    /**
     * Check if Valhalla is initialized.
     * 
     * @param call Plugin call
     */
    @PluginMethod
    fun isInitialized(call: PluginCall) {
        val result = JSObject()
        // Reports the flag rather than whether routerManager is set, so an initialize still
        // running counts as not initialized.
        result.put("initialized", isFullyLoaded)
        if (isFullyLoaded) {
            // While not loaded the tilePath key is left out entirely rather than sent as null.
            result.put("tilePath", loadedTilePath)
        }
        call.resolve(result)
    }
    
    /**
     * Extract a TAR archive to a destination directory.
     */
    @PluginMethod
    fun extractTar(call: PluginCall) {
        val tarPath = call.getString("tarPath", null)
        val destPath = call.getString("destPath", null)
        
        // tarPath is checked first, so a call missing both paths reports tarPath.
        if (tarPath.isNullOrEmpty()) {
            call.reject("tarPath is required", null, null, null)
            return
        }
        if (destPath.isNullOrEmpty()) {
            call.reject("destPath is required", null, null, null)
            return
        }
        
        // Handle file:// URIs from Capacitor Filesystem
        val tarFilePath = if (tarPath.startsWith("file://")) tarPath.substring(7) else tarPath
        val destDirPath = if (destPath.startsWith("file://")) destPath.substring(7) else destPath
        
        // Run in background thread to avoid blocking UI
        Thread {
            try {
                // Any IOException, including a refused entry path, rejects the call rather than
                // resolving with success false.
                val filesExtracted = extractTarArchive(tarFilePath, destDirPath)
                val result = JSObject()
                result.put("success", true)
                result.put("filesExtracted", filesExtracted)
                // destPath in the result is the stripped filesystem path, not the URI the caller
                // sent.
                result.put("destPath", destDirPath)
                call.resolve(result)
            } catch (e: Exception) {
                Log.e(TAG, "Tar extraction failed", e)
                call.reject("Tar extraction failed: ${e.message}", null, null, null)
            }
        }.start()
    }
    
    /**
     * Validation failures reject the call directly and return without throwing, so the catch in
     * initialize only sees construction errors.
     */
    private fun initializeValhalla(inputPath: String, call: PluginCall) {
        var tilePath = inputPath
        
        // Handle file:// URIs from Capacitor Filesystem
        if (tilePath.startsWith("file://")) {
            tilePath = tilePath.substring(7)
        }
        
        // Check if directory exists
        val dir = File(tilePath)
        // A regular file at the path fails here just as a missing one does.
        if (!dir.exists() || !dir.isDirectory) {
            call.reject("Tile directory does not exist: $tilePath", null, null, null)
            return
        }
        
        // Check for hierarchy - if missing, maybe tiles are in a 'valhalla_tiles' subdir
        if (!File(dir, "0").exists()) {
            val nestedTiles = File(dir, "valhalla_tiles")
            if (nestedTiles.exists() && File(nestedTiles, "0").exists()) {
                // Only this branch makes the path absolute; otherwise the stripped input is kept
                // as given.
                tilePath = nestedTiles.absolutePath
            } else {
                call.reject("Invalid Valhalla tile directory (missing hierarchy level 0)", null, null, null)
                return
            }
        }
        
        try {
            // Shutdown existing instance first
            routerManager?.let {
                if (routerManager != null) {
                    Log.i("ValhallaRouterManager", "Valhalla shutdown requested (no-op)")
                }
                routerManager = null
            }
            
            Log.i(TAG, "Initializing Valhalla with tiles at: $tilePath")
            routerManager = ValhallaRouterManager(context, tilePath)
            loadedTilePath = tilePath
            // Set last, after the manager and path are assigned, so getRoute and isInitialized
            // accept the new manager only once both fields are filled.
            isFullyLoaded = true  // Mark as fully loaded
            
            Log.i(TAG, "Valhalla initialized successfully")
            
            val result = JSObject()
            result.put("success", true)
            result.put("tilePath", tilePath)
            call.resolve(result)
            
        } catch (e: OutOfMemoryError) {
            Log.e(TAG, "OUT OF MEMORY initializing Valhalla!", e)
            call.reject("Out of memory - tiles too large: ${e.message}", null, null, null)
        } catch (e: Exception) {
            // Wrapping hands the failure to the catch in initialize, which clears state and
            // rejects with the wrapped exception's text.
            throw RuntimeException(e)
        }
    }
    
    @Throws(IOException::class)
    private fun extractTarArchive(tarPath: String, destPath: String): Int {
        val tarFile = File(tarPath)
        val destDir = File(destPath)
        
        if (!tarFile.exists()) {
            throw IOException("Tar file does not exist: $tarPath")
        }
        if (!destDir.exists()) {
            // Creates the destination and any missing parents; if that fails, the first file write
            // throws instead.
            destDir.mkdirs()
        }
        
        var filesExtracted = 0
        // One 8 KB buffer is reused for every entry.
        val buffer = ByteArray(8192)
        
        FileInputStream(tarFile).use { fis ->
            BufferedInputStream(fis).use { bis ->
                TarInputStream(bis).use { tis ->
                    var entry = tis.nextEntry()
                    while (entry != null) {
                        val outFile = File(destDir, entry.name)
                        
                        // Security check for path traversal
                        val outCanonical = outFile.canonicalPath
                        val destCanonical = destDir.canonicalPath
                        // An entry resolving to the destination itself is allowed; any other must
                        // start with the destination plus a separator, so /dest/../etc/x and a
                        // sibling /dest2/x are both refused.
                        if (outCanonical != destCanonical &&
                            !outCanonical.startsWith(destCanonical.trimEnd(File.separatorChar) + File.separatorChar)
                        ) {
                            // Throwing aborts the whole extraction, and files written before this
                            // entry stay on disk.
                            throw IOException("Tar entry outside of destination: ${entry.name}")
                        }
                        
                        if (entry.isDirectory()) {
                            outFile.mkdirs()
                        } else {
                            outFile.parentFile?.mkdirs()
                            FileOutputStream(outFile).use { fos ->
                                BufferedOutputStream(fos).use { bos ->
                                    var len: Int
                                    // Copies until read returns -1, which the loop takes as the
                                    // end of this entry's data.
                                    while (tis.read(buffer).also { len = it } != -1) {
                                        bos.write(buffer, 0, len)
                                    }
                                }
                            }
                            // Only non-directory entries are counted, and the total is what
                            // extractTar reports.
                            filesExtracted++
                            
                            // Log progress every 100 files
                            if (filesExtracted % 100 == 0) {
                                Log.d(TAG, "Extracted $filesExtracted files...")
                            }
                        }
                        
                        entry = tis.nextEntry()
                    }
                }
            }
        }
        
        Log.i(TAG, "Tar extraction complete: $filesExtracted files")
        return filesExtracted
    }
}
