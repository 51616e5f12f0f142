/*
 * Builds the header of a connection request form and wires it to a screen's actions and state.
 * Each constructor reads AppConfig flags, inflates a compact or regular layout into this vertical
 * LinearLayout, fills the options ViewStub with one of three option layouts or none, looks up the
 * child views and sets their first visibility. attachActions (or setActions, which only delegates
 * to it) routes clicks to a TripRequestFragment, and setViewModel binds the controls to
 * HeaderViewModel LiveData for a lifecycle owner. Both are independent of each other but need a
 * constructed view, and every child reference is nullable, so each use is a safe call.
 */
package de.talnolor.ui.planner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ViewUtils
import app.core.AppConfig
import app.core.HeaderViewModel
import app.core.TripRequestFragment
import de.talnolor.utils.invalidateVectorCache
import de.talnolor.utils.livedata.bindActivated
import de.talnolor.utils.livedata.bindDescriptionResource
import de.talnolor.utils.livedata.bindDisabled
import de.talnolor.utils.livedata.bindFocussed
import de.talnolor.utils.livedata.bindSelected
import de.talnolor.utils.livedata.bindTag
import de.talnolor.utils.livedata.bindText
import de.talnolor.utils.livedata.bindVisibleOrGone

/**
 * The three constructors run the same setup body, so a change to the setup has to be made in each
 * of them; the two- and three-argument forms are the ones used when the view is inflated from XML.
 */
class ConnectionRequestHeaderView : LinearLayout {
    

    /**
     * Every child reference is assigned once per constructor and stays null when the inflated
     * layout has no view with that id, so code using these properties must handle null.
     */
    val startInput: TextView?

    val targetInput: TextView?

    val startDivider: View?

    val targetDivider: View?

    val currentPositionButton: ImageButton?

    val switchDirectionButton: ImageButton?

    val nowButton: TextView?

    val optionsTextView: TextView?
    val optionsButton: Button?
    val complexOptionsButton: ComplexButton?

    val searchButton: OnlineOfflineSearchButton?

    val optionDescriptionView: OptionDescriptionView?

    val dateTimeButton: View?

    constructor(context: Context) : super(context) {
        // Flags are read once per construction, so later changes in AppConfig do not reach an
        // existing header; REQUEST_START_CURRENT_POS defaults to true and the other keys read here
        // default to false.
        val compactStyle: Boolean = AppConfig.getInstance().getBoolean("REQUEST_COMPACT_STYLE", false)
        val disableOptions: Boolean =
            AppConfig.getInstance().getBoolean("DISABLE_CONNECTION_REQUEST_OPTIONS", false)
        val optionsInScreen: Boolean =
            AppConfig.getInstance().getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)
        val optionsAsComplex: Boolean =
            AppConfig.getInstance().getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
        val optionButtonAsIcon: Boolean = AppConfig.getInstance().isRequestOptionButtonAsIcon
        val optionButtonAsToggle: Boolean = AppConfig.getInstance().isRequestOptionButtonAsToggle
        val startCurrentPosition: Boolean =
            AppConfig.getInstance().getBoolean("REQUEST_START_CURRENT_POS", true)
        val resetEnabled = AppConfig.getInstance().isRequestOptionsResetEnabled
        val searchMethod = AppConfig.getInstance().getSearchMethod()

