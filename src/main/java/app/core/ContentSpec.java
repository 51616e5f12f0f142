/*
 * Abstract serializable content that exposes booking items and an offer layout. kotlinx
 * serialization handles it with OfferContentSerializer, which the static Companion also returns,
 * mirroring a Kotlin companion object.
 */
package app.core;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable(with = OfferContentSerializer.class)
public abstract class ContentSpec {
    public abstract BookingInformationDto<? extends BookResponseProperties> getItems();

    public abstract Offer<? extends OfferRequestProperties, ? extends OfferProperties> getLayout();

    /** Companion object. */
    public static final class ContentSpecCompanion {
        public final KSerializer<ContentSpec> serializer() {
            return OfferContentSerializer.INSTANCE;
        }
    }


    public static final ContentSpec.ContentSpecCompanion Companion = new ContentSpec.ContentSpecCompanion();
}
