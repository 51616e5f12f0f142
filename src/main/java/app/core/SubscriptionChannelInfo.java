/*
 * Mutable in-memory form of a push channel behind ChannelModels. Id, name and type are fixed at
 * construction. Address, active flag, language, content types and options can change through
 * setters. As a ChannelModels, it can be turned into a server channel by
 * SubscriptionRequestBuilder.updateChannel.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A push channel as stored in the channels table and sent by the server.
 */
public final class SubscriptionChannelInfo implements ChannelModels {
    private final String id;
    private final String name;
    private String address;
    private boolean active;
    private final int type;
    private ArrayList<ContentType2> subscriptionTypes;
    private String language;
    private ArrayList<TypedValue2> options;

    public SubscriptionChannelInfo(String id, String name, String address, boolean active, int type,
                                   List<ContentType2> subscriptionTypes, String language, List<TypedValue2> options) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.active = active;
        this.type = type;
        // Both lists are copied, so later changes to the caller's lists do not reach this object;
        // a null list throws NullPointerException.
        this.subscriptionTypes = new ArrayList<>(subscriptionTypes);
        this.language = language;
        this.options = new ArrayList<>(options);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public ArrayList getSubscriptionTypes() {
        // Returns the stored list itself, not a copy, so changes made through it alter this
        // channel.
        return subscriptionTypes;
    }

    @Override
    public ArrayList getOptions() {
        return options;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void setSubscriptionTypes(ArrayList types) {
        // Copies the list again, unlike the getters, which hand out the stored list.
        this.subscriptionTypes = new ArrayList<>(types);
    }

    @Override
    public void setOptions(List<TypedValue2> options) {
        this.options = new ArrayList<>(options);
    }
}
