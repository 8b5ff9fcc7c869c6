/*
 * The Valhalla engine's configuration, as ValhallaConfigManager writes it to valhalla.json: one
 * section per service, with the members the router manager sets.
 */
package com.jalvorix.config.models

import com.squareup.moshi.Json

/**
 * Each property maps to one section key. limits is written under service_limits, not under its
 * property name.
 */
public data class ValhallaConfig(
  @Json(name = "mjolnir") public val mjolnir: Mjolnir,
  @Json(name = "loki") public val loki: Loki,
  @Json(name = "thor") public val thor: Thor,
  @Json(name = "odin") public val odin: Odin,
  @Json(name = "meili") public val meili: Meili,
  @Json(name = "service_limits") public val limits: ServiceLimits
)

public data class Mjolnir(
  @Json(name = "tile_dir") public val tileDir: String
)

public data class Loki(
  @Json(name = "service_defaults") public val serviceDefaults: LokiServiceDefaults
)

/**
 * Three whole numbers that loki uses as defaults for its services, each under its snake_case key.
 */
public data class LokiServiceDefaults(
  @Json(name = "min_batch_size") public val minBatchSize: Int,
  @Json(name = "max_concurrency") public val maxConcurrency: Int,
  @Json(name = "timeout_ms") public val timeoutMs: Int
)

/**
 * Thor's section holds only a logging block.
 */
public data class Thor(
  @Json(name = "logging") public val logging: ThorLogging
)

/**
 * A single whole-number setting under max_log_size.
 */
public data class ThorLogging(
  @Json(name = "max_log_size") public val maxLogSize: Int
)

/** The narrative service; the manager sets nothing in it, so it is written as an empty section. */
public class Odin

/**
 * The Kotlin property is named defaults, but its JSON key is default.
 */
public data class Meili(
  @Json(name = "default") public val defaults: MeiliDefault,
  @Json(name = "grid") public val grid: MeiliGrid
)

/**
 * gpsDilutionGoodEnough is the only Double here, so it alone can carry a fraction. The two flags
 * are Booleans and every other value is an Int.
 */
public data class MeiliDefault(
  @Json(name = "surface_factor") public val surfaceFactor: Int,
  @Json(name = "search_radius") public val searchRadius: Int,
  @Json(name = "reroute_enable") public val rerouteEnable: Boolean,
  @Json(name = "search_cutoff") public val searchCutoff: Int,
  @Json(name = "routing_radius") public val routingRadius: Int,
  @Json(name = "search_max_cache") public val searchMaxCache: Int,
  @Json(name = "search_max_retire") public val searchMaxRetire: Int,
  @Json(name = "search_probability") public val searchProbability: Int,
  @Json(name = "geofence_enable") public val geofenceEnable: Boolean,
  @Json(name = "geofence_radius") public val geofenceRadius: Int,
  @Json(name = "gps_dilution_good_enough") public val gpsDilutionGoodEnough: Double,
  @Json(name = "search_length_good_enough") public val searchLengthGoodEnough: Int
)

/**
 * Two whole-number grid settings, each written under the same name as its property.
 */
public data class MeiliGrid(
  @Json(name = "cellsize") public val cellsize: Int,
  @Json(name = "parallelmaxcells") public val parallelmaxcells: Int
)
