/*
 * Inflates the library-versions tab layout and attaches a LibraryLicenseAdapter, built from the
 * fragment's context, to its list_versions RecyclerView when that view exists.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R

class LibraryVersionsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.haf_tab_library_versions, container, false);
        val rvVersions: RecyclerView? = view.findViewById(R.id.list_versions);
        // If the layout has no list_versions view, the inflated view is still returned, just
        // without an adapter.
        if (rvVersions != null) {
            rvVersions.adapter = LibraryLicenseAdapter(requireContext())
        };

        return view;
    }
}
