/*
 * Binds LiveData values to views, such as text, enabled state, visibility, drawables, content
 * descriptions, checked and focus state. Each method skips a null view, so views missing from a
 * layout can be passed without checks. The fragment itself is passed as the lifecycle owner, so
 * bindings follow its lifecycle. Most methods go through BindingUtils; the erasable text field
 * binds its MutableLiveData itself.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.switchmaterial.SwitchMaterial;

import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.livedata.BindingUtils;

/**
 * Null-safe helpers that bind LiveData to views.
 */
public class ViewBindingAdapters extends BaseScreenFragment {

    /**
     * T is bounded to CharSequence, so any text type the LiveData holds can be shown.
     */
    public final <T extends CharSequence> void setTextBinding(TextView view, LiveData<T> liveData){
        if (view != null) BindingUtils.bindText(view, this, liveData);
    }

    public final void setEnabledBinding(View view, LiveData<Boolean> liveData){
        if (view != null) BindingUtils.bindEnabled(view, this, liveData);
    }

    public final void setVisibilityBinding(View view, LiveData<Boolean> liveData) {
        if (view != null) BindingUtils.bindVisibility(view, this, liveData);
    }

    public final void setVisibleOrGoneBinding(View view, LiveData<Boolean> liveData) {
        if (view != null) BindingUtils.bindVisibleOrGone(view, this, liveData);
    }

    /**
     * The LiveData is untyped here; its values are passed on to BindingUtils.bindTextResource.
     */
    public final void setTextResourceBinding(SwitchMaterial view, LiveData liveData){
        if (view != null) BindingUtils.bindTextResource( view, this, liveData);
    }

    /**
     * Takes MutableLiveData, so the bound field can also write user edits back to the LiveData.
     */
    public final void setErasableTextBinding(ErasableEditText view, MutableLiveData<String> liveData){
        if (view != null) view.bindMutableLiveData(this, liveData);
    }

    public final void setDrawableBinding(ImageView view, LiveData<Drawable> liveData){
        if (view != null) BindingUtils.bindDrawable(view, this, liveData);
    }

    public final void setContentDescriptionBinding(View view, LiveData<String> liveData){
        if (view != null) BindingUtils.bindContentDescription(view, this, liveData);
    }

    /**
     * Uses MutableLiveData so switch changes can flow back into the LiveData.
     */
    public final void setCheckedBinding(SwitchMaterial view, MutableLiveData liveData){
        if (view != null) BindingUtils.bindCompoundButton(view, this, liveData);
    }

    /**
     * Like the checked binding, takes MutableLiveData for the focus state.
     */
    public final void setFocusedBinding(View view, MutableLiveData liveData){
        if (view != null) BindingUtils.bindFocussed(view, this, liveData);
    }
}
