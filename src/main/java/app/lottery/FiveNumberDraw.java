/*
 * Plain holder for one five-number archive row, with its label, draw number and year kept as
 * strings.
 */
package app.lottery;

/**
 * One archive row of a five-number game.
 */
public class FiveNumberDraw {

    public String drawLabel;
    public String number;
    public String year;
    public String ball1;
    public String ball2;
    public String ball3;
    public String ball4;
    public String ball5;
}
