package com.torletor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images by URL off the UI thread and shows them in ImageViews. Decoded bitmaps are kept
 * by URL, so a row shown again is not fetched again. Rows are recycled, so each view shows only the
 * image of the URL it was given last, and none while that one loads.
 */
public class ImageLoader {

	Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
	// Both maps are read and written on the UI thread only.
	Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();
	ExecutorService executorService = Executors.newFixedThreadPool(3);
	Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		imageView.setImageBitmap(bitmap);
		if (bitmap != null) {
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap fetched = getBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (fetched != null) {
							memoryCache.put(url, fetched);
						}
						// A view recycled for another URL meanwhile keeps that one's image.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(fetched);
						}
					}
				});
			}
		});
	}

	/* Returns the decoded image, or null when the fetch or the decoding fails */
	private Bitmap getBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
