/*
 * Checks how RouteRequestParser turns request JSON into a RouteRequest: fallbacks for costing and
 * waypoint type, costing options kept only for the chosen costing, the choice of units, and avoid
 * locations. Each test passes a JSON tail to parse, which wraps it into one object after the same
 * two fixed locations. So every request parsed here has the same locations array, and the tests
 * vary only the other fields.
 */
package routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvorix.api.models.CostingModel;
import com.jalvorix.api.models.DistanceUnit;
import com.jalvorix.api.models.RouteRequest;
import com.jalvorix.api.models.RoutingWaypoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteRequestParserTest {
    /**
     * The first location is through and the second is break, so the tests can see whether each
     * type is kept as given.
     */
    private static final String LOCATIONS = "\"locations\":[{\"lat\":1,\"lon\":2,\"type\":\"through\"},{\"lat\":3,\"lon\":4,\"type\":\"break\"}]";

    private RouteRequest parse(String rest) {
        return RouteRequestParser.INSTANCE.parseRouteRequest("{" + LOCATIONS + rest + "}");
    }

    @Test
    public void costingFallsBackToAutoAndWaypointTypeToBreak() {
        // Costing names match regardless of case ("Truck" gives truck), unlike units below; an
        // unknown or absent costing gives auto.
        RouteRequest request = parse(",\"costing\":\"Truck\"");
        assertEquals(CostingModel.truck, request.getCosting());
        assertEquals(RoutingWaypoint.Type.through, request.getLocations().get(0).getType());
        assertEquals(RoutingWaypoint.Type.break_, request.getLocations().get(1).getType());
        assertEquals(CostingModel.auto, parse(",\"costing\":\"hovercraft\"").getCosting());
        assertEquals(CostingModel.auto, parse("").getCosting());
    }

    @Test
    public void costingOptionsAreReadOnlyForTheRequestCosting() {
        RouteRequest truck = parse(",\"costing\":\"truck\",\"costing_options\":{\"truck\":"
            + "{\"height\":4.1,\"hazmat\":true,\"top_speed\":2.9,\"use_tolls\":\"abc\"}}");
        assertEquals(4.1, truck.getCostingOptions().getTruck().getHeight(), 0);
        assertEquals(Boolean.TRUE, truck.getCostingOptions().getTruck().getHazmat());
        // top_speed 2.9 comes back as 2, not 3, so it is not rounded, and the string "abc" for
        // use_tolls leaves that option null rather than failing the whole parse.
        assertEquals(Integer.valueOf(2), truck.getCostingOptions().getTruck().getTopSpeed());
        assertNull(truck.getCostingOptions().getTruck().getUseTolls());
        assertNull(truck.getCostingOptions().getAuto());

        RouteRequest taxi = parse(",\"costing\":\"taxi\",\"costing_options\":{\"taxi\":{\"include_hov2\":true}}");
        assertEquals(Boolean.TRUE, taxi.getCostingOptions().getTaxi().getIncludeHov2());
        // Options under a key other than the request's costing make costingOptions null as a
        // whole, not just that entry.
        assertNull(parse(",\"costing\":\"truck\",\"costing_options\":{\"auto\":{\"use_tolls\":1}}").getCostingOptions());
        // An unknown costing falls back to auto, but auto options are still not read, so the
        // fallback does not carry costing options with it.
        assertNull(parse(",\"costing\":\"hovercraft\",\"costing_options\":{\"auto\":{\"use_tolls\":1}}").getCostingOptions());
        // Even options under the matching bicycle key give null, so bicycle options are not read
        // at all.
        assertNull(parse(",\"costing\":\"bicycle\",\"costing_options\":{\"bicycle\":{\"use_roads\":1}}").getCostingOptions());
    }

    @Test
    public void onlyExactMilesSelectsMiles() {
        assertEquals(DistanceUnit.mi, parse(",\"directions_options\":{\"units\":\"miles\"}").getUnits());
        assertEquals(DistanceUnit.km, parse(",\"directions_options\":{\"units\":\"Miles\"}").getUnits());
        assertEquals(DistanceUnit.km, parse("").getUnits());
    }

    @Test
    public void avoidLocationsAreBreakPointsAndEmptyGivesNull() {
        RouteRequest request = parse(",\"avoid_locations\":[{\"lat\":5,\"lon\":6,\"type\":\"via\",\"heading\":90}]");
        RoutingWaypoint avoid = request.getAvoidLocations().get(0);
        assertEquals(5, avoid.getLat(), 0);
        // The via type given in the JSON is replaced by break and the heading is dropped, while
        // lat is kept.
        assertEquals(RoutingWaypoint.Type.break_, avoid.getType());
        assertNull(avoid.getHeading());
        // An empty avoid_locations array gives null, not an empty list.
        assertNull(parse(",\"avoid_locations\":[]").getAvoidLocations());
    }
}
