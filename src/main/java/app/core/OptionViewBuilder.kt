/*
 * Builds Android views for editing request options from a tree of OptionUiDefinition nodes and
 * keeps them in step with a ParamsViewModel. renderRootGroup walks the tree through
 * addGroupChildren and addDefinitionView, which picks a builder for each node type: sliders,
 * menus, checkboxes, radio groups, hint text, time pickers, product selection, group headers and
 * sub-screen buttons. Most builders register an observer through observeParams, so later changes
 * to viewModel.data refresh enabled state, visibility and the shown value. User input goes back
 * through viewModel.update. The sub-screen, link and tooltip setters should be called before
 * rendering, because several builders read those fields while they create views.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.model.RequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.data.request.options.ui.OptionsTooltip
import de.talnolor.tooltip.TooltipManager
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.DetailedSeekBar
import de.talnolor.ui.view.ProductSelectionView
import de.talnolor.utils.OptionDescriptionProvider
import de.talnolor.utils.SeekBarStepper
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.options.OptionDescriptionProviderFactory
import de.talnolor.utils.options.RequestOptionsUtils
import de.talnolor.utils.getDrawableByName
import de.talnolor.utils.getResourceStringByName

/**
 * Base for option screens, with RP as the params type held by viewModel. addDefinitionView and
 * resetDefinitionOption are open, so subclasses can handle node types that fall through the else
 * branches here.
 */
