package app.lottery;

/**
 * state starts as NOK, and message and details start as empty strings.
 */
public class Status {
    public static String STATE_NOK  = "NOK";
    public static String STATE_CRASH  = "CRASH";
    public String state =STATE_NOK;
    public String message="";
    public String details="";

    @Override
    public String toString() {
        return "stato :" + state +" " +
                 message +" " +
                 details;
    }
}
