/*
 * Plain holder of text fields for one record; all public, unchecked and null until assigned.
 */
package decora.app_standard.objects;

public class ObjShowRoom {
    public String NAME;
    public String ADDRESS;
    public String CONTACT_PERSON;
    public String MOBILE;
    public String PHONE;
    public String EMAIL;
    public String WEBSITE;
    public String TYPEID;
    public String IMAGES;
}
