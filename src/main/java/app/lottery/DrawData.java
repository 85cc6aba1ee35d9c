/*
 * Holds one detailed draw of the six-number game as plain public strings, which callers fill and
 * read directly with no methods or checks.
 */
package app.lottery;

import java.util.ArrayList;

/**
 * A SuperEnalotto draw detail: numbers, jolly, superstar, prize pools and three prize tables.
 */
public class DrawData {

    public String number;
    public String year;
    public String title;
    public String num1;
    public String num2;
    public String num3;
    public String num4;
    public String num5;
    public String num6;
    public String jolly;
    public String superstar;
    public String concoursePrize;
    public String previousCarry;
    public String totalPrize;
    /**
     * The three row lists start empty rather than null, so a caller can append table rows straight
     * away.
     */
    public ArrayList<DrawRow> superEnalottoRows = new ArrayList<DrawRow>();
    public ArrayList<DrawRow> superstarRows = new ArrayList<DrawRow>();
    public ArrayList<DrawRow> immediateRows = new ArrayList<DrawRow>();
}
