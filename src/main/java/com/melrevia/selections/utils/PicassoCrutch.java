/*
 * Loads an image from a URL into a rounded view through Picasso, asynchronously.
 */
package com.melrevia.selections.utils;

import android.content.Context;

import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;

public class PicassoCrutch
{
    public static void loadRoundedImage(Context ctx, String url, RoundedImageView imageView)
    {
        Picasso.with(ctx).load(url).into(imageView);
    }
}
