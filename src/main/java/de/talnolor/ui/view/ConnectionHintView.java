/*
 * Shows a connection date and a hint text from one inflated layout. Every constructor calls
 * initViews, so both text views are looked up once. Each setter leaves the screen unchanged when
 * the layout lacks the matching view.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import core.app.data.DateTime;
import app.core.DateFormatter;

import de.talnolor.android.R;

public class ConnectionHintView extends RelativeLayout
{
    public TextView dateText;
    public TextView hintText;

    public ConnectionHintView(Context context)
    {
        super(context);
        initViews();
    }

    public void initViews()
    {
        // Makes the whole hint block focusable as one view.
        setFocusable(true);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_hint_connection, this, true);
        dateText = findViewById(R.id.text_connection_date);
        hintText = findViewById(R.id.text_connection_hint);
    }

    public void setDateText(DateTime date)
    {
        // The date is formatted in the normal style with the boolean option set, before the null
        // check, so formatting happens even when there is no date view to show it.
        String text = DateFormatter.format(getContext(), date, true, DateFormatter.Style.NORMAL);
        if (dateText != null)
        {
            dateText.setText(text);
        }
    }

    public void setHintText(int resId)
    {
        if (hintText != null)
        {
            hintText.setText(resId);
        }
    }

    public ConnectionHintView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public ConnectionHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
