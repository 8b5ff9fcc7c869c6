/*
 * Serializes a ValhallaConfig to JSON with Moshi and writes it through a ValhallaFile. By default
 * that file is valhalla.json in the app's files directory, and each write replaces the file's
 * previous content.
 */
package com.jalvorix.valhalla.config

import android.content.Context
import com.squareup.moshi.Moshi
import com.jalvorix.config.models.ValhallaConfig
import com.jalvorix.valhalla.files.ValhallaFile
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.FileNotFoundException

public class ValhallaConfigManager {

  private val context: Context

  private val file: ValhallaFile

  private val moshi: Moshi

  /**
   * Read from the file on every access, so it always matches the file's current directory and
   * name.
   */
  public val absolutePath: String
    get() = file.absolutePath()

  public constructor(
    context: Context,
    file: ValhallaFile = ValhallaFile(context, "valhalla.json"),
    moshi: Moshi =
      Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
  ) {
    this.context = context
    this.file = file
    this.moshi = moshi
  }

  @Throws(FileNotFoundException::class)
  public fun writeConfig(config: ValhallaConfig) {
    val adapter = moshi.adapter(ValhallaConfig::class.java)
    file.writeText(adapter.toJson(config))
  }
}
