package app.lottery;

/**
 * Field names do not match their types; for example, home holds a VinciCasaDraw.
 */
public   class ResultHolder
{

    public SiVinceTuttoDraw filter;
    public MillionDayDraw event;
    public LottoDraw detail;
    public EurojackpotDraw betslip;
    public Lotto10eDraw archive;
    public SuperEnalottoDraw gameResult;
    public VinciCasaDraw home;
}
