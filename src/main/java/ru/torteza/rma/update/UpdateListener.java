/*
 * Receives updater callbacks; boolean answers decide whether downloading starts or retries.
 */
package ru.torteza.rma.update;

public interface UpdateListener {

    public boolean onStartDownload(long size);

    public void onProgress(String name, long size);

    public void onSuccess();

    public boolean onError(String error);
}
