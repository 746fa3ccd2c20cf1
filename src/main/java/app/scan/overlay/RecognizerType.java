/*
 * Lists recognizer kinds; configureRecognizer picks instruction text by kind.
 */
package app.scan.overlay;

public enum RecognizerType {
    FullRecognition,
    PhotoId,
    Barcode,
    Mrz
}
