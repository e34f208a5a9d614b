/*
 * Contact record held in an office's contacts list: name, phone, email, address and fax strings,
 * each null until set, plus a set of labels.
 */
package de.seltatec.android.model.locationfinder;

import java.util.HashSet;
import java.util.Set;

public class ContactPerson {

    private String name;
    private String phone;
    private String email;
    private String address;
    private String fax;

    /**
     * A HashSet, so duplicate labels collapse and iteration order is unspecified; with no setter,
     * callers change labels through the live set getLabels returns.
     */
    private Set<String> labels = new HashSet<String>();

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

    public String getEmail(){
        return email;
    }

    public void setEmail( String email ){
        this.email = email;
    }

    public String getAddress(){
        return address;
    }

    public void setAddress( String address ){
        this.address = address;
    }

    public String getFax(){
        return fax;
    }

    public void setFax( String fax ){
        this.fax = fax;
    }

    public Set<String> getLabels(){
        return labels;
    }

}
