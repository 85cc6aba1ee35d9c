/*
 * Holds the data of one draw plus the next one. Every value, numbers included, is a public String
 * that callers fill directly, and toString is the only behaviour.
 */
package app.lottery;

public class EurojackpotDraw{

    public String date;
    public String number;
    public String year;

    /**
     * The five main numbers in field order. Nothing checks their range, order or uniqueness, and
     * any field left unset stays null.
     */
    public String number1,
            number2,
            number3,
            number4,
            number5;

    public String euroNumber1;
    public String euroNumber2;

    public String nextDrawNumber;
    public String nextDrawYear;
    public String nextDrawDate;
    public String nextDrawFormattedDate;

    public String jackpot;

    @Override
    public String toString() {
        // The printed keys differ from the field names, for example number1 prints as n1 and
        // euroNumber1 as euronumero1. A null field appears as 'null' inside the quotes.
        return "UltimaEstrazioneEurojackpot{" +
                "data='" + date + '\'' +
                ", numero='" + number + '\'' +
                ", anno='" + year + '\'' +
                ", n1='" + number1 + '\'' +
                ", n2='" + number2 + '\'' +
                ", n3='" + number3 + '\'' +
                ", n4='" + number4 + '\'' +
                ", n5='" + number5 + '\'' +
                ", euronumero1='" + euroNumber1 + '\'' +
                ", euronumero2='" + euroNumber2 + '\'' +
                ", numero_prossimo_concorso='" + nextDrawNumber + '\'' +
                ", anno_prossimo_concorso='" + nextDrawYear + '\'' +
                ", data_prossimo_concorso='" + nextDrawDate + '\'' +
                ", data_formattata_prossimo_concorso='" + nextDrawFormattedDate + '\'' +
                ", jackpot='" + jackpot + '\'' +
                '}';
    }
}