abstract class OptionViewBuilder<RP : RequestParams2>(
    val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    val rootUiGroup: OptionUiGroup,
    val viewModel: ParamsViewModel<RP>
) {
    /**
     * Read when a sub-screen button is built. If it is null at that moment, the button gets no
     * click handler at all.
     */
    private var subScreenListener: SubScreenListener? = null
    /**
     * Checked at build time in addInfoBar, which decides whether a header becomes clickable, and
     * checked again when the header is clicked.
     */
    private var linkListener: LinkListener? = null
    /**
     * All tooltip calls go through safe calls or a null check, so while this is null, tooltips are
     * simply not added.
     */
    private var tooltipBuilder: TooltipManager? = null
    fun setSubScreenListener(listener: SubScreenListener?) {
        subScreenListener = listener
    }

    fun setLinkListener(listener: LinkListener?) {
        linkListener = listener
    }

    fun setTooltipBuilder(tooltipManager: TooltipManager?) {
        tooltipBuilder = tooltipManager
    }

    /**
     * Each call adds one more observer bound to lifecycleOwner. Nothing here removes them, so
     * building the same views twice leaves two sets of observers.
     */
    fun observeParams(observer: Observer<RP?>) {
        viewModel.data.observe(lifecycleOwner, observer)
    }

    /**
     * Appends views to rootViewGroup without clearing it first. Calling this a second time adds a
     * second copy of every view and a second set of observers.
     */
    fun renderRootGroup(rootViewGroup: ViewGroup) {
        addGroupChildren(rootViewGroup, rootUiGroup)
    }

    /**
     * Uses only the first tooltip of the definition and always adds it as a screen tooltip,
     * whatever its type. When the string lookup returns null, an empty text is passed on.
     */
    protected fun showTooltip(uiDefinition: OptionUiDefinition) {
        val tooltipPriority = getTooltip(uiDefinition)
        if (tooltipPriority != null) {
            tooltipBuilder?.addTooltip(tooltipPriority.priority, context.getResourceStringByName(tooltipPriority.key, -1) ?: "")
        }
    }

    /**
     * TARGETED tooltips are anchored to the given view through addEntry. SCREEN tooltips are added
     * without an anchor. Any other type is dropped.
     */
    protected fun attachTooltip(view: View, tooltipPriority: OptionsTooltip) {
        val tooltipText: String =
            context.getResourceStringByName(tooltipPriority.key, -1) ?: ""
        when (tooltipPriority.tooltipType) {
            OptionsTooltip.TooltipType.TARGETED -> tooltipBuilder?.addEntry(0, tooltipPriority.priority, view, 2, tooltipText, null)
            OptionsTooltip.TooltipType.SCREEN -> tooltipBuilder?.addTooltip(tooltipPriority.priority, tooltipText)
            else -> {}
        }
    }

    /**
     * The button's title and accessibility text are set once here. Its summary, enabled state and
     * visibility come from the observer registered below.
     */
    protected fun addSubScreenButton(parentView: ViewGroup, uiElement: OptionUiGroup) {
        val complexButton = LayoutInflater.from(context)
            .inflate(R.layout.haf_option_complex_button, parentView, false) as ComplexButton
        val title = RequestOptionsUtils.getOptionName(context, uiElement)
        val desc = RequestOptionsUtils.getOptionDescription(context, uiElement)
        complexButton.setTitleText(title)
        complexButton.contentDescription = desc
        val tooltipElement = getTooltip(uiElement)
        if (tooltipElement != null) {
            attachTooltip(complexButton, tooltipElement)
        }
        // Copied into a local so the click lambda keeps the listener that was set at build time.
        // Later calls to setSubScreenListener do not reach buttons that already exist.
        val listener = subScreenListener
        if (listener != null) {
            complexButton.setOnClickListener { v: View? -> onSubScreenClicked(listener, uiElement, this@OptionViewBuilder, v!!) }
        }
        observeParams { options -> updateSubScreenSummary(uiElement, this@OptionViewBuilder, complexButton, options) }
        parentView.addView(complexButton)
    }

    protected fun addTimePickerButton(parentView: ViewGroup, uiElement: OptionUiElement) {
        // Only allow the time button if the param is of type int and has a min and max value.
        val options: RP? = viewModel.data.value
        // The option is looked up in the current snapshot of viewModel.data. If no data is there
        // yet, the method returns before any observer is registered, so the button never appears
        // later either.
        val optKey = uiElement.optionKey
        val option: RequestOption<*>?
        option = if (options != null && options.availableOptions[optKey] != null) options.availableOptions[optKey] else null
        if (option !is IntRequestOption || option.getMinValue() == null || option.getMaxValue() == null) {
            return
        }
        val timeButton = LayoutInflater.from(context)
            .inflate(R.layout.haf_option_complex_button, parentView, false) as ComplexButton
        val title = RequestOptionsUtils.getOptionName(context, uiElement)
        timeButton.setTitleText(title)
        timeButton.setTitleDescription(RequestOptionsUtils.getOptionDescription(context, uiElement))
        // No observer is registered for this button, so its enabled state and visibility are not
        // tied to later params changes, unlike the other builders.
        timeButton.setOnClickListener { v: View? -> onTimePickerClicked(this@OptionViewBuilder, uiElement, option as IntRequestOption, title, v!!) }
        val tooltipElement = getTooltip(uiElement)
        if (tooltipElement != null) {
            attachTooltip(timeButton, tooltipElement)
        }
        parentView.addView(timeButton)
    }

    /**
     * Dispatches on the node type. OPTION nodes are dispatched again on their UI element, and
     * GROUP nodes on their group type. For example, a FRAME group adds an info bar and then lays
     * its children directly into the same parent, while a SUBSCREEN group adds only a button.
     */
    open fun addDefinitionView(parentViewGroup: ViewGroup, uiDefinition: OptionUiDefinition) {
        when (uiDefinition.getType()) {
            OptionUiDefinition.Type.OPTION -> {
                val uiElement = uiDefinition as OptionUiElement
                when (uiElement.getUiElement()) {
                    OptionUiElement.UiElement.SLIDER -> {
                        // An IntRequestOption with both bounds takes precedence. Otherwise the
                        // slider falls back to an enum option, and if there is neither, the
                        // inflated seek bar is dropped and nothing is added.
                        val seekBar = LayoutInflater.from(context)
                            .inflate(R.layout.haf_option_seekbar, parentViewGroup, false) as DetailedSeekBar
                        val options: RP? = viewModel.data.value
                        var valueOption: RequestOption<*>? = null
                        var intOption: IntRequestOption? = null
                        var enumOption: EnumerableRequestOption<*>? = null
                        if (options != null) {
                            val option = options.availableOptions[uiElement.optionKey]
                            if (option is IntRequestOption && option.getMinValue() != null && option.getMaxValue() != null) {
                                intOption = option
                                valueOption = option
                            }
                        }
                        // Looked up even when the int option was found, but it is used only when
                        // valueOption is null.
                        enumOption = RequestOptionsUtils.getEnumOption(viewModel.data.value, uiElement.getOptionKey())
                        if (valueOption != null) {
                            setupIntSlider(seekBar, uiElement, intOption!!)
                        } else if (enumOption != null) {
                            setupEnumSlider(seekBar, uiElement, enumOption)
                        } else {
                            return
                        }
                        // With the name hidden, the seek bar gets neither a title nor a content
                        // description.
                        if (!uiElement.isHideOptionName()) {
                            seekBar.setTitle(RequestOptionsUtils.getOptionName(context, uiElement))
                            seekBar.setContentDescription(RequestOptionsUtils.getOptionDescription(context, uiElement))
                        }
                        val tooltipElement = getTooltip(uiElement)
                        if (tooltipElement != null) {
                            attachTooltip(seekBar, tooltipElement)
                        }
                        parentViewGroup.addView(seekBar)
                    }
                    OptionUiElement.UiElement.MENU -> addEnumMenuButton(parentViewGroup, uiElement)
                    OptionUiElement.UiElement.CHECKBOX -> {
                        // test whether the referring parameter is a boolean
                        val options1 = viewModel.data.value
                        val valueOption1 = if (options1 != null && options1.availableOptions != null) options1.availableOptions[uiElement.optionKey] else null
                        if (valueOption1 !is BoolRequestOption) {
                            return // refuse to create this element!
                        }
                        // The icon variant is inflated only when the element names an icon.
                        // setupCheckBox looks the checkbox up by id inside either layout.
                        val checkboxLayout = LayoutInflater.from(context).inflate(
                                if (uiElement.iconId == null) R.layout.haf_option_checkbox else R.layout.haf_option_icon_checkbox,
                                parentViewGroup, false
                        )
                        setupCheckBox(uiElement, checkboxLayout)
                        val tooltipElement = getTooltip(uiElement)
                        if (tooltipElement != null) {
                            attachTooltip(checkboxLayout, tooltipElement)
                        }
                        parentViewGroup.addView(checkboxLayout)
                    }
                    OptionUiElement.UiElement.RADIO -> addRadioGroup(parentViewGroup, uiElement)
                    OptionUiElement.UiElement.TEXT -> addHintText(parentViewGroup, uiElement)
                    OptionUiElement.UiElement.TIMEPICKER -> addTimePickerButton(parentViewGroup, uiElement)
                    else -> {}
                }
            }

            OptionUiDefinition.Type.PRODUCTS -> addProductsView(parentViewGroup, uiDefinition)
            OptionUiDefinition.Type.GROUP -> {
                val uiGroup = uiDefinition as OptionUiGroup
                // A group with null or empty children renders nothing at all, not even the header
                // bar of a FRAME group.
                if (uiGroup.children.isNullOrEmpty()) {
                    return  // nothing to render!
                }
                when (uiGroup.groupType) {
                    OptionUiGroup.GroupType.INLINE -> addGroupChildren(parentViewGroup, uiGroup)
                    OptionUiGroup.GroupType.FRAME -> {
                        addInfoBar(parentViewGroup, uiGroup)
                        addGroupChildren(parentViewGroup, uiGroup)
                    }

                    OptionUiGroup.GroupType.SUBSCREEN -> addSubScreenButton(parentViewGroup, uiGroup)
                    else -> {}
                }
            }

            else -> {}
        }
    }

    protected fun addGroupChildren(parentViewGroup: ViewGroup, uiGroup: OptionUiGroup) {
        val children = uiGroup.children
        // When dividers are enabled, this list holds exactly one entry per child, with null at
        // index 0, so updateDividers can index it by child position. The divider at index i sits
        // just above child i.
        val dividers: MutableList<View?> = ArrayList()
        for (i in children.indices) {
            if (uiGroup.isAddDividers) {
                var divView: View? = null
                // No divider goes above the first child, so three children get two dividers,
                // before the second and third.
                if (i > 0) {
                    divView = LayoutInflater.from(context).inflate(R.layout.haf_divider_horizontal, parentViewGroup, false)
                    divView.background = ContextCompat.getDrawable(context, R.drawable.haf_divider_indent_big)
                    parentViewGroup.addView(divView)
                }
                dividers.add(divView)
            }
            addDefinitionView(parentViewGroup, children[i])
        }
        if (uiGroup.isAddDividers) {
            // Dividers start out visible. This observer hides the ones that should not show once
            // params arrive.
            observeParams { options -> updateDividers(children, dividers, options) }
        }
    }

    /**
     * Sets up an enumeration slider.
     */
    protected fun setupEnumSlider(
        seekBar: DetailedSeekBar,
        uiElement: OptionUiElement,
        enumOption: EnumerableRequestOption<*>
    ) {
        // Positions map directly to indexes of enumOption.values. For example, three values give
        // max 2 and positions 0, 1 and 2.
        seekBar.seekBar.max = enumOption.values.size - 1
        seekBar.seekBar.setOnSeekBarChangeListener(object : SeekBarStepper(1, 0) {
            override fun onStepChanged(seekBar: SeekBar, stepLevel: Int, fromUser: Boolean) {
                // Progress set by updateEnumSlider arrives with fromUser false. Ignoring it keeps
                // a sync from writing the same value back to the view model.
                if (!fromUser) return
                showTooltip(uiElement)
                viewModel.update { options -> options.setOption(enumOption.key, enumOption.values[stepLevel]) }
            }
        })
        // The i-th description labels the i-th enum value. When no resource is found, the value's
        // toString is used.
        val valueDescriptions = arrayOfNulls<String>(uiElement.valueDescriptions.size)
        for (i in valueDescriptions.indices) {
            valueDescriptions[i] = context.getResourceStringByName(uiElement.valueDescriptions[i], enumOption.values[i].toString())
        }
        observeParams { options -> updateEnumSlider(this@OptionViewBuilder, seekBar, uiElement, enumOption, valueDescriptions, options) }
    }

    /**
     * Sets up an int slider.
     */
    protected fun setupIntSlider(
        seekBar: DetailedSeekBar,
        uiElement: OptionUiElement,
        intOption: IntRequestOption
    ) {
        // addDefinitionView already requires both bounds before calling this. Without them, the
        // method returns before a listener or an observer is attached.
        val minValue = intOption.getMinValue() ?: return
        val min = minValue.toInt()
        val maxValue = intOption.getMaxValue() ?: return
        val max = maxValue.toInt()
        val stepValue = intOption.getStep()
        // A missing step counts as 1.
        val step = (stepValue ?: 1).toInt()
        // Progress counts steps from min. With min 0, max 1000 and step 250, max is 4 and position
        // 3 stores 750. Integer division drops a partial last step: with max 1000 and step 300,
        // the top position stores 900.
        seekBar.seekBar.max = (max - min) / step
        // Progress is in step units, so any move, accessibility adjustments included, is at least
        // one full step.
        seekBar.seekBar.setOnSeekBarChangeListener(object : SeekBarStepper(1, 0) {
            override fun onStepChanged(seekBar1: SeekBar, stepLevel: Int, fromUser: Boolean) {
                if (!fromUser) return
                showTooltip(uiElement)
                viewModel.update { options -> options.setOption(intOption.getKey(), min + stepLevel * step) }
            }
        })
        observeParams { options -> updateIntSlider(this@OptionViewBuilder, seekBar, uiElement, intOption, min, step, options) }
    }

    /**
     * Adds a [RadioGroup] and displays it.
     */
    protected fun addRadioGroup(parentViewGroup: ViewGroup, uiElement: OptionUiElement) {
        val enumOption: EnumerableRequestOption<*> = RequestOptionsUtils.getEnumOption(viewModel.data.value, uiElement.optionKey)
        // The group is built from the enum values that have descriptions, one radio button per
        // description.
        val groupLayout = LayoutInflater.from(context).inflate(R.layout.haf_option_radio_group, parentViewGroup, false)
        val radioGroup = groupLayout.findViewById<RadioGroup>(R.id.radio_option)
        val headingView = groupLayout.findViewById<TextView>(R.id.text_radio_option)
        ViewUtils.setText(headingView, RequestOptionsUtils.getOptionName(context, uiElement))
        headingView.contentDescription = RequestOptionsUtils.getOptionDescription(context, uiElement)
        ViewUtils.setVisible(headingView, !uiElement.isHideOptionName)
        val valueDescriptions = arrayOfNulls<String>(uiElement.valueDescriptions.size)
        for (i in valueDescriptions.indices) {
            valueDescriptions[i] = context.getResourceStringByName(uiElement.valueDescriptions[i], enumOption.values[i].toString())
        }
        for (i in valueDescriptions.indices) {
            val radioButton = LayoutInflater.from(context).inflate(R.layout.haf_option_radio_button, parentViewGroup, false) as RadioButton
            // The button id equals its index, so checkedId in onRadioChecked and the index passed
            // to check in updateRadioGroup both index enumOption.values directly.
            radioButton.id = i
            radioButton.text = valueDescriptions[i]
            radioGroup.addView(radioButton)
            // Dividers go between buttons, never after the last one. They are added to the
            // RadioGroup itself, so they are also among its children.
            if (uiElement.isAddDividers && i < valueDescriptions.size - 1) {
                val divider = LayoutInflater.from(context).inflate(R.layout.haf_divider_horizontal, radioGroup, false)
                divider.background = ContextCompat.getDrawable(context, R.drawable.haf_divider_indent_big)
                radioGroup.addView(divider)
            }
        }
        // RadioGroup.check in updateRadioGroup fires this listener too. A sync therefore writes
        // the shown value back through viewModel.update, and check(-1) arrives as -1, which
        // onRadioChecked ignores.
        radioGroup.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int -> onRadioChecked(this@OptionViewBuilder, uiElement, enumOption, group!!, checkedId) }
        observeParams { options -> updateRadioGroup(uiElement, radioGroup, groupLayout, enumOption, options) }
        val tooltipElement = getTooltip(uiElement)
        if (tooltipElement != null) {
            attachTooltip(groupLayout, tooltipElement)
        }
        parentViewGroup.addView(groupLayout)
    }

    /**
     * Adds a header bar to a group.
     */
    protected fun addInfoBar(parentViewGroup: ViewGroup, uiGroup: OptionUiGroup) {
        val headerView = LayoutInflater.from(context).inflate(R.layout.haf_option_info_bar, parentViewGroup, false) as ViewGroup
        val title = RequestOptionsUtils.getOptionName(context, uiGroup)
        // The header takes the group name as its text and a separate description label, both
        // passed to ViewUtils.setTextAndVisibility.
        val description = RequestOptionsUtils.getOptionDescriptionLabel(context, uiGroup)
        ViewUtils.setTextAndVisibility(headerView.findViewById<TextView>(R.id.text_option_header), title, description)
        // Marked as an accessibility heading only when there is a title to announce.
        if (!title.isNullOrEmpty()) ViewCompat.setAccessibilityHeading(headerView, true)
        // The info icon and the click handler are added only when the group has a URL and a link
        // listener already exists at build time. Otherwise the header stays plain.
        if (!TextUtils.isEmpty(uiGroup.url) && linkListener != null) {
            headerView.findViewById<ImageView>(R.id.image_option_header_info).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.haf_ic_options_info))
            headerView.setOnClickListener { v: View? -> onGroupLinkClicked(this@OptionViewBuilder, uiGroup, title, v!!) }
        }
        // Only the header's visibility follows the group. The children have their own observers.
        observeParams { options -> updateGroupVisibility(headerView, uiGroup, options) }
        parentViewGroup.addView(headerView)
    }

    protected fun addHintText(parentViewGroup: ViewGroup, uiElement: OptionUiElement) {
        val textView = LayoutInflater.from(context).inflate(R.layout.haf_option_hint_text, parentViewGroup, false) as TextView
        // The option name itself is the hint's text, not a label for a value.
        textView.text = RequestOptionsUtils.getOptionName(context, uiElement)
        textView.contentDescription = RequestOptionsUtils.getOptionDescription(context, uiElement)
        observeParams { options -> updateHintText(this@OptionViewBuilder, textView, uiElement, options) }
        val tooltipElement = getTooltip(uiElement)
        if (tooltipElement != null) {
            attachTooltip(textView, tooltipElement)
        }
        parentViewGroup.addView(textView)
    }

    /**
     * Resets every option below the group, recursing through nested groups via
     * resetDefinitionOption. The options object is changed in place.
     */
    fun resetGroupOptions(uiGroup: OptionUiGroup, options: RP) {
        for (child in uiGroup.children) {
            resetDefinitionOption(child, options)
        }
    }

    /**
     * OPTION nodes reset their own key, and a PRODUCTS node resets the product selection. A
     * SUBSCREEN group is still of type GROUP, so its hidden children are reset as well.
     */
    open fun resetDefinitionOption(definition: OptionUiDefinition, options: RP) {
        when (definition.type) {
            OptionUiDefinition.Type.OPTION -> {
                val uiElement = definition as OptionUiElement
                options.resetOption(uiElement.optionKey)
            }
            OptionUiDefinition.Type.GROUP -> resetGroupOptions(definition as OptionUiGroup, options)
            OptionUiDefinition.Type.PRODUCTS -> options.resetProducts()
            else -> {}
        }
    }

    /**
     * Sets up a single checkbox inside the given layout.
     */
    protected fun setupCheckBox(uiElement: OptionUiElement, view: View) {
        // Looked up before the id is replaced at the end of this method. After that,
        // R.id.check_my_checkbox no longer finds this checkbox.
        val checkBox = view.findViewById<CheckBox>(R.id.check_my_checkbox)
        checkBox.text = RequestOptionsUtils.getOptionName(context, uiElement)
        checkBox.contentDescription = RequestOptionsUtils.getOptionDescription(context, uiElement)
        // By the time the click listener runs, the checkbox has already toggled, so isChecked is
        // the new value to store.
        checkBox.setOnClickListener { button: View? -> onCheckBoxClicked(this@OptionViewBuilder, uiElement, checkBox, button!!) }
        observeParams { options -> updateCheckBox(this@OptionViewBuilder, view, uiElement, checkBox, options) }
        val iconView = view.findViewById<ImageView>(R.id.image_product_icon)
        ViewUtils.setImageDrawable(iconView, context.getDrawableByName(uiElement.iconId))
        // Each checkbox gets a fresh id, so several checkboxes inflated from the same layout no
        // longer share one.
        checkBox.id = ViewUtils.generateViewId()
    }

    /**
     * Adds an enum selection button and displays it.
     */
    protected fun addEnumMenuButton(parentViewGroup: ViewGroup, uiElement: OptionUiElement) {
        // The menu is skipped when there is no enum option, no descriptions, or fewer enum values
        // than descriptions. With three values and two descriptions, the menu is built and offers
        // only the first two values.
        val enumOption: EnumerableRequestOption<*> = RequestOptionsUtils.getEnumOption(viewModel.data.value, uiElement.optionKey) ?: return
        if (uiElement.valueDescriptions == null) {
            return
        }
        if (enumOption.values.size < uiElement.valueDescriptions.size) {
            return
        }
        val buttonLayout = LayoutInflater.from(context).inflate(R.layout.haf_option_complex_button, parentViewGroup, false)
        val complexButton = buttonLayout as ComplexButton
        val title = RequestOptionsUtils.getOptionName(context, uiElement)
        val valueDescriptions = arrayOfNulls<String>(uiElement.valueDescriptions.size)
        for (i in valueDescriptions.indices) {
            valueDescriptions[i] = context.getResourceStringByName(uiElement.valueDescriptions[i], enumOption.values[i].toString())
        }
        complexButton.setTitleText(title)
        complexButton.setTitleDescription(RequestOptionsUtils.getOptionDescription(context, uiElement))
        // The dialog lists only valueDescriptions, so its item index lines up with
        // enumOption.values.
        complexButton.setOnClickListener { v: View? -> onEnumDialogClicked(this@OptionViewBuilder, uiElement, enumOption, title, valueDescriptions, v!!) }
        observeParams { options -> updateEnumButton(this@OptionViewBuilder, complexButton, uiElement, enumOption, valueDescriptions, options) }
        val tooltipElement = getTooltip(uiElement)
        if (tooltipElement != null) {
            attachTooltip(complexButton, tooltipElement)
        }
        parentViewGroup.addView(complexButton)
    }

    /**
     * Adds a transport selection view that allows selecting transport modes.
     */
    protected fun addProductsView(parentViewGroup: ViewGroup, uiDefinition: OptionUiDefinition) {
        val productSelectionView = LayoutInflater.from(context).inflate(R.layout.haf_option_products, parentViewGroup, false) as ProductSelectionView
        val tooltips = uiDefinition.tooltips
        val builder = tooltipBuilder
        // Per-product tooltips are wired only when a tooltip manager exists at build time and the
        // definition has at least one tooltip.
        if (builder != null && tooltips != null && tooltips.isNotEmpty()) {
            productSelectionView.setViewSelectedListener { v: View? -> onProductTooltipClicked(uiDefinition, builder, this@OptionViewBuilder, v!!) }
            for (tooltipPriority in tooltips) {
                val tag = tooltipPriority.targetTag
                if (tag != null) {
                    // product views are tagged with their numeric product id
                    val tagView = productSelectionView.findViewWithTag<View>(tag.toInt())
                    if (tagView != null) {
                        attachTooltip(tagView, tooltipPriority)
                    }
                }
            }
        }
        // The selection arrives as an int and is converted to a product-set string before being
        // stored.
        productSelectionView.setSelectionChangedListener(ProductSelectionListener())
        observeParams { options -> updateProductSelection(productSelectionView, this@OptionViewBuilder, options) }
        parentViewGroup.addView(productSelectionView)
    }

    /**
     * An inner class, so the callback can reach the outer builder's viewModel.
     */
    private inner class ProductSelectionListener : IndexCallback {
        override fun onIndex(value: Int) {
            viewModel.update { options -> options.setProducts(de.talnolor.utils.getProductSetAsString(value)) }
        }
    }

    interface SubScreenListener {
        fun onSubScreenRequested(uiGroup: OptionUiGroup)
    }

    interface LinkListener {
        fun onLinkRequested(url: String, title: String?)
    }

    /**
     * The helpers are static and receive the builder explicitly as base wherever they need its
     * context, view model or tooltip manager.
     */
    companion object {
        private fun getTooltip(uiDefinition: OptionUiDefinition): OptionsTooltip? {
            val tooltipElements = uiDefinition.tooltips
            // Only the first tooltip counts. Null and empty lists both yield null.
            return if (tooltipElements == null || tooltipElements.isEmpty()) null else tooltipElements[0]
        }

        /**
         * A divider is shown only above a visible child that comes after another visible child.
         * For children hidden, visible, visible, the dividers above the second and third children
         * are gone and visible. The one-element array serves as a mutable flag for whether a
         * visible child has been seen yet.
         */
        private fun <RP : RequestParams2> updateDividers(children: List<OptionUiDefinition>, dividers: List<View?>?, options: RP?) {
            if (options != null) {
                val firstVisible = booleanArrayOf(false)
                for (i in children.indices) {
                    val uiElement = children[i]
                    val visibility: Int = if (uiElement.isVisible(options)) {
                        if (firstVisible[0]) {
                            View.VISIBLE
                        } else {
                            firstVisible[0] = true
                            View.GONE
                        }
                    } else View.GONE
                    // Index 0 always holds null, so the first child never toggles a divider.
                    if (dividers!![i] != null) dividers[i]!!.visibility = visibility
                }
            }
        }

        private fun <RP : RequestParams2> onGroupLinkClicked(base: OptionViewBuilder<RP>, uiGroup: OptionUiGroup, title: String?, clickView: View) {
            if (base.linkListener != null) {
                // The title passed along is the one resolved when the header was built, not a
                // fresh lookup.
                base.linkListener!!.onLinkRequested(uiGroup.url, title)
            }
        }

        private fun <RP : RequestParams2> updateGroupVisibility(headerView: ViewGroup, uiGroup: OptionUiGroup, options: RP?) {
            if (options != null) {
                ViewUtils.setVisible(headerView, uiGroup.isVisible(options))
            }
        }

        private fun <RP : RequestParams2> onSubScreenClicked(listener: SubScreenListener, uiGroup: OptionUiGroup, base: OptionViewBuilder<RP>, clickView: View) {
            listener.onSubScreenRequested(uiGroup)
            base.showTooltip(uiGroup)
        }

        private fun <RP : RequestParams2> updateSubScreenSummary(uiGroup: OptionUiGroup, base: OptionViewBuilder<RP>, complexButton: ComplexButton, options: RP?) {
            // With the description hidden, this returns after updateViewState, so the button's
            // enabled state and visibility are still updated.
            if (options == null) return
            // Runs on every params change, so the button's enabled state follows isActive and its
            // visibility follows isVisible.
            updateViewState(complexButton, uiGroup, options)
            if (uiGroup.isHideOptionDescription) return
            // A new description provider is created on every update, so the summary reflects the
            // latest options.
            val provider: OptionDescriptionProvider = OptionDescriptionProviderFactory.createDescriptionProvider(base.context, uiGroup, options, MainConfig.getInstance().isDescriptionAlwaysShown(options))
            complexButton.setSummaryText(provider.getOptionsDescription())
        }

        private fun <RP : RequestParams2> updateViewState(view: View?, uiDefinition: OptionUiDefinition, options: RP?) {
            ViewUtils.setEnabled(view, uiDefinition.isActive(options))
            // Disabled and hidden are set separately: an inactive but visible view stays on
            // screen, greyed out.
            view?.visibility = if (uiDefinition.isVisible(options)) View.VISIBLE else View.GONE
        }

        private fun <RP : RequestParams2> onCheckBoxClicked(
            base: OptionViewBuilder<RP>,
            uiElement: OptionUiElement,
            checkBox: CheckBox,
            clickView: View
        ) {
            base.showTooltip(uiElement)
            base.viewModel.update { options -> options.setOption(uiElement.optionKey, checkBox.isChecked) }
        }

        private fun <RP : RequestParams2> updateCheckBox(
            base: OptionViewBuilder<RP>,
            checkboxLayout: View,
            uiElement: OptionUiElement,
            checkBox: CheckBox,
            options: RP?
        ) {
            if (options == null) return
            updateViewState(checkboxLayout, uiElement, options)
            if (checkBox !== checkboxLayout) {
                // the checkbox may be nested inside a separate layout
                if (uiElement.isConstraintDisablesOption) {
                    // Applied only when a constraint should disable the option. The outer layout's
                    // enabled state is already set by updateViewState above.
                    checkBox.isEnabled = uiElement.isActive(options)
                }
            }
            val option = options.getOption<Any?>(uiElement.optionKey)
            // Anything other than Boolean true, including null or another type, leaves the box
            // unchecked.
            checkBox.isChecked = option is Boolean && option
        }

        private fun <RP : RequestParams2> onEnumDialogClicked(
            base: OptionViewBuilder<RP>,
            uiElement: OptionUiElement,
            enumOption: EnumerableRequestOption<*>,
            title: String?,
            valueDescriptions: Array<String?>,
            clickedMenuButton: View
        ) {
            base.showTooltip(uiElement)
            val builder = AlertDialog.Builder(base.context)
            // Without current data, no dialog is shown, although the click has already triggered
            // the tooltip.
            val options: RequestParams2 = base.viewModel.data.value ?: return
            val optionValue = options.getOption<Any?>(enumOption.key)
            // Used as the preselected item. AlertDialog treats -1 as no item checked, so an
            // unknown value opens the dialog with nothing selected.
            val initialSelection = enumOption.getValueOrdinal(optionValue)
            builder.setTitle(title)
                .setSingleChoiceItems(valueDescriptions, initialSelection) { dialog: DialogInterface, item: Int -> onEnumChoiceSelected(base, enumOption, dialog, item) }
            val dialog = builder.create()
            dialog.show()
        }

        private fun <RP : RequestParams2> onEnumChoiceSelected(base: OptionViewBuilder<RP>, enumOption: EnumerableRequestOption<*>, dialog: DialogInterface, item: Int) {
            // The dialog closes right after a pick. There are no OK or Cancel buttons to confirm
            // it.
            base.viewModel.update { options -> options.setOption(enumOption.key, enumOption.values[item]) }
            dialog.dismiss()
        }

        private fun <RP : RequestParams2> updateEnumButton(
            base: OptionViewBuilder<RP>,
            complexButton: ComplexButton,
            uiElement: OptionUiElement,
            enumOption: EnumerableRequestOption<*>,
            valueDescriptions: Array<String?>,
            options: RP?
        ) {
            if (options == null) return
            updateViewState(complexButton, uiElement, options)
            val selectionIndex = enumOption.getValueOrdinal(options.getOption(enumOption.key))
            // A stored value that matches no ordinal leaves the previous summary in place.
            if (selectionIndex >= 0) {
                complexButton.setSummaryText(valueDescriptions[selectionIndex])
            }
        }

        private fun <RP : RequestParams2> onRadioChecked(
            base: OptionViewBuilder<RP>,
            uiElement: OptionUiElement,
            enumOption: EnumerableRequestOption<*>,
            group: RadioGroup,
            checkedId: Int
        ) {
            // -1 arrives when the selection is cleared, including the check(-1) in
            // updateRadioGroup.
            if (checkedId < 0) return
            base.showTooltip(uiElement)
            base.viewModel.update { options -> options.setOption(enumOption.key, enumOption.values[checkedId]) }
        }

        private fun <RP : RequestParams2> updateRadioGroup(
            uiElement: OptionUiElement,
            radioGroup: RadioGroup,
            groupLayout: View,
            enumOption: EnumerableRequestOption<*>,
            options: RP?
        ) {
            if (options == null) {
                return
            }
            // When a constraint disables the option, the group stays visible but its children,
            // dividers included, are enabled or disabled together. Otherwise only the group's
            // visibility follows the constraint.
            if (uiElement.isConstraintDisablesOption) {
                for (child in radioGroup.children) {
                    ViewUtils.setEnabled(child, uiElement.isActive(options))
                }
                if (!uiElement.isActive(options)) {
                    // The check below selects the stored value again if it still maps to an
                    // ordinal, so this clears the selection only when the stored value has no
                    // ordinal.
                    radioGroup.check(-1)
                }
            } else {
                ViewUtils.setVisible(groupLayout, uiElement.isVisible(options))
            }
            val selectionIndex = enumOption.getValueOrdinal(options.getOption(enumOption.key))
            if (selectionIndex >= 0) {
                radioGroup.check(selectionIndex)
            }
        }

        private fun <RP : RequestParams2> onTimePickerClicked(
            base: OptionViewBuilder<RP>,
            uiElement: OptionUiElement,
            option: IntRequestOption,
            title: String?,
            clickView: View
        ) {
            base.showTooltip(uiElement)
            val options: RP? = base.viewModel.data.value
            // With no data or no stored value, the picker opens at 0 seconds.
            val initialValue = if (options != null) options.getOption(option.getKey()) as Int? else null
            val picker = DurationPickerDialog()
                .setTitle(title)
                .setMaxMinutes((if (option.getMaxValue() == null) 1440 else option.getMaxValue()!!.toInt()))
                .setMinuteStep((if (option.getStep() == null) 1 else option.getStep()!!.toInt()))
                .setResetValue(option.getDefaultValue())
                .setSelectedSeconds((if (initialValue == null) 0 else initialValue.toInt()))
                .setDurationListener({ seconds -> onTimeChosen(base, option, seconds) })
                .create(base.context)
            picker.show()
        }

        private fun <RP : RequestParams2> onTimeChosen(base: OptionViewBuilder<RP>, option: IntRequestOption, value: Int) {
            // The chosen seconds are stored unchanged under the option's key.
            base.viewModel.update { options -> options.setOption(option.getKey(), value) }
        }

        private fun <RP : RequestParams2> updateHintText(base: OptionViewBuilder<RP>, textView: TextView, uiElement: OptionUiElement, options: RP?) {
            if (options == null) return
            updateViewState(textView, uiElement, options)
        }

        private fun <RP : RequestParams2> updateEnumSlider(
            base: OptionViewBuilder<RP>,
            seekBar: DetailedSeekBar,
            uiElement: OptionUiElement,
            enumOption: EnumerableRequestOption<*>,
            valueDescriptions: Array<String?>,
            options: RP?
        ) {
            if (options == null) {
                return
            }
            updateViewState(seekBar, uiElement, options)
            val selectionIndex = enumOption.getValueOrdinal(options.getOption(enumOption.key))
            if (selectionIndex >= 0) {
                // Progress is set only when it differs. Either way, the stepper ignores it because
                // fromUser is false.
                if (seekBar.getProgress() != selectionIndex) {
                    seekBar.setProgress(selectionIndex)
                }
                // The label is updated even when the position is unchanged, so it stays in step
                // with the stored value.
                seekBar.setValueText(valueDescriptions[selectionIndex])
            }
        }

        private fun <RP : RequestParams2> updateIntSlider(
            base: OptionViewBuilder<RP>,
            seekBar: DetailedSeekBar,
            uiElement: OptionUiElement,
            option: IntRequestOption,
            min: Int,
            step: Int,
            options: RP?
        ) {
            if (options == null) {
                return
            }
            updateViewState(seekBar, uiElement, options)
            // A missing stored value leaves the position and the label exactly as they were.
            val value = options.getOption(option.getKey()) as Int? ?: return
            // The stored value is turned back into a progress position here as (value - min) / step.
            // For example, min 100, step 100 and value 300 give progress 2.
            val stepLevel = (value - min) / step
            if (seekBar.getProgress() != stepLevel) {
                seekBar.setProgress(stepLevel)
            }
            // The label shows the raw stored value formatted as a distance, not the step index.
            seekBar.setValueText(StringUtils.getFormattedDistance(base.context, value))
        }

        private fun <RP : RequestParams2> updateProductSelection(productSelectionView: ProductSelectionView, base: OptionViewBuilder<RP>, options: RP?) {
            if (options != null) {
                val productSet = options.getProducts()
                val productInt = de.talnolor.utils.getProductSetAsInt(productSet)
                // An empty product set converts to 0 and is shown as the request's default
                // products.
                productSelectionView.setSelectedProducts(if (productInt == 0) options.defaultRequestProducts else productInt)
            }
        }

        private fun <RP : RequestParams2> onProductTooltipClicked(uiDefinition: OptionUiDefinition, tooltipBuilder: TooltipManager, base: OptionViewBuilder<RP>, v: View) {
            for (tooltipPriority in uiDefinition.tooltips) {
                val tag = tooltipPriority.targetTag
                // View tags are Integers, so targetTag is converted with toInt before comparing.
                // Only the first matching tooltip is shown.
                if (tag != null && v.tag == tag.toInt()) {
                    tooltipBuilder.addTooltip(tooltipPriority.priority, base.context.getResourceStringByName(tooltipPriority.key, -1) ?: "")
                    break
                }
            }
        }
    }
}
