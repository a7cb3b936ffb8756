/*
 * Sets up the app's Glide configuration so that URL image loads go through OkHttp and Glide skips
 * scanning the manifest for more modules.
 */
package com.briterel.aa.util.imageloader;

import android.content.Context;

import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule {
  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    // Swaps Glide's default GlideUrl-to-InputStream loader for the OkHttp-backed factory.
    registry.replace(GlideUrl.class, InputStream.class,new OkHttpUrlLoader.Factory());
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }
}
