/*
 * Picks or draws the live-map marker icon for a journey, based on the configured LiveMapProduct
 * entries. The constructor indexes the products by single product bit and optional line name, and
 * findProduct looks a journey up by class and name before falling back to class alone. createIcon
 * walks a fixed chain of sources: named drawables, a generated coloured disc, the live icon
 * resource, and finally the product default. It then may overlay a warning badge. Every result
 * carries a key from journeyStateHash that changes when a state feeding the icon choice changes.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Journey;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Stop;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.ProductResourceProvider;

import java.util.Hashtable;
import java.util.List;

public final class MapIconFactory {
    /**
     * Maps keys built by cacheKey to products; a later product with the same bit and line name
     * replaces an earlier one.
     */
    public final Hashtable<String, LiveMapProduct> productsByKey = new Hashtable<>();
    public final Context context;

    public MapIconFactory(Context context, List<LiveMapProduct> productConfig) {
        this.context = context;

        if (productConfig != null) {
            for (LiveMapProduct product : productConfig) {
                // Visits the powers of two up to the product's bit value, so a value of 5
                // registers the product under bits 1 and 4, once for each bit. A value of zero or
                // less registers nothing.
                int bit = 1;
                while (bit <= product.getProdBitsDecimal()) {
                    int bitMask = product.getProdBitsDecimal() & bit;
                    if (bitMask == bit && bitMask != 0) {
                        if (!TextUtils.isEmpty(product.getLineName())) {
                            productsByKey.put(cacheKey(bitMask, product.getLineName()), product);
                        } else {
                            productsByKey.put(cacheKey(bitMask, null), product);
                        }
                    }
                    bit = bit * 2;
                }
            }
        }
    }

    public static String cacheKey(int bitMask, String buzzwordName) {
        final StringBuilder cacheKey = new StringBuilder("clmsk|");
        cacheKey.append(bitMask);
        if (!TextUtils.isEmpty(buzzwordName)) {
            cacheKey.append("|");
            cacheKey.append(buzzwordName);
        }
        return cacheKey.toString();
    }

    /**
     * Returns 0 for a null journey. Otherwise it hashes only the parts of the journey that the
     * enabled product options can show: text, realtime ring and colours; whether messages exist;
     * and whether the next stop has a realtime arrival.
     */
    public final int journeyStateHash(MatchingJourney journey, LiveMapProduct product) {
        if (journey == null) {
            return 0;
        }

        final boolean liveMapMarkerIncludeLiveIcon = product.getIconServerColors();
        final boolean showHimHint = product.getDrawHimHint();
        final boolean liveMarkerRealtimeRing = MainConfig.getInstance().getBoolean("LIVEMAP_MARKER_REALTIME_RING", false);

        // With none of the state-dependent options active, the only difference between icons is
        // whether the journey is a base journey, shown as 1 or 0.
        if (!liveMapMarkerIncludeLiveIcon && !showHimHint && !liveMarkerRealtimeRing && TextUtils.isEmpty(product.getIconWithoutRTKey())) {
            return (journey.isBase() ? 1 : 0);
        }

        final StringBuilder hashString = new StringBuilder();

        if (liveMapMarkerIncludeLiveIcon || liveMarkerRealtimeRing) {
            hashString.append(TextUtils.isEmpty(journey.getIcon().getLongText()) ? journey.getName() : journey.getIcon().getLongText());
            hashString.append("|");
            hashString.append(RealtimeRingResolver.instance.resolve(journey, context));
            hashString.append("|");
            hashString.append(journey.getIcon().getForegroundColor());
            hashString.append("|");
            hashString.append(journey.getIcon().getBackgroundColor());
            hashString.append("|");
        }

        if (showHimHint) {
            hashString.append(journey.getMessageCount() > 0);
            hashString.append("|");
        }

        if (!TextUtils.isEmpty(product.getIconWithoutRTKey())) {
            final Stop nextStop = journey.getNextStop();
            hashString.append(nextStop != null && nextStop.getRtArrivalTime() != -1);
            hashString.append("|");
        }

        return hashString.toString().hashCode();
    }

    /**
     * The product class is used as the bit mask, so it matches only when it equals one of the
     * single bits registered in the constructor. Class 4 with name "S1" tries "clmsk|4|S1" and
     * then "clmsk|4".
     */
    public final LiveMapProduct findProduct(Journey journey) {
        LiveMapProduct product = productsByKey.get(cacheKey(journey.getProductClass(), journey.getName()));
        if (product == null) {
            product = productsByKey.get(cacheKey(journey.getProductClass(), null));
        }
        return product;
    }

    /**
     * Product must not be null, since it is dereferenced at once; journey may be null, and then
     * only the icon-key and fallback steps can apply. Each step runs only while no earlier step
     * produced a result, and iconFromResourceName returns null for an unknown name, so a bad key
     * falls through to the next step.
     */
    public final IconResult createIcon(LiveMapProduct product, MatchingJourney journey, boolean showAdditionalState) {
        final boolean showSubscribedAttention = journey != null && product.getDrawHimHint() && journey.getMessageCount() > 0;
        IconResult res = null;

        // The secondary icon is used only when the caller asks for extra state and the journey is
        // not a base journey.
        if (showAdditionalState && journey != null && !journey.isBase() && !TextUtils.isEmpty(product.getIconSecondaryKey())) {
            res = iconFromResourceName(product.getIconSecondaryKey(), product, journey);
        }

        if (res == null && showSubscribedAttention && !TextUtils.isEmpty(product.getIconHimKey())) {
            res = iconFromResourceName(product.getIconHimKey(), product, journey);
        }

        // This icon marks the absence of realtime data: it applies when there is no next stop, or
        // when the next stop's realtime arrival is -1.
        if (res == null && !TextUtils.isEmpty(product.getIconWithoutRTKey()) && journey != null) {
            final boolean hasRealTime;
            final Stop nextStop = journey.getNextStop();
            if (nextStop != null && nextStop.getRtArrivalTime() != -1) {
                hasRealTime = true;
            } else {
                hasRealTime = false;
            }
            if (!hasRealTime) {
                res = iconFromResourceName(product.getIconWithoutRTKey(), product, journey);
            }
        }

        // The generated icon is a border-coloured disc, with the journey's background colour inset
        // by borderSize on top. On it goes either the short line text in the foreground colour, or
        // a product icon when the text cannot be used.
        if (res == null && product.getIconServerColors() && journey != null) {
            Bitmap bitmap;
            final int size = context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_size_generated);
            String bitmapText = journey.getIcon().getLongText();
            if (TextUtils.isEmpty(bitmapText)) {
                bitmapText = journey.getName();
            }
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            final int borderSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_generated_border);
            final Rect textRect = new Rect();
            // texts longer than three characters are replaced by the product icon
            boolean useFallbackIcon = !(bitmapText != null && bitmapText.length() <= 3);
            // The text is measured at maximum size and shrunk to fit the inner width, less half
            // the maximum size as padding. For example, size 48, border 2, max 20 and a text width
            // of 50 give (48-4-10)/50 = 0.68, which is 13 px; if that is below the minimum size,
            // the product icon is used instead.
            if (!useFallbackIcon) {
                paint.setTypeface(Typeface.DEFAULT);
                final int maxTextSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_generated_max_text_size);
                final int minTextSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_generated_min_text_size);
                paint.setTextSize(maxTextSize);
                paint.getTextBounds(bitmapText, 0, bitmapText.length(), textRect);
                float possibleScale = Math.min(1f, (size - borderSize * 2f - maxTextSize / 2) / textRect.width());
                int possibleTextSize = (int) (maxTextSize * possibleScale);
                if (possibleTextSize < minTextSize) {
                    useFallbackIcon = true;
                } else if (possibleTextSize != maxTextSize) {
                    paint.setTextSize(possibleTextSize);
                    paint.getTextBounds(bitmapText, 0, bitmapText.length(), textRect);
                }
            }
            paint.setColor(ContextCompat.getColor(context, R.color.haf_livemap_generated_icon_border));
            canvas.drawArc(new RectF(1, 1, size - 1, size - 1), 0, 360, true, paint);
            paint.setColor(journey.getIcon().getBackgroundColor());
            canvas.drawArc(new RectF(borderSize, borderSize, size - borderSize, size - borderSize), 0, 360, true, paint);
            if (!useFallbackIcon) {
                paint.setColor(journey.getIcon().getForegroundColor());
                paint.setTextAlign(Paint.Align.CENTER);
                // The y value (text height + size) / 2 places the baseline so the glyphs are
                // centred vertically.
                canvas.drawText(bitmapText, size / 2, (textRect.height() + size) / 2, paint);
            } else {
                // fallbackIcon always returns a result, so fallbackIcon is never null below; its
                // bitmap may still be null if scaling yields nothing.
                IconResult fallbackIcon = null;
                if (!TextUtils.isEmpty(product.getIconKey())) {
                    fallbackIcon = iconFromResourceName(product.getIconKey(), product, journey);
                }
                if (fallbackIcon == null) {
                    fallbackIcon = fallbackIcon(journey, product);
                }
                final int fallbackSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_generated_fallback_icon_round);
                Bitmap fallbackBitmap = null;
                if (fallbackIcon.resId != 0) {
                    fallbackBitmap = GraphicUtils.getScaledBitmapOrNull(context, fallbackIcon.resId, fallbackSize);
                } else if (fallbackIcon.bitmap != null) {
                    fallbackBitmap = GraphicUtils.scale(fallbackIcon.bitmap, fallbackSize);
                }
                // an opaque pixel near the corner means the icon is not round
                final boolean rectangular = fallbackBitmap != null && (fallbackBitmap.getPixel(fallbackBitmap.getWidth() / 8, fallbackBitmap.getHeight() / 8) >>> 24) != 0;
                // The icon is sampled at one eighth of its width and height. A non-zero alpha
                // there means the corner is filled, so the icon is treated as square and rescaled
                // to the rectangular size, which is meant to fit inside the disc.
                if (rectangular) {
                    final int fallbackSizeBackup = context.getResources().getDimensionPixelSize(R.dimen.haf_map_icon_generated_fallback_icon_rectangular);
                    if (fallbackIcon.resId != 0) {
                        fallbackBitmap = GraphicUtils.getScaledBitmapOrNull(context, fallbackIcon.resId, fallbackSizeBackup);
                    } else if (fallbackIcon.bitmap != null) {
                        fallbackBitmap = GraphicUtils.scale(fallbackIcon.bitmap, fallbackSizeBackup);
                    }
                }
                if (fallbackBitmap != null) {
                    canvas.drawBitmap(fallbackBitmap, (size - fallbackBitmap.getWidth()) / 2, (size - fallbackBitmap.getHeight()) / 2, null);
                }
            }
            // The generated bitmap is returned with resId 0.
            res = new IconResult(0, bitmap, journeyStateHash(journey, product));
        }

        if (res == null && !TextUtils.isEmpty(product.getIconKey())) {
            res = iconFromResourceName(product.getIconKey(), product, journey);
        }

        // Looks for a drawable named "haf_map_live_" followed by the journey icon's resource name;
        // a missing drawable gives 0 and the chain continues.
        if (res == null && journey != null) {
            final int resId = GraphicUtils.getDrawableResByName(context, "haf_map_live_" + journey.getIcon().getIconResource());
            if (resId != 0) {
                res = new IconResult(resId, null, journeyStateHash(journey, product));
            }
        }

        // From here on res is never null, because fallbackIcon always builds a result.
        if (res == null) {
            res = fallbackIcon(journey, product);
        }

        // The warning badge is drawn onto a transparent copy of the same size, at the top-right
        // corner. A resource icon therefore becomes a bitmap result with resId 0. If no bitmap can
        // be obtained, res is left as it was.
        if (showSubscribedAttention) {
            Bitmap originalBitmap = null;
            if (res.bitmap != null) {
                originalBitmap = res.bitmap;
            } else if (res.resId != 0) {
                originalBitmap = BitmapFactory.decodeResource(context.getResources(), res.resId);
            }
            if (originalBitmap != null) {
                Bitmap compositeBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
                final Bitmap attentionBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.haf_ic_rt_warn);
                compositeBitmap.eraseColor(Color.TRANSPARENT);
                final Canvas canvas = new Canvas(compositeBitmap);
                final Paint paint = new Paint();
                paint.setFilterBitmap(true);
                canvas.drawBitmap(originalBitmap, 0, 0, paint);
                canvas.drawBitmap(attentionBitmap, originalBitmap.getWidth() - attentionBitmap.getWidth(), 0, paint);
                originalBitmap = compositeBitmap;
                res = new IconResult(0, originalBitmap, journeyStateHash(journey, product));
            }
        }
        return res;
    }

    /**
     * Resolves a drawable by name within the app's own package; getIdentifier returns 0 for an
     * unknown name, and this method then returns null.
     */
    public final IconResult iconFromResourceName(final String resourceName, final LiveMapProduct product, final MatchingJourney journey) {
        final int resId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        if (resId != 0) {
            return new IconResult(resId, null, journeyStateHash(journey, product));
        }
        return null;
    }

    /**
     * With a journey, its product's map drawable is used. Without one, the first of the default
     * product groups matching the product's bits is used, so product must then be non-null. A zero
     * id at either stage falls back to the app-wide default map drawable.
     */
    public final IconResult fallbackIcon(MatchingJourney journey, LiveMapProduct product) {
        int resId = 0;
        if (journey != null) {
            final ProductResourceProvider provider = new ProductResourceProvider(context, journey);
            resId = provider.getMapDrawableResourceId();
        } else {
            final ProductGroupResourceProvider provider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_default, product.getProdBitsDecimal());
            if (provider.getGroupCount() > 0) {
                resId = provider.getGroupMapIconResId(0);
            }
        }
        if (resId == 0) {
            resId = ProductResourceProvider.getDefaultResources(context).getMapDrawableResourceId();
        }
        return new IconResult(resId, null, journeyStateHash(journey, product));
    }

    /**
     * Each instance built here carries either a resource id with a null bitmap, or a generated
     * bitmap with resId 0, plus the state key from journeyStateHash.
     */
    public static final class IconResult {
        public final int resId;
        public final Bitmap bitmap;
        public final int key;

        public IconResult(int resId, Bitmap bitmap, int key) {
            this.resId = resId;
            this.bitmap = bitmap;
            this.key = key;
        }
    }
}
