/*
 * Stand-in for the image servers: answers *.png, *.jpg and *.gif paths with an image made here,
 * w x h pixels (query w and h, 48 by default) in a colour taken from the path. A GIF has `frames`
 * frames (3 by default), each shown `delay` ms (100 by default), each in a colour of its own.
 */
package com.mivaro.stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class ImageRoutes {

    private static final String GIF_FORMAT = "javax_imageio_gif_image_1.0";

    public static void install(StandInServer server) {
        server.route(".png", call -> reply("image/png", image(call, "png")))
                .route(".jpg", call -> reply("image/jpeg", image(call, "jpg")))
                .route(".gif", call -> reply("image/gif", gif(call)));
    }

    /** A solid w x h image in the given format ("png", "jpg" or "gif"). */
    public static byte[] encode(int w, int h, int rgb, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(solid(w, h, rgb), format, out);
        return out.toByteArray();
    }

    private static byte[] image(StandInServer.Call call, String format) throws IOException {
        return encode(param(call.params, "w", 48), param(call.params, "h", 48), call.path.hashCode(), format);
    }

    private static byte[] gif(StandInServer.Call call) throws IOException {
        int w = param(call.params, "w", 48);
        int h = param(call.params, "h", 48);
        int frames = param(call.params, "frames", 3);
        String delay = String.valueOf(param(call.params, "delay", 100) / 10);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < frames; i++) {
                BufferedImage frame = solid(w, h, call.path.hashCode() + i * 0x404040);
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("delayTime", delay);
                control.setAttribute("transparentColorIndex", "0");
                IIOMetadataNode root = new IIOMetadataNode(GIF_FORMAT);
                root.appendChild(control);
                meta.mergeTree(GIF_FORMAT, root);
                writer.writeToSequence(new IIOImage(frame, null, meta), null);
            }
            writer.endWriteSequence();
        }
        return out.toByteArray();
    }

    private static BufferedImage solid(int w, int h, int rgb) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    private static int param(Map<String, String> params, String name, int fallback) {
        String value = params.get(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static StandInServer.Reply reply(String type, byte[] body) {
        return new StandInServer.Reply(200, type, body);
    }
}
