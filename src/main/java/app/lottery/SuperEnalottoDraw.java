/*
 * Data holder for one draw with six numbers, two extra numbers and details of the next draw
 * including its jackpot. Every value is a public String set directly by callers. toString is the
 * only method.
 */
package app.lottery;

public class SuperEnalottoDraw{

    public String date;
    public String number;
    public String year;
    public String number1,
            number2,
            number3,
            number4,
            number5,
            number6;
    /**
     * Extra numbers kept apart from number1 to number6 and printed after them.
     */
    public String jollyNumber;
    public String superstarNumber;

    public String nextDrawNumber;
    public String nextDrawYear;
    public String nextDrawDate;
    public String nextDrawFormattedDate;
    /**
     * The jackpot belongs to the next draw, not the one described by date and number. It is held
     * as unparsed text.
     */
    public String nextDrawJackpot;

    @Override
    public String toString() {
        // The keys are Italian labels rather than field names, for example nextDrawJackpot prints
        // as jackpot_prossimo_concorso.
        return "UltimaEstrazioneSuperEnalotto{" +
                "data='" + date + '\'' +
                ", numero='" + number + '\'' +
                ", anno='" + year + '\'' +
                ", n1='" + number1 + '\'' +
                ", n2='" + number2 + '\'' +
                ", n3='" + number3 + '\'' +
                ", n4='" + number4 + '\'' +
                ", n5='" + number5 + '\'' +
                ", n6='" + number6 + '\'' +
                ", numero_jolly='" + jollyNumber + '\'' +
                ", numero_superstar='" + superstarNumber + '\'' +
                ", numero_prossimo_concorso='" + nextDrawNumber + '\'' +
                ", anno_prossimo_concorso='" + nextDrawYear + '\'' +
                ", data_prossimo_concorso='" + nextDrawDate + '\'' +
                ", data_formattata_prossimo_concorso='" + nextDrawFormattedDate + '\'' +
                ", jackpot_prossimo_concorso='" + nextDrawJackpot + '\'' +
                '}';
    }
}
