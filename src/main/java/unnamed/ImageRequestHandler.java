/*
 * Base for the loader's image sources: canHandleRequest tells whether a handler takes a request's
 * URI, and load opens its bytes and returns the stream, together with the kind of source, in a
 * Result. The loader decodes that stream and closes it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the image of a request from one kind of source.
 */
abstract class ImageRequestHandler {

    public abstract boolean canHandleRequest(ImageRequest data);

    public abstract Result load(ImageRequest request, int networkPolicy) throws IOException;

    static final class Result {
        final InputStream stream;
        final ImageLoader.LoadSource loadSource;

        Result(InputStream stream, ImageLoader.LoadSource loadSource) {
            this.stream = stream;
            this.loadSource = loadSource;
        }
    }
}
