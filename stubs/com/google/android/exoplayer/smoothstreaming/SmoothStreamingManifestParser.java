/*
 * Stand-in for ExoPlayer r1.5 (com.google.android.exoplayer, not served by Maven Central): reads a SmoothStreamingMedia document.
 */
package com.google.android.exoplayer.smoothstreaming;

import android.util.Base64;
import android.util.Xml;

import com.google.android.exoplayer.upstream.UriLoadable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class SmoothStreamingManifestParser implements UriLoadable.Parser<SmoothStreamingManifest> {

    @Override
    public SmoothStreamingManifest parse(String connectionUrl, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(inputStream, null);
            xml.nextTag();
            xml.require(XmlPullParser.START_TAG, null, "SmoothStreamingMedia");
            SmoothStreamingManifest.ProtectionElement protection = null;
            // Only ProtectionHeader is read here; the stream elements, durations and other content
            // that the ExoPlayer parser builds into the manifest are skipped.
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "ProtectionHeader".equals(xml.getName())) {
                    String systemId = xml.getAttributeValue(null, "SystemID").replaceAll("[{}]", "");
                    byte[] data = Base64.decode(xml.nextText().trim(), Base64.DEFAULT);
                    protection = new SmoothStreamingManifest.ProtectionElement(UUID.fromString(systemId), data);
                }
            }
            return new SmoothStreamingManifest(protection);
        } catch (XmlPullParserException | IllegalArgumentException e) {
            throw new IOException("Bad manifest from " + connectionUrl, e);
        }
    }
}
