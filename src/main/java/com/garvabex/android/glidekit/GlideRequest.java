/*
 * Wraps Glide's request builder so that every option, listener, thumbnail and load call keeps the
 * GlideRequest type, and chained calls can still reach methods defined only on this subclass. Each
 * override calls the superclass method and casts its result back; no override adds state or
 * behaviour of its own. Instances come from the two package-private constructors. One starts a
 * fresh builder for a Glide instance, request manager and result class. The other carries an
 * existing builder's settings into a new result class, which getDownloadOnlyRequest uses to turn
 * the current request into a File download.
 */
package com.garvabex.android.glidekit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * A {@link RequestBuilder} whose chained calls all return {@link GlideRequest}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Builds a request from the settings already held by other but producing transcodeClass;
     * getDownloadOnlyRequest uses it to switch the result type to File.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Starts an empty request tied to requestManager, which runs and tracks it; GlideRequests.as
     * calls this for each result type it hands out.
     */
    GlideRequest(Glide glide, RequestManager requestManager,
            Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Overrides the superclass hook for download-only requests so that this path also yields a
     * GlideRequest: the current request's settings are carried into a File-typed builder, then the
     * shared download-only options are applied on top through the apply override below.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Scales the loaded size by value, and Glide rejects values below 0 or above 1. Like every
     * override in this class, the cast is valid only because the superclass returns this builder
     * or a clone of it; a superclass method that built some other RequestBuilder would make it
     * throw ClassCastException.
     */
    @Override
    
    public GlideRequest<TranscodeType> sizeMultiplier(float value) {

        return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
    }

    @Override
    
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {

        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {

        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    /**
     * With flag true, the request fails rather than fetching from the source when the resource is
     * not already cached.
     */
    @Override
    
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {

        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @Override
    
    public GlideRequest<TranscodeType> diskCacheStrategy(
            DiskCacheStrategy strategy) {

        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    
    public GlideRequest<TranscodeType> priority(Priority priority) {

        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    
    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {

        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    /**
     * The int overloads of placeholder, fallback and error take Android resource ids, not pixel
     * values or counts.
     */
    @Override
    
    public GlideRequest<TranscodeType> placeholder(int resourceId) {

        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    /**
     * Shown when the model passed to load is null, as distinct from error, which covers a load
     * that failed.
     */
    @Override
    
    public GlideRequest<TranscodeType> fallback(Drawable drawable) {

        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @Override
    
    public GlideRequest<TranscodeType> fallback(int resourceId) {

        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    @Override
    
    public GlideRequest<TranscodeType> error(Drawable drawable) {

        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @Override
    
    public GlideRequest<TranscodeType> error(int resourceId) {

        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @Override
    
    public GlideRequest<TranscodeType> theme(Resources.Theme theme) {

        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @Override
    
    public GlideRequest<TranscodeType> skipMemoryCache(boolean flag) {

        return (GlideRequest<TranscodeType>) super.skipMemoryCache(flag);
    }

    /**
     * Fixes the target size in pixels instead of taking it from the target view.
     */
    @Override
    
    public GlideRequest<TranscodeType> override(int width, int height) {

        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    /**
     * Same as override(size, size).
     */
    @Override
    
    public GlideRequest<TranscodeType> override(int size) {

        return (GlideRequest<TranscodeType>) super.override(size);
    }

    /**
     * The key is mixed into the cache key, so changing it makes results cached under the old key
     * miss.
     */
    @Override
    
    public GlideRequest<TranscodeType> signature(Key key) {

        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    /**
     * Option and value share the type Y, so passing a value of the wrong type fails to compile.
     */
    @Override
    
    public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y y) {

        return (GlideRequest<TranscodeType>) super.set(option, y);
    }

    @Override
    
    public GlideRequest<TranscodeType> decode(Class<?> clazz) {

        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @Override
    
    public GlideRequest<TranscodeType> encodeFormat(
            Bitmap.CompressFormat format) {

        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @Override
    
    public GlideRequest<TranscodeType> encodeQuality(int value) {

        return (GlideRequest<TranscodeType>) super.encodeQuality(value);
    }

    @Override
    
    public GlideRequest<TranscodeType> frame(long value) {

        return (GlideRequest<TranscodeType>) super.frame(value);
    }

    @Override
    
    public GlideRequest<TranscodeType> format(
            DecodeFormat format) {

        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @Override
    
    public GlideRequest<TranscodeType> disallowHardwareConfig() {

        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @Override
    
    public GlideRequest<TranscodeType> downsample(
            DownsampleStrategy strategy) {

        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    
    public GlideRequest<TranscodeType> timeout(int value) {

        return (GlideRequest<TranscodeType>) super.timeout(value);
    }

    @Override
    
    public GlideRequest<TranscodeType> optionalCenterCrop() {

        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    
    public GlideRequest<TranscodeType> centerCrop() {

        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    
    public GlideRequest<TranscodeType> optionalFitCenter() {

        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    
    public GlideRequest<TranscodeType> fitCenter() {

        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    
    public GlideRequest<TranscodeType> optionalCenterInside() {

        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    
    public GlideRequest<TranscodeType> centerInside() {

        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    
    public GlideRequest<TranscodeType> optionalCircleCrop() {

        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    
    public GlideRequest<TranscodeType> circleCrop() {

        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {

        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    /**
     * Combines all given transformations into one, applied in the order given.
     */
    @Override
    
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap>... transformations) {

        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @Deprecated
    @Override
    
    public GlideRequest<TranscodeType> transforms(Transformation<Bitmap>... transformations) {

        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    /**
     * Unlike transform, resource types that the transformation cannot handle are passed through
     * unchanged instead of making the request fail.
     */
    @Override
    
    public GlideRequest<TranscodeType> optionalTransform(Transformation<Bitmap> transformation) {

        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @Override
    
    public <Y> GlideRequest<TranscodeType> optionalTransform(Class<Y> clazz,
            Transformation<Y> transformation) {

        return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation);
    }

    @Override
    
    public <Y> GlideRequest<TranscodeType> transform(Class<Y> clazz, Transformation<Y> transformation) {

        return (GlideRequest<TranscodeType>) super.transform(clazz, transformation);
    }

    @Override
    
    public GlideRequest<TranscodeType> dontTransform() {

        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @Override
    
    public GlideRequest<TranscodeType> dontAnimate() {

        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    /**
     * Freezes the options; Glide throws on any later change to a locked builder unless autoClone
     * has been set.
     */
    @Override
    
    public GlideRequest<TranscodeType> lock() {

        return (GlideRequest<TranscodeType>) super.lock();
    }

    /**
     * Locks this builder and makes each later option call work on a copy, so callers must keep
     * using the returned object rather than the original.
     */
    @Override
    
    public GlideRequest<TranscodeType> autoClone() {

        return (GlideRequest<TranscodeType>) super.autoClone();
    }

    /**
     * Merges options into this request; getDownloadOnlyRequest gets its GlideRequest<File> result
     * type from this override.
     */
    @Override
    
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options) {

        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @Override
    
    public GlideRequest<TranscodeType> transition(
            TransitionOptions<?, ? super TranscodeType> options) {

        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    /**
     * Replaces any listeners already set, whereas addListener appends to them.
     */
    @Override
    
    public GlideRequest<TranscodeType> listener(
            RequestListener<TranscodeType> listener) {

        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    @Override
    
    public GlideRequest<TranscodeType> addListener(
            RequestListener<TranscodeType> listener) {

        return (GlideRequest<TranscodeType>) super.addListener(listener);
    }

    /**
     * Starts builder as a second request when this one fails, unlike the Drawable and int
     * overloads, which only show an image.
     */
    @Override
    
    public GlideRequest<TranscodeType> error(
            RequestBuilder<TranscodeType> builder) {

        return (GlideRequest<TranscodeType>) super.error(builder);
    }

    /**
     * Builds the fallback request from o as a model, reusing this request's other settings.
     */
    @Override
    
    public GlideRequest<TranscodeType> error(Object o) {

        return (GlideRequest<TranscodeType>) super.error(o);
    }

    @Override
    
    public GlideRequest<TranscodeType> thumbnail(
            RequestBuilder<TranscodeType> builder) {

        return (GlideRequest<TranscodeType>) super.thumbnail(builder);
    }

    @SafeVarargs
    @Override
    
    public final GlideRequest<TranscodeType> thumbnail(
            RequestBuilder<TranscodeType>... builders) {

        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    @Override
    
    public GlideRequest<TranscodeType> thumbnail(
            List<RequestBuilder<TranscodeType>> builders) {

        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    /**
     * Loads the same model at sizeMultiplier times the full size, again limited to 0 to 1, while
     * the full request runs.
     */
    @Override
    
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {

        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * Accepts any model that Glide has a loader for; the typed overloads below are chosen at
     * compile time when the argument's static type matches one of them.
     */
    @Override
    
    public GlideRequest<TranscodeType> load(Object o) {

        return (GlideRequest<TranscodeType>) super.load(o);
    }

    @Override
    
    public GlideRequest<TranscodeType> load(Bitmap bitmap) {

        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @Override
    
    public GlideRequest<TranscodeType> load(Drawable drawable) {

        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @Override
    
    public GlideRequest<TranscodeType> load(String string) {

        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    
    public GlideRequest<TranscodeType> load(Uri uri) {

        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    
    public GlideRequest<TranscodeType> load(File file) {

        return (GlideRequest<TranscodeType>) super.load(file);
    }

    /**
     * id is treated as an Android resource id.
     */
    @Override
    
    public GlideRequest<TranscodeType> load(Integer id) {

        return (GlideRequest<TranscodeType>) super.load(id);
    }

    @Deprecated
    @Override
    
    public GlideRequest<TranscodeType> load(URL url) {

        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @Override
    
    public GlideRequest<TranscodeType> load(byte[] bytes) {

        return (GlideRequest<TranscodeType>) super.load(bytes);
    }

    /**
     * Returns a copy of this builder that can be changed on its own; the cast holds because
     * Object.clone keeps the runtime class.
     */
    @Override
    public GlideRequest<TranscodeType> clone() {

        return (GlideRequest<TranscodeType>) super.clone();
    }
}
