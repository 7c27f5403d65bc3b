package com.example.jovanristic.stickynotes.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * This {@link RequestManager} implementation provides an easy way to integrate application
 * {@link com.bumptech.glide.request.RequestOptions} with the generated API. For example:
 *
 * <p>
 *   <ul>
 *     <li>Using a single <code>RequestOptions</code> object for all requests
 *       <pre>
 *         interface MyAppRequestOptions {
 *           &#64;GlideOption
 *           public static RequestOptions roundedCorners(BaseRequestOptions<?> options) {
 *             return options.circleCrop();
 *           }
 *         }
 *       </pre>
 *     <li>Using different <code>RequestOptions</code> for different requests
 *       <pre>
 *         interface MyAppOptions {
 *           &#64;GlideOption
 *           public static RequestOptions printLoadTime(BaseRequestOptions<?> options) {
 *             final Stopwatch stopwatch = Stopwatch.createUnstarted();
 *
 *             return options.listener(new RequestListener<Object, Object>() {
 *               &#64;Override
 *               public boolean onLoadFailed(GlideException e, Object model, Target<Object> target,
 *                   boolean isFirstResource) {
 *                 stopwatch.reset();
 *                 return false;
 *               }
 *
 *               &#64;Override
 *               public boolean onResourceReady(Object resource, Object model,
 *                   Target<Object> target, DataSource dataSource, boolean isFirstResource) {
 *                 Log.d("Load time: %d", stopwatch.elapsed(TimeUnit.MILLISECONDS));
 *                 stopwatch.reset();
 *                 return false;
 *               }
 *             });
 *           }
 *
 *           &#64;GlideOption
 *           public static RequestOptions signatureOf(BaseRequestOptions<?> options,
 *               Key signature) {
 *             return options.signature(signature);
 *           }
 *         }
 *
 *         MyAppOptions.printLoadTime(GlideApp.with(fragment).load(url)).into(view);
 *         GlideApp.with(fragment)
 *             .load(url)
 *             .signatureOf(MyAppOptions.signatureOf(fragment.usefulSignature))
 *             .into(view);
 *       </pre>
 *   </ul>
 * </p>
 */
public class GlideRequests extends RequestManager {

    /**
     * Takes the same arguments as RequestManager and only narrows return types to the Glide-typed
     * wrappers.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }



    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Builds the typed request directly so all as and load calls below yield GlideRequest
        // instances.
        return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The cast holds because the superclass returns this same instance.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // These casts rely on as() being overridden above to create GlideRequest objects.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @Override
    @Deprecated
    public GlideRequest<Drawable> load(@Nullable URL url) {
        // Kept for parity with the deprecated superclass overload, so URL callers still get the
        // typed request.
        return (GlideRequest<Drawable>) super.load(url);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }


    /**
     * Options are wrapped in GlideOptions when needed so later typed option calls can be chained
     * on them.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // A plain RequestOptions is copied into a new GlideOptions; passed GlideOptions are
            // used as is.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }



}
