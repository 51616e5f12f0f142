/*
 * Binds one section of a connection to an expandable row and switches its parts between collapsed
 * and expanded state. setSection takes a JourneyStopItem and its Connection, fills the message
 * lists, the three attribute lists, the product label, the operator, travel, frequency and
 * altitude texts, and rebuilds the accessibility description. setExpanded then decides which of
 * those parts are shown. For walk-type sections, PreviewMapRunnable creates a map fragment off the
 * UI thread, attachPreviewMap adds it and loadPreviewMap fills it. Detaching or hiding removes the
 * fragment and records in previewPending whether to restore it. setSection must run before
 * setExpanded, which reads the height profile model it creates.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyProperty;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.AttributeResourceProvider;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.WebContentUtils;
import de.talnolor.utils.livedata.EventKt;

import app.core.JourneyStopItem;
import app.core.PartialSearchOptions;
import app.core.ViewListAdapter;
import app.core.ListEntry;
import app.core.AppConfig;
import app.core.AttributeListAdapter;
import app.core.Connection;
import app.core.LiveDataExtensionsKt;
import app.core.JourneyAttributeAdapter;
import app.core.Operator;
import app.core.GisSectionViewModel;
import app.core.MapLocationItem2;
import app.core.MapRouteUtils;
import app.core.HistoryEntryAdapter;
import app.core.MessageMappingLoader;
import app.core.MessageContainer;
import app.core.JourneyAttributeListAdapter;
import app.core.ProfileWebViewClient;
import app.core.RouteGeometry;
import app.core.StopList;
import app.core.ConnectionDetailsListAdapter;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import app.core.RouteLabelRenderer;
import app.core.JourneyWithLegs;
import app.core.StringBuilders;
import app.core.StringBuilderFactory;
import app.core.PushTextUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/**
 * Needs to live in an AppCompatActivity, directly or as the base of a ContextWrapper, because the
 * preview map is handled as a fragment through getAppCompatActivity, which throws otherwise.
 */
public class ProductLineView extends ExpandableView {
    public TextView cycleView;

    public CustomListView upperMessageList;
    public CustomListView lowerMessageList;
    public CustomListView iconizedMessageList;

    public CustomListView productAttributeList;
    public CustomListView highPrioAttributeList;
    public CustomListView iconizedAttributeList;

    public TextView productTextView;

    public ImageButton rightActionButton;
    public TextView operatorView;
    public TextView productInfosView;
    public PartialSearchOptions partialSearchOptions;

    public ProductSignetView lineNameView;

    public ImageView productIconView;

    public PerlView lineView;

    public TextView directionView;
    public ImageView transferIconView;
    public TextView transferNameView;

    /**
     * The bound section, set only by setSection. shouldShowWalkPreview dereferences it without a
     * null check, so any path that reaches that method needs setSection to have run.
     */
    public JourneyStopItem section;
    public Connection request;
    public GisSectionViewModel heightProfileInfo;
    /**
     * Adapter built from the "ConnectionDetailsSectionClosed" message container. Its list is shown
     * only while collapsed, and buildContentDescription speaks it only in that state.
     */
    public ViewListAdapter<JourneyStopItem> collapsedAdapter;
    /**
     * Adapter built from the "ConnectionDetailsSectionOpened" message container. It is the
     * expanded-state counterpart of collapsedAdapter.
     */
    public ViewListAdapter<JourneyStopItem> expandedAdapter;
    public ViewListAdapter<JourneyStopItem> journeyInfoAdapter;
    public Context context;

    public View walkPreviewView;
    /**
     * Generated id given to the preview container in initViews. Fragment transactions look the
     * container up by this id in the activity's hierarchy. A unique id per instance keeps the map
     * in this row when several rows inflate the same layout.
     */
    public int walkPreviewViewId;
    public View.OnClickListener previewMapClickListener;
    public String previewMapDescription;
    /**
     * Written by PreviewMapRunnable on a background thread and read on the UI thread. It stays
     * non-null after removeMapFragment, so a later run reuses the same screen instead of creating
     * a new one.
     */
    public volatile MapScreen mapScreen;

    public View travelInfosLayout;
    public TextView positiveAltitudeView;
    public TextView negativeAltitudeView;
    public TextView minAltitudeView;
    public TextView maxAltitudeView;

    public TextView partialSearchButton;
    public PartialSearchListener partialSearchListener;

    /**
     * Mirrors the last setExpanded call. setSection reads it for divider colours and message list
     * visibility. PreviewMapRunnable reads it after its delay to decide whether to attach the map
     * at all.
     */
    public boolean expanded = false;
    /**
     * Only stored here. It takes effect on the next setSection call, which is the only place that
     * reads it for divider visibility.
     */
    public boolean showBottomDivider = false;

    /**
     * Filled by setSection from the section's attributes. An attribute lands in
     * highPrioAttributes, in topAttributes (iconized, at most four), or otherwise in
     * otherAttributes, never in two of them.
     */
    public final ArrayList<JourneyProperty<ListEntry>> topAttributes = new ArrayList<>();
    public final ArrayList<JourneyProperty<ListEntry>> highPrioAttributes = new ArrayList<>();
    public final ArrayList<JourneyProperty<ListEntry>> otherAttributes = new ArrayList<>();

    /**
     * True when a shown preview map was torn down by detaching or hiding while expanded, or when
     * attaching found the view detached. The next attach or VISIBLE change consumes it with
     * compareAndSet, so only one restart thread is started per pending flag.
     */
    public final AtomicBoolean previewPending = new AtomicBoolean(false);

    /**
     * Carries no methods. onPartialSearchConfirmed casts the registered listener to
     * ConnectionDetailsListAdapter.ConnectionSectionListener, so any other implementation throws
     * ClassCastException when the dialog is confirmed.
     */
    public interface PartialSearchListener {
    }

