package app.lottery;

/**
 * One row: the draw label and five numbers, each null until assigned.
 */
public class ResultRow {

    public String drawLabel;
    public String number1;
    public String number2;
    public String number3;
    public String number4;
    public String number5;

}
