/*
 * Holds one shared Glide RequestOptions object that all callers read from the same instance.
 */
package common;

import com.bumptech.glide.request.RequestOptions;

/** The Glide options shared by the story images. */
public class ImageOptions {
    private static final ImageOptions INSTANCE = new ImageOptions();
    public final RequestOptions options = new RequestOptions();

    public static ImageOptions getInstance() {
        return INSTANCE;
    }
}
