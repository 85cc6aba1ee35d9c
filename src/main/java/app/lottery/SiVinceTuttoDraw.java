/*
 * Data holder for one draw with six numbers, the next draw's identifiers and a total-winnings
 * value. All fields are public Strings assigned by callers, and only toString is implemented.
 */
package app.lottery;

public class SiVinceTuttoDraw{

    public String date;
    public String number;
    public String year;

    /**
     * The six numbers are kept as text. Nothing checks their range or order, and unset fields stay
     * null.
     */
    public String number1,
            number2,
            number3,
            number4,
            number5,
            number6;

    public String nextDrawNumber;
    public String nextDrawYear;
    public String nextDrawDate;
    public String nextDrawFormattedDate;

    /**
     * Kept as the raw text, with no numeric parsing. It is printed under totale_vincite.
     */
    public String totalWinnings;

    @Override
    public String toString() {
        return "UltimaEstrazioneSiVinceTutto{" +
                "data='" + date + '\'' +
                ", numero='" + number + '\'' +
                ", anno='" + year + '\'' +
                ", n1='" + number1 + '\'' +
                ", n2='" + number2 + '\'' +
                ", n3='" + number3 + '\'' +
                ", n4='" + number4 + '\'' +
                ", n5='" + number5 + '\'' +
                ", n6='" + number6 + '\'' +
                ", numero_prossimo_concorso='" + nextDrawNumber + '\'' +
                ", anno_prossimo_concorso='" + nextDrawYear + '\'' +
                ", data_prossimo_concorso='" + nextDrawDate + '\'' +
                ", data_formattata_prossimo_concorso='" + nextDrawFormattedDate + '\'' +
                ", totale_vincite='" + totalWinnings + '\'' +
                '}';
    }
}
