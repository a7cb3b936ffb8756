package unnamed;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link ModelDataLoader} for http and https {@link Uri}s that converts them to
 * {@link RemoteUrl}s and delegates to a loader for that model.
 *
 * @param <Data> The type of data that will be fetched from the url.
 */
public class HttpUriLoader<Data> implements ModelDataLoader<Uri, Data> {
    public static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("http", "https")));
    public final ModelDataLoader<RemoteUrl, Data> delegate;

    public HttpUriLoader(ModelDataLoader<RemoteUrl, Data> delegate) {
        this.delegate = delegate;
    }

    @Override
    public ModelDataLoader.LoadData<Data> buildLoadData(Uri uri, int width, int height,
                                   LoadOptions options) {
        RemoteUrl model = new RemoteUrl(uri.toString());
        return delegate.buildLoadData(model, width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    /**
     * Factory for creating {@link HttpUriLoader HttpUriLoaders} that load {@link java.io.InputStream}s
     * for {@link Uri Uris}.
     */
    public static class Factory implements ModelDataLoaderFactory<Uri, InputStream> {

        @Override
        public ModelDataLoader<Uri, InputStream> build(LoaderFactoryRegistry multiFactory) {
            return new HttpUriLoader<>(multiFactory.build(RemoteUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
