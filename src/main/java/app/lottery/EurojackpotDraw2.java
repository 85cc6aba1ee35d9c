/*
 * Plain holder for a detailed draw of five numbers plus two euro numbers; every value is a string,
 * and prizeRows starts as an empty list ready to be appended to.
 */
package app.lottery;

import java.util.ArrayList;

/**
 * A EuroJackpot draw detail: five numbers, two euro numbers, prize pool and prize table.
 */
public class EurojackpotDraw2 {

    public String title;
    public String n1;
    public String n2;
    public String n3;
    public String n4;
    public String n5;
    public String euroNumber1;
    public String euroNumber2;
    public String prizePool;
    public ArrayList<DrawRow> prizeRows = new ArrayList<DrawRow>();
}
