/*
 * Holds one draw object per game in public fields, each null until assigned.
 */
package app.lottery;

public   class ResultHolder
{

    public SiVinceTuttoDraw siVinceTutto;
    public MillionDayDraw millionDay;
    public LottoDraw lotto;
    public EurojackpotDraw euroJackpot;
    public Lotto10eDraw lotto10;
    public SuperEnalottoDraw superEnalotto;
    public VinciCasaDraw vinciCasa;
}
