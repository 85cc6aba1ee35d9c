/*
 * Collects the remote endpoints as public static strings: a version check, archive endpoints that
 * share one base path, and String.format templates whose %s slots the caller fills. None of them
 * is final, so any class can reassign them at runtime.
 */
package app.lottery;

public abstract class ApiUrls {

    public static String appVersion ="2.3";
    /**
     * Built once when the class initializes, so assigning a new appVersion later leaves this
     * string unchanged.
     */
    public static String versionUrl = "http://www.lottery-news.example/apps/android/draws/?version=" + appVersion;

    /**
     * Prefix for every archive URL below. Changing it after the class loads does not rebuild those
     * URLs.
     */
    static String baseUrl ="http://www.lottery-api.example/api_mobile/android/draws/";

    public static String superEnalottoArchiveUrl = baseUrl + "archivioSuperEnalotto.php";
    public static String vinciCasaArchiveUrl = baseUrl + "archivioVinciCasa.php";

    public static String siVinceTuttoArchiveUrl = baseUrl + "archivioSiVinceTutto.php";
    public static String euroJackpotArchiveUrl = baseUrl + "archivioEurojackpot.php";

    public static String millionDayArchiveUrl = baseUrl + "archivioMillionDay.php";

    public static String lottoArchiveUrl = baseUrl + "archivioLotto.php";

    public static String lotto10LastDrawUrl = baseUrl + "archivio10eLottoUltimaEstrazione.php";

    /**
     * Takes two String.format arguments: the value for progressivo first, then the value for data.
     */
    public static String lotto10ByDateUrl = baseUrl + "archivio10eLottoByDataeProgressivo.php?progressivo=%s&data=%s";

    public static String advertisementUrl = "http://www.lottery-news.example/apps/android/draws/default_adv.asp";


    public static String superEnalottoDetailUrl = "http://www.gntn-pgd.it/gntn-info-web/rest/gioco/superenalotto/estrazioni/dettaglioconcorso/%s/%S?idPartner=vetrina";
    public static String vinciCasaDetailUrl = "http://www.gntn-pgd.it/gntn-info-web/rest/gioco/vincicasa/estrazioni/dettaglioconcorso/%s/%s?idPartner=vetrina";
    public static String siVinceTuttoDetailUrl = "http://www.gntn-pgd.it/gntn-info-web/rest/gioco/sivincetutto/estrazioni/dettaglioconcorso/%s/%s?idPartner=vetrina";
    public static String euroJackpotDetailUrl = "http://www.gntn-pgd.it/gntn-info-web/rest/gioco/eurojackpot/estrazioni/dettaglioconcorso/%s/%s?idPartner=vetrina";



}
