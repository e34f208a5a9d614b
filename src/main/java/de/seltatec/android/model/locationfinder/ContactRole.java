package de.seltatec.android.model.locationfinder;

/**
 * A contact person's function: the code used in the contact data (e.g. "NL") and its display
 * name, which the function list shows.
 */
public class ContactRole {

    private String code;
    private String name;

    public ContactRole( String code, String name ){
        this.code = code;
        this.name = name;
    }

    public String getCode(){
        return code;
    }

    public String getName(){
        return name;
    }

    /**
     * An ArrayAdapter or similar list shows this name, not the code; a null name gives null.
     */
    @Override
    public String toString(){
        return name;
    }

}
