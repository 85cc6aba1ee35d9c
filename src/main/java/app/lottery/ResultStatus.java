/*
 * Defines the two result status strings, OK and ERROR, as reassignable statics.
 */
package app.lottery;

public abstract class ResultStatus {

    public static  String  OK_RESULT= "OK";
    public static  String  ERROR_RESULT= "ERROR";
}
