/*
 * A recycler adapter that shows one permission button per group of permission names. At
 * construction it turns each group into a PermissionItem with its current grant state and drops
 * groups that yield no button, so the list size is then fixed. Clicks go to onItemClickListener,
 * and refreshPermissionStates updates the states in place.
 */
package app.core

import android.Manifest
import android.content.Context
import android.os.Build
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.ui.view.ShowPermissionButton
import de.talnolor.utils.PermissionUtils

class PermissionButtonAdapter(
    permissionGroup: List<Array<String>>,
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<PermissionButtonAdapter.ButtonViewHolder>() {

    /**
     * Read and set only while items is built in the constructor. It is declared above items so
     * that its false initializer has already run. It limits storage to one button across all
     * groups.
     */
    private var storageAdded: Boolean = false
    private val items = buildButtonModels(permissionGroup)

    /**
     * Read at click time, so a listener set after binding still receives clicks.
     */
    var onItemClickListener: ((PermissionItem) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder {
        val view = ShowPermissionButton(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ButtonViewHolder(view)
    }

    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
        val item = items[position]
        holder.bind(lifecycleOwner, item)
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }

    /**
     * Re-queries the grant state for the full permission group of every item. No notify call is
     * made, so positions and count stay the same.
     */
    fun refreshPermissionStates() {
        for (item in items) {
            item.setState(PermissionUtils.getPermissionsState(context, item.permissions))
        }
    }

    /**
     * When the last built item exists, it is marked granted. If no group yields a button, the list
     * stays empty.
     */
    private fun buildButtonModels(list: List<Array<String>>): ArrayList<PermissionItem> {
        // Each group gives at most one item, and dropped groups leave no gap, so an item's
        // position can differ from its group's index. For example, groups [CAMERA] and
        // [POST_NOTIFICATIONS] on API 32 give a single camera item at position 0.
        return list.mapNotNull { arr ->
            // the first permission of the group that yields a button decides its look
            arr.firstNotNullOfOrNull { permission ->
                when (permission) {
                    Manifest.permission.POST_NOTIFICATIONS -> {
                        // Below API 33 the notification permission yields no button, so the next
                        // permission in the same group is tried.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            PermissionItem(
                                context.getString(R.string.haf_settings_push),
                                ContextCompat.getDrawable(context, R.drawable.haf_ic_settings_push),
                                context.getString(R.string.haf_settings_push_description),
                                "permission-push"
                            )
                        } else null
                    }

                    Manifest.permission.ACCESS_FINE_LOCATION -> {
                        // From API 29 the location labels become always and never instead of on
                        // and off. The foreground label stays the same in both cases.
                        val isTripleChoice = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        val permissionText =
                            if (isTripleChoice) R.string.haf_settings_permissions_always else R.string.haf_settings_permissions_on
                        val negativeText =
                            if (isTripleChoice) R.string.haf_settings_permissions_never else R.string.haf_settings_permissions_off

                        PermissionItem(
                            context.getString(R.string.haf_settings_permissions_name_location),
                            ContextCompat.getDrawable(context, R.drawable.haf_ic_location),
                            context.getString(R.string.haf_settings_permissions_location_descr),
                            permissionText,
                            R.string.haf_settings_permissions_foreground,
                            negativeText
                        )
                    }

                    Manifest.permission.READ_PHONE_STATE -> {
                        PermissionItem(
                            context.getString(R.string.haf_settings_permissions_name_phone_state),
                            ContextCompat.getDrawable(context, R.drawable.haf_ic_phone),
                            context.getString(R.string.haf_settings_permissions_phone_state_descr),
                            "permission-phonestate"
                        )
                    }

                    Manifest.permission.CAMERA -> {
                        PermissionItem(
                            context.getString(R.string.haf_settings_permissions_name_camera),
                            ContextCompat.getDrawable(context, R.drawable.haf_ic_camera),
                            context.getString(R.string.haf_settings_permissions_camera_descr),
                            "permission-camera"
                        )
                    }

                    Manifest.permission.ACTIVITY_RECOGNITION -> {
                        PermissionItem(
                            context.getString(R.string.haf_settings_permissions_name_physical_activity),
                            ContextCompat.getDrawable(context, R.drawable.haf_ic_activity),
                            context.getString(R.string.haf_settings_permissions_physical_activity_descr),
                            "permission-physical-activity"
                        )
                    }

                    Manifest.permission.READ_CONTACTS -> {
                        PermissionItem(
                            context.getString(R.string.haf_settings_permissions_name_contacts),
                            ContextCompat.getDrawable(context, R.drawable.haf_ic_contacts),
                            context.getString(R.string.haf_settings_permissions_contacts_descr),
                            "permission-contacts"
                        )
                    }

                    // both storage permissions share a single button
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                        // The flag spans every group. A later group holding only storage
                        // permissions therefore yields nothing, so [READ_EXTERNAL_STORAGE] and
                        // [WRITE_EXTERNAL_STORAGE] as two separate groups give one button.
                        if (!storageAdded) {
                            storageAdded = true
                            PermissionItem(
                                context.getString(R.string.haf_settings_permissions_name_storage),
                                ContextCompat.getDrawable(context, R.drawable.haf_ic_storage),
                                context.getString(R.string.haf_settings_permissions_storage_descr),
                                "permission-storage"
                            )
                        } else null
                    }

                    else -> null
                }
            }?.apply {
                // The item keeps the whole group, not only the permission that matched, so its
                // state and later refreshes cover every permission in the array.
                permissions = arr
                setState(PermissionUtils.getPermissionsState(context, arr))
            }
        }
            .toCollection(ArrayList())
            .apply { lastOrNull()?.markGranted() }
    }

    /**
     * Holds one ShowPermissionButton; binding hands the item and the lifecycle owner to the button
     * itself.
     */
    class ButtonViewHolder(val buttonView: ShowPermissionButton) : RecyclerView.ViewHolder(buttonView) {
        fun bind(lifecycleOwner: LifecycleOwner, viewModel: PermissionItem) {
            buttonView.bindPermission(lifecycleOwner, viewModel)
        }
    }
}
