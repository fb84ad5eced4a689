/*
 * Common base for the app's AsyncTask subclasses; it adds nothing to AsyncTask itself.
 */
package dallavan.com.lidow.custom.view.task;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
