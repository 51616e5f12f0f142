/*
 * Shows one take-me-there result as a row with name, icon, countdown, duration and progress views,
 * inflated from a single layout. setData stores the result and posts a ResultViewBinder for this
 * view. The binding therefore runs from the UI thread's message queue after setData returns, not
 * inside the call.
 */
package de.talnolor.ui.takemethere.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.app.data.takemethere.TakeMeThereResult;
import core.app.ui.takemethere.view.ResultViewBinder;

import de.talnolor.android.R;
import de.talnolor.ui.view.CircledCountdownView;

public class TakeMeThereResultView extends RelativeLayout implements TakeMeThereResult.Listener
{
    public TakeMeThereResult data;

    public TextView nameView;
    public TextView countdownText;
    public TextView durationText;
    public ProgressBar progressBar;
    public CircledCountdownView countdownView;

    public ImageView iconView;


    public TakeMeThereResultView(Context context)
    {
        super(context);
        initViews();
    }

    public void initViews()
    {
        // With attachToRoot set to true, the layout's views become children of this
        // RelativeLayout, which is why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_takeme_result, this, true);

        nameView = findViewById(R.id.text_takemethere_name);
        countdownText = findViewById(R.id.text_takemethere_result_countdown);
        iconView = findViewById(R.id.image_takemethere_icon);
        countdownView = findViewById(R.id.icon_takemethere_result_countdown);
        durationText = findViewById(R.id.text_takemethere_result_duration);
        progressBar = findViewById(R.id.takemethere_result_progress);
    }

    public void setData(TakeMeThereResult data)
    {
        this.data = data;
        // Because the binder is posted, the views update on the UI thread, even when setData is
        // called from elsewhere.
        post(new ResultViewBinder(this));
    }
}
