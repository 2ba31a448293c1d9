package decora.app_standard.objects;

import java.io.Serializable;

/**
 * A filter group: its name and its comma-separated values.
 */
public class ObjFilters implements Serializable {
    public String FILTERNAME;
    public String FILTERVALUES;
}
