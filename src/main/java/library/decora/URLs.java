package library.decora;

import java.util.ArrayList;

/**
 * The brand server's addresses. The server is the setting "decora.server" (a system property),
 * http://localhost:8080/ when it is not set.
 */
public class URLs {
    public static final String SERVER = server();
    public static String MEDIA_BASE = SERVER + "media/";
    public static String CREATE_DATABASE2 = SERVER + "api/CreateDatabase";
    public static String REGISTER = SERVER + "api/Register";
    public static String GET_DATA = SERVER + "api/GetData";
    public static String GET_CONFIG = SERVER + "api/GetConfig?BrandID=";
    public static String COUNTRIES = SERVER + "api/Countries";
    public static String STATES = SERVER + "api/States";
    public static String CITIES = SERVER + "api/Cities";
    /**
     * Statements that failed during a sync, until they are reported.
     */
    public static ArrayList<String> FailedQueries = new ArrayList<String>();

    public String SIGNIN = SERVER + "api/SignIn";
    public String SIGNUP = SERVER + "api/SignUp";

    private static String server() {
        String address = System.getProperty("decora.server", "http://localhost:8080/");
        return address.endsWith("/") ? address : address + "/";
    }
}
