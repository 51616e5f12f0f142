/*
 * Caches the child views of one home screen editor row, which contains both a module item and a
 * section item. The lookups run once per holder, so binding does not repeat the findViewById
 * calls.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

public final class HomeScreenEditorViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final View moduleItemView;

    @NonNull
    public final View sectionItemView;

    @NonNull
    public final TextView sectionTitleView;

    @NonNull
    public final TextView sectionDescriptionView;

    @NonNull
    public final View sectionDragTargetView;

    @NonNull
    public final TextView moduleTitleView;

    @NonNull
    public final ImageView moduleHandleView;

    @NonNull
    public final ImageView moduleAddRemoveView;

    public HomeScreenEditorViewHolder(@NonNull View itemView) {
        super(itemView);
        // Section and module children are looked up inside their own container, so their ids only
        // need to be unique within each subtree. If either container is absent from the inflated
        // layout, the nested lookups throw a NullPointerException here in the constructor.
        moduleItemView = itemView.findViewById(R.id.view_home_screen_editor_module_item);

        sectionItemView = itemView.findViewById(R.id.view_home_screen_editor_section_item);
        sectionTitleView = sectionItemView.findViewById(R.id.view_home_screen_editor_section_item_title);
        sectionDescriptionView = sectionItemView.findViewById(R.id.view_home_screen_editor_section_item_description);
        sectionDragTargetView = sectionItemView.findViewById(R.id.view_home_screen_editor_section_item_drag_target);

        moduleTitleView = moduleItemView.findViewById(R.id.view_home_module_item_title);
        moduleHandleView = moduleItemView.findViewById(R.id.view_home_module_item_handle);
        moduleAddRemoveView = moduleItemView.findViewById(R.id.view_home_module_item_add_remove);
    }
}
