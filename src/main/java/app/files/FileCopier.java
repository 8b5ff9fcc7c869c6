/*
 * Copies bytes between two Android URIs through the plugin's content resolver, and turns file
 * paths into content URIs through the app's FileProvider. Both methods reach Android only through
 * the FilePickerPlugin given to the constructor. copyFile first makes sure the destination cannot
 * be opened unless overwriting is allowed, then streams the source into the destination.
 */
package app.files;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.getcapacitor.Plugin;

import io.capawesome.capacitorjs.plugins.filepicker.FilePickerPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopier {
    public final FilePickerPlugin plugin;
    public FileCopier(FilePickerPlugin plugin) {
        this.plugin = plugin;
    }

    public final void copyFile(Uri sourceUri, Uri destinationUri, Boolean overwrite) throws Exception {
        Plugin plugin = this.plugin;
        // A null overwrite throws NullPointerException here when it is unboxed.
        if (!overwrite) {
            // The destination counts as existing unless opening it throws FileNotFoundException or
            // returns null; other exceptions propagate to the caller.
            boolean destinationExists = true;
            try {
                InputStream inputStream = plugin.getBridge().b.getContentResolver().openInputStream(destinationUri);
                if (inputStream == null) destinationExists = false;
                if (inputStream != null) inputStream.close();
            } catch (FileNotFoundException exception) {
                destinationExists = false;
            }
            if (destinationExists) throw new Exception("File already exists.");
        }
        // Both streams are closed whether the copy succeeds or fails.
        try (InputStream inputStream = plugin.getBridge().b.getContentResolver().openInputStream(sourceUri);
             OutputStream outputStream = plugin.getBridge().b.getContentResolver().openOutputStream(destinationUri)) {
            // If either stream is null, nothing is copied and the copy fails with an exception.
            if (inputStream != null && outputStream != null) {
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            } else {
                throw new Exception("copyFile failed.");
            }
        }
    }

    // Content URIs are returned as they are; file paths are exposed through the app's FileProvider.
    public final Uri toContentUri(String path) {
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null || !uri.getScheme().equals("content")) {
            if (uri.getScheme() == null || uri.getScheme().equals("file")) {
                return FileProvider.getUriForFile(plugin.getActivity(), plugin.getContext().getPackageName() + ".fileprovider", new File(uri.getPath()));
            } else {
                return FileProvider.getUriForFile(plugin.getActivity(), plugin.getContext().getPackageName() + ".fileprovider", new File(path));
            }
        } else {
            return uri;
        }
    }
}
