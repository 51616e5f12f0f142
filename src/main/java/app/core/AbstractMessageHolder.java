/*
 * Base list adapter that keeps a context and a replaceable MessageList provider for subclasses.
 * getDescription yields empty text unless a subclass overrides it.
 */
package app.core;

import android.content.Context;

public abstract class AbstractMessageHolder<T extends MessageList> extends CustomListAdapter {

    public Context context;
    public T provider;

    public AbstractMessageHolder(Context context, T provider) {
        this.context = context;
        this.provider = provider;
    }

    public void setProvider(T provider) {
        this.provider = provider;
    }

    public CharSequence getDescription() {
        return "";
    }

}
