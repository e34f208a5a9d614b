/*
 * Holds the configuration of one app component as mutable fields set through setters. The fields
 * cover display order, texts, three boolean flags, a JSON settings object and a reference. The
 * class extends Observable, but none of these setters call setChanged or notifyObservers, so
 * changing a field alone notifies nobody. Subclasses such as AppComponentBasket add their own
 * fields.
 */
package de.seltatec.android.core;

import de.seltatec.android.SeltatecAndroidApplication;

import java.util.Observable;

import org.json.JSONObject;

/**
 * Base class for app components. Each component carries configuration information
 * such as an order or an enabled status.
 */
public class AppComponent extends Observable {

    /**
     * Order key for the component. It is 0 until setOrder is called.
     */
    protected int order;
    protected String name;
    protected String subtitle;
    protected String label;
    protected String detail;
    /**
     * The three flags default to false, so a component stays disabled, hidden and inactive until
     * set otherwise.
     */
    protected boolean enabled;
    protected boolean visible;
    protected boolean active;
    /**
     * Component-specific settings are kept as raw JSON and are null until setSettings runs.
     */
    protected JSONObject settings;
    protected String reference;

    /**
     * This field is public and has no setter, so it is assigned directly from outside.
     */
    public SeltatecAndroidApplication application;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public void setSettings(JSONObject settings) {
        this.settings = settings;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
