/*
 * Shows one toggle button per mobility map feature group marked as a shortcut. The buttons are
 * built from the view model's mobility map state once setUp starts observing it. The first
 * emission with the mobility map configuration enabled inflates the buttons and tags each with its
 * group. Later emissions walk the groups again and resync tag, description and checked state by
 * position. Toggling a button goes through ToggleListener, which updates the group in the view
 * model and switches each live map product whose bits match a layer mask of the group.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.pojo.LiveMapProduct;
import de.talnolor.maps.pojo.LocationLayer;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ComplexToggleButton;

import app.core.MobilityMapState;

import java.util.ArrayList;
import java.util.List;

/**
 * Shortcut buttons for the mobility map.
 * <p>
 * The buttons are created the first time the mobility map state emits a value.
 */
public class MobilityMapShortcutView extends LinearLayout {
    /**
     * Assigned in setUp before observing starts, so updateShortcuts and the toggle listener can
     * use it.
     */
    public MapViewModel viewModel;
    /**
     * One listener instance is shared by all buttons, so it can be detached and reattached around
     * programmatic checked changes.
     */
    public final ToggleListener toggleListener = new ToggleListener();

    public MobilityMapShortcutView(Context context) {
        super(context);
    }

    public MobilityMapShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MobilityMapShortcutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Observing with the owner ties shortcut updates to that owner's lifecycle.
     */
    public void setUp(MapViewModel viewModel, LifecycleOwner owner) {
        this.viewModel = viewModel;
        viewModel.getMobilityMapState().observe(owner, this::updateShortcuts);
    }

