/*
 * A compact realtime warning block for a Connection, built from three texts: cancelled, a message
 * summary and an alternative hint. updateViews hides all three and then shows one path. The
 * cancelled text appears if any section is cancelled or the problem state is CANCEL. Otherwise the
 * alternative hint may appear, together with either a missed-change warning or a message summary.
 * The whole block hides itself when nothing applies, and its accessibility description lists the
 * visible texts.
 */
package de.talnolor.ui.view;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Remark;
import de.talnolor.utils.RemarkIcons;
import de.talnolor.utils.ViewUtils;

public class OverviewRealtimeView extends LinearLayout {

	protected TextView alternativeView;
	protected TextView himView;
	protected TextView canceledView;
	protected Connection connection;
	
	public OverviewRealtimeView(Context context) {
		super(context);
		init();
	}


	public OverviewRealtimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OverviewRealtimeView(Context context, AttributeSet attrs,
								int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	protected void init() {
		setOrientation(VERTICAL);

		LayoutInflater.from(getContext()).inflate(R.layout.haf_view_ov_realtime, this, true);

		canceledView = findViewById(R.id.text_canceled);
		himView = findViewById(R.id.text_him);
		alternativeView = findViewById(R.id.text_alternative);

	}

	
	/**
	 * set connection to show realtime information
	 *
	 * @param c the connection
	 */
	public void setConnection(Connection c) {
		// The connection must not be null, because updateViews reads it without a check.
		connection = c;
		updateViews();
	}
	

	protected void updateViews() {
		// This stays true unless a branch finds nothing to show, in which case visibility falls
		// back to whether the alternative hint was shown.
		boolean visible = true;
		// Resetting all three views first stops the state of a previously shown connection from
		// lingering.
		if (canceledView != null) {
			canceledView.setVisibility(GONE);
		}
		
		if (alternativeView != null) {
			alternativeView.setVisibility(GONE);
		}
		
		if (himView != null) {
			himView.setVisibility(GONE);
		}

		boolean sectionCanceled = false;
		// A single section with a cancelled departure or a cancelled arrival is enough to take the
		// cancelled branch.
		for(int childIdx = 0; childIdx < connection.getSectionCount(); childIdx++) {
			// a cancelled section marks the whole connection as cancelled
			if(connection.getSection(childIdx).getDeparture().isDepartureCanceled() || connection.getSection(childIdx).getArrival().isArrivalCanceled()) {
				sectionCanceled = true;
			}
		}

		if (!sectionCanceled && connection.getProblemState() != TalnolorDataTypes.ProblemState.CANCEL) {
			// connection is not cancelled
			boolean alternativeShown = false;
			if (alternativeView != null && connection.getAlternatives() == TalnolorDataTypes.Alternatives.IS_ALTERNATIVE) {
				alternativeView.setText(R.string.haf_ov_rt_alternative);
				alternativeView.setVisibility(VISIBLE);
				alternativeShown = true;
			}

			// Enums compare by declaration order, so any change rating declared after NO_INFO, or
			// a TOOLATE or TOOEARLY state, leads to the missed-change warning in the else branch.
			if (connection.getProblemState() != TalnolorDataTypes.ProblemState.TOOLATE && connection.getProblemState() != TalnolorDataTypes.ProblemState.TOOEARLY
					&& connection.getChangeRating().compareTo(TalnolorDataTypes.ChangeRating.NO_INFO) <= 0) {
				// The total counts connection-level messages plus every section's messages.
				// Example: 0 on the connection and sections with 1 and 0 gives 1, so that single
				// section message is used.
				int count = connection.getMessageCount();
				for(int idx = 0; idx < connection.getSectionCount(); idx++) {
					count += connection.getSection(idx).getMessageCount();
				}
				if (count == 1) {
					Remark remark;
					// A total of 1 means exactly one source holds the message. So either the
					// connection has it, or the loop below finds the one section with a count of
					// 1.
					if(connection.getMessageCount()==1) {
						remark = connection.getMessage(0);
					} else {
						remark = null;
						for(int idx = 0; idx < connection.getSectionCount(); idx++) {
							if(connection.getSection(idx).getMessageCount() == 1) {
								remark = connection.getSection(idx).getMessage(0);
							}
						}
					}
					if (remark != null) {
						String text = remark.getShortText();
						// The short text is preferred and the long text is the fallback. If both
						// are null, the block stays visible only when the alternative hint is
						// shown.
						if (text == null) {
							text = remark.getLongText();
						}
						if (text != null) {
							ViewUtils.setText(himView, text);
							himView.setCompoundDrawablesWithIntrinsicBounds(RemarkIcons.getIcon(getContext(), remark),null,null,null);
							himView.setVisibility(VISIBLE);
						} else {
							visible = alternativeShown;
						}
					} else {
						visible = alternativeShown;
					}
				} else if (count > 0) {
					himView.setText(R.string.haf_ov_rt_messages);
					himView.setVisibility(VISIBLE);
				} else {
					visible = alternativeShown;
				}
			} else {
				himView.setText(R.string.haf_ov_rt_missed);
				himView.setVisibility(VISIBLE);
				himView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_rt_critical,0,0,0);
			}
		} else {
			canceledView.setText(R.string.haf_ov_rt_cancelled);
			canceledView.setVisibility(VISIBLE);
		}
		
		// In the cancelled branch and the missed-change branch, visible is never cleared, so the
		// block always shows there.
		setVisibility(visible ? VISIBLE : GONE);

		setContentDescription((buildContentDescription()));
	}

	public CharSequence buildContentDescription() {
		// The description starts with the warning word and adds each visible text, separated by
		// commas, in the order cancelled, message, alternative.
		CharSequence returnVal = getContext().getResources().getString(R.string.haf_warning);
		if(canceledView != null && canceledView.getVisibility() == VISIBLE)
			returnVal = returnVal + ", " + canceledView.getText();
		if (himView != null && himView.getVisibility() == VISIBLE)
			returnVal = returnVal + ", " + himView.getText();
		if (alternativeView != null && alternativeView.getVisibility() == VISIBLE)
			returnVal = returnVal + ", " + alternativeView.getText();

		return returnVal;
	}
}
