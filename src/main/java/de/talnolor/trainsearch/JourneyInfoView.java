/*
 * Compound view that inflates a fixed journey-info layout into itself and fills it from a
 * MatchingJourney. Every constructor inflates the layout and looks up the child views, so
 * setAndShowData can be called right after construction. That method derives the route, date,
 * operation-days text and product icon, then hands each to ViewUtils. When the journey is null,
 * ViewUtils gets empty text and a null icon.
 */
package de.talnolor.trainsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.EntityKey;
import de.talnolor.android.R;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MatchingJourney;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

public class JourneyInfoView extends ConstraintLayout {

	public final static int NONE = 0;

	public TextView journeyDescription, trainDate, operationDays;
	public ImageView productIcon;
	public ProductSignetView trainNameView;

	public JourneyInfoView(Context context) {
		super(context);
		initViews();
	}

	public final void initViews() {
		// attachToRoot is true, so the inflated views become children of this ConstraintLayout and
		// the lookups on the returned view find them.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_journey_info_content, this, true);

		trainNameView = view.findViewById(R.id.text_train_name);
		journeyDescription = view.findViewById(R.id.text_journey_description);
		productIcon = view.findViewById(R.id.image_trainsearch_product_icon);
		trainDate = view.findViewById(R.id.text_train_date);
		operationDays = view.findViewById(R.id.text_journey_operation_days);
	}

	public JourneyInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public JourneyInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public void setAndShowData(MatchingJourney matchingJourney) {

		String journeyRoute = "";
		String mDateString = "";
		String mOperationDays = "";
		Drawable iconDrawable = null;

		if (matchingJourney != null) {
			if (matchingJourney.getOrigin() != null && matchingJourney.getDestination() != null) {
				// Route text is built only when both ends are known: origin, the arrow string
				// resource and destination, joined by spaces. Otherwise it stays empty.
				journeyRoute = matchingJourney.getOrigin() + " " + getContext().getString(R.string.haf_arrow_right) + " " + matchingJourney.getDestination();
			}

			if (matchingJourney.getJourneyDate() != null) {
				mDateString = StringUtils.getNiceDate(getContext(), matchingJourney.getJourneyDate());
			}

			JourneyPropertyList<EntityKey> matchingJourneyOperationDays = matchingJourney.getOperationDays();
			// Only the id of the first operation-days entry is used. A null or empty list gives
			// null.
			mOperationDays = (matchingJourneyOperationDays != null && matchingJourneyOperationDays.size() > 0) ? matchingJourneyOperationDays.get(0).getItem().getId() : null;
			// Falls back to the operation days of the full stop sequence, but only if that
			// sequence is already loaded. TextUtils.isEmpty treats both null and "" as missing.
			if (TextUtils.isEmpty(mOperationDays) && matchingJourney.hasStopSequenceLoaded()) {
				JourneyPropertyList<EntityKey> allOperationDays = matchingJourney.getAllStops().getOperationDays();
				mOperationDays = (allOperationDays != null && allOperationDays.size() > 0) ? allOperationDays.get(0).getItem().getId() : null;
			}

			ProductResourceProvider productResourceProvider = new ProductResourceProvider(getContext(), matchingJourney);
			iconDrawable = productResourceProvider.getDrawable();
		}

		if (trainNameView != null) {
			// The name view is handed the journey even when it is null.
			trainNameView.setProductAndVisibility(matchingJourney);
		}

		ViewUtils.setImageDrawable(productIcon, iconDrawable);

		ViewUtils.setTextAndVisibility(journeyDescription, journeyRoute);
		ViewUtils.setTextAndVisibility(trainDate, mDateString);
		ViewUtils.setTextAndVisibility(operationDays, mOperationDays);
	}
}
