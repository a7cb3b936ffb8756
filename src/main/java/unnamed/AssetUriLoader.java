/*
 * Maps android asset file URIs to a data fetcher. handles accepts a file URI whose first path
 * segment is android_asset, and buildLoadData strips the fixed prefix and passes the remaining
 * asset path to a FetcherFactory. Each nested factory is both the ModelLoaderFactory and the
 * FetcherFactory, so the loader it builds makes stream or file-descriptor fetchers through that
 * same factory.
 */
package unnamed;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * A {@link ModelLoader} for loading {@link Uri}s with the "file" scheme that point to local assets.
 *
 * @param <Data> The type of data that will be loaded (such as an {@link java.io.InputStream} or
 *               {@link
 *               android.os.ParcelFileDescriptor}).
 */
public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
    // Length of the "file:///android_asset/" prefix
    public static final int ASSET_PREFIX_LENGTH = 22;
    public final AssetManager assetManager;
    /**
     * Chooses the fetcher type, so one loader class serves both InputStream and
     * ParcelFileDescriptor data.
     */
    public final FetcherFactory<Data> fetcherFactory;

    /**
     * Factory for loading {@link InputStream}s from Uris.
     */
    public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream>,
            FetcherFactory<InputStream> {
        public final AssetManager assetManager;

        public StreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(AssetManager assetManager, String path) {
            return new AssetStreamFetcher(assetManager, path);
        }

        @Override
        public ModelLoader<Uri, InputStream> build(xr registry) {
            // Passes itself as the fetcher factory, so buildFetcher below decides what the built
            // loader returns.
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Factory for loading {@link ParcelFileDescriptor}s from Uris.
     */
    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, FetcherFactory<ParcelFileDescriptor> {
        public final AssetManager assetManager;

        public ParcelFileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(AssetManager assetManager, String path) {
            return new AssetFileDescriptorFetcher(assetManager, path);
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(xr registry) {
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public AssetUriLoader(AssetManager assetManager, FetcherFactory<Data> factory) {
        this.assetManager = assetManager;
        this.fetcherFactory = factory;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(uri),
                fetcherFactory.buildFetcher(assetManager, uri.toString().substring(ASSET_PREFIX_LENGTH)));
    }

    @Override
    public boolean handles(Uri model) {
        // The path segments are checked for emptiness first, so get(0) cannot throw on a URI with
        // no path segments.
        return "file".equals(model.getScheme()) && !model.getPathSegments().isEmpty()
                && "android_asset".equals(model.getPathSegments().get(0));
    }

    /**
     * Builds the fetcher for an asset path given relative to the assets root.
     */
    public interface FetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(AssetManager assetManager, String path);
    }
}
