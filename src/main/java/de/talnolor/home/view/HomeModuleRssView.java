/*
 * Shows one RSS feed as a pager of items and keeps it in sync with the shared RSS repository.
 * setup stores the feed id and caption. attachFragment remembers the lifecycle owner and
 * subscribes to repository update events. onStateChanged(false) subscribes to the feed's channel
 * flow as LiveData, whose emissions reach showFeed. The expected call order is setup, then
 * attachFragment, then onStateChanged. The observing flag is false while the view is in a dialog;
 * during that time feed emissions and error text leave the UI alone, and the stored message is
 * shown again on return.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.rss.RssItem;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.EventKt;

import app.core.AppConfig;
import app.core.DialogLauncher;
import app.core.NavigationTarget;
import app.core.NewsItemFragment;
import app.core.Refreshable;
import app.core.RssChannelWithItems;
import app.core.RssRepository;
import app.core.RssUpdateEvent;
import app.core.Task;

import java.lang.ref.WeakReference;

/**
 * This view shows an RssFeed as configured in HOME_MODULE_RSS_xx parameters
 */
public class HomeModuleRssView extends HomeModulePagerView implements Task, Refreshable, DialogLauncher {

    /**
     * Null until the first subscription and again after a load failure or error event.
     */
    @Nullable
    public LiveData<RssChannelWithItems> feedLiveData;
    /**
     * Zero disables the periodic refresh in refresh().
     */
    public int refreshIntervalMinutes;
    public int captionRes;
    public HomeModuleRssAdapter adapter;
    public String feedName;
    public String feedId;
    /**
     * -1 means no page has been saved.
     */
    public int savedPosition = -1;
    /**
     * A single observer instance, so removeObserver can detach it from the previous LiveData
     * before a new one is created.
     */
    public final Observer<RssChannelWithItems> feedObserver = this::showFeed;
    public boolean showCaption;
    public boolean observing = true;
    /**
     * Kept even while not observing, so onStateChanged can show it again.
     */
    public String errorMessage;
    /**
     * Epoch milliseconds of the last execute; it is 0 before that, so the first refresh with a
     * nonzero interval runs execute at once.
     */
    public long lastRefreshTime;
    /**
     * A weak reference does not keep the owner reachable; when get() returns null, no LiveData
     * observation is started.
     */
    public WeakReference<LifecycleOwner> ownerRef;

    public HomeModuleRssView(Context context) {
        super(context);
        initView();
    }

