/*
 * Stand-in for the map server: tiles of one plain colour a map type (no map is rendered).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.util.Map;

class MapServer implements StandInServers.Handler {

    @Override
    public void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = StandInServers.query(ex);
        if (path.equals("/VTMapService/wms")) {
            String format = query.getOrDefault("FORMAT", "image/png").contains("jpeg") ? "jpeg" : "png";
            StandInServers.send(ex, 200, "image/" + format, Images.tile(layerColor(query.get("LAYERS")), format));
            return;
        }
        StandInServers.send(ex, 404, "text/plain", new byte[0]);
    }

    /** One colour a layer: light for the road maps, green for admin, dark for satellite. */
    private static Color layerColor(String layer) {
        if (layer == null) {
            return Color.GRAY;
        }
        switch (layer) {
        case "Admin_02":
        case "VAdmin":
            return new Color(0xDCEDC8);
        case "GSat":
            return new Color(0x33691E);
        case "GHybrid":
            return new Color(0x558B2F);
        case "GTrans":
            return new Color(0xE0E0E0);
        default:
            return new Color(0xF5F0E6);
        }
    }
}
