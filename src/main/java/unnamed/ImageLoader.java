/*
 * Loads images into ImageViews on a pool of two background threads and hands each decoded bitmap
 * back on the main thread. One shared instance, built from the application context, keeps an
 * ordered list of handlers and uses the first whose canHandleRequest accepts the URI. A weak map
 * from each ImageView to its newest action lets a new load cancel the one before it. deliver drops
 * the result of any action that was cancelled, before it can set a bitmap or call fail.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's image loader: ImageLoader.with(context).load(url).into(imageView) opens the image off
 * the main thread through the first handler that can take its URI, decodes it and sets it on the
 * ImageView on the main thread.
 */
public class ImageLoader {

    public enum LoadSource { DISK, NETWORK }

    public enum Priority { NORMAL }

    /**
     * Created on the first call to with() and shared after that; with() is synchronized, so two
     * threads cannot each build one.
     */
    private static ImageLoader singleton;

    final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<Object>();
    private final List<ImageRequestHandler> handlers = new ArrayList<ImageRequestHandler>();
    /**
     * Weak keys let an ImageView that is no longer referenced elsewhere drop out without an
     * explicit remove. WeakHashMap is not synchronized, so enqueue must run on the main thread, as
     * deliver does.
     */
    private final Map<ImageView, Action<ImageView>> targetToAction = new WeakHashMap<ImageView, Action<ImageView>>();
    /**
     * At most two images load at once; further loads wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        // The order matters: the loop in enqueue takes the first handler that accepts the URI, so
        // the asset handler is asked before the network one.
        handlers.add(new AssetRequestHandler(context));
        handlers.add(new NetworkRequestHandler());
    }

    public static synchronized ImageLoader with(Context context) {
        if (singleton == null) {
            // The application context is kept, so the singleton does not hold on to an activity.
            singleton = new ImageLoader(context.getApplicationContext());
        }
        return singleton;
    }

    public ImageRequest load(String path) {
        // Uri.parse does not check the path; a URI that no handler accepts leaves the bitmap null,
        // so deliver calls fail().
        return new ImageRequest(this, Uri.parse(path));
    }

    void enqueue(final Action<ImageView> action) {
        // A recycled list row drops its earlier row's image, and a load still running for it.
        action.getTarget().setImageDrawable(null);
        // put returns the view's earlier action, which is cancelled so that deliver drops its
        // result when it arrives.
        Action<ImageView> earlier = targetToAction.put(action.getTarget(), action);
        if (earlier != null) {
            earlier.cancel();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                LoadSource from = null;
                try {
                    for (ImageRequestHandler handler : handlers) {
                        if (handler.canHandleRequest(action.getRequest())) {
                            // 0 is passed as the network policy; NetworkRequestHandler does not
                            // read it.
                            ImageRequestHandler.Result result = handler.load(action.getRequest(), 0);
                            // decodeStream returns null for data it cannot decode, which deliver
                            // treats as a failure.
                            bitmap = BitmapFactory.decodeStream(result.stream);
                            result.stream.close();
                            from = result.loadSource;
                            break;
                        }
                    }
                } catch (IOException e) {
                    // An I/O error is only logged; the bitmap stays null and the failure still
                    // reaches deliver on the main thread.
                    Log.e("ImageLoader", "Failed to load " + action.getRequest().uri, e);
                }
                final Bitmap result = bitmap;
                final LoadSource source = from;
                // The view is touched only on the main thread, through mainHandler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(action, result, source);
                    }
                });
            }
        });
    }

    private void deliver(Action<ImageView> action, Bitmap bitmap, LoadSource from) {
        // A cancelled action neither sets its image nor removes the map entry, which by then
        // belongs to the newer action.
        if (action.isCancelled()) {
            return;
        }
        // The finished action leaves the map, so a later load for the same view has nothing to
        // cancel.
        targetToAction.remove(action.getTarget());
        if (bitmap != null) {
            action.complete(bitmap, from);
        } else {
            action.fail();
        }
    }

    static class ImageViewAction extends Action<ImageView> {

        ImageViewAction(ImageLoader loader, ImageView target, ImageRequest request) {
            // Only the loader, target and request are given; the zeros, nulls and false fill
            // Action's remaining parameters.
            super(loader, target, request, 0, 0, 0, null, null, null, false);
        }

        @Override
        void complete(Bitmap result, LoadSource from) {
            ImageView target = getTarget();
            // A null target is skipped, and completed then stays false.
            if (target != null) {
                target.setImageBitmap(result);
                completed = true;
            }
        }

        @Override
        void fail() {
        }
    }

    static class NetworkRequestHandler extends ImageRequestHandler {

        @Override
        public boolean canHandleRequest(ImageRequest data) {
            String scheme = data.uri.getScheme();
            // The scheme is compared exactly as Uri returns it, so only lower-case "http" and
            // "https" match.
            return "http".equals(scheme) || "https".equals(scheme);
        }

        @Override
        public Result load(ImageRequest request, int networkPolicy) throws IOException {
            // The caller in enqueue decodes this stream and then closes it.
            return new Result(new URL(request.uri.toString()).openStream(), LoadSource.NETWORK);
        }
    }
}