    public ProductLineView(Context context) {
        this(context, null);
    }

    public ProductLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ProductLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /**
     * Shared by both attribute constructors. The single-argument constructor reaches it with null
     * attrs, and then the clickable lookup falls back to true.
     */
    public final void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.haf_view_product_line, this, true);

        // These lookups can return null because a layout variant may omit a view. Nearly every
        // later use is guarded by a null check for that reason.
        lineView = findViewById(R.id.perl);
        productIconView = findViewById(R.id.image_product_icon);
        productTextView = findViewById(R.id.text_product);
        lineNameView = findViewById(R.id.text_line_name);
        directionView = findViewById(R.id.text_direction);
        operatorView = findViewById(R.id.text_operator);
        this.productInfosView = findViewById(R.id.text_product_infos);
        rightActionButton = findViewById(R.id.button_right_action);
        upperMessageList = findViewById(R.id.rt_upper_message_list);
        lowerMessageList = findViewById(R.id.rt_lower_message_list);
        iconizedMessageList = findViewById(R.id.rt_iconized_message_list);
        iconizedAttributeList = findViewById(R.id.iconized_product_attr_list);
        highPrioAttributeList = findViewById(R.id.high_prio_product_attr_list);
        productAttributeList = findViewById(R.id.product_attr_list);
        transferIconView = findViewById(R.id.image_product_icon_transfer);
        transferNameView = findViewById(R.id.text_product_name_transfer);
        cycleView = findViewById(R.id.text_product_cycle);
        walkPreviewView = findViewById(R.id.map_walk_preview);
        travelInfosLayout = findViewById(R.id.layout_connection_travel_infos);
        positiveAltitudeView = findViewById(R.id.text_connection_positive_altitude);
        negativeAltitudeView = findViewById(R.id.text_connection_negative_altitude);
        maxAltitudeView = findViewById(R.id.text_connection_maximum_altitude);
        minAltitudeView = findViewById(R.id.text_connection_minimum_altitude);
        partialSearchButton = findViewById(R.id.button_partial_search);
        // Must come after partialSearchButton is looked up, since the method returns early when
        // the button is null.
        setupPartialSearchButton();

        // The layout's own id is replaced so the fragment container is unique per row (see
        // walkPreviewViewId). Without a preview view the id stays 0.
        if (walkPreviewView != null) {
            walkPreviewViewId = ViewUtils.generateViewId();
            walkPreviewView.setId(walkPreviewViewId);
        }

        partialSearchOptions = new PartialSearchOptions(context);

        // Reads the standard android:clickable attribute from the XML. A row is clickable by
        // default unless the layout sets it to false.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, new int[]{android.R.attr.clickable}, 0, 0);
        try {
            setClickable(a.getBoolean(0, true));
        } finally {
            // TypedArray instances must be recycled after use. The finally block ensures this even
            // if setClickable throws.
            a.recycle();
        }
    }

    /**
     * The click handler builds a fresh dialog on each tap and reads section at tap time. It
     * therefore relies on setSection having run before the button can be pressed.
     */
    public final void setupPartialSearchButton() {
        if (partialSearchButton == null) {
            return;
        }
        partialSearchButton.setOnClickListener(v -> {
                    View content = LayoutInflater.from(getContext()).inflate(R.layout.haf_dialog_partialsearch, null);
                    // The time picker is configured and shown only when PARTIAL_SEARCH_TIMECHOOSER
                    // is on. Its index range 0..getMaxIndex lines up with getValues, which
                    // onPartialSearchConfirmed indexes with the picked value.
                    if (AppConfig.getInstance().getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false)) {
                        NumberPicker numberPicker = content.findViewById(R.id.picker_ps_time);
                        numberPicker.setMinValue(0);
                        numberPicker.setMaxValue(partialSearchOptions.getMaxIndex());
                        numberPicker.setWrapSelectorWheel(false);
                        numberPicker.setDisplayedValues(partialSearchOptions.getLabels());
                        numberPicker.setValue(partialSearchOptions.getDefaultIndex());
                        numberPicker.setVisibility(VISIBLE);
                    }
                    // Each radio option is shown according to section.setSelected with true or
                    // false. When the false call returns false, the earlier option is pre-checked
                    // so the dialog opens with a choice made.
                    ViewUtils.setVisible(content.findViewById(R.id.radio_ps_earlier), section.setSelected(true));
                    ViewUtils.setVisible(content.findViewById(R.id.radio_ps_later), section.setSelected(false));
                    if (!section.setSelected(false)) {
                        ((RadioButton) content.findViewById(R.id.radio_ps_earlier)).setChecked(true);
                    }
                    // The positive button passes the inflated content to onPartialSearchConfirmed,
                    // which reads the radio and picker state from that same view tree. The
                    // negative button just closes.
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.haf_partialsearch_button)
                            .setView(content)
                            .setNegativeButton(R.string.haf_cancel, null)
                            .setPositiveButton(R.string.haf_ok, (dialog, which) -> onPartialSearchConfirmed(content, dialog, which))
                            .show();

                }
        );
    }

    /**
     * Resolves the direction and the time value chosen in the dialog, logs a tracking event, then
     * forwards both to the partial search callback of the adapter behind the listener. Nothing
     * happens beyond tracking when no listener or no callback is set.
     */
    private void onPartialSearchConfirmed(View root, DialogInterface dialog, int which) {
        boolean selectionTop = ((RadioButton) root.findViewById(R.id.radio_ps_earlier)).isChecked();
        // Without the time chooser the default index is used. For example, a default index of 2
        // sends getValues()[2] as the value.
        int selectionIndex = partialSearchOptions.getDefaultIndex();
        if (AppConfig.getInstance().getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false)) {
            NumberPicker picker = root.findViewById(R.id.picker_ps_time);
            selectionIndex = picker.getValue();
        }
        int selectionValue = partialSearchOptions.getValues()[selectionIndex];
        // Records the choice as "earlier" or "later" plus the numeric value. It is sent before the
        // callback runs, so it is logged even when no callback is registered.
        Webbug.trackEvent("partialsearch-triggered",
                new Webbug.Attribute("type", selectionTop ? "earlier" : "later"),
                new Webbug.Attribute("value", String.valueOf(selectionValue)));
        if (partialSearchListener != null) {
            ConnectionDetailsListAdapter.ConnectionSectionListener sectionListener =
                    (ConnectionDetailsListAdapter.ConnectionSectionListener) partialSearchListener;
            ConnectionDetailsScreen.PartialSearchCallback callback = sectionListener.getAdapter().partialSearchCallback;
            if (callback != null) {
                // The section index and connection come from the listener, not from this view's
                // own section and request fields.
                callback.onPartialSearch(sectionListener.sectionIndex, sectionListener.connection, selectionTop, selectionValue);
            }
        }
    }

    public void setPreviewMapClickListener(View.OnClickListener listener) {
        previewMapClickListener = listener;
    }

    public void setPreviewMapContentDescription(String description) {
        previewMapDescription = description;
    }

    public void setPartialSearchListener(PartialSearchListener listener) {
        partialSearchListener = listener;
    }

    public void setRightCommandButtonBackground(Drawable background) {
        if (rightActionButton != null) {
            ViewCompat.setBackground(rightActionButton, background);
        }
    }

    public void setRightCommandButtonDescription(String description) {
        if (rightActionButton != null) {
            rightActionButton.setContentDescription(description);
        }
    }

    /**
     * The value -1 hides the button with INVISIBLE rather than GONE, so it still takes space and
     * neighbouring views keep their layout.
     */
    public void setRightCommandButtonIcon(int drawableResId) {
        if (rightActionButton != null) {
            if (drawableResId == -1) {
                rightActionButton.setVisibility(View.INVISIBLE);
            } else {
                rightActionButton.setImageResource(drawableResId);
                rightActionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setRightCommandButtonClickable(boolean clickable) {
        if (rightActionButton != null) {
            rightActionButton.setClickable(clickable);
        }
    }

    public void setRightCommandButtonListener(View.OnClickListener listener) {
        if (rightActionButton != null) {
            rightActionButton.setOnClickListener(listener);
        }
    }

    public final void performRightCommandClick() {
        if (rightActionButton != null) {
            rightActionButton.performClick();
        }
    }

    public void setShowBottomDivider(boolean showBottomDivider) {
        this.showBottomDivider = showBottomDivider;
    }

    /**
     * Rebuilds everything that depends on the section. Call setShowBottomDivider beforehand, and
     * note that the expanded field is read here for colours and message visibility. The content
     * description is refreshed at the end.
     */
    public final void setSection(JourneyStopItem sec, Connection req) {
        section = sec;
        request = req;
        // setExpanded dereferences this model without a check, so it must not be called before
        // this line has run once.
        heightProfileInfo = new GisSectionViewModel(sec);
        MessageMappingLoader container = MessageMappingLoader.getInstance(context);

        if (upperMessageList != null) {
            MessageContainer myContainer = container.getContainer("ConnectionDetailsSectionClosed");
            collapsedAdapter = new ViewListAdapter<JourneyStopItem>(context, req, myContainer, sec);
            upperMessageList.setAdapter(collapsedAdapter);
        }
        if (lowerMessageList != null) {
            MessageContainer myContainer = container.getContainer("ConnectionDetailsSectionOpened");
            expandedAdapter = new ViewListAdapter<JourneyStopItem>(context, req, myContainer, sec);
            lowerMessageList.setAdapter(expandedAdapter);
        }
        if (iconizedMessageList != null) {
            MessageContainer myContainer = container.getContainer("ConnectionDetailsJourneyInfo");
            journeyInfoAdapter = new ViewListAdapter<JourneyStopItem>(context, myContainer, sec, false);
            iconizedMessageList.setAdapter(journeyInfoAdapter);
        }
        topAttributes.clear();
        highPrioAttributes.clear();
        otherAttributes.clear();

        // Iconized top attributes are collected only for sections that are not MapLocationItem2.
        // Walk-type sections keep such attributes in the other list instead.
        boolean isNonMapGis = !(section instanceof MapLocationItem2);

        // at most four iconized attributes; once a fifth one shows up the fourth is dropped and no more are added
        boolean addToTop = true;
        // Trace with icon attributes A–F in order: A–D fill the list, E finds size 4 and removes
        // D, and F is skipped because addToTop is false, giving A, B, C. D, E and F are not in the
        // final topAttributes, so the removeAll calls below leave them in otherAttributes.
        for (int i = 0; i < section.getAttributes().size(); i++) {
            JourneyProperty<ListEntry> attr = section.getAttributes().get(i);
            // Priority from 0 up to the configured IMPORTANT_ATTRIBUTE_THRESHOLD counts as high
            // priority, including both ends. Negative priorities never do and fall through to the
            // icon or other checks.
            if (attr.getItem().getPriority() >= 0 && attr.getItem().getPriority() <= AppConfig.getInstance().getInt(2, "IMPORTANT_ATTRIBUTE_THRESHOLD")) {
                highPrioAttributes.add(attr);
            } else if (isNonMapGis && new AttributeResourceProvider(getContext(), attr.getItem()).hasAttributeIcon()) {
                if (topAttributes.size() == 4) {
                    topAttributes.remove(3);
                    addToTop = false;
                } else if (addToTop) {
                    topAttributes.add(attr);
                }
            }
            // Every attribute is added here first. The two removeAll calls below then take out the
            // high-priority and final top entries, which keeps the three lists disjoint.
            otherAttributes.add(attr);
        }
        // removeAll matches by equals. Equal duplicates are therefore all removed from
        // otherAttributes, not just one of them.
        otherAttributes.removeAll(highPrioAttributes);
        otherAttributes.removeAll(topAttributes);

        ProductResourceProvider productResourceProvider = new ProductResourceProvider(getContext(), section);
        if (productIconView != null) {
            // The product icon bitmap is requested at the max-height dimension for journey
            // details, converted to pixels.
            productIconView.setImageBitmap(productResourceProvider.getBitmap(context.getResources().getDimensionPixelSize(R.dimen.haf_journey_details_product_icon_maxheight)));
        }

        View bottomDivider = findViewById(R.id.divider_bottom);
        if (bottomDivider != null) {
            // The colour follows the expanded state at bind time. setExpanded reapplies it later,
            // because this only reflects the state current when setSection runs.
            bottomDivider.setVisibility(showBottomDivider ? View.VISIBLE : View.GONE);
            bottomDivider.setBackgroundResource(expanded ? R.color.haf_divider_expanded : R.color.haf_divider_collapsed);
        }
        View startBottomDivider = findViewById(R.id.divider_bottom_start);
        if (startBottomDivider != null) {
            // The theme integer, with fallback 2, is mapped through ViewUtils.VIEW_VISIBILITY. The
            // start divider shows only if the bottom divider is requested and the mapped style
            // value is VISIBLE.
            TypedArray ta = getContext().obtainStyledAttributes(new int[]{R.attr.perlDividerStartVisibility});
            int styleVisibility = ViewUtils.VIEW_VISIBILITY[ta.getInteger(0, 2)];
            ViewUtils.setVisible(startBottomDivider, showBottomDivider && styleVisibility == View.VISIBLE);
            ta.recycle();
            startBottomDivider.setBackgroundResource(expanded ? R.color.haf_divider_expanded : R.color.haf_divider_collapsed);
        }

        // Layouts with a single product text get one combined label. Layouts with a separate line
        // name view fill name and direction in separate views in the else branch.
        if (productTextView != null) {
            RouteLabelRenderer renderer = new HistoryEntryAdapter(context, section);
            SpannableStringBuilder name = new SpannableStringBuilder();
            renderer.appendLabel(name);
            int dirPos = name.length();
            if (name.length() != dirPos) {
                name.insert(dirPos, "\u00A0");
            }
            // Builds "label ", then the arrow, a non-breaking space and the direction only if the
            // direction is non-empty. The non-breaking space keeps the arrow on the same line as
            // the direction.
            name.append(" ");
            String direction = (section instanceof JourneyWithLegs) ? StringUtils.getJourneyDirection((JourneyWithLegs) section) : "";
            if (!TextUtils.isEmpty(direction)) {
                renderer.appendArrow(name);
                name.append("\u00A0");
                name.append((section instanceof JourneyWithLegs) ? StringUtils.getJourneyDirection((JourneyWithLegs) section) : "");
            }
            productTextView.setText(name);

        } else if (lineNameView != null) {
                if (section instanceof JourneyWithLegs) {
                    lineNameView.setProductAndVisibility((JourneyWithLegs) section);
                    // Assumes the layout with a line name view also contains image_arrow.
                    // findViewById returning null here would throw.
                    findViewById(R.id.image_arrow).setVisibility(GONE);
                    ViewUtils.setText(directionView, StringUtils.getJourneyDirection(getContext(), (JourneyWithLegs) section, true));
                } else if (section instanceof MapLocationItem2) {
                    lineNameView.setVisibility(GONE);
                    findViewById(R.id.image_arrow).setVisibility(GONE);
                    if (directionView != null) {
                        directionView.setText(StringUtils.getConSectionHeaderText(context, section));
                        ViewUtils.setTextAppearance(directionView, R.style.HaCon_Widget_Stop_Walk);
                    }
                }

        }


        // The operator row is filled only for journeys with CONNECTION_DETAILS_SHOW_OPERATOR
        // enabled. Its name becomes a link to the operator URL.
        if (operatorView != null && section instanceof JourneyWithLegs && AppConfig.getInstance().getBoolean("CONNECTION_DETAILS_SHOW_OPERATOR", false)) {
            Operator operator = ((JourneyWithLegs) section).getOperator();
            if (operator != null && operator.getName() != null) {
                String html = context.getString(R.string.haf_operator, WebContentUtils.asHref(operator.getName(), operator.getUrl()));
                WebContentUtils.setHtmlText(operatorView, html);
            }
            else {
                operatorView.setText(null);
            }

            // Visibility follows the resulting text, so a journey without an operator name hides
            // the row.
            ViewUtils.setVisible(operatorView, !TextUtils.isEmpty(operatorView.getText()));
        }

        if (productInfosView != null && section instanceof JourneyWithLegs) {
            // Uses true for the fourth flag. buildContentDescription calls the same method with
            // false there, so the spoken text can differ from the visible one.
            productInfosView.setText(StringUtils.getTravelInfos(getContext(), section, true, true, false, true));
            productInfosView.setVisibility(VISIBLE);
        }

        if (transferIconView != null && transferNameView != null) {
            transferIconView.setVisibility(View.GONE);
            transferNameView.setVisibility(View.GONE);
        }

        // The closed-state list shows only when collapsed and non-empty. The opened-state list
        // below is the mirror case, so at most one of the two is visible.
        if (upperMessageList != null && upperMessageList.adapter != null && upperMessageList.adapter.getCount() > 0 && !expanded) {
            upperMessageList.setVisibility(View.VISIBLE);
        } else if (upperMessageList != null) {
            upperMessageList.setVisibility(View.GONE);
        }

        if (lowerMessageList != null && lowerMessageList.adapter != null && lowerMessageList.adapter.getCount() > 0 && expanded) {
            lowerMessageList.setVisibility(View.VISIBLE);
        } else if (lowerMessageList != null) {
            lowerMessageList.setVisibility(View.GONE);
        }

        if (iconizedMessageList != null && iconizedMessageList.adapter != null && iconizedMessageList.adapter.getCount() > 0) {
            iconizedMessageList.setVisibility(View.VISIBLE);
        } else if (iconizedMessageList != null) {
            iconizedMessageList.setVisibility(View.GONE);
        }

        if (iconizedAttributeList != null) {
            // The adapter gets the full attribute list plus the at most four top entries chosen
            // above.
            JourneyAttributeAdapter adapter = new JourneyAttributeAdapter(getContext(), section.getAttributes(), topAttributes);
            iconizedAttributeList.setAdapter(adapter);
        }

        if (highPrioAttributeList != null) {
            AttributeListAdapter adapter;
            // StopList sections get the journey-aware adapter, which is given the section through
            // setJourney after construction. Other sections get the plain adapter with the full
            // attribute list.
            if (section instanceof StopList) {
                adapter = new JourneyAttributeListAdapter(getContext(), highPrioAttributes);
                ((JourneyAttributeListAdapter) adapter).setJourney((StopList) section);
            } else {
                adapter = new AttributeListAdapter(getContext(), section.getAttributes(), highPrioAttributes);
            }
            highPrioAttributeList.setAdapter(adapter);
            // Hidden when nothing reached the high-priority list. The list does not depend on the
            // expanded state.
            highPrioAttributeList.setVisibility(highPrioAttributes.size() == 0 ? View.GONE : View.VISIBLE);
        }

        if (productAttributeList != null) {
            AttributeListAdapter adapter;
            if (section instanceof StopList) {
                adapter = new JourneyAttributeListAdapter(getContext(), otherAttributes);
                ((JourneyAttributeListAdapter) adapter).setJourney((StopList) section);
            } else {
                adapter = new AttributeListAdapter(getContext(), section.getAttributes(), otherAttributes);
            }
            // With DISPLAY_DEVIATION_SECTION_FROM_ATTRIBUTES on, empty icons are hidden only for
            // MapLocationItem2 sections whose GIS type is DEVIATION. Otherwise the adapter's own
            // default stays.
            if (AppConfig.getInstance().getBoolean("DISPLAY_DEVIATION_SECTION_FROM_ATTRIBUTES", false))
                adapter.hideEmptyIcons = section instanceof MapLocationItem2 && ((MapLocationItem2) section).getGisType() == TalnolorDataTypes.IVGisType.DEVIATION;
            productAttributeList.setAdapter(adapter);
            // A section with no attributes at all hides the list here. setExpanded(true) later
            // sets it VISIBLE regardless.
            if (section.getAttributes().size() == 0) {
                productAttributeList.setVisibility(View.GONE);
            }
            // Deviation walk sections with remaining attributes are forced visible even while
            // collapsed, so their attributes show without expanding.
            if (AppConfig.getInstance().getBoolean("DISPLAY_DEVIATION_SECTION_FROM_ATTRIBUTES", false)
                    && !otherAttributes.isEmpty() && productAttributeList.getVisibility() != View.VISIBLE
                    && !expanded && section instanceof MapLocationItem2 && ((MapLocationItem2) section).getGisType() == TalnolorDataTypes.IVGisType.DEVIATION) {
                productAttributeList.setVisibility(View.VISIBLE);
            }
        }

        if (lineView != null) {
            // The line style and background colour come from the details variant of the styled
            // line resources for this section.
            final StyledLineResourceProvider res = StyledLineResourceProvider.forDetails(context, section);
            lineView.setLineStyle(res.getLineStyle());
            lineView.setColor(res.getLineBackgroundColor());
        }

        if (cycleView != null) {
            CharSequence frequencyText = StringUtils.getProductFrequencyText(getContext(), section);
            cycleView.setText(frequencyText);
            // An empty frequency text hides the view, and buildContentDescription then skips it as
            // well.
            cycleView.setVisibility(TextUtils.isEmpty(frequencyText) ? View.GONE : View.VISIBLE);
        }

        if (positiveAltitudeView != null) {
            // Each of the four altitude rows shows only for MapLocationItem2 sections whose value
            // is zero or more. A negative value hides the row.
            if (section instanceof MapLocationItem2 && section.getPlatformCount() >= 0) {
                positiveAltitudeView.setText(context.getString(R.string.haf_positive_altitude, StringUtils.getFormattedAltitude(context, section.getPlatformCount())));
                positiveAltitudeView.setVisibility(View.VISIBLE);
            } else {
                positiveAltitudeView.setVisibility(View.GONE);
            }
        }

        if (negativeAltitudeView != null) {
            if (section instanceof MapLocationItem2 && section.getDescent() >= 0) {
                negativeAltitudeView.setText(context.getString(R.string.haf_negative_altitude, StringUtils.getFormattedAltitude(context, section.getDescent())));
                negativeAltitudeView.setVisibility(View.VISIBLE);
            } else {
                negativeAltitudeView.setVisibility(View.GONE);
            }
        }

        if (maxAltitudeView != null) {
            if (section instanceof MapLocationItem2 && section.getSectionCount() >= 0) {
                maxAltitudeView.setText(context.getString(R.string.haf_maximum_altitude, StringUtils.getFormattedAltitude(context, section.getSectionCount())));
                maxAltitudeView.setVisibility(View.VISIBLE);
            } else {
                maxAltitudeView.setVisibility(View.GONE);
            }
        }

        if (minAltitudeView != null) {
            if (section instanceof MapLocationItem2 && section.getFootDuration() >= 0) {
                minAltitudeView.setText(context.getString(R.string.haf_minimum_altitude, StringUtils.getFormattedAltitude(context, section.getFootDuration())));
                minAltitudeView.setVisibility(View.VISIBLE);
            } else {
                minAltitudeView.setVisibility(View.GONE);
            }
        }

        // Refreshed last, because buildContentDescription reads the visibility and text of the
        // views set above.
        setContentDescription(buildContentDescription());
    }

    /**
     * Restores a map that was torn down earlier. The flag is consumed first, so
     * shouldShowWalkPreview (which needs section) is evaluated only when a restore is pending.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (previewPending.compareAndSet(true, false) && shouldShowWalkPreview()) {
            if (walkPreviewView != null) {
                walkPreviewView.setVisibility(VISIBLE);
            }
            new Thread(new PreviewMapRunnable()).start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        boolean isActive = mapScreen != null && mapScreen.isAdded();
        // Only a map that was actually added while expanded marks a pending restore. A row
        // collapsed at detach time does not rebuild its map on reattach.
        previewPending.set(isActive && expanded && shouldShowWalkPreview());
        // The fragment is removed on every detach, whatever the flag. Removal is posted to the UI
        // thread by removeMapFragment.
        removeMapFragment();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE are treated like a detach, and VISIBLE like an attach. The map
        // fragment is thus present only while the row is shown.
        if (visibility == INVISIBLE || visibility == GONE) {
            boolean isActive = mapScreen != null && mapScreen.isAdded();
            previewPending.set(isActive && expanded && shouldShowWalkPreview());
            removeMapFragment();
        } else if (visibility == VISIBLE) {
            if (previewPending.compareAndSet(true, false) && shouldShowWalkPreview()) {
                if (walkPreviewView != null) {
                    walkPreviewView.setVisibility(VISIBLE);
                }
                new Thread(new PreviewMapRunnable()).start();
            }
        }
    }

    /**
     * Shows or hides the expanded-only parts and starts the preview map if applicable. setSection
     * must have run first, because heightProfileInfo is read unconditionally below.
     */
    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            if (productAttributeList != null) {
                productAttributeList.setVisibility(View.VISIBLE);
            }
            if (upperMessageList != null) {
                upperMessageList.setVisibility(View.GONE);
            }
            if (lowerMessageList != null && lowerMessageList.adapter != null && lowerMessageList.adapter.getCount() > 0) {
                lowerMessageList.setVisibility(View.VISIBLE);
            } else if (lowerMessageList != null) {
                lowerMessageList.setVisibility(View.GONE);
            }

            if (travelInfosLayout != null) {
                travelInfosLayout.setVisibility(View.VISIBLE);
            }

            if (shouldShowWalkPreview()) {
                if (walkPreviewView != null) {
                    walkPreviewView.setVisibility(VISIBLE);
                }
                // A new thread is started on each expand. PreviewMapRunnable reuses an existing
                // mapScreen and attaches only if it is not added yet.
                new Thread(new PreviewMapRunnable()).start();
            }

            // The partial search button shows if section.setSelected returns true for either
            // argument. The same test appears in hasExpandableContent.
            ViewUtils.setVisible(partialSearchButton, section != null && (section.setSelected(true) || section.setSelected(false)));
        } else {
            if (productAttributeList != null) {
                productAttributeList.setVisibility(View.GONE);
            }
            if (upperMessageList != null && upperMessageList.adapter != null && upperMessageList.adapter.getCount() > 0) {
                upperMessageList.setVisibility(View.VISIBLE);
            } else if (upperMessageList != null) {
                upperMessageList.setVisibility(View.GONE);
            }
            if (lowerMessageList != null) {
                lowerMessageList.setVisibility(View.GONE);
            }
            if (travelInfosLayout != null) {
                travelInfosLayout.setVisibility(View.GONE);
            }
            if (walkPreviewView != null) {
                walkPreviewView.setVisibility(View.GONE);
            }
            ViewUtils.setVisible(partialSearchButton, false);
        }

        // When the profile hint applies, expanding shows the profile container and loads the
        // profile URL into the WebView, with JavaScript and DOM storage enabled and a progress
        // view shown. Each expand reloads it, while collapsing only hides the container.
        if (heightProfileInfo.isProfileHintVisible()) {
            if (expanded) {
                ViewUtils.setVisible(findViewById(R.id.viewstub_height_profile), true);
                ViewUtils.setVisible(findViewById(R.id.container_height_profile), true);
                WebView profileWebView = findViewById(R.id.webview_height_profile);
                if (profileWebView != null) {
                    profileWebView.getSettings().setJavaScriptEnabled(true);
                    profileWebView.getSettings().setDomStorageEnabled(true);
                    profileWebView.setWebViewClient(new ProfileWebViewClient(this, getContext()));
                    ViewUtils.setVisible(findViewById(R.id.progress_height_profile), true);
                    profileWebView.loadUrl(heightProfileInfo.getProfileHeightUrl());
                }
            } else {
                ViewUtils.setVisible(findViewById(R.id.container_height_profile), false);
            }
        }

        View bottomDivider = findViewById(R.id.divider_bottom);
        if (bottomDivider != null) {
            bottomDivider.setBackgroundResource(expanded ? R.color.haf_divider_expanded : R.color.haf_divider_collapsed);
        }
        View startBottomDivider = findViewById(R.id.divider_bottom_start);
        if (startBottomDivider != null) {
            startBottomDivider.setBackgroundResource(expanded ? R.color.haf_divider_expanded : R.color.haf_divider_collapsed);
        }

        setContentDescription(buildContentDescription());
    }

    /**
     * Assembles the spoken text in a fixed order: prefix, header and direction, operator, travel
     * infos, journey info messages, frequency, the state-dependent messages, attributes, then
     * altitudes. Visible views are read as they are, so it must run after their texts and
     * visibility are set.
     */
    public final SpannableStringBuilder buildContentDescription() {
        Context context = getContext();
        JourneyStopItem journeySection = section;
        Resources res = context.getResources();
        SpannableStringBuilder description;

        // prepare prefix
        StringBuilder sb = new StringBuilder();
        // Only journeys get the section prefix. Other sections start with an empty string followed
        // by a space.
        final boolean isJourney = journeySection instanceof JourneyWithLegs;
        sb.append(isJourney ? res.getString(R.string.haf_descr_section_prefix_block) : "");

        // build header
        sb.append(' ').append(PushTextUtils.splitCamelCase(StringUtils.getConSectionHeaderText(context, journeySection)));
        // A visible right arrow in the direction is replaced by a spoken word padded with spaces.
        // For "A → B" the reader hears "A <arrow word> B".
        if (isJourney) {
            final String direction = StringUtils.getJourneyDirection(context, (JourneyWithLegs) journeySection);
            final String fwdArrow = res.getString(R.string.haf_arrow_right);
            final String accessibilityArrow = StringBuilderFactory.createBuilder(" ").append(res.getString(R.string.haf_descr_arrow_right)).append(" ").toString();
            if (null != direction && direction.length() > 0) {
                sb.append("; ").append(direction.replace(fwdArrow, accessibilityArrow));
            }
        }

        description = new SpannableStringBuilder(sb.toString());
        if (operatorView != null && operatorView.getVisibility() == View.VISIBLE) {
            description.append("; ").append(operatorView.getText());
        }

        if (productInfosView != null && productInfosView.getVisibility() == View.VISIBLE) {
            description.append("; ").append(StringUtils.getTravelInfos(getContext(), section, true, true, false, false));
        }

        if (journeyInfoAdapter != null) {
            // Appended without a "; " separator, unlike the neighbouring parts.
            description.append(journeyInfoAdapter.getContentDescription());
        }

        if (cycleView != null && cycleView.getVisibility() == View.VISIBLE) {
            description.append("; ").append(cycleView.getText());
        }

        // Only the messages matching the current state are spoken: the opened set when expanded,
        // the closed set when collapsed.
        if (expanded) {
            if (expandedAdapter != null) {
                description.append("; ").append(expandedAdapter.getContentDescription());
            }
        } else if (collapsedAdapter != null) {
            description.append("; ").append(collapsedAdapter.getContentDescription());
        }

        // append attributes
        if (topAttributes.size() > 0 || highPrioAttributes.size() > 0 || otherAttributes.size() > 0) {
            // The attributes are joined in list order: top, then high priority, then other. For A,
            // B and C the result is "; <attribute prefix> A, B, C", with the first text preceded
            // by a space and the rest by ", ".
            ArrayList<JourneyProperty<ListEntry>> allAttributes = new ArrayList<>();
            allAttributes.addAll(topAttributes);
            allAttributes.addAll(highPrioAttributes);
            allAttributes.addAll(otherAttributes);

            SpannableStringBuilder attributeDescription = description.append("; ");
            String attributeText = "";
            if (allAttributes.size() > 0) {
                attributeText = StringBuilderFactory.createBuilder("").append(res.getString(R.string.haf_descr_section_prefix_attribute)).toString();
            }
            boolean first = true;
            for (JourneyProperty<ListEntry> property : allAttributes) {
                ListEntry entry = property.getItem();
                String htmlDesc = new AttributeResourceProvider(context, entry).getText();
                attributeText = StringBuilders.concat(StringBuilderFactory.createBuilder(attributeText), first ? " " : ", ", htmlDesc);
                first = false;
            }
            attributeDescription.append(attributeText);
        }

        // Altitudes follow in the order positive, negative, minimum, maximum. Each is followed by
        // ", " except the maximum, which ends with a space.
        if (positiveAltitudeView != null && positiveAltitudeView.getVisibility() == View.VISIBLE) {
            description.append(positiveAltitudeView.getText()).append(", ");
        }

        if (negativeAltitudeView != null && negativeAltitudeView.getVisibility() == View.VISIBLE) {
            description.append(negativeAltitudeView.getText()).append(", ");
        }

        if (minAltitudeView != null && minAltitudeView.getVisibility() == View.VISIBLE) {
            description.append(minAltitudeView.getText()).append(", ");
        }

        if (maxAltitudeView != null && maxAltitudeView.getVisibility() == View.VISIBLE) {
            description.append(maxAltitudeView.getText()).append(" ");
        }

        return description;
    }

    /**
     * True if expanding would reveal something. That is the case with other attributes, a walk
     * preview map, a differing count between the closed and opened message lists, or a partial
     * search option from section.setSelected.
     */
    public final boolean hasExpandableContent() {
        return otherAttributes.size() > 0 || shouldShowWalkPreview()
                || (lowerMessageList != null && lowerMessageList.adapter != null
                && upperMessageList != null && upperMessageList.adapter != null
                && lowerMessageList.adapter.getCount() != upperMessageList.adapter.getCount())
                || (section != null && (section.setSelected(true) || section.setSelected(false)));
    }

    /**
     * Requires the config switch (on by default), a MapLocationItem2 section, the preview
     * container in this view, and route geometry that either failed or has at least one section.
     */
    public final boolean shouldShowWalkPreview() {
        RouteGeometry geometry = section.getRoute();
        return AppConfig.getInstance().getBoolean("DETAILS_SHOW_WALK_PREVIEW_MAP", true)
                && section instanceof MapLocationItem2
                && findViewById(walkPreviewViewId) != null
                && geometry != null && (geometry.failed || !geometry.getSections().isEmpty());
    }

    /**
     * Must run on the UI thread after mapScreen is added, as attachPreviewMap ensures, because
     * mapScreen is used as the lifecycle owner for the deferred result and the click event. The
     * request's map data is removed and added again, so repeated loads do not stack.
     */
    public final void loadPreviewMap() {
        MapViewModel mapViewModel = MapViewModel.forScreen(getAppCompatActivity(), mapScreen);
        LiveDataExtensionsKt.postOnUiThread(mapViewModel.visibleLive, Boolean.FALSE);

        mapViewModel.removeFromMap(request);
        if (section instanceof MapLocationItem2) {
            // Show only walk section of connection, not the whole connection
            CoreUtilsKt.awaitDeferred(mapViewModel.addToMap(request), data -> mapViewModel.showConnectionSection(section, false, MapRouteUtils.getHalfMaxMarkerHeight(context.getApplicationContext(), request, section)), mapScreen);
        } else {
            CoreUtilsKt.awaitDeferred(mapViewModel.addToMap(request), data -> mapViewModel.zoomToMapData(data, false), mapScreen);
        }
        mapViewModel.showProgress();
        mapViewModel.setPreviewDescription(previewMapDescription);
        // Only the next preview click is observed. It calls previewMapClickListener with a null
        // view, so a listener must be set before the map is tapped.
        EventKt.observeNextEvent(mapViewModel.previewClickEvent, mapScreen, nextEventObserver);
    }

    /**
     * Forwards a preview map click to the listener set through setPreviewMapClickListener.
     */
    public final Observer<Unit> nextEventObserver = unit -> previewMapClickListener.onClick(null);

    /**
     * Posted to the UI thread because it is reached from lifecycle callbacks. It does nothing
     * while the activity is finishing or destroyed, or when the fragment manager is destroyed.
     * commitAllowingStateLoss lets removal proceed even after the activity's state has been saved.
     */
    public final void removeMapFragment() {
        AppUtils.runOnUiThread(() -> {
            if (mapScreen == null) {
                return;
            }
            AppCompatActivity activity = getAppCompatActivity();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                FragmentManager manager = getAppCompatActivity().getSupportFragmentManager();
                if (manager.isDestroyed()) {
                    return;
                }
                manager.beginTransaction().disallowAddToBackStack().remove(mapScreen).commitAllowingStateLoss();
            }
        });
    }

    /**
     * Unwraps at most one ContextWrapper level. A context nested more deeply, or not backed by an
     * AppCompatActivity, throws IllegalStateException.
     */
    public final AppCompatActivity getAppCompatActivity() {
        if (getContext() instanceof AppCompatActivity) {
            return (AppCompatActivity) getContext();
        }
        if (getContext() instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) getContext()).getBaseContext();
            if (baseContext instanceof AppCompatActivity) {
                return (AppCompatActivity) baseContext;
            }
        }
        throw new IllegalStateException("This view can only be displayed in an AppCompatActivity as it requires handling fragments internally");
    }

    /**
     * Runs on the UI thread. If the row was detached during the preview delay, it only sets
     * previewPending so onAttachedToWindow retries.
     */
    public final void attachPreviewMap() {
        AppUtils.runOnUiThread(() -> {
            if (!ViewCompat.isAttachedToWindow(this)) {
                previewPending.set(true); // not attached anymore, retry once attached again
                return;
            }
            FragmentManager manager = getAppCompatActivity().getSupportFragmentManager();
            manager.beginTransaction()
                    .disallowAddToBackStack()
                    .replace(walkPreviewViewId, mapScreen)
                    .commitAllowingStateLoss();
            // Runs the replace immediately so mapScreen is added before loadPreviewMap uses it as
            // a lifecycle owner.
            manager.executePendingTransactions();
            loadPreviewMap();
        });
    }

    // Creates the preview map screen off the UI thread and attaches it after at least 750 ms
    public final class PreviewMapRunnable implements Runnable {
        /**
         * Starts timing, creates mapScreen if needed, waits out the rest of 750 ms, then attaches
         * only if the row is still expanded. If mapScreen is already added, nothing is delayed or
         * attached.
         */
        @Override
        public final void run() {
            long start = System.currentTimeMillis();
            boolean createdFragment;
            // Locks on the view so two runnables started close together cannot both see null and
            // create two screens.
            synchronized (ProductLineView.this) {
                // createdFragment is also true for an existing screen that is not added, for
                // example one left by removeMapFragment. That screen is reused and attached again.
                createdFragment = mapScreen == null || !mapScreen.isAdded();
                if (createdFragment && mapScreen == null) {
                    mapScreen = MapScreen.factory.createScreenForKey("preview");
                }
            }

            if (createdFragment) {
                long dt = System.currentTimeMillis() - start;
                // Only the remaining time is slept. If creating the screen took 200 ms, the thread
                // sleeps 550 ms, and an interrupt just ends the wait early.
                if (dt < 750) {
                    try {
                        Thread.sleep(750 - dt);
                    } catch (InterruptedException ignore) {
                    }
                }
            }

            // expanded is read after the delay, so a row collapsed in the meantime never gets its
            // map attached.
            if (createdFragment && expanded) {
                attachPreviewMap();
            }
        }
    }
}
