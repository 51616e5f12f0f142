package de.talnolor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.lang.reflect.Field;

/**
 * GraphicUtils keeps one scratch Canvas for the process, but Robolectric frees the native side of
 * every Canvas after each test: tests that draw through it give it a live native canvas first.
 */
public final class ScratchCanvas {
    private static Canvas live;

    public static void renew() throws ReflectiveOperationException {
        Field scratch = GraphicUtils.class.getDeclaredField("scratchCanvas");
        scratch.setAccessible(true);
        Field pointer = Class.forName("android.graphics.BaseCanvas").getDeclaredField("mNativeCanvasWrapper");
        pointer.setAccessible(true);
        live = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        pointer.setLong(scratch.get(null), pointer.getLong(live));
    }
}
