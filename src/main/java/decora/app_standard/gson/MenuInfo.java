package decora.app_standard.gson;

/**
 * One drawer entry of the menu setting (10).
 */
public class MenuInfo {
    public String TYPEID;
    public String LABEL;
    public String TYPEPROPERTY;
    public String ICONPATH;
    public String FONTFAMILY;
}
