/*
 * Organization record: contact and address strings, each null until set, and a list of offices.
 */
package de.seltatec.android.model.locationfinder;

import java.util.ArrayList;

public class Organization {

    private int id;
    private String name;
    private String phone;
    private String email;
    private String fax;
    private String website;
    private String logoUrl;
    private String street;
    private String city;
    private String zip;
    /**
     * Created per instance and never replaced; getOffices returns this live list, the only way to
     * add offices, and adding one does not set that office's organization.
     */
    private ArrayList<Office> offices = new ArrayList<Office>();

    public void setId( int id ){
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public void setName( String name ){
        this.name = name;
    }

    public void setPhone( String phone ){
        this.phone = phone;
    }

    public void setEmail( String email ){
        this.email = email;
    }

    public void setFax( String fax ){
        this.fax = fax;
    }

    public void setWebsite( String website ){
        this.website = website;
    }

    public void setLogoUrl( String logoUrl ){
        this.logoUrl = logoUrl;
    }

    public void setStreet( String street ){
        this.street = street;
    }

    public void setCity( String city ){
        this.city = city;
    }

    public void setZip( String zip ){
        this.zip = zip;
    }

    public ArrayList<Office> getOffices(){
        return offices;
    }

    /**
     * Returns the raw name, so the text is null until setName is called.
     */
    @Override
    public String toString(){
        return name;
    }

}
