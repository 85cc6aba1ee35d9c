/*
 * Plain holder for a six-number draw: title, six numbers and one prize string, plus a prize table
 * that starts as an empty list.
 */
package app.lottery;

import java.util.ArrayList;

/**
 * A six-number draw detail with its prize pool and prize table.
 */
public class DrawResult {

    public String title;
    public String num1;
    public String num2;
    public String num3;
    public String num4;
    public String num5;
    public String num6;
    public String prize;
    public ArrayList<DrawRow> rows = new ArrayList<DrawRow>();
}