    private void showFeed(RssChannelWithItems rss) {
        // Emissions that arrive while in a dialog are dropped; the next subscription delivers the
        // value again.
        if (observing) {
            feedName = rss.getChannel().getName();
            adapter.updateItems(rss);

            resetPage(false);

            // The channel name is preferred as caption; the fallback is the configured caption
            // resource, or no caption.
            if (!TextUtils.isEmpty(rss.getChannel().getName())) {
                setCaption(rss.getChannel().getName());
            } else {
                setCaption(captionRes > 0 ? getContext().getText(captionRes) : null);
            }

            // Moves to the last position in right-to-left layouts.
            if (AppUtils.isRtl(getContext())) {
                pager.setCurrentItem(adapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public final void execute() {
        lastRefreshTime = System.currentTimeMillis();

        // Only a captioned, standalone instance reloads the repository; tab instances leave this
        // to HomeModuleRssTabsView.
        if (showCaption) {
            RssRepository.Companion.getInstance().refresh(getContext());
        }

        setErrorMessage(null);
    }

    public final void initView() {
        this.refreshIntervalMinutes = AppConfig.getInstance().getInt(0, "HOME_MODULE_RSS_REFRESH_INTERVAL");
        initPager(R.layout.haf_view_home_module_rss, R.id.home_module_rss_pager, R.id.home_module_rss_pager_indicator);
        adapter = new HomeModuleRssAdapter(getContext());
        setPagerAdapter(adapter);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the page only if it is still within the current item count, since the feed may
        // have shrunk while detached.
        if (savedPosition >= 0 && pager != null && adapter != null && savedPosition < adapter.getItemCount()) {
            pager.setCurrentItem(savedPosition);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pager != null) {
            savedPosition = pager.getCurrentItem();
        } else {
            savedPosition = -1;
        }
    }

    public void setErrorMessage(String msg) {
        errorMessage = msg;
        // While not observing, the message is stored but the UI stays as it is.
        if (observing) {
            ViewUtils.setTextAndVisibility((TextView) findViewById(R.id.home_module_error_text), msg);
        }
    }

    public final void setup(NavigationTarget navigator, String feedId, int captionRes, boolean showCaption) {
        // The click listener captures the navigator passed to this call.
        adapter.itemClickListener = (item -> onItemClicked(navigator, item));
        this.feedId = feedId;
        this.captionRes = captionRes;
        this.showCaption = showCaption;

        setCaption(captionRes > 0 ? getContext().getText(captionRes) : null);

        HomeModuleCaptionView captionView = findViewById(R.id.home_module_caption_view);
        if (!showCaption && captionView != null) {
            captionView.setVisibility(View.GONE);
        }
    }

    private void onItemClicked(NavigationTarget navigator, RssItem item) {
        trackPressed();
        // Opening the link directly needs the config flag and a non-empty link; otherwise the
        // in-app news screen opens with the current feedName, which may be null after a failure.
        if (MainConfig.getInstance().getBoolean("HOME_MODULE_RSS_OPEN_LINKS_DIRECTLY", false) && !TextUtils.isEmpty(item.getLink())) {
            AppUtils.viewUrl(getContext(), item.getLink());
        } else {
            NewsItemFragment fragment = NewsItemFragment.Helpers.newInstance(feedName, item);
            navigator.showView(fragment, 7);
        }
    }

    @Override
    public final void refresh() {
        if (refreshIntervalMinutes == 0)
            return;

        long now = System.currentTimeMillis();
        // Integer division truncates: with a 15 minute interval, 14 min 59 s elapsed gives 14 and
        // no refresh, while 15 min gives 15 and runs execute.
        if ((now - lastRefreshTime) / 1000 / 60 >= refreshIntervalMinutes) {
            execute();
        }
    }

    @Override
    public final void onStateChanged(boolean inDialog) {
        observing = !inDialog;

        if (observing) {
            // Detaches the old LiveData first so that only one source feeds showFeed.
            if(feedLiveData != null)
                feedLiveData.removeObserver(feedObserver);
            feedLiveData = FlowLiveDataConversions.asLiveData(RssRepository.getInstance().getChannelFlow(feedId));

            // attachFragment must have run first, since ownerRef is dereferenced here.
            LifecycleOwner owner = ownerRef.get();
            if (owner != null) {
                feedLiveData.observe(owner, feedObserver);
            }

            // Reapplies the message stored while observing was off.
            setErrorMessage(errorMessage);
        }
    }

    @Override
    public final void attachFragment(@NonNull FragmentManager fm, @NonNull LifecycleOwner owner) {
        ownerRef = new WeakReference<>(owner);
        EventKt.observeContent(RssRepository.getInstance().getEventLiveData(), owner, this::onLoadResult);
    }

    public final void onLoadResult(RssUpdateEvent result) {
        // Progress is shown only while observing; a start event received while not observing falls
        // through to hideProgress.
        if (result instanceof RssUpdateEvent.RssUpdateStarted && observing) {
            showProgress();
            return;
        }
        hideProgress();
        if (result instanceof RssUpdateEvent.RssUpdateFinished) {
            // If the active LiveData already holds this feed's channel, the existing subscription
            // stays in place.
            if (feedLiveData != null && feedLiveData.hasObservers()) {
                RssChannelWithItems value = feedLiveData.getValue();
                if (value != null && value.getChannel().getId().equals(feedId)) {
                    return;
                }
            }
            boolean found = false;
            for (RssChannelWithItems it : ((RssUpdateEvent.RssUpdateFinished) result).getData()) {
                if (feedId.equals(it.getChannel().getId())) {
                    found = true;
                    break;
                }
            }

            // Feed present in the result: clear the error and resubscribe to a fresh channel flow.
            if (found) {
                setErrorMessage(null);
                if(feedLiveData != null)
                    feedLiveData.removeObserver(feedObserver);
                feedLiveData = FlowLiveDataConversions.asLiveData(RssRepository.getInstance().getChannelFlow(feedId));
                LifecycleOwner owner = ownerRef.get();
                if (owner != null) {
                    feedLiveData.observe(owner, feedObserver);
                }
            } else {
                // Feed missing from an otherwise finished update: show the partial-failure
                // message, drop the subscription and reset the caption.
                setErrorMessage(getContext().getString(R.string.haf_error_rss_load_failed_partial));
                if(feedLiveData != null)
                    feedLiveData.removeObserver(feedObserver);
                feedLiveData = null;
                if (observing) {
                    feedName = null;
                    resetPage(false);
                    setCaption(captionRes > 0 ? getContext().getText(captionRes) : null);
                }
            }
        } else if (result instanceof RssUpdateEvent.RssUpdateError) {
            RssUpdateEvent.RssUpdateError error = (RssUpdateEvent.RssUpdateError) result;
            // The error applies when it names this feed or carries no channel id, which covers
            // every feed.
            if ((feedId != null && feedId.equals(error.getChannelId())) || error.getChannelId() == null) {
                setErrorMessage(error.getMessage().toString());
                if(feedLiveData != null)
                    feedLiveData.removeObserver(feedObserver);
                feedLiveData = null;
                if (observing) {
                    feedName = null;
                    resetPage(false);
                    setCaption(captionRes > 0 ? getContext().getText(captionRes) : null);
                }
            }
        }
    }
}
