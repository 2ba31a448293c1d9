/*
 * Mutable static strings shared app-wide; both null until assigned.
 */
package decora.app_standard.utils;

public class Constant {
    public static String ProductsID;
    public static String BROCHURE_FILE_URL;
}
