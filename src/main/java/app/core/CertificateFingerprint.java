/*
 * Immutable pair of a digest string and a fingerprint string, with value equality over both fields
 * and a "digest|fingerprint" text form. The constructor rejects only a null fingerprint, while
 * equals and hashCode call methods on both fields.
 */
package app.core;

public final class CertificateFingerprint {
    public final String digest;
    public final String fingerprint;

    public CertificateFingerprint(String digest, String fingerprint) {
        if (fingerprint != null) {
            this.digest = digest;
            this.fingerprint = fingerprint;
            return;
        }
        throw new IllegalArgumentException("Neither digest nor fingerprint can be null");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CertificateFingerprint)) {
            return false;
        }
        CertificateFingerprint certificateFingerprint = (CertificateFingerprint) obj;
        return this.digest.equals(certificateFingerprint.digest) && this.fingerprint.equals(certificateFingerprint.fingerprint);
    }

    @Override
    public final int hashCode() {
        // Fingerprint hash plus 31 times the digest hash, so two objects that are equal under
        // equals get the same value.
        return this.fingerprint.hashCode() + (this.digest.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return String.format("%s|%s", this.digest, this.fingerprint);
    }
}
