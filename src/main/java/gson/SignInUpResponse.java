package gson;

/**
 * The server's answer to sign in and sign up.
 */
public class SignInUpResponse {
    public String StatusMessage;
    public String UserID;
}
