/*
 * Drawer entry built by MainActivity.entry; FLAG is "1" only for Sign Out.
 */
package decora.app_standard.objects;

public class ObjMenu {
    public String TITLE;
    public String TYPE_ID;
    public String TYPE_PROPERTY;
    public String IMAGE;
    public String FONT_FAMILY;
    public String FLAG;
}
