/*
 * Serializable image path, loaded by ImageAdapter and the pager as MEDIA_BASE plus THUMB.
 */
package decora.app_standard.objects;

import java.io.Serializable;

public class ObjNewsImage implements Serializable {
    public String THUMB;
}
