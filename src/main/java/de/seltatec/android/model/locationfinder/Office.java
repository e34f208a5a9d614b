/*
 * Office record holding address fields, coordinates, contacts and an owning Organization, plus
 * visible, distance and distanceText, which nothing here computes, so callers set them. The
 * organization link is one-way: setOrganization does not add this office to that organization's
 * offices list, so callers must keep both sides in step themselves.
 */
package de.seltatec.android.model.locationfinder;

import java.util.ArrayList;

public class Office {

    private int id;
    private String name;
    private String phone;
    private String street;
    private String city;
    private String postalCode;
    private String region;
    private String country;
    /**
     * Primitive floats, so unset coordinates read as 0 rather than null.
     */
    private float latitude;
    private float longitude;
    /**
     * Starts null, unlike Organization's offices list, so getContacts returns null until
     * setContacts; the setter stores the caller's list itself.
     */
    private ArrayList<ContactPerson> contacts;
    private Organization organization;

    /**
     * Transient, so serializers that honour the modifier leave it out and it reads false after
     * such a round trip.
     */
    private transient boolean visible;
    /**
     * Boxed Float, so null can mark an office with no distance yet, distinct from 0.
     */
    private Float distance;

    private String openingHours;

    private String fax;
    private String email;
    private String distanceText;

    public void setId( int id ){
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public void setName( String name ){
        this.name = name;
    }

    public String getPhone(){
        return phone;
    }

    public void setPhone( String phone ){
        this.phone = phone;
    }

    public String getStreet(){
        return street;
    }

    public void setStreet( String street ){
        this.street = street;
    }

    public String getCity(){
        return city;
    }

    public void setCity( String city ){
        this.city = city;
    }

    public float getLatitude(){
        return latitude;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setLatitude( float latitude ){
        this.latitude = latitude;
    }

    public float getLongitude(){
        return longitude;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLongitude( float longitude ){
        this.longitude = longitude;
    }

    public ArrayList<ContactPerson> getContacts(){
        return contacts;
    }

    public void setContacts( ArrayList<ContactPerson> contacts ){
        this.contacts = contacts;
    }

    public Organization getOrganization(){
        return organization;
    }

    public void setOrganization( Organization organization ){
        this.organization = organization;
    }

    public boolean isVisible(){
        return visible;
    }

    public void setVisible( boolean visible ){
        this.visible = visible;
    }

    public Float getDistance(){
        return distance;
    }

    public void setDistance( Float distance ){
        this.distance = distance;
    }

    public String getOpeningHours(){
        return openingHours;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOpeningHours( String openingHours ){
        this.openingHours = openingHours;
    }

    public void setFax( String fax ){
        this.fax = fax;
    }

    public void setEmail( String email ){
        this.email = email;
    }

    public String getDistanceText(){
        return distanceText;
    }

    public void setDistanceText( String distanceText ){
        this.distanceText = distanceText;
    }

}
