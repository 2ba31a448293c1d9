/*
 * Plain holder for one brochure: id, name, thumbnail and file URL.
 */
package decora.app_standard.objects;

public class ObjBrochure {
    public String ID;
    public String NAME;
    public String THUMBNAIL;
    public String FILEURL;
}
