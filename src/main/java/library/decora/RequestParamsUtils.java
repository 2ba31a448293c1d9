package library.decora;

import java.util.ArrayList;

/**
 * Values shared between the screens and SyncServer: the database version DBAdapter opens with, and
 * the country, state and city lists that SyncServer fills for the sign-up form.
 */
public class RequestParamsUtils {

    public static int DATABASE_VERSION = 1;

    public static ArrayList<Place> ListCountries = new ArrayList<Place>();
    public static ArrayList<Place> ListStates = new ArrayList<Place>();
    public static ArrayList<Place> ListCities = new ArrayList<Place>();

    /**
     * One entry of the server's country, state or city list.
     */
    public static class Place {
        public String ID;
        public String Name;
    }
}
