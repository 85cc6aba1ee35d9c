package app.lottery;

/**
 * Six string values for one row, each null until assigned.
 */
public class ResultRow {

    public String value1;
    public String value2;
    public String value3;
    public String value4;
    public String value5;
    public String value6;

}
