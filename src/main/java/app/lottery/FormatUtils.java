/*
 * Static helpers that turn raw values into display strings. Two methods group the digits of a long
 * with dots and treat its last two digits as a decimal part. formatDate renders epoch milliseconds
 * as a date. Three countdown methods split the time from now to a target into days, hours of the
 * day and minutes of the hour, each as two digits. getGameFromUrl maps a scanned URL to a GameType
 * constant by its prefix.
 */
package app.lottery;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public abstract class FormatUtils {

    /**
     * Puts the last two digits after a comma and a dot before each further group of three:
     * 12345678 gives 123.456,78 and 123456 gives 1.234,56. A one-digit value comes back followed
     * by a euro sign.
     */
    public static String formatThousands(long valueLong) {

        String result = "";

        if (valueLong == 0)
            return "0";

        String value = String.valueOf(valueLong);

        if (value.length() < 2)
            return valueLong + " €";

        char[] cifre = value.toCharArray();

        int i = cifre.length - 1, j = 1, k = 1;

        // k stays 1 until the fourth digit from the right and then rises by one per digit, so it
        // reaches a multiple of three at the fifth, eighth and eleventh digits, where a dot is
        // prepended.
        while (i >= 0) {
            result = cifre[i] + result;
            if (j == 2)
                result = "," + result;
            if (j > 3) {
                k++;
            }

            if (k % 3 == 0)
                result = "." + result;

            i--;
            j++;

        }

        // A dot prepended after the leftmost digit would lead the string, so it is cut: .123,45
        // becomes 123,45.
        if (result.startsWith("."))
            return result.substring(1, result.length());


        return result;

    }

    /**
     * Same walk as formatThousands, but the second digit empties the result, so only the whole
     * part is kept: 123456 gives 1.234.
     */
    public static String formatDigitsGrouped(long valueLong) {

        //raggruppa in gruppi di 3

        String result = "";

        if (valueLong == 0)
            return "0";

        String value = String.valueOf(valueLong);

        if (value.length() < 2)
            return valueLong + " €";

        char[] cifre = value.toCharArray();

        int i = cifre.length - 1, j = 1, k = 1;

        while (i >= 0) {
            result = cifre[i] + result;
            // scarta le ultime due cifre
            if (j == 2)
                result = "";
            if (j > 3) {
                k++;
            }

            if (k % 3 == 0)
                result = "." + result;

            i--;
            j++;

        }

        if (result.startsWith("."))
            return result.substring(1, result.length());


        return result;

    }


    public static String formatDate(long ms) {

        // With no zone set, the formatter uses the device's default time zone.
        Format formatter = new SimpleDateFormat("dd-MM-yyyy");
        return formatter.format(new Date(ms));

    }

    public static String formatDaysRemaining(long ms) {

        Date target = new Date(ms);
        Calendar calendar = new GregorianCalendar();
        TimeZone fusoOrario = TimeZone.getTimeZone("Europe/Rome");
        calendar.setTimeZone(fusoOrario);
        Date now = calendar.getTime();
        long diff = (target.getTime() - now.getTime()) / (1000);
        // Whole days in the seconds difference: 3 days 5 hours ahead is 277200 seconds, which
        // gives 3 and returns 03. A past target is negative and returns 00.
        int giorni = (int) Math.floor(diff / (3600 * 24));

        if (giorni <= 0)
            return "00";
        String result = "" + giorni + "";
        if (giorni <= 9)
            result = "0" + giorni + "";

        return result;


    }

    public static String formatMinutes(long ms) {
        Date target = new Date(ms);
        Calendar calendar = new GregorianCalendar();
        TimeZone fusoOrario = TimeZone.getTimeZone("Europe/Rome");
        calendar.setTimeZone(fusoOrario);
        Date now = calendar.getTime();
        long diff = (target.getTime() - now.getTime()) / (1000);
        // Removes whole days, then whole hours: 277650 seconds (3 d 5 h 7 min 30 s) becomes 18450,
        // then 450, which gives 7 and returns 07. A Java remainder keeps its sign, so a past
        // target returns 00.
        diff = diff % (3600 * 24);
        diff = diff % 3600;

        int minuti = (int) (Math.floor(diff / 60));


        if (minuti <= 0)
            return "00";
        String result = "" + minuti + "";
        if (minuti <= 9)
            result = "0" + minuti + "";

        return result;

    }

    public static String formatHours(long ms) {
        Date target = new Date(ms);
        Calendar calendar = new GregorianCalendar();
        TimeZone fusoOrario = TimeZone.getTimeZone("Europe/Rome");
        calendar.setTimeZone(fusoOrario);
        Date now = calendar.getTime();
        long diff = (target.getTime() - now.getTime()) / (1000);
        // Keeps only the seconds within the day: 277200 becomes 18000, which gives 5 and returns
        // 05.
        diff = diff % (3600 * 24);

        int ore = (int) (Math.floor(diff / 3600));

        if (ore <= 0)
            return "00";
        String result = "" + ore + "";
        if (ore <= 9)
            result = "0" + ore + "";

        return result;

    }


    /**
     * Tests prefixes in order and returns the first match, and several prefixes map to the same
     * game. A null url throws.
     */
    public static String getGameFromUrl(String url) {


        if (url.startsWith("http://www.qr-se.it?SN=")) //se si tratta di un qr di superenalotto
        {
            return GameType.SUPER_ENALOTTO;

        } else if (url.startsWith("http://www.qr-se.it?G=11")) //se si tratta di un qr di superenalotto
        {
            return GameType.SUPER_ENALOTTO;


        } else if (url.startsWith("http://www.qr-vincicasa.it?SN=")) { //se si tratta di un qr di vincicasa

            return GameType.VINCI_CASA;

        } else if (url.startsWith("http://www.qr-se.it?G=55")) {
            return GameType.VINCI_CASA;

        } else if (url.startsWith("http://www.qr-se.it?G=19")) {

            return GameType.VINCI_CASA;

        } else if (url.startsWith("http://www.qr-eurojackpot.it")) { //se si tratta di un qr di eurojackpot
            return GameType.EURO_JACKPOT;

        } else if (url.startsWith("http://www.qr-se.it?G=8")) { //se si tratta di un qr di eurojackpot

            return GameType.EURO_JACKPOT;

        } else if (url.startsWith("l8i.it/")) {

            // Reads the two characters at indices 25 and 26 as a game code. A shorter url throws
            // StringIndexOutOfBoundsException, and an unlisted code falls through to NO_GAME.
            String concorso = url.substring(25, 27);

            if (concorso.equals("L0")) {
                return GameType.LOTTO;

            } else if (concorso.equals("L2")) {
                return GameType.LOTTO;

            } else if (concorso.equals("D0")) {
                return GameType.TEN_LOTTO;

            } else if (concorso.equals("D2")) {
                return GameType.TEN_LOTTO;

            } else if (concorso.equals("C0")) {
                return GameType.MILLION_DAY;

            } else if (concorso.equals("C2")) {

                return GameType.MILLION_DAY;
            } else if (concorso.equals("C4")) {
                return GameType.MILLION_DAY;

            } else if (concorso.equals("C5")) {
                return GameType.MILLION_DAY;

            } else if (concorso.equals("C6")) {
                return GameType.MILLION_DAY;
            }


        }

        return GameType.NO_GAME;
    }
}
