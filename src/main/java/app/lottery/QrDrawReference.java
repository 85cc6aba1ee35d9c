/*
 * Holds the three values parseDrawReference reads from a QR query string; each starts as an empty
 * string, so a value that is not found stays empty rather than null.
 */
package app.lottery;

public class QrDrawReference {

    public  String drawNumber = "";
    public  String year = "";
    public  String betslipCode = "";

    @Override
    public String toString() {
        return "TypeResponseQrcode{" +
                "numero_concorso='" + drawNumber + '\'' +
                ", anno='" + year + '\'' +
                ", codice_schedina='" + betslipCode + '\'' +
                '}';
    }
}
