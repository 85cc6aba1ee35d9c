/*
 * Names each game with a string constant; getGameFromUrl returns one of them and falls back to
 * NO_GAME.
 */
package app.lottery;

public abstract class GameType
{
    public  static String LOTTO = "LOTTO";
    public  static String TEN_LOTTO = "10LOTTO";
    public  static String MILLION_DAY= "MILLIONDAY";
    public  static String SUPER_ENALOTTO = "SUPERENALOTTO";
    public  static String VINCI_CASA = "VINCICASA";
    public  static String EURO_JACKPOT = "EUROJACKPOT";
    public  static String NO_GAME ="NESSUN_GIOCO";
}
