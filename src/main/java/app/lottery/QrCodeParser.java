/*
 * Reads scanned QR text to extract a betslip code or a draw reference, or tests which prefix the
 * text starts with. Each of the three code parsers accepts two forms: an SN= form, where
 * everything after the prefix is the code, and a G= form, which is split on & with the code
 * following PrSN=. The parsers return an empty string when nothing matches. The G= values 8, 11,
 * 55 and 19 are also the ones FormatUtils.getGameFromUrl maps to games.
 */
package app.lottery;

import android.util.Log;

public abstract class QrCodeParser {

    public static String parseEuroJackpotCode(String qrCodeValue) {

        // Trimming first lets input with leading or trailing whitespace still match; a null input
        // throws here.
        String qrCodeTrimmed = qrCodeValue.trim();

        if (qrCodeTrimmed.startsWith("http://www.qr-eurojackpot.it?SN=")) //se si tratta di un qr di eurojackpot
        {
            // replace removes every occurrence of the prefix, not only the first, and returns the
            // rest unchanged, including any later parameters.
            return qrCodeTrimmed.replace("http://www.qr-eurojackpot.it?SN=", "");

        } else if (qrCodeTrimmed.startsWith("http://www.qr-se.it?G=8")) //se si tratta di un qr di eurojackpot
        {


            // Splitting on & leaves the prefix in the first item, so the code must sit in a later
            // one: prefix&PrSN=X1&Y=Y1 yields X1. The first PrSN= item wins.
            String[] items = qrCodeTrimmed.split("&");

            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                Log.d("SisalHandler", " " + i + " item :" + item);

                if (item.startsWith("PrSN=")) {
                    String codiceSchedina = item.replace("PrSN=", "");
                    Log.d("SisalHandler", "*** trovato ***");
                    return codiceSchedina;

                }
            }
        }

        return "";
    }

    /**
     * Same two-form logic as parseEuroJackpotCode, using the SN= prefix and G=11.
     */
    public static String parseSuperEnalottoCode(String qrCodeValue) {

        String qrCodeTrimmed = qrCodeValue.trim();

        if (qrCodeTrimmed.startsWith("http://www.qr-se.it?SN=")) //se si tratta di un qr di superenalotto
        {
            return qrCodeTrimmed.replace("http://www.qr-se.it?SN=", "");

        } else if (qrCodeTrimmed.startsWith("http://www.qr-se.it?G=11")) //se si tratta di un qr di superenalotto
        {


            String[] items = qrCodeTrimmed.split("&");

            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                Log.d("SisalHandler", " " + i + " item :" + item);

                if (item.startsWith("PrSN=")) {
                    String codiceSchedina = item.replace("PrSN=", "");
                    Log.d("SisalHandler", "*** trovato ***");
                    return codiceSchedina;

                }
            }
        }

        return "";
    }

    /**
     * Same two-form logic, using the vincicasa SN= prefix and G=55.
     */
    public static String parseVinciCasaCode(String qrCodeValue) {

        String qrCodeTrimmed = qrCodeValue.trim();

        if (qrCodeTrimmed.startsWith("http://www.qr-vincicasa.it?SN=")) //se si tratta di un qr di vincicasa
        {
            return qrCodeTrimmed.replace("http://www.qr-vincicasa.it?SN=", "");

        } else if (qrCodeTrimmed.startsWith("http://www.qr-se.it?G=55")) //se si tratta di un qr di vincicasa
        {


            String[] items = qrCodeTrimmed.split("&");

            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                Log.d("SisalHandler", " " + i + " item :" + item);

                if (item.startsWith("PrSN=")) {
                    String codiceSchedina = item.replace("PrSN=", "");
                    Log.d("SisalHandler", "*** trovato ***");
                    return codiceSchedina;

                }
            }
        }

        return "";
    }

    /**
     * Reads only the G=19 form. Each item is checked against all three keys and the loop does not
     * stop, so a repeated key keeps its last value: prefix&PrSN=X1&Y=Y1&C=C1 gives betslipCode X1,
     * year Y1 and drawNumber C1. A missing key leaves its field empty.
     */
    public static QrDrawReference parseDrawReference(String qrCodeValue) {

        QrDrawReference reference = new QrDrawReference();

        if (qrCodeValue.startsWith("http://www.qr-se.it?G=19")) //se si tratta di un qr di vincicasa
        {

            String[] items = qrCodeValue.split("&");

            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                Log.d("SisalHandler", " " + i + " item :" + item);

                if (item.startsWith("PrSN=")) {
                    reference.betslipCode = item.replace("PrSN=", "");
                    Log.d("SisalHandler", " codice_schedina" + reference.betslipCode);
                }
                if (item.startsWith("Y=")) {
                    reference.year = item.replace("Y=", "");
                    Log.d("SisalHandler", " anno" + reference.year);
                }
                if (item.startsWith("C=")) {
                    reference.drawNumber = item.replace("C=", "");
                    Log.d("SisalHandler", " numero_concorso" + reference.drawNumber);
                }
            }
        }


        Log.d("SisalHandler", reference.toString());
        return reference;
    }


    /**
     * Returns a boxed Boolean. It tests the same prefix that parseSuperEnalottoCode accepts as its
     * second form.
     */
    public static Boolean isGame11Qr(String qrCodeValue) {

        Boolean value = Boolean.FALSE;

        String qrCodeTrimmed = qrCodeValue.trim();

        if (qrCodeTrimmed.startsWith("http://www.qr-se.it?G=11")) {

            value = Boolean.TRUE;
        }

        return value;

    }


    public static Boolean isGame55Qr(String qrCodeValue) {

        Boolean value = Boolean.FALSE;

        String qrCodeTrimmed = qrCodeValue.trim();

        if (qrCodeTrimmed.startsWith("http://www.qr-se.it?G=55")) {

            value = Boolean.TRUE;
        }

        return value;

    }


    public static Boolean isGame19Qr(String qrCodeValue) {

        Boolean value = Boolean.FALSE;

        String qrCodeTrimmed = qrCodeValue.trim();

        if (qrCodeValue.startsWith("http://www.qr-se.it?G=19")) {

            value = Boolean.TRUE;
        }

        return value;

    }

    public static Boolean isSuperEnalottoSnQr(String qrCodeValue) {

        Boolean value = Boolean.FALSE;

        String qrCodeTrimmed = qrCodeValue.trim();

        if (qrCodeTrimmed.startsWith("http://www.qr-se.it?SN=")) {

            value = Boolean.TRUE;
        }

        return value;


    }


    public static Boolean isVinciCasaSnQr(String qrCodeValue) {

        Boolean value = Boolean.FALSE;

        String qrCodeTrimmed = qrCodeValue.trim();

        if (qrCodeTrimmed.startsWith("http://www.qr-vincicasa.it?SN=")) {

            value = Boolean.TRUE;
        }

        return value;


    }

    /**
     * getGameFromUrl has no branch for this QW= prefix, so such a value maps to NO_GAME there, and
     * no parser in this class extracts a code from it.
     */
    public static Boolean isQwQr(String qrCodeValue) {

        Boolean value = Boolean.FALSE;

        String qrCodeTrimmed = qrCodeValue.trim();

        if (qrCodeTrimmed.startsWith("http://www.qr-se.it?QW=")) {

            value = Boolean.TRUE;
        }

        return value;


    }
}
