/*
 * Base RecyclerView adapter that inflates one fixed layout per row and hands the row view and
 * position to a subclass's bindItem. A lifecycle owner can be attached; it is held only weakly, so
 * the adapter does not keep it alive.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public abstract class LifecycleBindingAdapter extends RecyclerView.Adapter {
    public final int layoutResId;
    public WeakReference<LifecycleOwner> lifecycleOwner = new WeakReference<>(null);

    public LifecycleBindingAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = new WeakReference<>(lifecycleOwner);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because every holder comes from onCreateViewHolder here.
        bindItem(((BindingViewHolder) viewHolder).itemView, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new BindingViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    public abstract void bindItem(View view, int position);

    public final class BindingViewHolder extends RecyclerView.ViewHolder {
        public BindingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
