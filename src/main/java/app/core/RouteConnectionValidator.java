package app.core;

public final class RouteConnectionValidator {

	/** Checks whether the link is set and has a type of the expected kind. */
	public static final boolean isRouteConnected(ExternalLink externalLink) {

		// The null checks run first, so a missing link or type yields false.
		return externalLink != null
				&& externalLink.type != null
				&& TariffLinks.isLinkType(externalLink.type);
	}
}
