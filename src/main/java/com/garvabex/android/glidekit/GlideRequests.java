/*
 * Hands out request builders of the GlideRequest subclass instead of plain RequestBuilder, so
 * requests started from this manager keep their typed chaining. The as method is where builders
 * are created. The asX, load and download overrides call the superclass and cast the result back,
 * which works only while the superclass builds its requests through as. setRequestOptions stores
 * any default options it receives as GlideOptions.
 */
package com.garvabex.android.glidekit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestManager} that creates {@link GlideRequest}s and keeps its options as
 * {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle lifecycle,
                            RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {

        // Creates a fresh builder bound to this manager and to its Glide instance and context; the
        // casts in the overrides below depend on the superclass reaching this method.
        return new GlideRequest<>(glide, /*requestManager=*/this, resourceClass, context);
    }

    /**
     * Keeps the superclass's locking on this manager while returning the subclass type for
     * chaining.
     */
    @Override
    
    public synchronized GlideRequests applyDefaultRequestOptions(
            RequestOptions requestOptions) {

        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    
    public synchronized GlideRequests setDefaultRequestOptions(
            RequestOptions requestOptions) {

        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {

        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @Override
    
    public GlideRequest<Bitmap> asBitmap() {

        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    
    public GlideRequest<GifDrawable> asGif() {

        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {

        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * Each load overload produces a Drawable request; call asBitmap, asGif or asFile first to get
     * another result type.
     */
    @Override
    public GlideRequest<Drawable> load(Bitmap bitmap) {

        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    public GlideRequest<Drawable> load(Drawable drawable) {

        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @Override
    public GlideRequest<Drawable> load(String string) {

        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    public GlideRequest<Drawable> load(Uri uri) {

        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequest<Drawable> load(File file) {

        return (GlideRequest<Drawable>) super.load(file);
    }

    @Override
    public GlideRequest<Drawable> load(Integer resourceId) {

        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Deprecated
    @Override
    public GlideRequest<Drawable> load(URL url) {

        return (GlideRequest<Drawable>) super.load(url);
    }

    @Override
    public GlideRequest<Drawable> load(byte[] bytes) {

        return (GlideRequest<Drawable>) super.load(bytes);
    }

    @Override
    public GlideRequest<Drawable> load(Object o) {

        return (GlideRequest<Drawable>) super.load(o);
    }

    /**
     * downloadOnly and download give File requests, so the result is the cached file rather than a
     * decoded image.
     */
    @Override
    public GlideRequest<File> downloadOnly() {

        return (GlideRequest<File>) super.downloadOnly();
    }

    @Override
    public GlideRequest<File> download(Object o) {

        return (GlideRequest<File>) super.download(o);
    }

    @Override
    public GlideRequest<File> asFile() {

        return (GlideRequest<File>) super.asFile();
    }

    /**
     * Options that are not already GlideOptions are copied onto a new GlideOptions through apply
     * before being stored, so a plain RequestOptions passed in is never stored itself.
     */
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
