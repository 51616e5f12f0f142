/*
 * Mutable flags and an extension name describing the server's features, set and read one by one
 * through bean accessors.
 */
package de.talnolor.utils;

/**
 * What the HCI server offers this app: eco, pass list and tariff requests, and the HCI extension.
 */
public class HciInterfaceConfiguration {
    /**
     * The flags start false, so a fresh instance reports no request as available until the setters
     * run.
     */
    private boolean ecoRequestAvailable;
    private boolean passlistRequestAvailable;
    private boolean tariffRequestAvailable;
    /**
     * Null until setExtension is called.
     */
    private String extension;

    public boolean isEcoRequestAvailable() {
        return ecoRequestAvailable;
    }

    public void setEcoRequestAvailable(boolean ecoRequestAvailable) {
        this.ecoRequestAvailable = ecoRequestAvailable;
    }

    public boolean isPasslistRequestAvailable() {
        return passlistRequestAvailable;
    }

    public void setPasslistRequestAvailable(boolean passlistRequestAvailable) {
        this.passlistRequestAvailable = passlistRequestAvailable;
    }

    public boolean isTariffRequestAvailable() {
        return tariffRequestAvailable;
    }

    public void setTariffRequestAvailable(boolean tariffRequestAvailable) {
        this.tariffRequestAvailable = tariffRequestAvailable;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
