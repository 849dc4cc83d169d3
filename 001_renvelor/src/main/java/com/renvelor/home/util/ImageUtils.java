package com.renvelor.home.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;

import com.renvelor.home.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Builds, downloads and changes the bitmaps of the grid, the wiki and the Facebook feed. Each method gives null
 * for a null bitmap.
 */
public class ImageUtils {

	/** A width x height image with the icon in its upper part and the label below it. */
	public static Bitmap createLabelledImage(Bitmap icon, int width, int height, String label) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		int size = height * 2 / 3;
		int left = (width - size) / 2;
		canvas.drawBitmap(icon, null, new Rect(left, 4, left + size, 4 + size), new Paint(Paint.FILTER_BITMAP_FLAG));
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(Color.WHITE);
		text.setTextSize(height / 6f);
		text.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(label, width / 2f, height - text.getTextSize() / 3, text);
		return result;
	}

	public static Bitmap addNewBadge(Bitmap bitmap, Resources resources) {
		return addBadge(bitmap, BitmapFactory.decodeResource(resources, R.drawable.badge_new));
	}

	public static Bitmap addFavBadge(Bitmap bitmap, Resources resources) {
		return addBadge(bitmap, BitmapFactory.decodeResource(resources, R.drawable.badge_fav));
	}

	/** The bitmap with the badge on its top right corner. */
	private static Bitmap addBadge(Bitmap bitmap, Bitmap badge) {
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(result).drawBitmap(badge, result.getWidth() - badge.getWidth(), 0, null);
		return result;
	}

	/** The decoded image at the URL; null when it can't be had. */
	public static Bitmap downloadBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap downloadScaledBitmap(String url, int width, int height) {
		Bitmap bitmap = downloadBitmap(url);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Blurs with a box of 2 x radius + 1 pixels, across and then down. */
	public static Bitmap stackBlur(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		pixels = blurLines(pixels, w, h, 1, w, radius);
		pixels = blurLines(pixels, h, w, w, 1, radius);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/** Averages each pixel over its line of length pixels (step apart), for count lines (lineStep apart). */
	private static int[] blurLines(int[] in, int length, int count, int step, int lineStep, int radius) {
		int[] out = new int[in.length];
		for (int line = 0; line < count; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
					int p = in[start + k * step];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				out[start + i * step] = Color.argb(a / n, r / n, g / n, b / n);
			}
		}
		return out;
	}

	/** The bitmap cut to the largest circle in its middle. */
	public static Bitmap cropToCircle(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix offset = new Matrix();
		offset.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(offset);
		paint.setShader(shader);
		new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return result;
	}

	/** The bitmap over a dark, blurred copy of its shape, 4 pixels down and to the right. */
	public static Bitmap addShadow(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int offset = 4;
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + 2 * offset, bitmap.getHeight() + 2 * offset, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint shadow = new Paint();
		shadow.setColorFilter(new PorterDuffColorFilter(0x80000000, PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(stackBlur(bitmap, 2), 2 * offset, 2 * offset, shadow);
		canvas.drawBitmap(bitmap, offset, offset, null);
		return result;
	}
}
