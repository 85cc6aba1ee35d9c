/*
 * Lists string names for screens in pairs: a page name, and a dialog name made by putting dialog_
 * in front of it. The fields are not final, so a reassignment is seen by every reader.
 */
package app.lottery;

public abstract class PageNames {

    public static  String pageHome = "page_home";
    public static  String dialogHome = "dialog_page_home";

    /**
     * The archive pairs cover seven games, the same seven that have archive endpoints in ApiUrls.
     */
    public static  String pageSuperEnalottoArchive = "page_archivio_superenalotto";
    public static  String dialogSuperEnalottoArchive = "dialog_page_archivio_superenalotto";

    public static  String pageLotto10Archive = "page_archivio_10elotto";
    public static  String dialogLotto10Archive = "dialog_page_archivio_10elotto";

    public static  String pageMillionDayArchive = "page_archivio_millionday";
    public static  String dialogMillionDayArchive = "dialog_page_archivio_millionday";

    public static  String pageLottoArchive = "page_archivio_lotto";
    public static  String dialogLottoArchive = "dialog_page_archivio_lotto";

    public static  String pageVinciCasaArchive = "page_archivio_vincicasa";
    public static  String dialogVinciCasaArchive = "dialog_page_archivio_vincicasa";

    public static  String pageSiVinceTuttoArchive = "page_archivio_sivincetutto";
    public static  String dialogSiVinceTuttoArchive = "dialog_page_archivio_sivincetutto";

    public static  String pageEuroJackpotArchive = "page_archivio_eurojackpot";
    public static  String dialogEuroJackpotArchive = "dialog_page_archivio_eurojackpot";

    /**
     * Apart from the home pair, this is the only pair not tied to a single game.
     */
    public static  String pageCheckWins = "page_verifica_vincite";
    public static  String dialogCheckWins = "dialog_page_verifica_vincite";

    /**
     * Detail pairs exist for four games, matching the four detail templates in ApiUrls.
     */
    public static  String pageSuperEnalottoDetail = "page_dettaglio_superenalotto";
    public static  String dialogSuperEnalottoDetail = "dialog_page_dettaglio_superenalotto";

    public static  String pageVinciCasaDetail = "page_dettaglio_vincicasa";
    public static  String dialogVinciCasaDetail = "dialog_page_dettaglio_vincicasa";

    public static  String pageSiVinceTuttoDetail = "page_dettaglio_sivincetutto";
    public static  String dialogSiVinceTuttoDetail = "dialog_page_dettaglio_sivincetutto";

    public static  String pageEuroJackpotDetail = "page_dettaglio_eurojackpot";
    public static  String dialogEuroJackpotDetail = "dialog_page_dettaglio_eurojackpot";
}
