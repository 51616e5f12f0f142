/*
 * Binds one subscription entry view model to a row layout: a RelativeLayout root holding a type
 * image, departure and arrival texts, two subtitle texts, a message badge, an expand button and a
 * LinearLayout of five action buttons. Setting the entry, or a change notification from it, ORs
 * bits into mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits
 * under the lock and writes only the affected values into the views. Clicks on the five buttons
 * pass through numbered callback listeners into _internalCallbackOnClick, which reads the current
 * entry at click time and calls its matching handler.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.notification.viewmodel.SubscriptionEntry;
import de.talnolor.ui.view.OnlineImageView;
import de.talnolor.ui.view.DownloadCompleteListener;

public class HafViewSubscriptionEntryBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * Both are null, so mapBindings resolves views by their binding tags only, with no included
     * layouts and no views mapped by id alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView btnMore;
    public final TextView imgMessages;
    public final de.talnolor.ui.view.OnlineImageView imgType;
    public final TextView textArrival;
    public final TextView textDeparture;
    public final TextView textSub;
    public final TextView textSubRss;
    /**
     * The low seven bits mark pending work: 1 is the entry itself or all of its properties, 2, 4,
     * 8, 16 and 32 are single entry properties (mapped in onChangeEntry), and 64 is a full
     * invalidation. The starting value of -1 is overwritten with 64 by invalidateAll in the
     * constructor.
     */
    private long mDirtyFlags = -1L;
    private de.talnolor.ui.notification.viewmodel.SubscriptionEntry mEntry;
    /**
     * These views have no public field. mboundView8 is the container shown only when expanded, and
     * mboundView9 to mboundView13 are the five action buttons.
     */
    private final RelativeLayout mboundView0;
    private final Button mboundView10;
    private final Button mboundView11;
    private final Button mboundView12;
    private final Button mboundView13;
    private final LinearLayout mboundView8;
    private final Button mboundView9;
    /**
     * Each listener carries the source id it was built with, and that id selects the branch in
     * _internalCallbackOnClick. The numeric suffixes of the field names do not match those ids.
     */
    private final android.view.View.OnClickListener mCallback23;
    private final android.view.View.OnClickListener mCallback24;
    private final android.view.View.OnClickListener mCallback21;
    private final android.view.View.OnClickListener mCallback20;
    private final android.view.View.OnClickListener mCallback22;

    public HafViewSubscriptionEntryBinding(android.databinding.DataBindingComponent bindingComponent, View[] roots) {
        // The 1 reserves one observable slot, which setEntry fills through updateRegistration(0,
        // ...).
        super(bindingComponent, roots[0], 1);
        // Pulls the 14 tagged views, indices 0 to 13, out of the inflated layout. Each index fixes
        // which view a field receives, so the casts below must agree with the layout.
        Object[] bindings = mapBindings(bindingComponent, roots, 14, sIncludes, sViewsWithIds);
        this.btnMore = (ImageView) bindings[7];
        // Clearing the tag after lookup leaves the view's tag free for other uses.
        this.btnMore.setTag(null);
        this.imgMessages = (TextView) bindings[6];
        this.imgMessages.setTag(null);
        this.imgType = (de.talnolor.ui.view.OnlineImageView) bindings[1];
        this.imgType.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (Button) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (Button) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (Button) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (Button) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView8 = (LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (Button) bindings[9];
        this.mboundView9.setTag(null);
        this.textArrival = (TextView) bindings[3];
        this.textArrival.setTag(null);
        this.textDeparture = (TextView) bindings[2];
        this.textDeparture.setTag(null);
        this.textSub = (TextView) bindings[4];
        this.textSub.setTag(null);
        this.textSubRss = (TextView) bindings[5];
        this.textSubRss.setTag(null);
        // Associates this binding with the root view so it can be found again from that view.
        setRootTag(roots);
        // Source ids 1 to 5 route to messages, details, alternatives, edit and delete. The
        // listeners are created before invalidateAll, so the first bind can attach them.
        this.mCallback23 = new OnClickListener(this, 4);
        this.mCallback24 = new OnClickListener(this, 5);
        this.mCallback21 = new OnClickListener(this, 2);
        this.mCallback20 = new OnClickListener(this, 1);
        this.mCallback22 = new OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 64 is contained in every mask tested in
            // executeBindings, so a full invalidation refreshes every view and also reattaches the
            // click listeners.
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 26 is accepted. Any other id returns false, which tells the caller this
        // binding has no such variable.
        if (26 == variableId) {
            setEntry((de.talnolor.ui.notification.viewmodel.SubscriptionEntry) variable);
            return true;
        }
        return false;
    }

    public void setEntry(de.talnolor.ui.notification.viewmodel.SubscriptionEntry Entry) {
        // Moves observable slot 0 to the new entry, so change events from the old entry stop
        // arriving and events from the new one reach onFieldChange with localFieldId 0. A null
        // entry is allowed: every value then keeps its default and all toggled views become GONE.
        updateRegistration(0, Entry);
        this.mEntry = Entry;
        synchronized (this) {
            // Bit 1 matches every entry mask, so a new entry refreshes the whole row.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    public de.talnolor.ui.notification.viewmodel.SubscriptionEntry getEntry() {
        return this.mEntry;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, registered in setEntry, is the only observed field. Any other slot reports no
        // change.
        switch (localFieldId) {
            case 0:
                return onChangeEntry((de.talnolor.ui.notification.viewmodel.SubscriptionEntry) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps a changed property id to one dirty bit. Returning true makes the base class schedule a
     * rebind; an id not listed returns false and is ignored. Field id 0 means all properties
     * changed and sets bit 1, the same bit setEntry uses.
     */
    private boolean onChangeEntry(de.talnolor.ui.notification.viewmodel.SubscriptionEntry Entry, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
        } else if (fieldId == 27) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
        } else if (fieldId == 51) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
        } else if (fieldId == 52) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
        } else if (fieldId == 74) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
        } else if (fieldId != 83) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes a snapshot and clears the bits under the lock. A change that arrives during this
        // bind sets fresh bits and triggers another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // These defaults survive when entry is null. Strings stay null and flags stay false, so
        // every computed visibility below becomes 8 (View.GONE) and messageIconResource stays 0.
        String url = null;
        Drawable image = null;
        int rssVisibility = 0;
        de.talnolor.ui.notification.viewmodel.SubscriptionEntry entry = this.mEntry;
        String subText = null;
        boolean deleteAvailable = false;
        Drawable expandIcon = null;
        String arrival = null;
        int showMessageBadgeVisibility = 0;
        int subVisibility = 0;
        String messageConnectionDescription = null;
        boolean showMessageBadge = false;
        boolean showDetails = false;
        boolean subTextStyleRss = false;
        int showDetailsVisibility = 0;
        int editAvailableVisibility = 0;
        int imageBackgroundColor = 0;
        boolean showMessages = false;
        int arrivalVisibility = 0;
        boolean expanded = false;
        DownloadCompleteListener downloadCompleteListener = null;
        int subTextStyle = 0;
        int showMessagesVisibility = 0;
        int deleteAvailableVisibility = 0;
        int expandedVisibility = 0;
        int departureVisibility = 0;
        boolean showAlternatives = false;
        boolean hasSubText = false;
        boolean editAvailable = false;
        String departure = null;
        int messageIconResource = 0;
        boolean subTextStyleNotRss = false;
        int showAlternativesVisibility = 0;
        if ((dirtyFlags & 127) != 0) {
            // Mask 65, meaning bit 1 or bit 64, is set when the entry was replaced or fully
            // invalidated. Only then are the properties that have no dirty bit of their own
            // re-read.
            if ((dirtyFlags & 65) != 0) {
                if (entry != null) {
                    url = entry.getImageUrl();
                    image = entry.getImage();
                    deleteAvailable = entry.isDeleteAvailable();
                    arrival = entry.getArrival();
                    showDetails = entry.isShowDetails();
                    showMessages = entry.isShowMessages();
                    downloadCompleteListener = entry.getDownloadCompleteListener();
                    showAlternatives = entry.isShowAlternatives();
                    hasSubText = entry.getHasSubText();
                    editAvailable = entry.isEditAvailable();
                    departure = entry.getDeparture();
                }
                if ((dirtyFlags & 65) != 0) {
                    // The high bits added to the local copy record which branch each condition
                    // took and never reach mDirtyFlags. The pair set when hasSubText is true is
                    // what gates reading the subtext style further down.
                    if (deleteAvailable) {
                        dirtyFlags |= 268435456;
                    } else {
                        dirtyFlags |= 134217728;
                    }
                }
                if ((dirtyFlags & 65) != 0) {
                    if (showDetails) {
                        dirtyFlags |= 262144;
                    } else {
                        dirtyFlags |= 131072;
                    }
                }
                if ((dirtyFlags & 65) != 0) {
                    if (showMessages) {
                        dirtyFlags |= 67108864;
                    } else {
                        dirtyFlags |= 33554432;
                    }
                }
                if ((dirtyFlags & 65) != 0) {
                    if (showAlternatives) {
                        dirtyFlags |= 68719476736L;
                    } else {
                        dirtyFlags |= 34359738368L;
                    }
                }
                if ((dirtyFlags & 65) != 0) {
                    if (hasSubText) {
                        dirtyFlags |= 16384;
                        dirtyFlags |= 1073741824;
                    } else {
                        dirtyFlags |= 8192;
                        dirtyFlags |= 536870912;
                    }
                }
                if ((dirtyFlags & 65) != 0) {
                    if (editAvailable) {
                        dirtyFlags |= 1048576;
                    } else {
                        dirtyFlags |= 524288;
                    }
                }
                boolean imageNull;
                if (image == null) {
                    imageNull = true;
                } else {
                    imageNull = false;
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so a hidden action button takes no space
                // in the container.
                if (deleteAvailable) {
                    deleteAvailableVisibility = 0;
                } else {
                    deleteAvailableVisibility = 8;
                }
                boolean hasArrival;
                // Only null hides the text. An empty string keeps the view visible but blank.
                if (arrival != null) {
                    hasArrival = true;
                } else {
                    hasArrival = false;
                }
                if (showDetails) {
                    showDetailsVisibility = 0;
                } else {
                    showDetailsVisibility = 8;
                }
                if (showMessages) {
                    showMessagesVisibility = 0;
                } else {
                    showMessagesVisibility = 8;
                }
                if (showAlternatives) {
                    showAlternativesVisibility = 0;
                } else {
                    showAlternativesVisibility = 8;
                }
                if (editAvailable) {
                    editAvailableVisibility = 0;
                } else {
                    editAvailableVisibility = 8;
                }
                boolean hasDeparture;
                if (departure != null) {
                    hasDeparture = true;
                } else {
                    hasDeparture = false;
                }
                if ((dirtyFlags & 65) != 0) {
                    if (imageNull) {
                        dirtyFlags |= 4194304;
                    } else {
                        dirtyFlags |= 2097152;
                    }
                }
                if ((dirtyFlags & 65) != 0) {
                    if (hasArrival) {
                        dirtyFlags |= 16777216;
                    } else {
                        dirtyFlags |= 8388608;
                    }
                }
                if ((dirtyFlags & 65) != 0) {
                    if (hasDeparture) {
                        dirtyFlags |= 17179869184L;
                    } else {
                        dirtyFlags |= 8589934592L;
                    }
                }
                // With no drawable from the entry, the image view gets the light background
                // colour; otherwise its background is transparent.
                if (imageNull) {
                    imageBackgroundColor = getColorFromResource(this.imgType, R.color.haf_bg_light);
                } else {
                    imageBackgroundColor = getColorFromResource(this.imgType, at.taltetra.unterwegs.R.color.haf_transparent);
                }
                if (hasArrival) {
                    arrivalVisibility = 0;
                } else {
                    arrivalVisibility = 8;
                }
                if (hasDeparture) {
                    departureVisibility = 0;
                } else {
                    departureVisibility = 8;
                }
            }
            // Mask 69 adds bit 4, from field 83, so subText is refreshed on its own change as well
            // as on an entry refresh.
            if ((dirtyFlags & 69) != 0 && entry != null) {
                subText = entry.getSubText();
            }
            // Mask 67 adds bit 2, from field 51, for the row's content description.
            if ((dirtyFlags & 67) != 0 && entry != null) {
                messageConnectionDescription = entry.getMessageConnectionDescription();
            }
            // Mask 73 adds bit 8, from field 74. The badge flag only decides whether imgMessages
            // is VISIBLE or GONE.
            if ((dirtyFlags & 73) != 0) {
                if (entry != null) {
                    showMessageBadge = entry.isShowMessageBadge();
                }
                if ((dirtyFlags & 73) != 0) {
                    if (showMessageBadge) {
                        dirtyFlags |= 4096;
                    } else {
                        dirtyFlags |= 2048;
                    }
                }
                if (showMessageBadge) {
                    showMessageBadgeVisibility = 0;
                } else {
                    showMessageBadgeVisibility = 8;
                }
            }
            // Mask 97 adds bit 32, from field 27. The expanded flag picks the up or down icon for
            // btnMore and shows or hides the button container. Example: a field 27 change alone
            // gives flags 32, so only this block and its view updates run.
            if ((dirtyFlags & 97) != 0) {
                if (entry != null) {
                    expanded = entry.isExpanded();
                }
                if ((dirtyFlags & 97) != 0) {
                    if (expanded) {
                        dirtyFlags |= 1024;
                        dirtyFlags |= 4294967296L;
                    } else {
                        dirtyFlags |= 512;
                        dirtyFlags |= 2147483648L;
                    }
                }
                if (expanded) {
                    expandIcon = getDrawableFromResource(this.btnMore, R.drawable.haf_ic_up);
                } else {
                    expandIcon = getDrawableFromResource(this.btnMore, R.drawable.haf_ic_down);
                }
                if (expanded) {
                    expandedVisibility = 0;
                } else {
                    expandedVisibility = 8;
                }
            }
            // Mask 81 adds bit 16, from field 52, for the badge background resource.
            if ((dirtyFlags & 81) != 0 && entry != null) {
                messageIconResource = entry.getMessageIconResource();
            }
        }
        // 1073758208 is 1073741824 plus 16384, the two bits set only when hasSubText was true in
        // the entry block. The style is therefore fetched only in that case, and both style flags
        // otherwise stay false.
        if ((dirtyFlags & 1073758208L) != 0) {
            if (entry != null) {
                subTextStyle = entry.getSubTextStyle();
            }
            // subtext style 1 is the RSS style
            if ((dirtyFlags & 1073741824) != 0) {
                if (subTextStyle == 1) {
                    subTextStyleRss = true;
                } else {
                    subTextStyleRss = false;
                }
            }
            if ((dirtyFlags & 16384) != 0) {
                if (subTextStyle != 1) {
                    subTextStyleNotRss = true;
                } else {
                    subTextStyleNotRss = false;
                }
            }
        }
        // Example: hasSubText true with style 1 gives rssVisible true and subVisible false, so
        // textSubRss is VISIBLE and textSub is GONE. With hasSubText false, both are GONE whatever
        // the style is.
        if ((dirtyFlags & 65) != 0) {
            boolean subVisible;
            if (hasSubText) {
                subVisible = subTextStyleNotRss;
            } else {
                subVisible = false;
            }
            boolean rssVisible;
            if (hasSubText) {
                rssVisible = subTextStyleRss;
            } else {
                rssVisible = false;
            }
            if ((dirtyFlags & 65) != 0) {
                if (subVisible) {
                    dirtyFlags |= 65536;
                } else {
                    dirtyFlags |= 32768;
                }
            }
            if ((dirtyFlags & 65) != 0) {
                if (rssVisible) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            if (subVisible) {
                subVisibility = 0;
            } else {
                subVisibility = 8;
            }
            if (rssVisible) {
                rssVisibility = 0;
            } else {
                rssVisibility = 8;
            }
        }
        if ((dirtyFlags & 97) != 0) {
            // When collapsed, the container is disabled as well as GONE.
            ImageViewBindingAdapter.setImageDrawable(this.btnMore, expandIcon);
            this.mboundView8.setEnabled(expanded);
            this.mboundView8.setVisibility(expandedVisibility);
        }
        if ((dirtyFlags & 73) != 0) {
            this.imgMessages.setVisibility(showMessageBadgeVisibility);
        }
        if ((dirtyFlags & 81) != 0) {
            // A resource of 0, the default for a null entry, clears the badge background.
            this.imgMessages.setBackgroundResource(messageIconResource);
        }
        if ((dirtyFlags & 65) != 0) {
            // The background colour and the local drawable are applied before the URL and the
            // download listener are handed to the online image view.
            ViewBindingAdapter.setBackground(this.imgType, Converters.convertColorToDrawable(imageBackgroundColor));
            ImageViewBindingAdapter.setImageDrawable(this.imgType, image);
            this.imgType.setImageUrl(url);
            this.imgType.setDownloadCompleteListener(downloadCompleteListener);
            this.mboundView10.setVisibility(showDetailsVisibility);
            this.mboundView11.setVisibility(showAlternativesVisibility);
            this.mboundView12.setVisibility(editAvailableVisibility);
            this.mboundView13.setVisibility(deleteAvailableVisibility);
            this.mboundView9.setVisibility(showMessagesVisibility);
            TextViewBindingAdapter.setText(this.textArrival, arrival);
            this.textArrival.setVisibility(arrivalVisibility);
            TextViewBindingAdapter.setText(this.textDeparture, departure);
            this.textDeparture.setVisibility(departureVisibility);
            this.textSub.setVisibility(subVisibility);
            this.textSubRss.setVisibility(rssVisibility);
        }
        // setContentDescription is called only on API level 4 or later. The description covers the
        // whole row root.
        if ((dirtyFlags & 67) != 0 && getBuildSdkInt() >= 4) {
            this.mboundView0.setContentDescription(messageConnectionDescription);
        }
        // Listeners are attached only on a full invalidation. They read mEntry when clicked, so
        // swapping the entry needs no rewiring.
        if ((dirtyFlags & 64) != 0) {
            this.mboundView10.setOnClickListener(this.mCallback21);
            this.mboundView11.setOnClickListener(this.mCallback22);
            this.mboundView12.setOnClickListener(this.mCallback23);
            this.mboundView13.setOnClickListener(this.mCallback24);
            this.mboundView9.setOnClickListener(this.mCallback20);
        }
        if ((dirtyFlags & 69) != 0) {
            // Both subtitle views get the same text; the visibilities computed above decide which
            // one shows.
            TextViewBindingAdapter.setText(this.textSub, subText);
            TextViewBindingAdapter.setText(this.textSubRss, subText);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                de.talnolor.ui.notification.viewmodel.SubscriptionEntry entry = this.mEntry;
                if (entry != null) {
                    entry.onMessagesClick();
                }
                break;
            }
            case 2: {
                de.talnolor.ui.notification.viewmodel.SubscriptionEntry entry = this.mEntry;
                if (entry != null) {
                    entry.onDetailsClick();
                }
                break;
            }
            case 3: {
                de.talnolor.ui.notification.viewmodel.SubscriptionEntry entry = this.mEntry;
                if (entry != null) {
                    entry.onAlternativesClick();
                }
                break;
            }
            case 4: {
                de.talnolor.ui.notification.viewmodel.SubscriptionEntry entry = this.mEntry;
                if (entry != null) {
                    entry.onEditClick();
                }
                break;
            }
            case 5: {
                de.talnolor.ui.notification.viewmodel.SubscriptionEntry entry = this.mEntry;
                if (entry != null) {
                    entry.onDeleteClick();
                }
                break;
            }
            default:
                break;
        }
    }

    public static HafViewSubscriptionEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Uses the default binding component that DataBindingUtil is configured with.
        return inflate(inflater, parent, attachToParent, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static HafViewSubscriptionEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds because inflating this layout through DataBindingUtil yields this binding
        // class.
        return (HafViewSubscriptionEntryBinding) android.databinding.DataBindingUtil.inflate(inflater, at.taltetra.unterwegs.R.layout.haf_view_subscription_entry, root, attachToRoot, bindingComponent);
    }
}
