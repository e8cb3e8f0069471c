package com.google.android.gms.drive;

/**
 * Stand-in for the retired Google Drive Android API (not served): the app only declares a field
 * of this type.
 */
public class DriveResourceClient {
}
