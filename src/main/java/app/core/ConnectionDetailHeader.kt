/*
 * Fills a view stub with the connection detail head layout and binds the given connection and its
 * request parameters to the ConnectionView inside it, giving that view a content background colour
 * and high elevation.
 */
package app.core

import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import de.talnolor.android.R
import de.talnolor.ui.view.ConnectionView

class ConnectionDetailHeader(
    connection: JsonConnection,
    private val requestParams: ConnectionRequestParams?
) : ViewStubInflater() {

    private val connection: Connection = connection

    override fun inflate(headerStub: ViewStub) {
        headerStub.layoutResource = R.layout.haf_view_connection_detail_head
        // If the inflated layout has no view with this id, the let block is skipped and nothing is
        // styled or bound.
        headerStub.inflate().findViewById<ConnectionView>(R.id.connection_detail_head)?.let { connectionView ->
            connectionView.setBackgroundColor(ContextCompat.getColor(connectionView.context, R.color.haf_background_content))
            ViewCompat.setElevation(
                connectionView,
                connectionView.context.resources.getDimension(R.dimen.haf_material_elevation_high)
            )
            connectionView.setConnection(requestParams, connection)
        }
    }
}
