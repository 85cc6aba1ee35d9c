/*
 * Plain holder for a five-number draw that keeps each number, the jackpot and the title as
 * strings, with a row list that starts empty.
 */
package app.lottery;

import java.util.ArrayList;

/**
 * A five-number draw detail with its jackpot and prize table.
 */
public class DrawResult2 {

    public String title;
    public String firstNumber;
    public String secondNumber;
    public String thirdNumber;
    public String fourthNumber;
    public String fifthNumber;
    public String jackpot;
    public ArrayList<DrawRow> rows = new ArrayList<DrawRow>();
}
