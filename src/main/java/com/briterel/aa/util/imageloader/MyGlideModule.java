package com.briterel.aa.util.imageloader;

import android.content.Context;

import java.io.InputStream;

import unnamed.BaseGlideModule;
import unnamed.ComponentRegistry;
import unnamed.ImageLoaderInstance;
import unnamed.ImageUrl;
import unnamed.UrlStreamLoader;

public class MyGlideModule extends BaseGlideModule {
  @Override
  public void registerComponents(Context context, ImageLoaderInstance glide, ComponentRegistry registry) {
    registry.replace(ImageUrl.class, InputStream.class,new UrlStreamLoader.Factory());
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }
}
