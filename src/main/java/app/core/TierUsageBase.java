/*
 * Abstract base for ticket usage entries, whose subclasses supply text, options, identifiers and a
 * status. kotlinx serialization handles it through ProviderSerializer. The Companion's
 * serializer() returns the same instance, which lets Java code reach it the way Kotlin reaches a
 * companion object.
 */
package app.core;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable(with = ProviderSerializer.class)
public abstract class TierUsageBase {
    public static final Companion Companion = new Companion();

    public abstract String getLabel();

    public abstract String getDescription();

    public abstract UsageDescriptorDto<?> getOptions();

    public abstract String getKey();

    public abstract String getCode();

    public abstract TicketUsageStatus getStatus();

    public static final class Companion {
        public final KSerializer<TierUsageBase> serializer() {
            return ProviderSerializer.INSTANCE;
        }
    }
}
