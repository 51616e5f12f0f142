package app.core

import android.content.Context
import android.view.View
import android.widget.TextView

import de.talnolor.android.R

class LibraryLicenseAdapter(context: Context) : LifecycleBindingAdapter(R.layout.haf_view_library_version) {

    // One item per line of the license text; lines holding links are skipped
    private val libraryLines =
        ArrayList(LicenceDialogs.readLicenseText(context).lines().filter { !it.contains("<a href") })

    override fun getItemCount(): Int {
        return libraryLines.size
    }

    /**
     * Views that are not a TextView are left unchanged.
     */
    override fun bindItem(view: View, position: Int) {
        (view as? TextView)?.text = libraryLines[position]
    }
}
