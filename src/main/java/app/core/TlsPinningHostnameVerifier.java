/*
 * Checks HTTPS hosts in two steps: the platform's default hostname check, then a match of the
 * SHA-256 hash of the leaf certificate's public key against pins read from an XML resource. The
 * constructor parses each domain-config of that resource into a group of domains and a pin set,
 * kept in tlsDomainConfigs in file order. verify hashes the key, looks up the first group naming
 * the host and accepts only a pin from that group. If the resource cannot be parsed, the list
 * becomes null and every verification fails.
 */
package app.core;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Base64;
import android.util.Log;

import de.talnolor.android.R;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Checks hosts against the pins configured in res/xml/haf_network_security_config.xml.
 * <p>
 * The fingerprint is just the SHA256 hash of the publickey of the directly TLS Certificate used to encrypt the connection.
 * (Not the Certificate itself)
 */
public final class TlsPinningHostnameVerifier implements HostnameVerifier {

    /**
     * Groups in file order; null after a parse error, which verify treats as reject-all.
     */
    public ArrayList<SearchResultsHolder> tlsDomainConfigs = new ArrayList<>();

    public TlsPinningHostnameVerifier(Context context) {
        try (XmlResourceParser xml = context.getResources().getXml(R.xml.haf_network_security_config)) {
            // Steps past the document start to the root element, which must be
            // network-security-config.
            xml.next();
            xml.nextTag();
            xml.require(XmlPullParser.START_TAG, null, "network-security-config");
            // Iterates the root's children until its end tag; parseDomainConfig consumes each
            // domain-config up to its own end tag, so the loop resumes at the next sibling.
            while (xml.next() != XmlPullParser.END_TAG) {
                if (xml.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("domain-config".equals(xml.getName())) {
                    parseDomainConfig(xml);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            if (de.talnolor.utils.AppUtils.isDebug()) {
                Log.e("TlsPinning", "Invalid TLS pinning configuration! HTTPS in WebViews is now disabled", e);
            }
            // Dropping the list makes verify return false for every host rather than accept hosts
            // unpinned.
            tlsDomainConfigs = null;
        }
    }

    /**
     * Parse <domain-config> part to collect all allowed hosts and their fingerprints.
     * Assumes there are no subtags for the pin-set or domain tags.
     *
     * @param xml Resource the xml is read from
     */
    public void parseDomainConfig(XmlResourceParser xml) throws IOException, XmlPullParserException {
        xml.require(XmlPullParser.START_TAG, null, "domain-config");
        ArrayList<LabeledFlag> domains = new ArrayList<>();
        HashSet<CertificateFingerprint> pinSet = new HashSet<>();
        // Domains and pins are gathered from the children in any order; each domain-config adds
        // one group even when it has no pins.
        while (xml.next() != XmlPullParser.END_TAG) {
            if (xml.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("domain".equals(xml.getName())) {
                xml.require(XmlPullParser.START_TAG, null, "domain");
                // includeSubdomains defaults to false when the attribute is absent.
                boolean includeSubdomains = xml.getAttributeBooleanValue(null, "includeSubdomains", false);
                String domain = "";
                // The text is read only when present; nextTag then moves to the domain's end tag,
                // which require checks, so a domain with nested elements fails the whole parse.
                if (xml.next() == XmlPullParser.TEXT) {
                    domain = xml.getText();
                    xml.nextTag();
                }
                xml.require(XmlPullParser.END_TAG, null, "domain");
                domains.add(new LabeledFlag(domain, includeSubdomains));
            } else if ("pin-set".equals(xml.getName())) {
                xml.require(XmlPullParser.START_TAG, null, "pin-set");
                while (xml.next() != XmlPullParser.END_TAG) {
                    // Anything inside a pin-set other than a pin start tag is skipped.
                    if (xml.getEventType() != XmlPullParser.START_TAG || !"pin".equals(xml.getName())) {
                        continue;
                    }
                    xml.require(XmlPullParser.START_TAG, null, "pin");
                    String digest = xml.getAttributeValue(null, "digest");
                    if (digest == null) {
                        // A pin without a digest attribute counts as SHA-256, the only algorithm
                        // verify computes.
                        digest = "SHA-256";
                    }
                    String pin = "";
                    if (xml.next() == XmlPullParser.TEXT) {
                        pin = xml.getText();
                        xml.nextTag();
                    }
                    xml.require(XmlPullParser.END_TAG, null, "pin");
                    pinSet.add(new CertificateFingerprint(digest, pin));
                }
                xml.require(XmlPullParser.END_TAG, null, "pin-set");
            }
        }
        tlsDomainConfigs.add(new SearchResultsHolder(domains, pinSet));
        xml.require(XmlPullParser.END_TAG, null, "domain-config");
    }

    /**
     * Verify that the host name on the TLS cert matches the expected host name and verify that the cert's public key matches an accepted fingerprint.
     *
     * @param hostname Host originally requested
     * @param session  SSL Session object
     * @return Whether the connection should be accepted.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {

        // The pin check runs only after the platform's default hostname verification passes; a
        // failure there, or a missing configuration, falls through to false.
        if (tlsDomainConfigs != null && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
            try {
                // Only the first peer certificate, the server's own, is pinned; intermediates and
                // roots are not checked.
                Certificate certificate = session.getPeerCertificates()[0];
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                // The encoded public key, not the whole certificate, is hashed, and the hash is
                // Base64 encoded without line breaks so it can equal the pin text.
                byte[] publicKeyBytes = certificate.getPublicKey().getEncoded();
                if (publicKeyBytes == null) {
                    Log.e("TlsPinning", "TLS Pinning error: public key does not support encoding");
                    return false;
                }
                digest.update(publicKeyBytes);
                String publicKey = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
                SearchResultsHolder expectedObj = findDomainConfig(hostname);
                if (expectedObj == null) {
                    // no configuration found -> nothing to compare -> assume valid
                    return true;
                }
                Set<CertificateFingerprint> expected = expectedObj.ids;
                // Built with SHA-256 to match the pins; membership relies on
                // CertificateFingerprint's equality.
                CertificateFingerprint actual = new CertificateFingerprint("SHA-256", publicKey);
                boolean valid = expected.contains(actual);
                if (!valid && de.talnolor.utils.AppUtils.isDebug()) {
                    Log.e("TlsPinning", "TLS PINNING ERROR: Fingerprints do not match! expected: " + expected + " actual: " + actual);
                }
                return valid;
            } catch (SSLPeerUnverifiedException | NoSuchAlgorithmException e) {
                if (de.talnolor.utils.AppUtils.isDebug()) {
                    Log.e("TlsPinning", "Error in SSL pinning", e);
                }
            }
        }
        return false;
    }

    /**
     * Returns the first group with a domain equal to the host or, for a domain with
     * includeSubdomains, one the host ends in after a dot; e.g. label b.c with subdomains matches
     * a.b.c but not ab.c. Matching is case-sensitive.
     */
    public SearchResultsHolder findDomainConfig(String host) {
        for (SearchResultsHolder config : tlsDomainConfigs) {
            boolean found = false;
            for (LabeledFlag domain : config.items) {
                if (domain.label.equals(host) || (domain.enabled && host.endsWith("." + domain.label))) {
                    found = true;
                    break;
                }
            }
            if (found) {
                return config; // will return on first match, so the order is relevant
            }
        }
        return null;
    }
}
