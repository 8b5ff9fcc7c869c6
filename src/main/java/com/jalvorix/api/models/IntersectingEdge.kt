package com.jalvorix.api.models

import com.squareup.moshi.Json

/**
 * Result class describing an intersecting edge
 * */
data class IntersectingEdge(
    /**
     * The heading when leaving the respective edge
     * */
    @Json(name = "begin_heading")
    val beginHeading: Int? = null,

    @Json(name = "from_edge_name_consistency")
    val fromEdgeNameConsistency: Boolean? = null,

    @Json(name = "to_edge_name_consistency")
    val toEdgeNameConsistency: Boolean? = null,
    /**
     * Driveability on the respective edge
     * */
    @Json(name = "driveability")
    val driveability: Traversability? = null,
    /**
     * Cyclability on the respective edge
     * */
    @Json(name = "cyclability")
    val cyclability: Traversability? = null,
    /**
     * Walkability on the respective edge
     * */
    @Json(name = "walkability")
    val walkability: Traversability? = null,

    @Json(name = "use")
    val use: EdgeUse? = null,
    /**
     * The edge's road class
     * */
    @Json(name = "road_class")
    val roadClass: RoadClass? = null
)
