/*
 * Runs the AsyncTask cycle as a short UI step: onPreExecute opens a blocking progress dialog, and
 * doInBackground returns verify's constant status. onPostExecute then calls notifyResult, which
 * closes the dialog and opens the result view in MainActivity.
 */
package app.task;

import app.lottery.GameType;
import app.lottery.ResultStatus;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welsania.estrazioni.MainActivity;

/**
 * Makes no request. verify always returns OK_RESULT, so the activity receives the betslip code
 * itself, not a server reply, under GameType.EURO_JACKPOT.
 */
public class ResultNotifyTask extends AsyncTask<Void, String , String > {
    private String betslipCode ;
    ProgressDialog progressDialog;
    private MainActivity activity;

    public ResultNotifyTask(String betslipCode, MainActivity activity) {
        this.betslipCode = betslipCode;
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }

    protected String verify(Void... inputs) {
        return ResultStatus.OK_RESULT;

    }

    protected void notifyResult(String result) {
        progressDialog.cancel();

        if (result.equals(ResultStatus.ERROR_RESULT)) {
            // nothing is shown on failure
        }
        else if(result.equals(ResultStatus.OK_RESULT)){
            activity.showVerificaVincite(GameType.EURO_JACKPOT , betslipCode);
        }
    }

    @Override
    protected String doInBackground(Void... parameter) {
        return verify(parameter);
    }

    @Override
    protected void onPostExecute(String value) {
        notifyResult(value);
    }

    @Override
    protected void onPreExecute() {
        // This dialog replaces the one from the constructor and is the one notifyResult cancels,
        // so it shows only for the moment the empty background step takes.
        progressDialog = ProgressDialog.show(activity, "Verifica vincita", "Dati in caricamento", true);
    }
}
