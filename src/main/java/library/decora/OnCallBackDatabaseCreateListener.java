package library.decora;

/**
 * Told by DBAdapter's CreateTable whether the schema from the server was applied.
 */
public interface OnCallBackDatabaseCreateListener {

    void onCreateDatabase(boolean state);
}
