/*
 * Adapts string models to a Uri-keyed ModelLoader: each string becomes a Uri, and the load request
 * goes to the wrapped loader. Absolute paths and scheme-less strings become file Uris, while
 * strings with a scheme are parsed as they are. Each nested factory builds one such adapter around
 * the Uri loader that the multi-model factory supplies for InputStream, ParcelFileDescriptor or
 * AssetFileDescriptor.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

/**
 * A wrapper for loading {@link Uri}s based on Strings.
 *
 * @param <Data> The type of data that will be loaded from the determined {@link Uri}s.
 */
public class StringUriLoader<Data> implements ModelLoader<String, Data> {
    public final ModelLoader<Uri, Data> uriLoader;

    public StringUriLoader(ModelLoader<Uri, Data> uriLoader) {
        this.uriLoader = uriLoader;
    }

    /**
     * @param model the String model to generate a Uri from.
     * @return {@code null} if the given string is {@code null} or an empty string.
     */
    public static Uri parseUri(String model) {
        // Null or empty models yield null, which buildLoadData treats as not loadable.
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        Uri uri;
        // A leading slash is taken as a file path without parsing; a string like a.jpg parses with
        // no scheme and becomes a file Uri the same way.
        if (model.charAt(0) == '/') {
            uri = getUriForFile(model);
        } else {
            uri = Uri.parse(model);
            final String scheme = uri.getScheme();
            if (scheme == null) {
                uri = getUriForFile(model);
            }
        }
        return uri;
    }

    public static Uri getUriForFile(String model) {
        return Uri.fromFile(new File(model));
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(
            String model,
            int width,
            int height,
            Options options) {
        Uri uri = parseUri(model);
        // null is returned both for unparseable models and for Uris the wrapped loader rejects.
        if (uri == null || !uriLoader.handles(uri)) {
            return null;
        }

        return uriLoader.buildLoadData(uri, width, height, options);
    }

    /**
     * Always true because the real check happens in buildLoadData, which can still return null.
     */
    @Override
    public boolean handles(String model) {
        return true;
    }

    /**
     * Factory for loading {@link InputStream}s from Strings.
     */
    public static class StreamFactory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factory) {
            return new StringUriLoader<>(factory.build(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Factory for loading {@link ParcelFileDescriptor}s from Strings.
     */
    public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<String, ParcelFileDescriptor> {
        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new StringUriLoader<>(multiFactory.build(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Factory for loading {@link AssetFileDescriptor}s from Strings.
     */
    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<String, AssetFileDescriptor> {
        @Override
        public ModelLoader<String, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            return new StringUriLoader<>(multiFactory.build(Uri.class, AssetFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
