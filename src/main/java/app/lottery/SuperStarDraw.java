/*
 * Plain holder for one six-number archive row that also carries the jolly and superstar numbers,
 * with every value kept as a string.
 */
package app.lottery;

/**
 * One archive row of a six-number game with jolly and superstar.
 */
public class SuperStarDraw {

    public String drawLabel;
    public String number;
    public String year;
    public String ball1;
    public String ball2;
    public String ball3;
    public String ball4;
    public String ball5;
    public String ball6;
    public String jolly;
    public String superstar;
}
