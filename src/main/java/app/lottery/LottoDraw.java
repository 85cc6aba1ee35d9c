/*
 * Data holder for a draw made up of per-wheel results plus a twenty-number set with extra numbers
 * and a separate date. Callers assign the public String fields directly and append WheelDraw
 * entries to wheels. toString renders the whole structure, nested wheels included, on one line.
 */
package app.lottery;

import java.util.ArrayList;

public class LottoDraw {

    public String date;
    /**
     * Initialised to an empty list, so callers can add wheels and toString can print them without
     * a null check. An empty list prints as [].
     */
    public ArrayList<WheelDraw> wheels = new ArrayList<>();

    public String formattedDate;
    public String drawDate;

    /**
     * The twenty numbers sit in fields of their own, separate from the five numbers each WheelDraw
     * in wheels carries.
     */
    public String number1,
            number2,
            number3,
            number4,
            number5,
            number6,
            number7,
            number8,
            number9,
            number10,
            number11,
            number12,
            number13,
            number14,
            number15,
            number16,
            number17,
            number18,
            number19,
            number20;

    public String goldNumber;
    public String doubleGoldNumber;

    /**
     * A second date held alongside date, formattedDate and drawDate. It is printed under the key
     * data_estrazione_10elotto.
     */
    public String tenELottoDate;

    @Override
    public String toString() {
        // The wheels are printed through the list's own toString, which calls WheelDraw.toString
        // for each entry. Unlike the other values, the list is not wrapped in quotes.
        return "UltimaEstrazioneLotto{" +
                "data='" + date + '\'' +
                ", ruote=" + wheels +
                ", data_estrazione_formattata='" + formattedDate + '\'' +
                ", data_estrazione='" + drawDate + '\'' +
                ", n1='" + number1 + '\'' +
                ", n2='" + number2 + '\'' +
                ", n3='" + number3 + '\'' +
                ", n4='" + number4 + '\'' +
                ", n5='" + number5 + '\'' +
                ", n6='" + number6 + '\'' +
                ", n7='" + number7 + '\'' +
                ", n8='" + number8 + '\'' +
                ", n9='" + number9 + '\'' +
                ", n10='" + number10 + '\'' +
                ", n11='" + number11 + '\'' +
                ", n12='" + number12 + '\'' +
                ", n13='" + number13 + '\'' +
                ", n14='" + number14 + '\'' +
                ", n15='" + number15 + '\'' +
                ", n16='" + number16 + '\'' +
                ", n17='" + number17 + '\'' +
                ", n18='" + number18 + '\'' +
                ", n19='" + number19 + '\'' +
                ", n20='" + number20 + '\'' +
                ", numero_oro='" + goldNumber + '\'' +
                ", numero_doppio_oro='" + doubleGoldNumber + '\'' +
                ", data_estrazione_10elotto='" + tenELottoDate + '\'' +
                '}';
    }
}
