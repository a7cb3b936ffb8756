/*
 * Builds InputStream loads for URIs that UriChecks accepts, opening them through UriStreamOpener
 * with the application context; requests whose size UriChecks rejects get no load data.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * A {@link ModelLoader} for loading {@link InputStream}s for the {@link Uri}s accepted by
 * {@link UriChecks#isSupportedUri(Uri)}, as long as the requested size passes
 * {@link UriChecks#isValidSize(int, int)}.
 */
public class AssetUriStreamLoader implements ModelLoader<Uri, InputStream> {

  public final Context appContext;

  public AssetUriStreamLoader(Context context) {
    // Keeps the application context so a loader built from an Activity does not hold on to that
    // Activity.
    appContext = context.getApplicationContext();
  }

  @Override
  public LoadData<InputStream> buildLoadData(
      Uri uri, int width, int height, Options options) {
    if (!UriChecks.isValidSize(width, height)) {
      // null tells the caller this loader offers nothing at this size.
      return null;
    }
    return new LoadData<>(new ObjectKey(uri), UriStreamOpener.open(appContext, uri));
  }

  @Override
  public boolean handles(Uri model) {
    return UriChecks.isSupportedUri(model);
  }

  public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream> {
    public final Context context;

    public StreamFactory(Context context) {
      this.context = context;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(xr registry) {
      // Each build returns a fresh loader.
      return new AssetUriStreamLoader(context);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
