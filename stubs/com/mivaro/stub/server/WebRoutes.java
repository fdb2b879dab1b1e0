/*
 * Stand-in routes of the web screen: pages (*.htm, *.html) for the in-app web view, each titled by
 * its file name, and the picture upload server that base/photo/PhotoUploader posts multipart images
 * to, answering {errorCode, errorMessage, url} with the URLs where the pictures are kept.
 */
package com.mivaro.stub.server;

import com.mivaro.stub.server.StandInServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class WebRoutes {

    private WebRoutes() {
    }

    public static void install(final StandInServer server) {
        final List<byte[]> pictures = new ArrayList<byte[]>();
        StandInServer.Route page = call -> {
            String name = call.path.substring(call.path.lastIndexOf('/') + 1, call.path.lastIndexOf('.'));
            String html = "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
            return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        };
        server.route(".htm", page).route(".html", page);
        server.route("web/upload.do", call -> {
            String type = String.valueOf(call.headers.get("content-type"));
            String boundary = type.substring(type.indexOf("boundary=") + 9);
            String body = new String(call.body, StandardCharsets.ISO_8859_1);
            StringBuilder urls = new StringBuilder();
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).contains("filename=")) {
                    continue;
                }
                synchronized (pictures) {
                    pictures.add(part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                    urls.append(urls.length() == 0 ? "" : ",").append(server.baseUrl())
                            .append("web/picture.do?id=").append(pictures.size() - 1);
                }
            }
            return Reply.json(urls.length() == 0 ? "{\"errorCode\":\"1\",\"errorMessage\":\"no picture\"}"
                    : "{\"errorCode\":\"0\",\"errorMessage\":\"\",\"url\":\"" + urls + "\"}");
        });
        server.route("web/picture.do", call -> {
            synchronized (pictures) {
                return new Reply(200, "image/jpeg", pictures.get(Integer.parseInt(call.params.get("id"))));
            }
        });
    }
}
