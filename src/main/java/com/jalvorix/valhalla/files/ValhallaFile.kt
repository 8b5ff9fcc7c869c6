/*
 * Wraps one named file inside a directory, which defaults to the app's internal files directory.
 * It offers the path, an existence check, deletion and whole-file writes of bytes or text. The
 * File object is rebuilt from filesDir and fileName on each access, so no stream or handle is kept
 * between calls. The companion first copies a same-named asset into storage, then returns a
 * wrapper pointing at that copy.
 */
package com.jalvorix.valhalla.files

import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

public class ValhallaFile {

  private val context: Context

  private val fileName: String

  private val filesDir: File

  private val file: File
    get() = File(filesDir, fileName)

  public constructor(
    context: Context,
    fileName: String,
    filesDir: File = context.filesDir
  ) {
    this.context = context
    this.fileName = fileName
    this.filesDir = filesDir
  }

  public fun absolutePath(): String {
    return file.absolutePath
  }

  /** Deletes the file from the storage of the application */
  public fun delete() {
    file.delete()
  }

  /**
   * Determines whether or not the file already exists on disk.
   *
   * @return true if a file exists on disk otherwise false
   */
  public fun exists(): Boolean {
    return file.exists()
  }

  @Throws(IOException::class)
  public fun writeBytes(bytes: ByteArray) {
    // FileOutputStream truncates an existing file before writing, and use closes the stream even
    // when write throws.
    FileOutputStream(file).use { out ->
      out.write(bytes)
    }
  }

  @Throws(FileNotFoundException::class)
  public fun writeText(text: String) {
    // Kotlin's File.writeText encodes as UTF-8 by default and overwrites any existing content.
    file.writeText(text)
  }

  public companion object {

    /**
     * Copies an asset file into the application's storage and returns a file pointing to it
     */
    @Throws(IOException::class)
    public fun usingAsset(context: Context, fileName: String): ValhallaFile {
      copyAssetFileToStorage(context, fileName)
      return ValhallaFile(context, fileName)
    }

    @Throws(IOException::class)
    private fun copyAssetFileToStorage(context: Context, fileName: String) {
      context.assets.open(fileName).use { input ->
        ValhallaFile(context, fileName).writeBytes(input.readBytes())
      }
    }
  }
}