    private void updateShortcuts(MobilityMapState state) {
        // A missing configuration, a missing mobility part or a disabled flag all count as not
        // configured. The state is then ignored entirely, so no buttons are built or updated.
        boolean mobilityMapConfigurationExists = viewModel.getMapConfiguration().getValue() != null && viewModel.getMapConfiguration().getValue().getMobilityMapConfiguration() != null && viewModel.getMapConfiguration().getValue().getMobilityMapConfiguration().getEnabled();
        if (!mobilityMapConfigurationExists) {
            return;
        }

        // The presence of any child marks the build as done, so later emissions take the update
        // path.
        boolean areChildrenCreated = getChildCount() > 0;

        if (!areChildrenCreated) {
            // Create buttons for all shortcut groups
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (QuickSelectionGroup group : state.featureGroups) {
                // Groups not marked as shortcuts get no button.
                if (group.getShortcut()) {
                    ComplexToggleButton button = (ComplexToggleButton) inflater.inflate(R.layout.haf_view_mobilitymap_shortcut_button, this, false);
                    // Tag can later be used to distinguish the groups when updating the buttons
                    button.setTag(group);
                    button.setChecked(group.isGroupEnabled());
                    button.setOnCheckedChangeListener(toggleListener);
                    button.setOnClickListener(new TrackingClickListener());

                    String text = group.getNameKey();
                    // The group's name key is looked up at runtime as a string resource in the app
                    // package. getIdentifier returns 0 when nothing matches, and the text is then
                    // cleared.
                    int textRid = text != null ? (getContext().getResources().getIdentifier(
                            text,
                            "string",
                            getContext().getApplicationInfo().packageName)) : 0;
                    if (textRid != 0) {
                        button.setText(textRid);
                    } else {
                        button.setText(null);
                    }

                    String image = group.getImageKey();
                    int imageRid = image != null ? (getContext().getResources().getIdentifier(
                            image,
                            "drawable",
                            getContext().getApplicationInfo().packageName)) : 0;
                    // When no drawable matches the image key, the button keeps the image from its
                    // layout.
                    if (imageRid != 0) {
                        button.setImageResource(imageRid);
                    }

                    // The talkback key is preferred for the description, falling back to the name
                    // key.
                    String descriptionKey = group.getTalkbackKey() != null ? group.getTalkbackKey() : group.getNameKey();

                    setButtonDescription(button, descriptionKey, group.isGroupEnabled());
                    addView(button);
                }
            }
            // With no shortcut groups, no children are added and the container is hidden.
            if (getChildCount() <= 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        } else {
            // Update buttons based on tag
            int index = 0;
            // Here index counts only shortcut groups, so the n-th shortcut group is paired with
            // the n-th child, the same order the build path added them.
            for (QuickSelectionGroup group : state.featureGroups) {
                View buttonView = getChildAt(index);
                if (group.getShortcut() && buttonView instanceof ComplexToggleButton) {
                    ComplexToggleButton button = (ComplexToggleButton) buttonView;

                    // The comparison is by identity, so only a new group object triggers a resync;
                    // the same instance leaves the button untouched.
                    if (buttonView.getTag() != group) {
                        button.setTag(group);

                        String descriptionKey = group.getTalkbackKey() != null ? group.getTalkbackKey() : group.getNameKey();

                        setButtonDescription(button, descriptionKey, group.isGroupEnabled());
                        // The listener is detached while setting the checked state, so this
                        // programmatic change does not feed back into the view model.
                        button.setOnCheckedChangeListener(null);
                        button.setChecked(group.isGroupEnabled());
                        button.setOnCheckedChangeListener(toggleListener);
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Fills the product filter template with the resolved label and an activated or deactivated
     * word; e.g. state true uses the activated string. A key that is null or not found clears the
     * description.
     */
    public final void setButtonDescription(ComplexToggleButton button, String descriptionKey, boolean state) {
        int textRid = descriptionKey != null ? (getContext().getResources().getIdentifier(
                descriptionKey,
                "string",
                getContext().getApplicationInfo().packageName)) : 0;
        if (textRid != 0) {
            button.setContentDescription(getContext().getResources().getString(R.string.haf_descr_productfilter_item_text,
                    getContext().getResources().getString(textRid),
                    state ? getContext().getResources().getString(R.string.haf_descr_productfilter_item_activated)
                            : getContext().getResources().getString(R.string.haf_descr_productfilter_item_deactivated)));
        } else {
            button.setContentDescription(null);
        }
    }

    /**
     * Only records a tracking event; enabling the group happens through the checked-change
     * listener.
     */
    public static final class TrackingClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            Webbug.trackEvent("mobilitymap-quickfilter-pressed");
        }
    }

    /**
     * Static accessor for the view model, used by the inner listener.
     */
    public static MapViewModel getViewModel(MobilityMapShortcutView mobilityMapShortcutView) {
        return mobilityMapShortcutView.viewModel;
    }

    public final class ToggleListener implements ComplexToggleButton.OnCheckedChangeListener {
        @Override
        public final void onCheckedChanged(ComplexToggleButton toggleButton, boolean enabled) {
            // Buttons without a QuickSelectionGroup tag are ignored.
            if (toggleButton.getTag() != null && toggleButton.getTag() instanceof QuickSelectionGroup) {
                QuickSelectionGroup item = (QuickSelectionGroup) toggleButton.getTag();
                getViewModel(MobilityMapShortcutView.this).updateGroupEnabled(item, enabled);

                // With no view model or no live map state this falls back to an empty list, so
                // only the group flag is updated.
                List<LiveMapProduct> liveMapProducts = getViewModel(MobilityMapShortcutView.this) != null && getViewModel(MobilityMapShortcutView.this).getLiveMapState().getValue() != null ? getViewModel(MobilityMapShortcutView.this).getLiveMapState().getValue().getProducts() : new ArrayList<>();

                // enable or disable the live map products matching the layers of the group
                for (LiveMapProduct liveMapProduct : liveMapProducts) {
                    for (QuickSelectionItem selectionItem : item.getQuickSelectionItem()) {
                        LocationLayer locationLayer = selectionItem.getLayerRef();
                        // A product matches when the layer's product mask and the product's bits
                        // share a set bit; e.g. mask 6 and bits 2 give 2, so the product is
                        // updated, while 6 and 8 give 0. A product matched by several items of the
                        // group is updated once per match.
                        if (locationLayer != null && locationLayer.getProductMask() != null && ((locationLayer.getProductMask() & liveMapProduct.getProdBitsDecimal()) != 0)) {
                            getViewModel(MobilityMapShortcutView.this).updateProduct(liveMapProduct, enabled);
                        }
                    }
                }
            }
        }
    }
}
