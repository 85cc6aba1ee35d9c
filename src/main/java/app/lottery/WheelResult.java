/*
 * Holds a wheel name and five number strings, each null until set.
 */
package app.lottery;

public class WheelResult {

    public String wheel;
    public String number1;
    public String number2;
    public String number3;
    public String number4;
    public String number5;


    /**
     * Prints under Italian labels, ruota and n1 to n5, with unset fields shown as null.
     */
    @Override
    public String toString() {
        return "LottoItemRuota{" +
                "ruota='" + wheel + '\'' +
                ", n1='" + number1 + '\'' +
                ", n2='" + number2 + '\'' +
                ", n3='" + number3 + '\'' +
                ", n4='" + number4 + '\'' +
                ", n5='" + number5 + '\'' +
                '}';
    }
}
