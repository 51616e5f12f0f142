/*
 * Maps a provider name to a new booking fragment for that provider, matching names exactly and
 * case-sensitively.
 */
package app.core;

/**
 * Creates the fragments handling booking of different providers.
 */
public final class ProviderFactory {

    /**
     * A null or unrecognised name returns null, so callers must handle the case of no fragment.
     */
    public static BookingFragment createProviderByName(String providerName) {
        if (providerName != null) {
            switch (providerName) {
                case "taxi_deutschland":
                    return new TaxiBookingDetailsFragment();
                case "nextbike":
                    return new NextBikeBookingDetailsFragment();
                case "tier":
                    return new TierBookingDetailsFragment();
                case "stadtmobil_emobil":
                    return new EmobilBookingDetailsFragment();
            }
        }

        return null;
    }
}
