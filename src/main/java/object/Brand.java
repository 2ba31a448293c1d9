/*
 * Holds one brand id; SyncServer joins these into a comma-separated list.
 */
package object;

public class Brand {
    public String BrandId;
}
