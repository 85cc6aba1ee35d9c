/*
 * Data holder for one draw with five numbers and the date of the next draw. The public String
 * fields are filled by callers, and toString prints them under keys that differ from the field
 * names.
 */
package app.lottery;

public class MillionDayDraw{

    public String progressivo;
    public String date;
    public String formattedDate;

    public String number1,
            number2,
            number3,
            number4,
            number5;

    public String nextDrawDate;
    public String nextDrawFormattedDate;

    @Override
    public String toString() {
        // Null fields print as 'null' between the quotes.
        return "UltimaEstrazioneMillionDay{" +
                "progressivo='" + progressivo + '\'' +
                ", data='" + date + '\'' +
                ", data_formattata='" + formattedDate + '\'' +
                ", n1='" + number1 + '\'' +
                ", n2='" + number2 + '\'' +
                ", n3='" + number3 + '\'' +
                ", n4='" + number4 + '\'' +
                ", n5='" + number5 + '\'' +
                ", data_prossimo_concorso='" + nextDrawDate + '\'' +
                ", data_formattata_prossimo_concorso='" + nextDrawFormattedDate + '\'' +
                '}';
    }
}
