package com.mivaro.mobile.ucwv;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.mivaro.mobile.ucwv.plugin.PluginManager;

import java.util.Locale;

/**
 * Resource lookups for the web view's pages.
 */
public class ResourceApi {
    private final Context context;

    public ResourceApi(Context context, PluginManager pluginManager) {
        this.context = context;
    }

    /**
     * The MIME type of a content: uri from its provider, of any other uri from its extension.
     */
    public String getMimeType(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            // The provider decides the type, which may be null.
            return context.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        // The lookup is case-sensitive, so "photo.JPG" becomes "jpg". Locale.US keeps this
        // independent of the device language. An unknown extension gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }
}
