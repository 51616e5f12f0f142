/*
 * Adapts a message list for CustomListView by handing out prebuilt views. The constructors chain
 * to the full one, which stores the data source, the header and the scroll flag and then calls
 * reload. setSections swaps the provider under a lock before reloading, createViewAt returns the
 * view stored at an index, and getContentDescription joins the views' descriptions.
 */
package app.core;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import de.talnolor.ui.view.CustomListView;

import java.util.ArrayList;

public final class ViewListAdapter<T extends MessageList> extends JourneyListAdapter<T> {

    public MessageContainer dataProvider;
    public boolean scrolling;
    public Connection headerInfo;
    public ArrayList views;

    public ViewListAdapter(Context context, MessageContainer dataProvider, T messageList) {
        // The convenience constructors build a MessageListProvider from the data provider; this
        // one passes true, and the next passes the caller's flag.
        this(context, dataProvider, new MessageListProvider(dataProvider), messageList, true);
    }

    public ViewListAdapter(Context context, MessageContainer dataProvider, T messageList, boolean enableAutoSplitTime) {
        this(context, dataProvider, new MessageListProvider(dataProvider), messageList, enableAutoSplitTime);
    }

    public ViewListAdapter(Context context, Connection headerInfo, MessageContainer dataProvider, MessageList messageList) {
        // Casts messageList to T without a check, sets headerInfo from the argument and passes
        // false as the flag.
        this(context, headerInfo, dataProvider, new MessageListProvider(dataProvider), (T) messageList, false);
    }

    public ViewListAdapter(Context context, MessageContainer dataProvider, MessageListProvider messageListProvider, T messageList, boolean enableAutoSplitTime) {
        this(context, null, dataProvider, messageListProvider, messageList, enableAutoSplitTime);
    }

    /**
     * The boolean that other constructors pass as enableAutoSplitTime ends up in scrolling. reload
     * runs here, so views exist before the first createViewAt.
     */
    public ViewListAdapter(Context context, Connection headerInfo, MessageContainer dataProvider, MessageListProvider messageListProvider, T messageList, boolean isScrolling) {
        super(context, messageList, messageListProvider);
        this.dataProvider = dataProvider;
        scrolling = isScrolling;
        this.headerInfo = headerInfo;
        reload();
    }

    public void setSections(T messageList) {
        synchronized (this) {
            // A list that is also a Connection becomes the header info; any other list leaves
            // headerInfo as it was.
            if (messageList instanceof Connection) {
                headerInfo = (Connection) messageList;
            }
            // Nested lock on the same object; Java monitors are re-entrant, so this does not
            // block.
            synchronized (this) {
                provider = messageList;
                reload();
            }
        }
    }

    @Override
    public View createView(CustomListView listView) {
        // Returns null; views are supplied only through createViewAt.
        return null;
    }

    @Override
    public View createViewAt(CustomListView listView, int index) {
        // index must lie within views, since an index out of range throws.
        return (View) views.get(index);
    }

    public CharSequence getContentDescription() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (views != null) {
            for (Object obj : views) {
                View view = (View) obj;
                // Views without a description are skipped and each kept one is followed by a
                // newline, so views described as A, none and B give "A\nB\n".
                if (view.getContentDescription() != null) {
                    builder.append(view.getContentDescription());
                    builder.append('\n');
                }
            }
        }
        return builder;
    }

}
