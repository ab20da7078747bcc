/*
 * Holds the shared state of one image load: the request, the requested width and height, a
 * resource id, a placeholder, tags and a weak hold on the target that subclasses deliver to
 * through complete or fail. The target is wrapped in a RequestWeakReference registered on the
 * loader's referenceQueue. When the target is collected, the reference that turns up on that queue
 * still leads back to its action. The cancelled and completed flags are plain, unsynchronized
 * fields read through isCancelled and isCompleted.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Base for an image load whose target is held weakly.
 */
abstract class Action<T> {

  final ImageLoader loader;
  final ImageRequest request;
  final WeakReference<T> target;
  final boolean retryOnFailure;
  final String tag;
  final Object targetTag;
  final int width;
  final int height;
  final int resourceId;
  final Drawable placeholder;

  boolean cancelled;
  boolean completed;

  Action(ImageLoader loader, T target, ImageRequest request, int width, int height, int resourceId,
      Drawable placeholder, String tag, Object targetTag, boolean retryOnFailure) {
    this.loader = loader;
    this.request = request;
    // A null target yields a null reference instead of a wrapper. getTarget then returns null both
    // when there was never a target and when it has been collected.
    this.target = target == null ? null : new RequestWeakReference<T>(this, target, loader.referenceQueue);
    this.width = width;
    this.height = height;
    this.retryOnFailure = retryOnFailure;
    this.resourceId = resourceId;
    this.placeholder = placeholder;
    this.tag = tag;
    // With no tag given, the action itself serves as its target tag, so each untagged action gets
    // a distinct tag.
    this.targetTag = targetTag == null ? this : targetTag;
  }

  abstract void complete(Bitmap result, ImageLoader.LoadSource from);

  abstract void fail();

  void cancel() {
    cancelled = true;
  }

  ImageRequest getRequest() {
    return request;
  }

  T getTarget() {
    return target == null ? null : target.get();
  }

  String getTag() {
    return tag;
  }

  boolean isCancelled() {
    return cancelled;
  }

  boolean isCompleted() {
    return completed;
  }

  int getWidth() {
    return width;
  }

  int getHeight() {
    return height;
  }

  ImageLoader getLoader() {
    return loader;
  }

  ImageLoader.Priority getPriority() {
    return request.priority;
  }

  Object getTargetTag() {
    return targetTag;
  }

  /**
   * A weak reference that also keeps a strong link to its action, so an entry polled from the
   * loader's queue identifies which action lost its target.
   */
  static class RequestWeakReference<M> extends WeakReference<M> {
    final Action action;

    public RequestWeakReference(Action action, M referent, ReferenceQueue<? super M> q) {
      super(referent, q);
      this.action = action;
    }
  }
}
