/*
 * The service_limits section of the Valhalla configuration: limits per costing and per service,
 * with the members the router manager sets.
 */
package com.jalvorix.config.models

import com.squareup.moshi.Json

/**
 * No member has a default, so whoever builds this must supply every section and every limit.
 * Several costings reuse the classes below through the type aliases, so each bicycle variant
 * carries only the distance and location caps.
 */
public data class ServiceLimits(
  @Json(name = "auto") public val auto: ServiceLimitsAuto,
  @Json(name = "bicycle") public val bicycle: ServiceLimitsBicycle,
  @Json(name = "bus") public val bus: ServiceLimitsBus,
  @Json(name = "pedestrian") public val pedestrian: ServiceLimitsPedestrian,
  @Json(name = "multimodal") public val multimodal: ServiceLimitsMultimodal,
  @Json(name = "bicycle_cargo") public val bicycleCargo: ServiceLimitsBicycle,
  @Json(name = "auto_bus") public val autoBus: ServiceLimitsAuto,
  @Json(name = "bicycle_ebike") public val bicycleEbike: ServiceLimitsBicycle,
  @Json(name = "bicycle_express") public val bicycleExpress: ServiceLimitsBicycle,
  @Json(name = "bicycle_mountain") public val bicycleMountain: ServiceLimitsBicycle,
  @Json(name = "isochrone") public val isochrone: ServiceLimitsIsochrone,
  @Json(name = "trace") public val trace: ServiceLimitsTrace,
  @Json(name = "auto_taxi") public val autoTaxi: ServiceLimitsAuto,
  @Json(name = "centroid") public val centroid: ServiceLimitsCentroid,
  @Json(name = "max_alternates") public val maxAlternates: Int,
  @Json(name = "max_centroid_distance") public val maxCentroidDistance: Int,
  @Json(name = "max_locations") public val maxLocations: Int,
  @Json(name = "max_matrix_locations") public val maxMatrixLocations: Int,
  @Json(name = "max_multimodal_distance") public val maxMultimodalDistance: Int,
  @Json(name = "max_trace_distance") public val maxTraceDistance: Int,
  @Json(name = "max_trace_shapes") public val maxTraceShapes: Int,
  @Json(name = "skadi") public val skadi: ServiceLimitsSkadi,
  @Json(name = "status") public val status: ServiceLimitsStatus
)

/** Costings whose limits are a distance and a number of locations share one class. */
public typealias ServiceLimitsBicycle = ServiceLimitsAuto
/**
 * Pedestrian limits are written with the same two keys, max_distance and max_locations.
 */
public typealias ServiceLimitsPedestrian = ServiceLimitsAuto
/**
 * Centroid limits likewise share those two keys.
 */
public typealias ServiceLimitsCentroid = ServiceLimitsAuto

/** Multimodal routing has the same limits as the bus, transit included. */
public typealias ServiceLimitsMultimodal = ServiceLimitsBus

/**
 * Distance and location caps for auto and for every costing aliased to it. The JSON keys stay
 * max_distance and max_locations whichever section holds them.
 */
public data class ServiceLimitsAuto(
  @Json(name = "max_distance") public val maxDistance: Int,
  @Json(name = "max_locations") public val maxLocations: Int
)

/**
 * Adds the two transit caps to the distance and location caps. Multimodal reuses this class, so
 * its section has the same four keys.
 */
public data class ServiceLimitsBus(
  @Json(name = "max_distance") public val maxDistance: Int,
  @Json(name = "max_locations") public val maxLocations: Int,
  @Json(name = "max_transit_distance") public val maxTransitDistance: Int,
  @Json(name = "max_transit_locations") public val maxTransitLocations: Int
)

/**
 * Four isochrone caps: locations, distance, contour count and time. Each is a whole number, and no
 * range is checked here.
 */
public data class ServiceLimitsIsochrone(
  @Json(name = "max_locations") public val maxLocations: Int,
  @Json(name = "max_distance") public val maxDistance: Int,
  @Json(name = "max_contours") public val maxContours: Int,
  @Json(name = "max_time") public val maxTime: Int
)

/**
 * Six trace caps. Each camelCase property is written under its snake_case key.
 */
public data class ServiceLimitsTrace(
  @Json(name = "max_gps_points") public val maxGpsPoints: Int,
  @Json(name = "max_matches") public val maxMatches: Int,
  @Json(name = "max_radius") public val maxRadius: Int,
  @Json(name = "max_distance_disable_hsrr") public val maxDistanceDisableHsrr: Int,
  @Json(name = "max_search_radius") public val maxSearchRadius: Int,
  @Json(name = "max_shape_points") public val maxShapePoints: Int
)

/**
 * Two skadi caps, the shape length and a pass count. Only the key names are fixed here; the values
 * are not checked.
 */
public data class ServiceLimitsSkadi(
  @Json(name = "max_shape_len") public val maxShapeLen: Int,
  @Json(name = "max_pass_count") public val maxPassCount: Int
)

/**
 * The status section's only member. It is a Boolean, so it is written as JSON true or false.
 */
public data class ServiceLimitsStatus(
  @Json(name = "allow_verbose") public val allowVerbose: Boolean
)
