/*
 * Binds a ProductLineModel to a row: the container's background color and visibility, a prefix
 * text, a product icon, a ProductSignetView and a destination text. Each observed model field has
 * its own dirty bit. 0x1 marks a new model, 0x2, 0x4, 0x8 and 0x10 mark fields 73, 62, 61 and 22,
 * and 0x20 is a full invalidation. executeBindings reads from the model, and writes to the views,
 * only the values whose mask overlaps the pending bits. Every mask also contains 0x1 and 0x20, so
 * a new model or invalidateAll refreshes the whole row.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.navigation.view.model.ProductLineModel;

public class HafNavigateSwipeCardProductLineBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.ImageView imageProductIcon;
    public final android.widget.LinearLayout navigateProductLineContainer;
    public final android.widget.TextView textNavigateCardProductDestination;
    public final android.widget.TextView textNavigateProductLinePrefix;
    public final de.talnolor.ui.view.ProductSignetView textProductName;
    // variables
    private ProductLineModel mModel;
    private long mDirtyFlags = -1L;

    public HafNavigateSwipeCardProductLineBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // The superclass is told of one observed object, and mapBindings fills five view slots,
        // each cast below by its index.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.imageProductIcon = (android.widget.ImageView) bindings[2];
        this.imageProductIcon.setTag(null);
        this.navigateProductLineContainer = (android.widget.LinearLayout) bindings[0];
        this.navigateProductLineContainer.setTag(null);
        this.textNavigateCardProductDestination = (android.widget.TextView) bindings[4];
        this.textNavigateCardProductDestination.setTag(null);
        this.textNavigateProductLinePrefix = (android.widget.TextView) bindings[1];
        this.textNavigateProductLinePrefix.setTag(null);
        this.textProductName = (de.talnolor.ui.view.ProductSignetView) bindings[3];
        this.textProductName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Each mask in executeBindings includes 0x20, so this bit alone makes the next pass
            // rewrite every view.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 53 is the only variable accepted; other ids return false.
        if (53 == variableId) {
            setModel((ProductLineModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(ProductLineModel Model) {
        // Listening under local id 0 lets the model's field notifications arrive in onFieldChange
        // and then onChangeModel.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    public ProductLineModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((ProductLineModel) object, fieldId);
        }
        return false;
    }

    /**
     * Field 73 sets 0x2 (background color), 62 sets 0x4 (icon), 61 sets 0x8 (product) and 22 sets
     * 0x10 (destination); field 0 sets 0x1. Unknown fields return false and mark nothing.
     */
    private boolean onChangeModel(ProductLineModel Model, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 73: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 62: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 61: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 22: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock keeps changes posted during view updates for
        // the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence modelProductLinePrefixText = null;
        int modelSegmentBackgroundColor = 0;
        int productLineVisibility = 0;
        java.lang.CharSequence modelDestinationText = null;
        de.talnolor.navigation.view.model.ProductLineModel model = mModel;
        android.graphics.drawable.Drawable modelProductIcon = null;
        de.talnolor.data.Product modelProduct = null;
        boolean modelIsProductLineVisible = false;

        // 0x3f covers all six bits; with none set, nothing is read and nothing is written.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Prefix text and visibility have no field bit of their own, so they refresh only on
            // 0x1 or 0x20, not on a single-field notification.
            if ((dirtyFlags & 0x21L) != 0) {

                if (model != null) {
                    // read model.productLinePrefixText
                    modelProductLinePrefixText = model.getProductLinePrefixText();
                    // read model.isProductLineVisible
                    modelIsProductLineVisible = model.isProductLineVisible();
                }
                if((dirtyFlags & 0x21L) != 0) {
                    if(modelIsProductLineVisible) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read !model.isProductLineVisible ? View.GONE : View.VISIBLE
                productLineVisibility = ((!modelIsProductLineVisible) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }

            // Example: a field-73 change leaves 0x2; 0x2 & 0x23 is nonzero, but 0x2 & 0x31, 0x25
            // and 0x29 are all zero, so only the background color is reread and reapplied.
            if (((dirtyFlags & 0x23L) != 0) && (model != null)) {
                // read model.segmentBackgroundColor
                modelSegmentBackgroundColor = model.getSegmentBackgroundColor();
            }
            // Field 22 (bit 0x10) drives only the destination text.
            if (((dirtyFlags & 0x31L) != 0) && (model != null)) {
                // read model.destinationText
                modelDestinationText = model.getDestinationText();
            }
            // Field 62 (bit 0x4) drives only the icon.
            if (((dirtyFlags & 0x25L) != 0) && (model != null)) {
                // read model.productIcon
                modelProductIcon = model.getProductIcon();
            }
            // Field 61 (bit 0x8) drives only the product signet.
            if (((dirtyFlags & 0x29L) != 0) && (model != null)) {
                // read model.product
                modelProduct = model.getProduct();
            }
        }
        if ((dirtyFlags & 0x25L) != 0) {

            // A null drawable, as when there is no model, clears the icon.
            this.imageProductIcon.setImageDrawable(modelProductIcon);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // The int color is wrapped in a ColorDrawable; with no model it stays 0, a fully
            // transparent color.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.navigateProductLineContainer, android.databinding.adapters.Converters.convertColorToDrawable(modelSegmentBackgroundColor));
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // Visibility and prefix are written together because they share mask 0x21.
            this.navigateProductLineContainer.setVisibility(productLineVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textNavigateProductLinePrefix, modelProductLinePrefixText);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textNavigateCardProductDestination, modelDestinationText);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // Passes null to the signet view when there is no model.
            this.textProductName.setProduct(modelProduct);
        }
    }

    public static HafNavigateSwipeCardProductLineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static HafNavigateSwipeCardProductLineBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (HafNavigateSwipeCardProductLineBinding) DataBindingUtil.<HafNavigateSwipeCardProductLineBinding>inflate(inflater, de.talnolor.android.R.layout.haf_navigate_swipe_card_product_line, root, attachToRoot, bindingComponent);
    }
    public static HafNavigateSwipeCardProductLineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static HafNavigateSwipeCardProductLineBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached and with no parent, then relies on bind to check the root tag.
        return bind(inflater.inflate(de.talnolor.android.R.layout.haf_navigate_swipe_card_product_line, null, false), bindingComponent);
    }
    public static HafNavigateSwipeCardProductLineBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HafNavigateSwipeCardProductLineBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view not tagged for this layout, reporting the tag it actually carries.
        if (!"layout/haf_navigate_swipe_card_product_line_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafNavigateSwipeCardProductLineBinding(bindingComponent, view);
    }
}
