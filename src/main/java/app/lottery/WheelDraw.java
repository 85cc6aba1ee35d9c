/*
 * Data holder for one wheel's result: its name, date and five extracted numbers as public Strings.
 * LottoDraw keeps a list of these in wheels.
 */
package app.lottery;

public class WheelDraw{

    public String wheel;
    public String date;

    public String extracted1,
            extracted2,
            extracted3,
            extracted4,
            extracted5;

    @Override
    public String toString() {
        // LottoDraw.toString includes this output for each entry of its wheels list.
        return "UltimaEstrazioneItemRuota{" +
                "ruota='" + wheel + '\'' +
                ", data='" + date + '\'' +
                ", estratto1='" + extracted1 + '\'' +
                ", estratto2='" + extracted2 + '\'' +
                ", estratto3='" + extracted3 + '\'' +
                ", estratto4='" + extracted4 + '\'' +
                ", estratto5='" + extracted5 + '\'' +
                '}';
    }
}
