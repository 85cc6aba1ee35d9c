/*
 * Plain holder for one archive row of a five-number draw with two extra numbers, all kept as
 * strings with no parsing or checks.
 */
package app.lottery;

/**
 * One archive row of a five-number game with two euro numbers.
 */
public class DrawSummary {

    public String drawLabel;
    public String number;
    public String year;
    public String ball1;
    public String ball2;
    public String ball3;
    public String ball4;
    public String ball5;
    public String euroNumber1;
    public String euroNumber2;
}