        orientation = LinearLayout.VERTICAL
        // Default params for creation in code; a parent that adds the view with its own params
        // replaces them.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        if (compactStyle) {
            // applyStyle with force true overwrites attributes on the context's Theme object in
            // place, before inflation, so the compact layout resolves its theme attributes from
            // this style.
            context.theme.applyStyle(R.style.HaConTheme_CompactStyle, true)
            // attachToRoot is true, so the layout's children are added directly under this view
            // and the findViewById calls below can reach them.
            LayoutInflater.from(getContext())
                .inflate(R.layout.haf_view_connection_request_header_compact, this, true)
        } else {
            LayoutInflater.from(getContext())
                .inflate(R.layout.haf_view_connection_request_header, this, true)
        }

        // Looked up before the other children because inflating the stub replaces it in the
        // hierarchy; a layout without the stub leaves both option references null.
        val buttonOptions: ViewStub? = findViewById<ViewStub>(R.id.button_options)
        // At most one of optionsTextView and optionsButton ends up non-null; when both the icon
        // and toggle flags are set, the icon branch wins because it is tested first.
        if (buttonOptions != null && !disableOptions) {
            if (optionButtonAsIcon) {
                buttonOptions.layoutResource = R.layout.haf_view_imagebutton_options
                // ViewStub.inflate returns the root of the inflated layout, and the cast throws if
                // that root is not a Button.
                optionsButton = buttonOptions.inflate() as Button
                optionsTextView = null
            } else if (optionButtonAsToggle) {
                buttonOptions.layoutResource = R.layout.haf_view_togglebutton_options
                // Here the inflated root is searched for button_options, so the reference may be
                // null if that layout lacks the id.
                optionsButton = buttonOptions.inflate().findViewById<Button>(R.id.button_options)
                optionsTextView = null
            } else {
                // Plain text option entry, with its own compact variant matching the header style.
                buttonOptions.layoutResource =
                    if (compactStyle) R.layout.haf_view_button_options_compact else R.layout.haf_view_button_options
                optionsTextView = buttonOptions.inflate() as TextView
                optionsButton = null
            }
        } else {
            // Options disabled or no stub in the layout: neither option view exists.
            optionsTextView = null
            optionsButton = null
        }

        startInput = findViewById(R.id.input_start)
        targetInput = findViewById(R.id.input_target)
        startDivider = findViewById(R.id.input_start_divider)
        targetDivider = findViewById(R.id.input_target_divider)
        currentPositionButton = findViewById(R.id.button_current_position)
        switchDirectionButton = findViewById(R.id.button_switch_direction)
        nowButton = findViewById(R.id.button_now)
        complexOptionsButton = findViewById(R.id.button_options_complex)
        searchButton = findViewById(R.id.button_search)
        optionDescriptionView = findViewById(R.id.options_description)
        dateTimeButton = findViewById(R.id.button_datetime)

        // Called on a possibly null reference, so the extension takes a nullable receiver.
        currentPositionButton.invalidateVectorCache()
        // Complex mode shows the complex button and its divider and hides the other option views
        // and the description.
        if (optionsAsComplex) {
            ViewUtils.setVisible(findViewById<View>(R.id.divider_options_complex), true)
            ViewUtils.setVisible(complexOptionsButton, true)
            ViewUtils.setVisible(optionsTextView, false)
            ViewUtils.setVisible(optionsButton, false)
            ViewUtils.setVisible(optionDescriptionView, false)
        } else {
            // In the icon and toggle branches optionsTextView is null here, so this only matters
            // for the text variant, which is shown only when REQUEST_OPTIONS_IN_SCREEN is set.
            ViewUtils.setVisible(optionsTextView, optionsInScreen)
            // The reset button visibility passed to the description view is picked from
            // isRequestOptionsResetEnabled: GONE when it is true, VISIBLE when it is false.
            optionDescriptionView?.setResetButtonVisibility(if (resetEnabled) GONE else VISIBLE)
        }

        // hidden when searching offline or when the request does not start at the current position
        if (searchMethod === MainConfig.SearchMethod.OFFLINE || !startCurrentPosition) {
            // INVISIBLE keeps the button's space, so neighbouring controls do not shift; for
            // example an OFFLINE search method with the default REQUEST_START_CURRENT_POS of true
            // still hides it, while a non-offline method with that default leaves the layout's
            // visibility.
            currentPositionButton?.visibility = INVISIBLE
        }
    }

    /**
     * Same steps as the one-argument constructor; attrs only reach the LinearLayout superclass and
     * are not read here.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val compactStyle: Boolean = AppConfig.getInstance().getBoolean("REQUEST_COMPACT_STYLE", false)
        val disableOptions: Boolean =
            AppConfig.getInstance().getBoolean("DISABLE_CONNECTION_REQUEST_OPTIONS", false)
        val optionsInScreen: Boolean =
            AppConfig.getInstance().getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)
        val optionsAsComplex: Boolean =
            AppConfig.getInstance().getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
        val optionButtonAsIcon: Boolean = AppConfig.getInstance().isRequestOptionButtonAsIcon
        val optionButtonAsToggle: Boolean = AppConfig.getInstance().isRequestOptionButtonAsToggle
        val startCurrentPosition: Boolean =
            AppConfig.getInstance().getBoolean("REQUEST_START_CURRENT_POS", true)
        val resetEnabled = AppConfig.getInstance().isRequestOptionsResetEnabled
        val searchMethod = AppConfig.getInstance().getSearchMethod()

        orientation = LinearLayout.VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        if (compactStyle) {
            // As above, the style must be applied before inflation to affect the inflated views.
            context.theme.applyStyle(R.style.HaConTheme_CompactStyle, true)
            LayoutInflater.from(getContext())
                .inflate(R.layout.haf_view_connection_request_header_compact, this, true)
        } else {
            LayoutInflater.from(getContext())
                .inflate(R.layout.haf_view_connection_request_header, this, true)
        }

        val buttonOptions: ViewStub? = findViewById<ViewStub>(R.id.button_options)
        if (buttonOptions != null && !disableOptions) {
            if (optionButtonAsIcon) {
                buttonOptions.layoutResource = R.layout.haf_view_imagebutton_options
                // Same cast rule as above: a non-Button root makes construction throw.
                optionsButton = buttonOptions.inflate() as Button
                optionsTextView = null
            } else if (optionButtonAsToggle) {
                buttonOptions.layoutResource = R.layout.haf_view_togglebutton_options
                optionsButton = buttonOptions.inflate().findViewById<Button>(R.id.button_options)
                optionsTextView = null
            } else {
                buttonOptions.layoutResource =
                    if (compactStyle) R.layout.haf_view_button_options_compact else R.layout.haf_view_button_options
                optionsTextView = buttonOptions.inflate() as TextView
                optionsButton = null
            }
        } else {
            optionsTextView = null
            optionsButton = null
        }

        startInput = findViewById(R.id.input_start)
        targetInput = findViewById(R.id.input_target)
        startDivider = findViewById(R.id.input_start_divider)
        targetDivider = findViewById(R.id.input_target_divider)
        currentPositionButton = findViewById(R.id.button_current_position)
        switchDirectionButton = findViewById(R.id.button_switch_direction)
        nowButton = findViewById(R.id.button_now)
        complexOptionsButton = findViewById(R.id.button_options_complex)
        searchButton = findViewById(R.id.button_search)
        optionDescriptionView = findViewById(R.id.options_description)
        dateTimeButton = findViewById(R.id.button_datetime)

        currentPositionButton.invalidateVectorCache()
        if (optionsAsComplex) {
            ViewUtils.setVisible(findViewById<View>(R.id.divider_options_complex), true)
            ViewUtils.setVisible(complexOptionsButton, true)
            ViewUtils.setVisible(optionsTextView, false)
            ViewUtils.setVisible(optionsButton, false)
            ViewUtils.setVisible(optionDescriptionView, false)
        } else {
            ViewUtils.setVisible(optionsTextView, optionsInScreen)
            optionDescriptionView?.setResetButtonVisibility(if (resetEnabled) GONE else VISIBLE)
        }

        // hidden when searching offline or when the request does not start at the current position
        if (searchMethod === MainConfig.SearchMethod.OFFLINE || !startCurrentPosition) {
            currentPositionButton?.visibility = INVISIBLE
        }
    }

    /**
     * Same steps again, with defStyleAttr passed through to the superclass only.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val compactStyle: Boolean = AppConfig.getInstance().getBoolean("REQUEST_COMPACT_STYLE", false)
        val disableOptions: Boolean =
            AppConfig.getInstance().getBoolean("DISABLE_CONNECTION_REQUEST_OPTIONS", false)
        val optionsInScreen: Boolean =
            AppConfig.getInstance().getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)
        val optionsAsComplex: Boolean =
            AppConfig.getInstance().getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
        val optionButtonAsIcon: Boolean = AppConfig.getInstance().isRequestOptionButtonAsIcon
        val optionButtonAsToggle: Boolean = AppConfig.getInstance().isRequestOptionButtonAsToggle
        val startCurrentPosition: Boolean =
            AppConfig.getInstance().getBoolean("REQUEST_START_CURRENT_POS", true)
        val resetEnabled = AppConfig.getInstance().isRequestOptionsResetEnabled
        val searchMethod = AppConfig.getInstance().getSearchMethod()

        orientation = LinearLayout.VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        if (compactStyle) {
            context.theme.applyStyle(R.style.HaConTheme_CompactStyle, true)
            LayoutInflater.from(getContext())
                .inflate(R.layout.haf_view_connection_request_header_compact, this, true)
        } else {
            LayoutInflater.from(getContext())
                .inflate(R.layout.haf_view_connection_request_header, this, true)
        }

        val buttonOptions: ViewStub? = findViewById<ViewStub>(R.id.button_options)
        if (buttonOptions != null && !disableOptions) {
            if (optionButtonAsIcon) {
                buttonOptions.layoutResource = R.layout.haf_view_imagebutton_options
                optionsButton = buttonOptions.inflate() as Button
                optionsTextView = null
            } else if (optionButtonAsToggle) {
                buttonOptions.layoutResource = R.layout.haf_view_togglebutton_options
                // The Button type argument is inferred from the optionsButton property here.
                optionsButton = buttonOptions.inflate().findViewById(R.id.button_options)
                optionsTextView = null
            } else {
                buttonOptions.layoutResource =
                    if (compactStyle) R.layout.haf_view_button_options_compact else R.layout.haf_view_button_options
                optionsTextView = buttonOptions.inflate() as TextView
                optionsButton = null
            }
        } else {
            optionsTextView = null
            optionsButton = null
        }

        startInput = findViewById(R.id.input_start)
        targetInput = findViewById(R.id.input_target)
        startDivider = findViewById(R.id.input_start_divider)
        targetDivider = findViewById(R.id.input_target_divider)
        currentPositionButton = findViewById(R.id.button_current_position)
        switchDirectionButton = findViewById(R.id.button_switch_direction)
        nowButton = findViewById(R.id.button_now)
        complexOptionsButton = findViewById(R.id.button_options_complex)
        searchButton = findViewById(R.id.button_search)
        optionDescriptionView = findViewById(R.id.options_description)
        dateTimeButton = findViewById(R.id.button_datetime)

        currentPositionButton.invalidateVectorCache()
        // Same complex-mode rule: only the complex button and its divider stay visible among the
        // option views.
        if (optionsAsComplex) {
            ViewUtils.setVisible(findViewById<View>(R.id.divider_options_complex), true)
            ViewUtils.setVisible(complexOptionsButton, true)
            ViewUtils.setVisible(optionsTextView, false)
            ViewUtils.setVisible(optionsButton, false)
            ViewUtils.setVisible(optionDescriptionView, false)
        } else {
            ViewUtils.setVisible(optionsTextView, optionsInScreen)
            optionDescriptionView?.setResetButtonVisibility(if (resetEnabled) GONE else VISIBLE)
        }

        // hidden when searching offline or when the request does not start at the current position
        if (searchMethod === MainConfig.SearchMethod.OFFLINE || !startCurrentPosition) {
            // Keeps the button's layout space while hiding it, as in the other constructors.
            currentPositionButton?.visibility = INVISIBLE
        }
    }

    /**
     * Each listener forwards one user gesture to the fragment; views that are null are skipped,
     * and calling this again replaces the click listeners on the views with ones bound to the new
     * fragment.
     */
    fun attachActions(actions: TripRequestFragment) {
        // The view argument is unused; only the offline flag reported by the search button reaches
        // startSearch.
        searchButton?.setOnSearchListener { view, isOfflineClick ->
            actions.startSearch(isOfflineClick)
        }

        startInput?.setOnClickListener {
            // Both location fields pass false to their selection call.
            actions.openOriginSelection(false)
        }
        targetInput?.setOnClickListener {
            actions.openDestinationSelection(false)
        }
        currentPositionButton?.setOnClickListener {
            actions.onCurrentPositionPressed()
        }
        switchDirectionButton?.setOnClickListener {
            actions.onSwitchDirectionsPressed()
        }
        nowButton?.setOnClickListener {
            actions.onNowPressed()
        }

        // One listener instance is shared by every options entry point, so the text, icon or
        // toggle, complex button and description all open the same options action.
        val optionsClickListener = OnClickListener {
            actions.onOptionsPressed()
        }
        optionsTextView?.setOnClickListener(optionsClickListener)
        optionsButton?.setOnClickListener(optionsClickListener)
        complexOptionsButton?.setOnClickListener(optionsClickListener)
        optionDescriptionView?.setOnClickListener(optionsClickListener)
        // Tapping reset and swiping the description both lead to onDeletePressed.
        optionDescriptionView?.setResetClickListener {
            actions.onDeletePressed()
        }
        optionDescriptionView?.setOnSwipeListener {
            actions.onDeletePressed()
        }
    }

    /**
     * Delegates to attachActions.
     */
    fun setActions(actions: TripRequestFragment) {
        attachActions(actions)
    }

    /**
     * Each bind helper observes a LiveData for lifecycleOwner; the direct observe calls below add
     * new observers on every call, so calling this twice with the same owner leaves both sets
     * active until that owner is destroyed.
     */
    fun setViewModel(viewModel: HeaderViewModel, lifecycleOwner: LifecycleOwner) {
        startInput?.run {
            this.bindText(lifecycleOwner, viewModel.fromTitle)
            this.bindTag(lifecycleOwner, viewModel.fromLocation)
            this.bindDescriptionResource(lifecycleOwner, viewModel.fromText)
            this.bindSelected(lifecycleOwner, viewModel.startEnabled)
            this.bindFocussed(lifecycleOwner, viewModel.startVisible)
            // Most controls bind disabled to the loading LiveData, so they are disabled together
            // while a request is loading.
            this.bindDisabled(lifecycleOwner, viewModel.getLoading())
        }
        startDivider?.run {
            // The start divider follows startEnabled, matching the selected state of the start
            // field.
            this.bindSelected(lifecycleOwner, viewModel.startEnabled)
        }
        targetInput?.run {
            this.bindText(lifecycleOwner, viewModel.toTitle)
            this.bindTag(lifecycleOwner, viewModel.toLocation)
            this.bindDescriptionResource(lifecycleOwner, viewModel.toText)
            // The target field and its divider take selection from swapEnabled and focus from
            // swapVisible.
            this.bindSelected(lifecycleOwner, viewModel.swapEnabled)
            this.bindFocussed(lifecycleOwner, viewModel.swapVisible)
            this.bindDisabled(lifecycleOwner, viewModel.getLoading())
        }
        targetDivider?.run {
            this.bindSelected(lifecycleOwner, viewModel.swapEnabled)
        }
        currentPositionButton?.run {
            this.bindDisabled(lifecycleOwner, viewModel.getLoading())
            // The current position value is kept as the button's tag.
            this.bindTag(lifecycleOwner, viewModel.currentPosition)
        }
        switchDirectionButton?.run {
            this.bindDisabled(lifecycleOwner, viewModel.getLoading())
            this.bindVisibleOrGone(lifecycleOwner, viewModel.showJourneyTitle)
        }
        nowButton?.run {
            this.bindDisabled(lifecycleOwner, viewModel.getLoading())
            this.bindVisibleOrGone(lifecycleOwner, viewModel.showNowButton)
        }
        optionsTextView?.run {
            this.bindDisabled(lifecycleOwner, viewModel.getLoading())
        }
        optionsButton?.run {
            this.bindDisabled(lifecycleOwner, viewModel.getLoading())
            // The button is activated when options have a description, and optionsText supplies
            // its description resource.
            this.bindActivated(lifecycleOwner, viewModel.hasOptionsDescription)
            this.bindDescriptionResource(lifecycleOwner, viewModel.optionsText)
        }
        complexOptionsButton?.run {
            // The complex button and the description view both observe optionsDescriptionText, so
            // the same text reaches both.
            viewModel.optionsDescriptionText.observe(lifecycleOwner) { setSummaryText(it) }
        }
        searchButton?.run {
            this.bindDisabled(lifecycleOwner, viewModel.getLoading())
            this.bindVisibleOrGone(lifecycleOwner, viewModel.optionsLoading)
        }
        optionDescriptionView?.run {
            viewModel.optionsDescriptionText.observe(lifecycleOwner) { setDescriptionText(it) }
            // Referenced by property rather than this; the object is the same, since the property
            // is a val.
            optionDescriptionView.bindVisibleOrGone(lifecycleOwner,
                viewModel.getOptionsDescriptionVisible())
            // The value may be null; it == true maps null to false, so swipe is enabled only for
            // an explicit true.
            viewModel.swipeToDeleteEnabled.observe(lifecycleOwner) { setSwipeEnabled(it == true) }
        }
        dateTimeButton?.run {
            // The date/time button's focus follows showRequestSection, and it is disabled while
            // loading like the other controls.
            this.bindFocussed(lifecycleOwner, viewModel.showRequestSection)
            this.bindDisabled(lifecycleOwner, viewModel.getLoading())
        }
    }
}
