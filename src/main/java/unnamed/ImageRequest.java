/*
 * Holds the loader and parsed URI of one image. into() wraps them and the target view in an
 * ImageViewAction and passes it to the loader's enqueue, which cancels any earlier load for that
 * view.
 */
package unnamed;

import android.net.Uri;
import android.widget.ImageView;

/**
 * One image to load; into(ImageView) starts the load.
 */
public class ImageRequest {

    final ImageLoader loader;
    final Uri uri;
    final ImageLoader.Priority priority = ImageLoader.Priority.NORMAL;

    ImageRequest(ImageLoader loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }

    public void into(ImageView target) {
        loader.enqueue(new ImageLoader.ImageViewAction(loader, target, this));
    }
}
