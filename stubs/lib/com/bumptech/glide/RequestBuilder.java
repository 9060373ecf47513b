// Stand-in for Glide: com.bumptech.glide.RequestBuilder (decodes local images on the calling thread; no network, no cache).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class RequestBuilder<TranscodeType> {
    private enum Crop { NONE, CENTER, CIRCLE }

    private final Context context;
    private final Class<TranscodeType> transcodeClass;
    private Object model;
    private Crop crop = Crop.NONE;

    RequestBuilder(Context context, Class<TranscodeType> transcodeClass) {
        this.context = context;
        this.transcodeClass = transcodeClass;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> centerCrop() {
        crop = Crop.CENTER;
        return this;
    }

    public RequestBuilder<TranscodeType> circleCrop() {
        crop = Crop.CIRCLE;
        return this;
    }

    /** Shows the image, or clears the view when the source cannot be loaded. */
    public void into(ImageView view) {
        // The view's size is read at once on the calling thread, and the full image is decoded;
        // Glide waits for layout, downsamples to the view's size and picks a crop from the
        // ImageView's scale type when none is set.
        Bitmap bitmap = decode(view.getWidth(), view.getHeight());
        if (bitmap == null) view.setImageDrawable(null);
        else view.setImageBitmap(bitmap);
    }

    public <Y extends Target<TranscodeType>> Y into(Y target) {
        target.onLoadStarted(null);
        // A custom target is never asked for a size here, so centerCrop leaves the image as
        // decoded; Glide first asks the target for its size.
        Bitmap bitmap = decode(0, 0);
        if (bitmap == null) {
            target.onLoadFailed(null);
        } else {
            Object resource = transcodeClass == Bitmap.class ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
            target.onResourceReady(transcodeClass.cast(resource), null);
        }
        return target;
    }

    /** Bitmaps, files, plain paths and file:// or content:// URIs load; anything else (null, http URLs) fails with null. */
    private Bitmap decode(int width, int height) {
        Bitmap source = null;
        if (model instanceof Bitmap bitmap) {
            source = bitmap;
        } else if (model instanceof File file) {
            source = decodeFile(file);
        } else if (model instanceof String text) {
            Uri uri = Uri.parse(text);
            source = uri.getScheme() == null ? decodeFile(new File(text)) : decodeUri(uri);
        } else if (model instanceof Uri uri) {
            source = decodeUri(uri);
        }
        if (source == null) return null;
        return switch (crop) {
            case NONE -> source;
            case CENTER -> centerCrop(source, width, height);
            case CIRCLE -> circleCrop(source);
        };
    }

    private Bitmap decodeUri(Uri uri) {
        if ("file".equals(uri.getScheme())) return decodeFile(new File(uri.getPath()));
        if (!"content".equals(uri.getScheme())) return null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decodeFile(File file) {
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Scales to cover width x height and crops the middle; with no known size the image is kept. */
    private static Bitmap centerCrop(Bitmap source, int width, int height) {
        if (width <= 0 || height <= 0) return source;
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.translate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** The largest centred circle, transparent outside. */
    private static Bitmap circleCrop(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        shift.setTranslate((size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
        shader.setLocalMatrix(shift);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
