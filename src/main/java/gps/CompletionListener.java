/*
 * Single-method callback run when a calibration finishes, carrying no result.
 */
package gps;

/**
 * Told when a calibration run has finished.
 */
public interface CompletionListener {
    void onComplete();
}
