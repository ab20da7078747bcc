package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

class AssetRequestHandler extends ImageRequestHandler {
  private static final int ASSET_PREFIX_LENGTH =
        ContentResolver.SCHEME_FILE.length() + ":///android_asset/".length();

  private final AssetManager assetManager;

  public AssetRequestHandler(Context context) {
    assetManager = context.getAssets();
  }

  @Override
  public boolean canHandleRequest(ImageRequest data) {
    Uri uri = data.uri;
    // The empty-segments check must come first, because get(0) on an empty list would throw.
    return ContentResolver.SCHEME_FILE.equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
  }

  @Override
  public ImageRequestHandler.Result load(ImageRequest request, int networkPolicy)
      throws IOException {
    InputStream is = assetManager.open(getFilePath(request));
    return new ImageRequestHandler.Result(is, ImageLoader.LoadSource.DISK);
  }

  static String getFilePath(ImageRequest request) {
    // This assumes the URI string starts with exactly that 22-character prefix.
    return request.uri.toString().substring(ASSET_PREFIX_LENGTH);
  }
}
