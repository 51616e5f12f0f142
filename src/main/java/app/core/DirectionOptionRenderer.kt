/*
 * Extends the option view builder for possible-destination requests so that options of type
 * DIRECTION get a custom row in place of the inherited view. The row is inflated from a layout.
 * Its text field takes the click listener set through setTooltipBuilder, and its delete button
 * clears the destinations through the view model. An observer on the request parameters keeps the
 * text, its content description and the delete button's visibility in step with the first
 * destination. Resetting a DIRECTION option empties the destination array, and every other type
 * falls back to the base class.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiGroup

class DirectionOptionRenderer(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    uiGroup: OptionUiGroup,
    viewModel: ParamsViewModel<PossibleDestinationsRequest>
) : OptionViewBuilder<PossibleDestinationsRequest>(
    context, lifecycleOwner, uiGroup, viewModel
) {
    /**
     * Read only when a direction row is built, so setTooltipBuilder must run before
     * addDirectionView; setting it later leaves rows already built without this listener.
     */
    private var directionClickListener: View.OnClickListener? = null

    /**
     * The station search listener is stored as the direction text's click handler, which compiles
     * because it is a View.OnClickListener.
     */
    fun setTooltipBuilder(renderer: StationBoardOptionsFragment.StationSearchClickListener) {
        directionClickListener = renderer
    }

    override fun resetDefinitionOption(
        uiDefinition: OptionUiDefinition,
        requestParams: PossibleDestinationsRequest
    ) {
        val possibleDestinationsRequest = requestParams
        when (uiDefinition.type) {
            // An empty array means no direction is chosen; the delete button writes the same value
            // through ClearStationFilterAction.
            OptionUiDefinition.Type.DIRECTION -> possibleDestinationsRequest.setPossibleDestinations(
                arrayOf()
            )
            else -> super.resetDefinitionOption(uiDefinition, possibleDestinationsRequest)
        }
    }

    override fun addDefinitionView(
        layout: ViewGroup,
        uiDefinition: OptionUiDefinition
    ) {
        if (OptionUiDefinition.Type.DIRECTION == uiDefinition.type) {
            addDirectionView(layout)
        } else {
            super.addDefinitionView(layout, uiDefinition)
        }
    }

    fun addDirectionView(container: ViewGroup) {
        // Inflated with attachToRoot false so the children can be wired up before the row is added
        // to the container at the end.
        val directionView = LayoutInflater.from(context)
            .inflate(R.layout.haf_option_direction, container, false) as ViewGroup
        val directionInfoView = directionView.findViewById<TextView>(R.id.input_direction)
        // Either lookup may give null, so a missing view or an unset listener just leaves that
        // part unwired.
        if (directionInfoView != null && directionClickListener != null) {
            directionInfoView.setOnClickListener(directionClickListener)
        }
        val directionDeleteButton = directionView.findViewById<View>(R.id.button_direction_delete)
        if (directionDeleteButton != null) {
            directionDeleteButton.setOnClickListener(DirectionDeleteClickListener())
        }
        // Runs on each params change; the renderer itself is passed so the companion helper can
        // reach its context for the string resource.
        observeParams(Observer { requestParams ->
            updateDirectionViews(
                directionInfoView,
                this,
                directionDeleteButton,
                requestParams
            )
        })
        container.addView(directionView)
    }

    inner class DirectionDeleteClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The clear goes through viewModel.update with the shared action object rather than by
            // editing a request here.
            viewModel.update(ClearStationFilterAction)
        }
    }

    private object ClearStationFilterAction : (PossibleDestinationsRequest) -> Unit {
        override fun invoke(request: PossibleDestinationsRequest) {
            request.setPossibleDestinations(arrayOf())
        }
    }

    private companion object {
        private fun updateDirectionViews(
            directionInfoView: TextView?,
            clickListener: DirectionOptionRenderer,
            directionDeleteButton: View?,
            requestParams: PossibleDestinationsRequest?
        ) {
            // A null params value leaves the views exactly as they were.
            if (requestParams == null) {
                return
            }
            val possibleDestinations = requestParams.possibleDestinations
            if (directionInfoView != null) {
                // Only the first destination is shown: with destinations [A, B] the text reads A's
                // name and B is ignored.
                if (possibleDestinations.isNotEmpty()) {
                    directionInfoView.text = possibleDestinations[0].name
                    directionInfoView.contentDescription = clickListener.context.getString(
                        R.string.haf_descr_direction_text,
                        possibleDestinations[0].name
                    )
                } else {
                    directionInfoView.text = null
                    directionInfoView.contentDescription = null
                }
            }
            if (directionDeleteButton != null) {
                if (possibleDestinations.isNotEmpty()) {
                    directionDeleteButton.visibility = View.VISIBLE
                } else {
                    directionDeleteButton.visibility = View.GONE
                    directionInfoView?.contentDescription = null
                }
            }
        }
    }
}
