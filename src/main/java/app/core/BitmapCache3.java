/*
 * Writes each bitmap to a bitmapstore folder under the app's files directory as a PNG named by a
 * number, and returns that number for loading it back later.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stores bitmaps as PNG files under positive indices; onIndex frees the bitmap of an index.
 */
public final class BitmapCache3 implements IndexListener {
    private final File directory;

    public BitmapCache3(Context context) {
        this.directory = new File(context.getFilesDir(), "bitmapstore");
    }

    /**
     * Synchronized with onIndex, so two saves cannot pick the same free number.
     */
    public synchronized int saveBitmap(Bitmap bitmap) {
        directory.mkdirs();
        // Picks the lowest number with no file, so freed numbers are reused: with 1.png and 3.png
        // present, the next save writes 2.png.
        int index = 1;
        while (fileOf(index).exists()) {
            index++;
        }
        try (FileOutputStream out = new FileOutputStream(fileOf(index))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return index;
    }

    public Bitmap loadBitmap(int index) {
        return BitmapFactory.decodeFile(fileOf(index).getPath());
    }

    @Override
    public synchronized void onIndex(int index) {
        fileOf(index).delete();
    }

    private File fileOf(int index) {
        return new File(directory, index + ".png");
    }
}
