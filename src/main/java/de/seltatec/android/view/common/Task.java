/*
 * AsyncTask that shows a progress dialog, then counts from 0 to 100 on a background thread with a
 * 50 ms pause per step and pushes each count into the dialog, about five seconds in all. The
 * framework callbacks hand off to named methods: doInBackground to runInBackground,
 * onProgressUpdate to updateProgressDialog and onPostExecute to finish. When done, it dismisses
 * the dialog if an activity is still attached and removes the "task" entry from TaskHelper.
 */
package de.seltatec.android.view.common;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

public class Task extends AsyncTask<Void, Integer, Void> {
    private ProgressDialogFragment progressDialog;
    private FragmentActivity activity;

    public Task(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialogFragment.Builder().setMessage(
                "Working...").build();
        // The activity given to the constructor shows the dialog.
        progressDialog.show(activity.getSupportFragmentManager(), "task_progress");
    }

    protected Void runInBackground(final Void... params) {
        int count;
        // The bound is inclusive, so 101 updates from 0 through 100 are published. An interrupted
        // sleep ends the loop early.
        for (count = 0; count <= 100; count++) {
            try {
                publishProgress(count);
                Thread.sleep(50);
            } catch (final Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return null;
    }

    protected void updateProgressDialog(final Integer... values) {
        super.onProgressUpdate(values);
        progressDialog.updateProgress(activity.getSupportFragmentManager(), values[0]);
    }

    protected void finish(final Void result) {
        super.onPostExecute(result);
        if (activity != null) {
            progressDialog.dismissProgress(activity.getSupportFragmentManager());
        }
        TaskHelper.getInstance().removeTask("task");
    }

    @Override
    protected Void doInBackground(final Void... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(final Void result) {
        finish(result);
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        updateProgressDialog(values);
    }

    public void detachActivity() {
        activity = null;
    }
}
