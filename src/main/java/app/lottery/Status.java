package app.lottery;

/**
 * state starts as NOK, and version and message start as empty strings.
 */
public class Status {
    public static String STATE_NOK  = "NOK";
    public static String STATE_CRASH  = "CRASH";
    public String state =STATE_NOK;
    public String version="";
    public String message="";

    @Override
    public String toString() {
        return "stato :" + state +" " +
                 version +" " +
                 message;
    }
}
