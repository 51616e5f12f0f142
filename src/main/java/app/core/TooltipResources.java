package app.core;

/**
 * The array resources of the tooltips: keys, texts and how often each may be shown.
 */
public final class TooltipResources {
    public final int keysResId;
    public final int textsResId;
    public final int limitsResId;

    public TooltipResources(int keysResId, int textsResId, int limitsResId) {
        this.keysResId = keysResId;
        this.textsResId = textsResId;
        this.limitsResId = limitsResId;
    }
}
