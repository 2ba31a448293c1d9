/*
 * News row filled by NewsFragment; Serializable so it travels inside Intent extras.
 */
package decora.app_standard.objects;

import java.io.Serializable;

public class ObjNews implements Serializable {
    public String ID;
    public String TITLE;
    public String DESC;
    public String TIME;
    public String THUMB;
}
