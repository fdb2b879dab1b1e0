/*
 * Stand-in for the video server (components/media/drm): answers SmoothStreaming manifests
 * (".../<stream>.ism/Manifest") for the streams it publishes, with a protection header for DRM streams.
 */
package com.mivaro.stub.server;

import com.mivaro.stub.server.StandInServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MediaRoutes {

    /** Published streams: name to the DRM system id protecting it ("" for a clear stream). */
    public static final Map<String, String> STREAMS = new LinkedHashMap<String, String>();

    static {
        STREAMS.put("intro.ism", "");
        STREAMS.put("premium.ism", "9a04f079-9840-4286-ab92-e65be0885f95");
    }

    private MediaRoutes() {
    }

    public static void install(StandInServer server) {
        server.route("/Manifest", call -> {
            String[] path = call.path.split("/");
            String stream = path.length > 1 ? path[path.length - 2] : "";
            String systemId = STREAMS.get(stream);
            if (systemId == null) {
                return new Reply(404, "text/plain", new byte[0]);
            }
            // The ProtectionHeader here holds just the stream name in Base64, whereas real Smooth
            // Streaming manifests carry the DRM system's own header data there.
            String protection = systemId.isEmpty() ? "" : "<Protection><ProtectionHeader SystemID=\"{" + systemId
                    + "}\">" + Base64.getEncoder().encodeToString(stream.getBytes(StandardCharsets.UTF_8))
                    + "</ProtectionHeader></Protection>";
            String manifest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" Duration=\"600000000\">"
                    + "<StreamIndex Type=\"video\" Name=\"" + stream + "\" Chunks=\"0\" QualityLevels=\"1\""
                    + " Url=\"QualityLevels({bitrate})/Fragments(video={start time})\"/>"
                    + protection + "</SmoothStreamingMedia>";
            return new Reply(200, "text/xml", manifest.getBytes(StandardCharsets.UTF_8));
        });
    }
}
