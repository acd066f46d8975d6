package com.ibm.learning.delivery.tracking.applet.cmi;

import java.io.File;

/**
 * <p>Locates the Windows removable drive holding a volume, through the native
 * function of its DLL, which the applet installs into the Windows directory.</p>
 */
final class RemovableDriveLocator {

    /**
     * File name of the DLL.
     */
    static final String DLL = "RemovableDriveLocator.dll";

    /**
     * Whether the DLL has been loaded.
     */
    private static boolean s_loaded = false;

    /**
     * No public constructor.
     */
    private RemovableDriveLocator() {
    }

    /**
     * Returns the drive letter of the removable drive with the volume label (DLL function).
     */
    private static native char locate(String volumeLabel);

    /**
     * Returns the drive letter of the removable drive with the volume label.
     *
     * @param volumeLabel  Volume label of the CBT media.
     *
     * @return Drive letter or '\0' if not found or the DLL cannot be loaded.
     */
    static synchronized char getRemovableDrive(final String volumeLabel) {

        char drive = '\0';
        try {
            // The synchronized method guards s_loaded, so the DLL loads once.
            if (!s_loaded) {
                // If windir is unset, the path resolves against the working directory. A failed
                // load throws UnsatisfiedLinkError, caught below.
                System.load(new File(System.getenv("windir"), DLL).getAbsolutePath());
                // Set only after a load succeeds, so a failed load is retried on the next call.
                s_loaded = true;
            }
            // A missing native function also throws UnsatisfiedLinkError and gives '\0'.
            drive = locate(volumeLabel);
        } catch (UnsatisfiedLinkError error) {
            // No DLL: the drive is not found.
        }

        return drive;
    }
}
