/*
 * Navigation item for boarding a product. It shows the journey's icon, signet, direction and
 * factory texts, and offers the other products of the journey's product list as alternatives. The
 * additional text is rebuilt from the factory on each navigate-data update and re-bound through
 * its binding id.
 */
package de.talnolor.planner.navigate.viewmodels;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import de.talnolor.android.BindingIds;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyLeg;
import de.talnolor.data.ProductList;
import de.talnolor.navigationtext.ProductFactory;
import de.talnolor.utils.JourneyStyle;

import java.util.ArrayList;
import java.util.List;

public class EnterProductItemViewModel extends NavigateItemViewModel {

    private final Journey journey;
    private final ProductFactory productFactory;

    public EnterProductItemViewModel(Journey journey, JourneyStyle journeyStyle, ProductFactory productFactory) {
        super();
        this.journey = journey;
        this.productFactory = productFactory;
        icon = journeyStyle.getIcon();
        signetProduct = journey;
        instructionText = productFactory.getInstructionText(journey);
        stationName = journey.getDirection();
        additionalText = productFactory.getAdditionalText(journey);
        alternativeButtonSignets = productFactory.getAlternativeSignets(journey);
    }

    @Nullable
    @Override
    protected List<JourneyLeg> getAlternativeProducts() {
        List<JourneyLeg> alternativeJourneyLegs = null;
        ProductList productList = journey.getProductList();
        // Returns null when the journey has no product list or the list holds no products; the
        // base class passes that null to the click listener unchanged.
        if (productList != null && productList.getProducts() != null) {
            // name plus direction identifies a product; the journey's own one is excluded
            List<String> products = new ArrayList<>();
            products.add(journey.getName() + journey.getDirection());
            alternativeJourneyLegs = new ArrayList<>();
            for (JourneyLeg journeyLeg : productList.getProducts()) {
                // Duplicates are dropped in list order. For example, with the journey itself as A
                // to X and products A to X, B to Y, B to Y, only the first B to Y is kept.
                if (!products.contains(journeyLeg.getName() + journeyLeg.getDirection())) {
                    alternativeJourneyLegs.add(journeyLeg);
                    products.add(journeyLeg.getName() + journeyLeg.getDirection());
                }
            }
        }
        return alternativeJourneyLegs;
    }

    @UiThread
    @Override
    public void onUpdateNavigateData() {
        additionalText = productFactory.getAdditionalText(journey);
        notifyPropertyChanged(BindingIds.additionalText);
    }

}
