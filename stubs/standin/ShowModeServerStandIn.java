// Stand-in for the show mode's page service, served by CloudServerStandIn's server on this machine (base address
// "showmode.server", read by ShowModeMainActivity). POST /showmode takes {did, modelConfig, version}: a device whose
// version is its current one gets code 201 (no new data); else code 200 with that version and the pages' resource, one
// page named after the device model and suggesting a command of the app's own command table ("试试说…"), each with a
// picture for pads (padImg, landscape) and phones (phoneImg, portrait). The device's current version is made from its id and model.
// GET /showmode/img/WIDTHxHEIGHT/N.png serves a plain PNG of that size, one colour a page.
package standin;

import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class ShowModeServerStandIn {
    private static final int PAGES = 3;

    static void pages(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/showmode/img/")) {
                picture(ex, path.substring("/showmode/img/".length()));
                return;
            }
            JSONObject request = new JSONObject(CloudServerStandIn.body(ex));
            String model = request.optString("modelConfig");
            String version = "sm-" + Integer.toHexString((request.optString("did") + "/" + model).hashCode());
            if (version.equals(request.optString("version"))) {
                CloudServerStandIn.reply(ex, "application/json", new JSONObject().put("code", 201).put("version", version).toString());
                return;
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/showmode/img/";
            JSONArray resource = new JSONArray();
            MODULES.OPERATION_MODULES[] commands = MODULES.OPERATION_MODULES.values();
            for (int i = 0; i < PAGES; i++) {
                resource.put(new JSONObject().put("name", model + " " + (i + 1))
                        .put("description", "试试说“" + commands[i].getDes() + "”").put("type", 1).put("subType", 0)
                        .put("channel", 0).put("playUrl", "").put("appName", "").put("appPackageName", "").put("recommends", "")
                        .put("padImg", base + "160x100/" + i + ".png").put("phoneImg", base + "90x160/" + i + ".png"));
            }
            CloudServerStandIn.reply(ex, "application/json", new JSONObject().put("code", 200).put("version", version)
                    .put("resource", resource).toString());
        } catch (Exception e) {
            CloudServerStandIn.reply(ex, "application/json", "{\"code\":400}");
        }
    }

    private static void picture(HttpExchange ex, String name) throws Exception {
        String[] size = name.substring(0, name.indexOf('/')).split("x");
        int page = Integer.parseInt(name.substring(name.indexOf('/') + 1, name.indexOf('.')));
        BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
        int[] colours = {0x3F51B5, 0x009688, 0xFF9800};
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, colours[page % colours.length]);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
